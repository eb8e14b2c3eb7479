package com.drarono.carhousekeeper.widget;

/**
 * 滚轮选中项变化的监听
 */
public interface OnWheelChangedListener {
	/**
	 * 选中项变化时回调
	 * @param wheel 滚轮
	 * @param oldValue 原来的选中项
	 * @param newValue 新的选中项
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
