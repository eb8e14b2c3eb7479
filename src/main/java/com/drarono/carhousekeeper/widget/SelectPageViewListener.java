package com.drarono.carhousekeeper.widget;

/**
 * 车辆信息翻页时通知选中的页
 */
public interface SelectPageViewListener {
	/**
	 * @param args 选中页的索引，从0开始
	 */
	void setSeletPage(int args);
}
