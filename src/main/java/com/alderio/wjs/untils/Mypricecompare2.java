/*
 * Orders MarketNF items by getCp as a double, largest first; "4" and "9" differ by -5, which gives
 * 1, so 9 sorts ahead of 4.
 */
package com.alderio.wjs.untils;

import com.alderio.wjs.bean.MarketNF;

import java.util.Comparator;

public class Mypricecompare2 implements Comparator<Object> { 

	@Override
	public int compare(Object o1, Object o2) {
		int d = 0;
		MarketNF stp1 = (MarketNF) o1;  
		MarketNF stp2 = (MarketNF) o2;  
	    if (Double.parseDouble(stp1.getCp()) - Double.parseDouble(stp2.getCp())  > 0) {  
	        d=-1;  
	    } else if (Double.parseDouble(stp1.getCp()) - Double.parseDouble(stp2.getCp()) < 0) {  
	        d=1;  
	    } else if (Double.parseDouble(stp1.getCp()) - Double.parseDouble(stp2.getCp()) == 0) {  
	        d=0;  
	    }
		return d;
	}
}
