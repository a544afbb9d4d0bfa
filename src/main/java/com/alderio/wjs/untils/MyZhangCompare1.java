/*
 * Sorts Data items by getCurrentGains parsed as a float, largest first. If either value parses to
 * NaN, all three tests are false and d stays 0, so the pair counts as equal.
 */
package com.alderio.wjs.untils;

import com.alderio.wjs.bean.Data;

import java.util.Comparator;

public class MyZhangCompare1 implements Comparator<Object>   {

	@Override
	public int compare(Object lhs, Object rhs) {
		int d = 0;
		Data stp1 = (Data) lhs;  
		Data stp2 = (Data) rhs;  
	    if (Float.parseFloat(stp1.getCurrentGains()) - Float.parseFloat(stp2.getCurrentGains()) > 0) {  
	        d=-1;  
	    } else if (Float.parseFloat(stp1.getCurrentGains()) - Float.parseFloat(stp2.getCurrentGains()) < 0) {  
	        d=1;  
	    } else if (Float.parseFloat(stp1.getCurrentGains()) - Float.parseFloat(stp2.getCurrentGains()) == 0) {  
	        d=0;  
	    }
		return d;
	}
}
