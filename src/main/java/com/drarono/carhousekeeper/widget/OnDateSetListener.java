package com.drarono.carhousekeeper.widget;

import java.util.Date;

/**
 * 费用日期选择框的回调
 */
public interface OnDateSetListener {
	/**
	 * 确定时回调选中的日期
	 */
	void onDateSet(Date date);

	/**
	 * 确定时回调选中的年、月（从1开始）和类型（0年度，1月度）
	 */
	void onDateChange(String year, String month, int type);
}
