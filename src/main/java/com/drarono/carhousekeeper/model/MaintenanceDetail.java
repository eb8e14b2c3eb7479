package com.drarono.carhousekeeper.model;

/**
 * One maintenance item of a guide: id, name, the price text as sent (e.g. "120～300元") and the
 * two ends of that range in yuan.
 */
public class MaintenanceDetail {

	private String itemId;
	private String itemName;
	private String itemPrice;
	private int minPrice;
	private int maxPrice;

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemPrice() {
		return itemPrice;
	}

	public void setItemPrice(String itemPrice) {
		this.itemPrice = itemPrice;
	}

	public int getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(int minPrice) {
		this.minPrice = minPrice;
	}

	public int getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(int maxPrice) {
		this.maxPrice = maxPrice;
	}
}
