/*
 * Holds one province's name, grouping letter and id. getGroupName returns letter for Groupable,
 * and toString leaves out id.
 */
package com.drarono.carhousekeeper.model;

public class WeizhangProvince implements Groupable {
	public String name;
	public String letter;
	public String id;
	
	public WeizhangProvince(String aname, String aletter, String aid) {
		this.name = aname;
		this.letter = aletter;
		this.id = aid;
	}
	public WeizhangProvince() {
	}
	@Override
	public String getGroupName() {
		return letter;
	}
	
	@Override
	public String toString() {
		return "WeizhangProvince [name=" + name + ", letter=" + letter + "]";
	}

}
