/*
 * Wraps a list of Amount rows; the list is null until setTables is called.
 */
package com.alderio.wjs.bean;

import java.util.ArrayList;

public class AmountList {
	
	private ArrayList<Amount> tables;
	
	public ArrayList<Amount> getTables() {
		return tables;
	}

	public void setTables(ArrayList<Amount> tables) {
		this.tables = tables;
	}

	

}
