/*
 * Pairs two Master items for one row and reports the first item's group name as the pair's group;
 * firstItem must be set before getGroupName is called, and getGroupName ignores secondItem.
 */
package com.drarono.carhousekeeper.model;

import com.drarono.carhousekeeper.db.model.Master;

public class TwoColumnMaster implements Groupable {

	private Master firstItem;// 第一个
	private Master secondItem;// 第二个

	public Master getFirstItem() {
		return firstItem;
	}

	public void setFirstItem(Master masterFirst) {
		this.firstItem = masterFirst;
	}

	public Master getSecondItem() {
		return secondItem;
	}

	public void setSecondItem(Master masterSecond) {
		this.secondItem = masterSecond;
	}

	@Override
	public String getGroupName() {
		return firstItem.getGroupName();
	}

}
