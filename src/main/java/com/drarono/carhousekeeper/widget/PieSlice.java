/*
 * Holds one slice's fill color and value; PieGraph turns the value into a sweep by its share of
 * all slice values.
 */
package com.drarono.carhousekeeper.widget;

/**
 * 饼状图中的一块：颜色和数值，所占角度按数值在总和中的比例计算
 */
public class PieSlice {
	private int color;
	private float value;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}
}
