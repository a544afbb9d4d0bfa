/*
 * Orders MarketNF items by getCg as a float, highest gain first; "0.8" against "2.1" differs by
 * -1.3, so the result is 1 and 2.1 comes before 0.8.
 */
package com.alderio.wjs.untils;

import com.alderio.wjs.bean.MarketNF;

import java.util.Comparator;

public class MyZhangCompare2 implements Comparator<Object>   {

	@Override
	public int compare(Object lhs, Object rhs) {
		int d = 0;
		MarketNF stp1 = (MarketNF) lhs;  
		MarketNF stp2 = (MarketNF) rhs;  
	    if (Float.parseFloat(stp1.getCg()) - Float.parseFloat(stp2.getCg()) > 0) {  
	        d=-1;  
	    } else if (Float.parseFloat(stp1.getCg()) - Float.parseFloat(stp2.getCg()) < 0) {  
	        d=1;  
	    } else if (Float.parseFloat(stp1.getCg()) - Float.parseFloat(stp2.getCg()) == 0) {  
	        d=0;  
	    }
		return d;
	}
}
