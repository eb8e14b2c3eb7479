/*
 * Contract for objects that can report a group name string.
 */
package com.drarono.carhousekeeper.db.annotation;

public interface Groupable {
	public String getGroupName();
}
