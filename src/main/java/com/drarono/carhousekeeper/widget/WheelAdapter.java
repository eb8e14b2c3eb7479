package com.drarono.carhousekeeper.widget;

/**
 * 滚轮的接口
 */
public interface WheelAdapter {
	/**
	 * 获取滚轮的内容数量
	 * @return 滚轮的内容数量
	 */
	public int getItemsCount();
	
	/**
	 * 获取滚轮中最大长度
	 * @return 滚轮中最大长度
	 */
	public int getMaximumLength();

	/**
	 * 获取某个索引的内容
	 * @param index 索引
	 * @return 索引对应的内容
	 */
	public String getItem(int index);
	
}
