/*
 * Plain mutable year, month and day fields, with months 1 to 12 as CalendarDateUtil uses them; the
 * fixed serialVersionUID keeps serialized forms readable while the fields stay the same.
 */
package com.view.utils.calendarView;

import java.io.Serializable;
import java.util.Locale;

/**
 * A calendar day. toString gives "yyyy.MM.dd" with zero padding.
 */
public class CustomDate implements Serializable {
	private static final long serialVersionUID = 1L;
	public int year;
	public int month;
	public int day;

	public CustomDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	@Override
	public String toString() {
		return String.format(Locale.US, "%04d.%02d.%02d", year, month, day);
	}
}
