/*
 * Orders Data items by integer code with spaces removed, highest first; "12" against "9" gives -1,
 * so "12" comes before "9" instead of after it as in text order.
 */
package com.alderio.wjs.untils;

import com.alderio.wjs.bean.Data;

import java.util.Comparator;

public class MyCodecompare1 implements Comparator<Object>  {

	@Override
	public int compare(Object lhs, Object rhs) {
		int d = 0;
		Data stp1 = (Data) lhs;
		Data stp2 = (Data) rhs;
	    if ((Integer.valueOf(stp1.getCode().replace(" ", ""))) > Integer.valueOf(stp2.getCode().replace(" ", ""))) {  
	        d= -1;  
	    } else if (Integer.valueOf(stp1.getCode().replace(" ", "")) < Integer.valueOf(stp2.getCode().replace(" ", ""))) {  
	        d=1;  
	    } else if (Integer.valueOf(stp1.getCode().replace(" ", "")) == Integer.valueOf(stp2.getCode().replace(" ", ""))) {  
	        d=0;  
	    }
	    return d;
	}

}
