/*
 * Builds the app's local reminder notifications. showCarNotice posts a notification for each car
 * whose stored annual audit or insurance renewal date is today. showLimitNotification looks up
 * tomorrow's restriction record for the saved city and picks that city's cars. showLimitNum then
 * notifies each car whose number ends in a restricted digit. Notification ids come from separate
 * counters starting at 1, 21 and 51, and every notice opens MainActivity when tapped.
 */
package com.drarono.carhousekeeper.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.drarono.carhousekeeper.KeeperApp;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.activity.MainActivity;
import com.drarono.carhousekeeper.dao.HouseKeeperNoticeDao;
import com.drarono.carhousekeeper.dao.LimitNumberDao;
import com.drarono.carhousekeeper.dao.UserCarInfoDao;
import com.drarono.carhousekeeper.db.model.HouseKeeperNoticeModel;
import com.drarono.carhousekeeper.db.model.UserCarInfo;
import com.drarono.carhousekeeper.model.LimitModel;
import com.drarono.carhousekeeper.util.PreferenceTool;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class LimitNumHelper {

	/**
	 * 创建通知，在BroadcastReceiver中可以调用
	 * 
	 * @param context
	 */
	public static void showCarNotice(Context context) {
		
		KeeperApp app = KeeperApp.getInstance();
		NotificationManager mNotificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// One Notification object is reused for every notice in this call. Its intent and view are
		// overwritten before each notify.
		Notification notification = new Notification(R.drawable.icon, "管家提醒", System.currentTimeMillis());

		HouseKeeperNoticeDao dao = new HouseKeeperNoticeDao(context);
		UserCarInfoDao carDao = new UserCarInfoDao(context);
		List<HouseKeeperNoticeModel> mList = dao.queryAllCarInfo();
		// The first list is scanned for annual audit dates and the second for insurance renewal
		// dates.
		List<HouseKeeperNoticeModel> iList = dao.queryAllOrderByInsurance();
		DateFormat monthDF = new SimpleDateFormat("MM", Locale.CHINA);
		DateFormat yearDF = new SimpleDateFormat("yyyy", Locale.CHINA);
		DateFormat todayDF = new SimpleDateFormat("dd", Locale.CHINA);
		// Stored dates must match this pattern. The parsed year, month and day strings are then
		// compared with today's, so only the exact calendar day matches and the time is ignored.
		SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA); // 设置时间格式
		// A ParseException ends the whole method. If it comes from the first loop, the insurance
		// loop never runs.
		try {
			int tag = 0;
			int iTag = 20;
			if (mList != null && mList.size() > 0) {
				for (int i = 0; i < mList.size(); i++) {
					String date = mList.get(i).annualAuditDate;
					if (!TextUtils.isEmpty(date)) {
						Date myDate = df.parse(date);
						HouseKeeperNoticeModel model = mList.get(i);
						// The stored number is split into its first character and the rest, which
						// are the two arguments queryCarByNumber takes. An empty carNumber throws
						// StringIndexOutOfBoundsException, which this catch does not handle.
						String loc = model.carNumber.substring(0, 1);
						String carnumber = model.carNumber.substring(1);
						UserCarInfo car = carDao.queryCarByNumber(loc, carnumber);

						String year = yearDF.format(myDate);
						String month = monthDF.format(myDate);
						String day = todayDF.format(myDate);

						Calendar beginTime = Calendar.getInstance();

						String currentYear = yearDF.format(beginTime.getTime());
						String currentMonth = monthDF.format(beginTime.getTime());
						String currentDay = todayDF.format(beginTime.getTime());
						// A notice is sent only for a car still found in the car table whose sync
						// flag is not -1.
						if (car != null && car.getSyncFlag() != -1) {
							if (currentYear.equals(year) && currentMonth.equals(month) && currentDay.equals(day)) {
								// The counter is increased before notify, so audit ids run 1, 2, 3
								// and later notices stay visible instead of replacing earlier
								// ones.
								tag++;
								// 点击后打开主界面
								Intent notificationIntent = new Intent(app, MainActivity.class);
								notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								// The request code is the list index. Every intent targets
								// MainActivity with no extras, so any reused PendingIntent opens
								// the same screen.
								PendingIntent contentIntent = PendingIntent.getActivity(app, i, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
								notification.contentIntent = contentIntent;
								// 设置下拉时显示的View
								RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.view_housekeeper_notice);
								contentView.setTextViewText(R.id.notice_title, "管家提醒年审通知");
								contentView.setTextViewText(R.id.notice_text, "亲，您的爱车" + mList.get(i).carNumber + "要年审了哦！");

								notification.contentView = contentView;
								notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
								mNotificationManager.notify(tag, notification);
							}
						}
					}

				}
			}

			if (iList != null && iList.size() > 0) {
				for (int j = 0; j < iList.size(); j++) {
					String idate = iList.get(j).renewalOfiInsurance;
					HouseKeeperNoticeModel model = iList.get(j);
					String loc = model.carNumber.substring(0, 1);
					String carnumber = model.carNumber.substring(1);
					// Unlike the audit loop, the car lookup here runs before the empty-date check.
					// A record without a renewal date is still split and queried.
					UserCarInfo car = carDao.queryCarByNumber(loc, carnumber);
					if (car != null && car.getSyncFlag() != -1 && !TextUtils.isEmpty(idate)) {
						Date iDate = df.parse(iList.get(j).renewalOfiInsurance);
						String iyear = yearDF.format(iDate);
						String imonth = monthDF.format(iDate);
						String iday = todayDF.format(iDate);

						Calendar beginTime = Calendar.getInstance();

						String currentYear = yearDF.format(beginTime.getTime());
						String currentMonth = monthDF.format(beginTime.getTime());
						String currentDay = todayDF.format(beginTime.getTime());

						if (currentYear.equals(iyear) && currentMonth.equals(imonth) && currentDay.equals(iday)) {
							// iTag starts at 20, so the first renewal notice gets id 21. With two
							// audit notices and one renewal, the ids are 1, 2 and 21.
							iTag++;
							// 点击后打开主界面
							Intent notificationIntent = new Intent(app, MainActivity.class);
							notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							PendingIntent contentIntent = PendingIntent.getActivity(app, j, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
							notification.contentIntent = contentIntent;
							// 设置下拉时显示的View
							RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.view_housekeeper_notice);
							contentView.setTextViewText(R.id.notice_title, "管家提醒续保通知");
							contentView.setTextViewText(R.id.notice_text, "亲，您的爱车" + iList.get(j).carNumber + "要续保了哦！");

							notification.contentView = contentView;
							notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
							mNotificationManager.notify(iTag, notification);
						}
					}
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示限行通知
	 * 
	 * @param context
	 */
	public static void showLimitNotification(Context context) {
		// Without a saved city id, the dashboard's default city (201, 北京) is used.
		String cityId = PreferenceTool.get("city_id", "201");
		// Tomorrow's date in yyyy-MM-dd form is the key for the stored restriction record.
		Calendar calendar = new GregorianCalendar(Locale.CHINA);
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		calendar.add(Calendar.DATE, 1); // 把日期往后增加一天.整数往后推,负数往前移动
		calendar.setTime(calendar.getTime());
		String dateString = df.format(calendar.getTime());
		LimitNumberDao mDao = new LimitNumberDao(context);
		UserCarInfoDao carDao = new UserCarInfoDao(context);
		LimitModel model = null;
		// An empty city id leaves model null, so no notification is shown.
		if (!TextUtils.isEmpty(cityId)) {
			model = mDao.queryByDate(dateString, cityId);
		}
		ArrayList<UserCarInfo> carList = new ArrayList<UserCarInfo>();
		ArrayList<UserCarInfo> mylist = new ArrayList<UserCarInfo>();
		// Only status 1 counts, and only three cities are handled. For 成都, only cars whose number
		// starts with "A" are kept. Other cities leave the list empty.
		if (model != null && model.getStatus() == 1) {
			if (model.getCityName().equals("成都")) {
				List<UserCarInfo> list = carDao.queryCarByLoc("川");
				for (UserCarInfo info : list) {
					if (info.mCarNumber.startsWith("A")) {
						carList.add(info);
					}
				}
			} else if (model.getCityName().equals("北京")) {
				// Here the query result replaces the empty list outright, so no per-car filtering
				// is done.
				carList = carDao.queryCarByLoc("京");
			} else if (model.getCityName().equals("天津")) {
				carList = carDao.queryCarByLoc("津");
			}
		}

		// carList is only filled after model passed the status check, so model is non-null
		// whenever showLimitNum is called.
		if (carList != null && carList.size() > 0) {
			showLimitNum(model, carList, context);
		}
	}

	/**
	 * First drops cars whose notice record turns off restriction notices, then notifies each
	 * remaining car whose number ends in either of tomorrow's two restricted digits.
	 */
	private static void showLimitNum(LimitModel tomorrowLimitNum, ArrayList<UserCarInfo> carList, Context context) {
		KeeperApp app = KeeperApp.getInstance();
		NotificationManager mNotificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.icon, "限号提醒", System.currentTimeMillis());

		HouseKeeperNoticeDao mDao = new HouseKeeperNoticeDao(context);
		ArrayList<String> numberList = new ArrayList<String>();
		for (int i = 0; i < carList.size(); i++) {
			// The key is the location plus number, the same combined form that showCarNotice
			// splits apart.
			HouseKeeperNoticeModel model = mDao.queryByCarNumber(carList.get(i).mCarLoc + carList.get(i).mCarNumber);
			// A car with no notice record is notified by default.
			boolean isNotice = true;
			if (model != null) {
				isNotice = model.isLimitNotice;
			}
			if (isNotice) {
				numberList.add(carList.get(i).mCarLoc + carList.get(i).mCarNumber);
			}
		}
		// Ids start at 51, after the audit and renewal id ranges used by showCarNotice.
		int i = 50;
		for (String myCarNum : numberList) {
			// Only the ending is compared. With restricted digits 1 and 6, a number ending in 6
			// matches and one ending in 5 does not. getLimitNo() must hold at least two entries.
			if (myCarNum.endsWith(tomorrowLimitNum.getLimitNo()[0] + "") || myCarNum.endsWith(tomorrowLimitNum.getLimitNo()[1] + "")) {
				i++;
				// 点击后打开主界面
				Intent notificationIntent = new Intent(app, MainActivity.class);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent contentIntent = PendingIntent.getActivity(app, i, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.contentIntent = contentIntent;
				// 设置下拉时显示的View
				RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.view_housekeeper_notice);
				contentView.setTextViewText(R.id.notice_title, "管家提醒限行通知");
				contentView.setTextViewText(R.id.notice_text, "亲，您的爱车" + myCarNum + "明日限行");
				notification.contentView = contentView;
				notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
				mNotificationManager.notify(i, notification);
			}
		}

	}

}
