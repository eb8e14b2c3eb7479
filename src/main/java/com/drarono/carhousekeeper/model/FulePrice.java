/*
 * Holds four prices, one for each number in the field names 92, 93, 95 and 97, each kept as an
 * unparsed String; setters store values as given, and the class is not Serializable.
 */
package com.drarono.carhousekeeper.model;

public class FulePrice {
	
	private String priceOf92;
	private String priceOf93;
	private String priceOf95;
	private String priceOf97;
	
	public String getPriceOf93() {
		return priceOf93;
	}
	public void setPriceOf93(String priceOf93) {
		this.priceOf93 = priceOf93;
	}
	public String getPriceOf97() {
		return priceOf97;
	}
	public void setPriceOf97(String priceOf97) {
		this.priceOf97 = priceOf97;
	}
	public String getPriceOf92() {
		return priceOf92;
	}
	public void setPriceOf92(String priceOf92) {
		this.priceOf92 = priceOf92;
	}
	public String getPriceOf95() {
		return priceOf95;
	}
	public void setPriceOf95(String priceOf95) {
		this.priceOf95 = priceOf95;
	}
	
	

}
