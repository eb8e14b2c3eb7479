package com.view.utils.calendarView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Today's year and month, and the month arithmetic the calendar card needs. Months are 1-12.
 */
public class CalendarDateUtil {

	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	public static int getMonth() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public static int getCurrentMonthDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/** This month as "yyyy.MM". */
	public static String getYearMonth() {
		return String.format(Locale.US, "%04d.%02d", getYear(), getMonth());
	}

	static int getMonthDays(int year, int month) {
		return new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** Weekday of the month's first day, 0 = Sunday. */
	static int getWeekDayFromDate(int year, int month) {
		return new GregorianCalendar(year, month - 1, 1).get(Calendar.DAY_OF_WEEK) - 1;
	}

	static boolean isToday(CustomDate date) {
		return date.year == getYear() && date.month == getMonth() && date.day == getCurrentMonthDay();
	}
}
