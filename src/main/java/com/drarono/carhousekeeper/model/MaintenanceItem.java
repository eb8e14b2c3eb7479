package com.drarono.carhousekeeper.model;

import java.util.ArrayList;

/**
 * One maintenance cycle: its name, the ids of its items (keys of MaintenanceList's details) and
 * the summed price range of those items.
 */
public class MaintenanceItem {

	private String cycleId;
	private ArrayList<String> detailsId;
	private int totalPriceMin;
	private int totalPriceMax;

	public String getCycleId() {
		return cycleId;
	}

	public void setCycleId(String cycleId) {
		this.cycleId = cycleId;
	}

	public ArrayList<String> getDetailsId() {
		return detailsId;
	}

	public void setDetailsId(ArrayList<String> detailsId) {
		this.detailsId = detailsId;
	}

	public int getTotalPriceMin() {
		return totalPriceMin;
	}

	public void setTotalPriceMin(int totalPriceMin) {
		this.totalPriceMin = totalPriceMin;
	}

	public int getTotalPriceMax() {
		return totalPriceMax;
	}

	public void setTotalPriceMax(int totalPriceMax) {
		this.totalPriceMax = totalPriceMax;
	}
}
