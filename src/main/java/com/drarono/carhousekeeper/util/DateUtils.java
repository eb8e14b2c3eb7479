/*
 * Static helpers, mostly about time: staleness checks on update times stored as millisecond
 * strings, parsing of "yyyy-MM-dd HH:mm[:ss]" and "yyyy-MM-dd" text in the default locale and time
 * zone, relative Chinese labels for a post time, and queries on the current calendar date. A few
 * helpers cover other Android tasks: opening a URL in a viewing activity, showing or dismissing a
 * dialog only while its activity is not finishing, screen density and an error toast. There are no
 * static fields. Each call builds its own Calendar or SimpleDateFormat, and getDateTime passes its
 * parsed Date to getFormattedDate, which uses formatInt.
 */
package com.drarono.carhousekeeper.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.db.model.AutoKnowModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateUtils
{
    /**
     * 根据最后更新时间判断数据是否过期
     * @param list
     * @return
     */
    public static boolean isListDepreCatedToDay(List<? extends AutoKnowModel> list)
    {
        boolean isDepreCated = false;
        // An empty list counts as stale. Otherwise only the first element's update time decides,
        // and the rest of the list is not read.
        if (ListUtils.isEmpty(list))
        {
            isDepreCated = true;
        }
        else
        {
            String mills = list.get(0).getUpdateTime();
            isDepreCated = isDepreCatedToDay(mills);
        }
        return isDepreCated;
    }

    /**
     * 用毫秒数比较时间是否过期，用于其他需要过期判断的地方
     * @param mills
     * @return
     */
    public static boolean isDepreCatedToDay(String mills)
    {
        if (!TextUtils.isEmpty(mills))
        {
            try
            {
                Long timeMills = Long.valueOf(mills);
                // Stale once 86,400,000 ms (24 hours) have passed, so a value saved at 08:00 one
                // day is stale from 08:00 the next. A future timestamp gives a negative difference
                // and counts as fresh. Empty or non-numeric text falls through to true.
                return (System.currentTimeMillis() - timeMills >= 24 * 60 * 60 * 1000);
            }
            catch (NumberFormatException e)
            {
            }
        }
        return true;
    }
    
    public static String getDateTime(String date, boolean isNormal) {
		String mFormatStr = "";
		// Runs of two or more spaces become one, and non-breaking spaces become plain ones. A
		// value with two spaces between date and time therefore shrinks to 16 characters and
		// matches the minute pattern.
		date = date.replaceAll("  +", " ").replaceAll("\u00A0", " ");
		String mFormatFull = "yyyy-MM-dd HH:mm:ss";
		String mFormat = "yyyy-MM-dd HH:mm";
		SimpleDateFormat sdf = null;
		// The pattern is picked by length alone: 19 characters for seconds, 16 for minutes. Any
		// other length leaves sdf null. The parse call below then throws, the catch swallows the
		// exception, and an empty string is returned.
		if (date.length() == mFormatFull.length()) {
			sdf = new SimpleDateFormat(mFormatFull, Locale.getDefault());
		}
		if (date.length() == mFormat.length()) {
			sdf = new SimpleDateFormat(mFormat, Locale.getDefault());
		}
		Date mPushplishTime = null;
		try {
			mPushplishTime = sdf.parse(date);
			mFormatStr = getFormattedDate(mPushplishTime, isNormal);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mFormatStr;
	}
    
	private static int getYear(Date pushplishTime) {
		Calendar curnet = Calendar.getInstance();
		curnet.setTime(pushplishTime);
		int year = curnet.get(Calendar.YEAR);
		return year;
	}
    
	public static long getDateMills(String date) {
		date = date.replaceAll("  +", " ").replaceAll("\u00A0", " ");
		String mFormatFull = "yyyy-MM-dd HH:mm:ss";
		String mFormat = "yyyy-MM-dd HH:mm";
		SimpleDateFormat sdf = null;
		if (date.length() == mFormatFull.length()) {
			sdf = new SimpleDateFormat(mFormatFull, Locale.getDefault());
		}
		if (date.length() == mFormat.length()) {
			sdf = new SimpleDateFormat(mFormat, Locale.getDefault());
		}
		Date mPushplishTime = null;
		// Uses the same pattern choice as getDateTime, but an unmatched or failed parse returns -1
		// instead of an empty string.
		long mills = -1;
		try {
			mPushplishTime = sdf.parse(date);
			mills = mPushplishTime.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mills;
	}

	private static String getFormattedDate(Date pushplishTime, boolean isNormal) {
		String formattedDate = null;
		Calendar nowCalendar = Calendar.getInstance();
		int mNowHourPublish = nowCalendar.get(Calendar.HOUR_OF_DAY);
		int mNowMinutePublish = nowCalendar.get(Calendar.MINUTE);
		int mNowTodayPublish = nowCalendar.get(Calendar.DATE);
		int mNowMonthPublish = nowCalendar.get(Calendar.MONTH) + 1;
		int mNowYearPublish = nowCalendar.get(Calendar.YEAR);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(pushplishTime);
		int mPostHourPublish = calendar.get(Calendar.HOUR_OF_DAY);
		int mPostMinutePublish = calendar.get(Calendar.MINUTE);
		int mPostTodayPublish = calendar.get(Calendar.DATE);
		int mPostMonthPublish = calendar.get(Calendar.MONTH) + 1;
		int mPostYearPublish = calendar.get(Calendar.YEAR);
		long mPostMillisecond = nowCalendar.getTime().getTime()
				- pushplishTime.getTime();
		// Whole hours since the epoch minus the hour of day gives the hour count at the start of
		// each local day. The difference is therefore 24 for yesterday and 48 for the day before.
		// Example: now is 10:30 and the post was at 20:15 the previous day. The floored hours
		// differ by 14, so (N-10)-(N-14-20)=24.
		long mseconds = nowCalendar.getTime().getTime() / (60 * 60 * 1000)
				- mNowHourPublish
				- (pushplishTime.getTime() / (60 * 60 * 1000) - mPostHourPublish);
		// Checked in order: under a minute or in the future gives "just now"; under an hour gives
		// minutes ago; under 12 hours gives hours ago. Then the same calendar date gives today
		// with HH:mm, followed by yesterday and the day before. After that, the same year gives
		// month and day with the time, and another year gives year/month/day.
		if (mPostMillisecond < 0 || mPostMillisecond / 1000 < 60) {
			formattedDate = "刚刚";
		} else if (mPostMillisecond / (60 * 1000) < 60) {
			formattedDate = (mPostMillisecond / (60 * 1000)) + "分钟前";
		} else if (mPostMillisecond / (60 * 60 * 1000) < 12) {
			formattedDate = (mPostMillisecond / (60 * 60 * 1000)) + "小时前";
		} else if (mPostMillisecond / (60 * 60 * 1000) >= 12
				&& mNowYearPublish == mPostYearPublish
				&& mNowMonthPublish == mPostMonthPublish
				&& mNowTodayPublish == mPostTodayPublish) {
			formattedDate = "今天 " + formatInt(mPostHourPublish) + ":"
					+ formatInt(mPostMinutePublish);
		} else if (mseconds == 24) {
			formattedDate = "昨天 " + formatInt(mPostHourPublish) + ":"
					+ formatInt(mPostMinutePublish);
		} else if (mseconds == 48) {
			formattedDate = "前天 " + formatInt(mPostHourPublish) + ":"
					+ formatInt(mPostMinutePublish);
		} else if (mNowYearPublish == mPostYearPublish && mseconds > 48) {
			formattedDate = mPostMonthPublish + "月" + mPostTodayPublish + "日  "
					+ formatInt(mPostHourPublish) + ":"
					+ formatInt(mPostMinutePublish);
		} else if (mNowYearPublish != mPostYearPublish) {
			formattedDate = mPostYearPublish + "/" + mPostMonthPublish + "/"
					+ mPostTodayPublish;
		}
		return formattedDate;
	}

	/**
	 * Pads to two digits: 7 becomes "07", and 12 stays "12".
	 */
	private static String formatInt(int i) {
		return (i < 10 ? "0" : "") + i;
	}

	private static long getToday(Date pushplishTime) {
		Calendar calendar = Calendar.getInstance();
		// Local midnight of today, to the second. set leaves the millisecond field as it was in
		// the current time.
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DATE), 0, 0, 0);
		return calendar.getTimeInMillis();
	}

	private static long getYesterToday(Date pushplishTime) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DATE), 0, 0, 0);
		// Subtracts one fixed 86,400,000 ms day from today's midnight.
		return calendar.getTimeInMillis() - 24 * 3600 * 1000;
	}

	private static long getBeforeYesterToday(Date pushplishTime) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DATE), 0, 0, 0);
		// Subtracts two fixed days, 172,800,000 ms, from today's midnight.
		return calendar.getTimeInMillis() - 2 * 24 * 3600 * 1000;
	}

    /**
     * 用浏览器打开链接
     */
    public static void getBrowser(Context context, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            // Any failure, such as no activity able to view the URI, is caught and printed here
            // and does not reach the caller.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * 关闭activity时候关闭dialog
     * @param dialog
     */
    public static void dismissDialog(Activity context, Dialog dialog){
        // A null dialog is ignored, and the showing-state check makes a repeated call do nothing.
        if (dialog != null && dialog.isShowing() && !context.isFinishing()) {
        	dialog.dismiss();
        }
    }
    
    public static void showDialog(Activity context, Dialog dialog){
        // The isFinishing check keeps show from running on an activity that is closing.
        if (dialog != null && !dialog.isShowing() && !context.isFinishing()) {
        	dialog.show();
        }
    }
    
    /**
     * 获取屏幕密度
     * @param context
     * @return
     */
    public static float getScale(Context context){
		// Density relative to the 160 dpi baseline: a 480 dpi screen gives 3.0.
		float scale = context.getResources().getDisplayMetrics().densityDpi / 160f ;
		return scale;
	}
    
    /**
     * 24小时的毫秒数
     * @return
     */
    public static long getDayTime(){
    	return 1000 * 60 * 60 * 24;
    }
    /**
     * 获取数据异常Toast
     * @param context
     */
    public static void getDataExceptionToast(Context context){
     	Toast.makeText(context.getApplicationContext(), R.string.comm_net_error, Toast.LENGTH_LONG).show();
    }
    
    /**
     * 获取当前年月
     * @return
     *  例如：2013年1月返回 201301
     */
    public static String getApplyMonth(){
    	StringBuffer buffer = new StringBuffer();
    	Calendar cale = Calendar.getInstance();
    	int year = cale.get(Calendar.YEAR);
    	int month = cale.get(Calendar.MONTH) + 1;
    	if(month < 10){
    		buffer.append(year).append("0").append(month);
    		return buffer.toString();
    	}
    	
    	buffer.append(year).append(month);
    	return buffer.toString();
    }
    /**
     * 获取今天是星期几
     * @return
     * 返回 0 (星期天) 1(星期一) ....  6（星期六）
     */
    public static int getWeek(){
    	Calendar cal = Calendar.getInstance();
    	return cal.get(Calendar.DAY_OF_WEEK) - 1;
    }
    
    public static String getDate(){
    	// Current local time to the minute, in the same minute pattern that getDateTime accepts.
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()); 
		Date curDate = new Date(); 
		String str = formatter.format(curDate); 
		return str;
    }
    
    public static long getDate(String sdate){    	
    	long date = 0;    	
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			// Parses the day as local midnight. A parse failure returns 0.
			Date dt = sdf.parse(sdate);    	
			date = dt.getTime();
		} catch (ParseException e) {
			date = 0;
			e.printStackTrace();
		}
		return date;
    }
    
    public static Date getFormateDate(String sdate){    	
    	Date dt = null;
    	try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			// Returns null when parsing fails, which getDifferenceDate turns into -1.
			dt = sdf.parse(sdate);
		} catch (ParseException e) {			
			e.printStackTrace();
		}
		return dt;
    }
    /**
     * 计算距指定日期的天数标记
     * @param timeString仅需要一个时间点                      
     * @return
     */
    public static long getDifferenceDate(String timeString){
    	long nowTime = 0;
    	Date endTimeDate = getFormateDate(timeString);
    	if (endTimeDate == null) {
    		return -1;
    	}
    	// Milliseconds from now until local midnight of the given day. The value is positive while
    	// that day is still ahead.
    	nowTime = endTimeDate.getTime() - System.currentTimeMillis();
    	long dayBetween = (nowTime / 1000 / 60 / 60 / 24);
    	// Division truncates toward zero. Example: the target is tomorrow and it is 10:00 now, so
    	// 14 hours remain, dayBetween is 0 and 2 is returned. If the target is today and 10 hours
    	// have passed, dayBetween is again 0 and 1 is returned. Older days, an exact zero and
    	// unparsable text give -1.
    	if (nowTime > 0){
    		return dayBetween +2;
    	}else if(-getDayTime() < nowTime && nowTime < 0 ){
    		return dayBetween +1;
    	}else return -1;
    }
    
	public static String getFormatDate(String date){

		if(date == null || date.equals(""))
			return date;

		// Fewer than three slash-separated parts return the input unchanged. A non-numeric month
		// or day makes parseInt throw. The result joins the year with the parsed numbers, so parts
		// year, 03 and 5 give year-3-5.
		String []dateArr = date.split("/");
		if(dateArr == null || dateArr.length <=2){
			return date;
		}
		String monthStr = dateArr[1];
		String dayStr = dateArr[2];
		 
		int month = Integer.parseInt(monthStr);
		int day = Integer.parseInt(dayStr);
		if(month < 10){
			monthStr = "0"+monthStr;
		}
		
		if(day < 10){
			dayStr = "0"+dayStr;
		}
		return dateArr[0]+"-"+month+"-"+day;
	}
	
	public static String getMonth() {
		Calendar cal = Calendar.getInstance();
		// Calendar months start at zero, so March yields "2", one less than getCurrentMonth.
		return String.valueOf(cal.get(Calendar.MONTH));
	}
	
	public static int getCurrentMonth() {
		Calendar cal = Calendar.getInstance();
		int currentMonth = cal.get(Calendar.MONTH )+1;
		return currentMonth;
	}
	
	/**
	 * 是否在车系配置表更新时间之前 。 每月26日 12：00
	 * @return true 在更新时间之前
	 */
	public static boolean isCurrentTimeBeforeConfigedUpdateTime() {
		Calendar currentTime = Calendar.getInstance();
		Calendar configedTime = Calendar.getInstance();
		// Only the time of day and the day of month change, while year and month stay current. The
		// deadline is therefore the 26th of this month at 12:00:00, with milliseconds kept from
		// now. On the 25th the result is true, and on the 27th it is false.
		configedTime.set(Calendar.HOUR_OF_DAY, 12);
		configedTime.set(Calendar.MINUTE, 0);
		configedTime.set(Calendar.SECOND, 0);
		configedTime.set(Calendar.DAY_OF_MONTH, 26);
		return currentTime.before(configedTime);
	}
	
    /**
     * 用毫秒数比较时间是否过期，用于其他需要过期判断的地方
     * @param mills
     * @return
     */
    private static boolean isDepreCated4Month(String mills) {
		if (!TextUtils.isEmpty(mills)) { 
			try {
				Long timeMills = Long.valueOf(mills);
				// Date.getMonth and getYear read local time. A change of calendar month counts as
				// stale, including the same month in another year, as do empty and non-numeric
				// values.
				int currentMonth = new Date(System.currentTimeMillis()).getMonth();
				int currentYear = new Date(System.currentTimeMillis()).getYear();
				int updateMonth = new Date(timeMills).getMonth();
				int updateYear =  new Date(timeMills).getYear();
				return (currentMonth != updateMonth) || (currentYear != updateYear);
			} catch (NumberFormatException e) {
			}
		}
		return true;	
	}
	/**
	 * 根据最后更新时间判断数据是否过期
	 * @param list
	 * @return
	 */
	 public static boolean isListDepreCated4Month(List<? extends AutoKnowModel> list) {
		boolean isDepreCated = false;
		// Follows the same list rule as the daily check: an empty list is stale, and only the
		// first item's time is tested.
		if (!ListUtils.isEmpty(list)) {
			String mills = list.get(0).getUpdateTime();
			isDepreCated = isDepreCated4Month(mills);
		}else{
			isDepreCated = true;
		}
		return isDepreCated;
	}
	
	
}
