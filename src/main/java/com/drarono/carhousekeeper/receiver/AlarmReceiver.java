/*
 * Schedules a daily 9:00 wake-up alarm that broadcasts to this receiver. The receiver then calls
 * LimitNumHelper.showCarNotice to post today's annual-audit and insurance-renewal reminders.
 */
package com.drarono.carhousekeeper.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drarono.carhousekeeper.KeeperApp;

import java.util.Calendar;

/**
 * 用于接受隔天通知的闹钟广播
 * 
 */
public class AlarmReceiver extends BroadcastReceiver {

	/**
	 * 设置每日通知的闹钟
	 * 
	 * @param context
	 */
	public static void setNotificationAlarm(Context context) {
		KeeperApp app = KeeperApp.getInstance();

		// 选择的定时时间
		Calendar beginTime = Calendar.getInstance();
		// 时
		beginTime.set(Calendar.HOUR_OF_DAY, 9);
		// 分
		beginTime.set(Calendar.MINUTE, 0);
		// 秒
		beginTime.set(Calendar.SECOND, 0);
		// The trigger is today at 9:00:00.000 in the default time zone.
		beginTime.set(Calendar.MILLISECOND, 0);

		// 接收广播的Receiver
		Intent intent = new Intent(app, AlarmReceiver.class);
		// Request code 0 with the same intent gives back the same PendingIntent each time. A
		// repeated call therefore replaces the alarm instead of adding another.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(app, 0, intent, 0);

		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

		// 当前时间
		Calendar currentTime = Calendar.getInstance();
		// Called at 10:30, the 9:00 time has passed, so the first alarm is 9:00 tomorrow. Called
		// at 8:00, it fires at 9:00 today.
		if (currentTime.after(beginTime)) {
			// 当前时间已经晚于指定时间，则通知从明天开始
			beginTime.add(Calendar.DATE, 1);
		}

		// The repeating alarm below uses the same PendingIntent, so it takes the place of this
		// one. Its interval is 24*60*60*1000 = 86,400,000 ms, one day.
		am.set(AlarmManager.RTC_WAKEUP, beginTime.getTimeInMillis(), pendingIntent);

		// 设置周期闹钟
		am.setRepeating(AlarmManager.RTC_WAKEUP, beginTime.getTimeInMillis(), (24 * 60 * 60 * 1000), pendingIntent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		LimitNumHelper.showCarNotice(context);
	}
}
