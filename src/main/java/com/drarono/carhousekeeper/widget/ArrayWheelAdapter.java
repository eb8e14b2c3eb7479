/*
 * Serves the elements of an array as wheel items, giving each as its toString text, and reports a
 * fixed maximum length to the wheel.
 */
package com.drarono.carhousekeeper.widget;

/**
 * 数组内容的滚轮适配器
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	/** 未指定时的最大长度 */
	public static final int DEFAULT_LENGTH = -1;

	private T[] items;
	private int length;

	public ArrayWheelAdapter(T[] items, int length) {
		this.items = items;
		this.length = length;
	}

	public ArrayWheelAdapter(T[] items) {
		this(items, DEFAULT_LENGTH);
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public int getMaximumLength() {
		return length;
	}

	@Override
	public String getItem(int index) {
		// An out-of-range index returns null instead of throwing.
		if (index >= 0 && index < items.length) {
			return items[index].toString();
		}
		return null;
	}
}
