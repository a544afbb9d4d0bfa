/*
 * Sorts Data items by getCurPrice as a double, in descending order. A price that cannot be parsed
 * throws NumberFormatException out of compare, and that ends the sort that called it.
 */
package com.alderio.wjs.untils;

import com.alderio.wjs.bean.Data;

import java.util.Comparator;

public class Mypricecompare1 implements Comparator<Object> { 

	@Override
	public int compare(Object o1, Object o2) {
		int d = 0;
		Data stp1 = (Data) o1;  
		Data stp2 = (Data) o2;  
	    if (Double.parseDouble(stp1.getCurPrice()) - Double.parseDouble(stp2.getCurPrice())  > 0) {  
	        d=-1;  
	    } else if (Double.parseDouble(stp1.getCurPrice()) - Double.parseDouble(stp2.getCurPrice()) < 0) {  
	        d=1;  
	    } else if (Double.parseDouble(stp1.getCurPrice()) - Double.parseDouble(stp2.getCurPrice()) == 0) {  
	        d=0;  
	    }
		return d;
	}
}
