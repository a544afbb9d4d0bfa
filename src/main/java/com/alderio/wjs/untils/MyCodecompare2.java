/*
 * Sorts MarketNF items in descending order of getC read as an integer with spaces removed: " 5"
 * and "7" become 5 and 7, which gives 1, so 7 goes first.
 */
package com.alderio.wjs.untils;

import com.alderio.wjs.bean.MarketNF;

import java.util.Comparator;

public class MyCodecompare2 implements Comparator<Object>  {

	@Override
	public int compare(Object lhs, Object rhs) {
		int d = 0;
		MarketNF stp1 = (MarketNF) lhs;
		MarketNF stp2 = (MarketNF) rhs;
	    if ((Integer.valueOf(stp1.getC().replace(" ", ""))) > Integer.valueOf(stp2.getC().replace(" ", ""))) {  
	        d= -1;  
	    } else if (Integer.valueOf(stp1.getC().replace(" ", "")) < Integer.valueOf(stp2.getC().replace(" ", ""))) {  
	        d=1;  
	    } else if (Integer.valueOf(stp1.getC().replace(" ", "")) == Integer.valueOf(stp2.getC().replace(" ", ""))) {  
	        d=0;  
	    }
	    return d;
	}

}
