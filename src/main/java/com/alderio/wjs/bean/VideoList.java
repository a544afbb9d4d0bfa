/*
 * Wraps a list of Video records; the list stays null until setTables runs.
 */
package com.alderio.wjs.bean;

import java.util.ArrayList;

public class VideoList {
	
	private ArrayList<Video> tables;

	public ArrayList<Video> getTables() {
		return tables;
	}

	public void setTables(ArrayList<Video> tables) {
		this.tables = tables;
	}

	

}
