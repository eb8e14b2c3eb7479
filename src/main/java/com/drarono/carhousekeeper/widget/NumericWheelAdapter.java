/*
 * Maps wheel index i to the number minValue + i, formatted with format when it is set and followed
 * by label when showLabel is on; an index out of range gives null.
 */
package com.drarono.carhousekeeper.widget;

/**
 * 数字范围的滚轮适配器，索引0对应最小值
 */
public class NumericWheelAdapter implements WheelAdapter {
	private int minValue;
	private int maxValue;
	/** String.format的格式，为null时直接显示数字 */
	private String format;
	/** 是否在数字后面显示单位 */
	private boolean showLabel;
	private String label;

	public NumericWheelAdapter(int minValue, int maxValue, String format, boolean showLabel, String label) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
		this.showLabel = showLabel;
		this.label = label;
	}

	@Override
	public int getItemsCount() {
		// Both ends count: 2000 to 2030 gives 31 items.
		return maxValue - minValue + 1;
	}

	@Override
	public int getMaximumLength() {
		// Character count of the widest number: min -5 and max 12 give 2 digits plus 1 for the
		// minus sign, 3, before the label is added.
		int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
		int length = Integer.toString(max).length();
		if (minValue < 0) {
			length++;
		}
		if (showLabel && label != null) {
			length += label.length();
		}
		return length;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			int value = minValue + index;
			String text = format != null ? String.format(format, value) : Integer.toString(value);
			if (showLabel && label != null) {
				text += label;
			}
			return text;
		}
		return null;
	}
}
