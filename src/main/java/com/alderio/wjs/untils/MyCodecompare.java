/*
 * Orders Market items by code read as an integer with spaces removed, highest first: "000002"
 * against "000001" gives -1, so "000002" sorts first.
 */
package com.alderio.wjs.untils;

import com.alderio.wjs.bean.Market;

import java.util.Comparator;

//根据股票代码来排序

public class MyCodecompare implements Comparator<Object> {

	@Override
	public int compare(Object lhs, Object rhs) {
		int d=0;
		// A code that is not an integer once its spaces are removed throws NumberFormatException.
		Market stp1 = (Market) lhs;  
		Market stp2 = (Market) rhs;  
	    if ((Integer.valueOf(stp1.getCode().replace(" ", "")) - Integer.valueOf(stp2.getCode().replace(" ", ""))) > 0) {  
	        d= -1;  
	    } else if (Integer.valueOf(stp1.getCode().replace(" ", "")) < Integer.valueOf(stp2.getCode().replace(" ", ""))) {  
	        d=1;  
	    } else if ((Integer.valueOf(stp1.getCode().replace(" ", "")) - Integer.valueOf(stp2.getCode().replace(" ", ""))) == 0) {  
	        d=0;  
	    }
	    
		return d;
	}

}
