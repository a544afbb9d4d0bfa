/*
 * Orders Market items by current gain as a float, largest first: "3.5" against "-1.2" differs by
 * 4.7, which is positive, so the result is -1 and 3.5 sorts first.
 */
package com.alderio.wjs.untils;

import com.alderio.wjs.bean.Market;

import java.util.Comparator;

//根据涨幅来排列
public class MyZhangCompare implements Comparator<Object>   {

	@Override
	public int compare(Object lhs, Object rhs) {
		int d = 0;
		Market stp1 = (Market) lhs;  
		Market stp2 = (Market) rhs;  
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
