package com.drarono.carhousekeeper.model;

/**
 * Items that report a group name, such as A. TwoColumnMaster takes its name from its first item.
 */
public interface Groupable {
	/**
	 * @return groupName 分组类型 如:A
	 */
	String getGroupName();
}
