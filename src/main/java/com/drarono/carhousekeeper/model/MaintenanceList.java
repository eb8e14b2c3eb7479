package com.drarono.carhousekeeper.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A car's maintenance guide: the items by id and the cycles that use them.
 */
public class MaintenanceList {

	private HashMap<String, MaintenanceDetail> details;
	private ArrayList<MaintenanceItem> items;

	public HashMap<String, MaintenanceDetail> getDetails() {
		return details;
	}

	public void setDetails(HashMap<String, MaintenanceDetail> details) {
		this.details = details;
	}

	public ArrayList<MaintenanceItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<MaintenanceItem> items) {
		this.items = items;
	}
}
