/*
 * Wraps a list of Analyse records; setTables stores the caller's list itself, not a copy.
 */
package com.alderio.wjs.bean;

import java.util.ArrayList;

public class AnalyseList {
	
	private ArrayList<Analyse> tables;
	
	public ArrayList<Analyse> getTables() {
		return tables;
	}

	public void setTables(ArrayList<Analyse> tables) {
		this.tables = tables;
	}

	

}
