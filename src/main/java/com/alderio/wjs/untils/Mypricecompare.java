/*
 * Orders Market items by current price parsed as a double, highest first; "10.5" against "10.25"
 * differs by 0.25, so the result is -1 and 10.5 comes first.
 */
package com.alderio.wjs.untils;

import com.alderio.wjs.bean.Market;

import java.util.Comparator;

// 根据现价来排序
public class Mypricecompare implements Comparator<Object> { 

	@Override
	public int compare(Object o1, Object o2) {
		int d = 0;
		Market stp1 = (Market) o1;  
		Market stp2 = (Market) o2;  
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
