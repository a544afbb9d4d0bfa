/*
 * Holds a list of Campaign items, null until setTables; getTables returns that same list
 * reference.
 */
package com.alderio.wjs.bean;

import java.util.ArrayList;

public class CampaignList {
	
	private ArrayList<Campaign> tables;

	public ArrayList<Campaign> getTables() {
		return tables;
	}

	public void setTables(ArrayList<Campaign> tables) {
		this.tables = tables;
	}

	

}
