package com.view.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date strings of the new UI. Fee dates (ConsumeDate) are "yyyy-MM-dd"; the month helpers return
 * the same form so they compare as strings against them.
 */
public class TimeUtil {
	private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

	/** Now as "yyyy-MM-dd HH:mm:ss". */
	public static String getServerTime() {
		return format(new Date(), "yyyy-MM-dd HH:mm:ss");
	}

	/** Today as "yyyy-MM-dd". */
	public static String getServerTime2() {
		return format(new Date(), "yyyy-MM-dd");
	}

	/** Today as "yyyy.MM.dd". */
	public static String getServerTime3() {
		return format(new Date(), "yyyy.MM.dd");
	}

	/** First day of the date's month, e.g. "2017-03-15" gives "2017-03-01". */
	public static String getMonthFirstDay(String date) {
		Calendar c = parse(date);
		c.set(Calendar.DAY_OF_MONTH, 1);
		return format(c.getTime(), "yyyy-MM-dd");
	}

	/** First day of the month after the date's month, e.g. "2017-12-01" gives "2018-01-01". */
	public static String getNextMonthFirstDay(String date) {
		Calendar c = parse(date);
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, 1);
		return format(c.getTime(), "yyyy-MM-dd");
	}

	/** Week of the year of the date, weeks starting on Monday. */
	public static int getWeekByYear(String date) {
		return parse(date).get(Calendar.WEEK_OF_YEAR);
	}

	/** Week heading, e.g. "第11周". */
	public static String formatWeek(String date) {
		return "第" + getWeekByYear(date) + "周";
	}

	/** Row date, e.g. "2017-03-15" gives "03月15日 周三". */
	public static String formatDate(String date) {
		Calendar c = parse(date);
		return format(c.getTime(), "MM月dd日") + " " + WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	private static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * Reads "yyyy-MM-dd" (or "yyyy.MM.dd"); anything else gives today.
	 */
	private static Calendar parse(String date) {
		Calendar c = Calendar.getInstance(Locale.CHINA);
		c.setFirstDayOfWeek(Calendar.MONDAY);
		if (date != null) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
				sdf.setLenient(false);
				c.setTime(sdf.parse(date.trim().replace(".", "-")));
			} catch (ParseException e) {
				LOG.d(TimeUtil.class.getName(), "bad date: " + date);
			}
		}
		return c;
	}
}
