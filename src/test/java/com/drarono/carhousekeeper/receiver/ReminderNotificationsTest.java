/*
 * Drives the old UI's daily reminder path from start to finish. Cars and per-car notice rows are
 * stored, then the PendingIntents held by the shadow AlarmManager are fired by hand. The
 * notifications they produce are read back through the PostedCopies shadow, and notices() inflates
 * each content view to read its title and text. The restriction case depends on what the dashboard
 * saved for tomorrow, so tomorrowsLimit() and other() pick plate digits that do or do not match.
 * Expected counts branch on whether tomorrow has a restriction at all.
 */
package com.drarono.carhousekeeper.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.idle;
import static testsupport.Wait.idleUntil;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.activity.MainActivity;
import com.drarono.carhousekeeper.dao.HouseKeeperNoticeDao;
import com.drarono.carhousekeeper.dao.LimitNumberDao;
import com.drarono.carhousekeeper.db.model.HouseKeeperNoticeModel;
import com.drarono.carhousekeeper.model.LimitModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import stub.backend.StubBackend;
import testsupport.Wait;
import testsupport.OldUiStart;

/** The 09:00 and 18:00 reminder alarms and the boot receiver, from the old UI's start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReminderNotificationsTest.PostedCopies.class)
public class ReminderNotificationsTest {

	/**
	 * Keeps a copy of each posted notification, as the system does: LimitNumHelper reuses one
	 * Notification object for every notice it posts.
	 */
	@Implements(NotificationManager.class)
	public static class PostedCopies extends ShadowNotificationManager {
		@Implementation
		@Override
		protected void notify(String tag, int id, Notification notification) {
			super.notify(tag, id, notification.clone());
		}
	}

	@BeforeClass
	public static void backend() {
		// Started once for the class; both tests start the old UI against this stub backend.
		StubBackend.start();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	/** The scheduled alarm that goes to the receiver, checked to fire daily at the hour. */
	private static PendingIntent alarm(Class<?> receiver, int hour) {
		// Matches alarms by the target class of their saved intent, so the first alarm aimed at
		// the receiver is used. The asserts then pin it to the exact hour with a one-day repeat:
		// for hour 18 the trigger time must have a local HOUR_OF_DAY of 18 and a MINUTE of 0.
		for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			if (receiver.getName().equals(i.getComponent().getClassName())) {
				Calendar at = Calendar.getInstance();
				at.setTimeInMillis(a.getTriggerAtMs());
				assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
				assertEquals(0, at.get(Calendar.MINUTE));
				assertEquals(AlarmManager.INTERVAL_DAY, a.getIntervalMs());
				return a.operation;
			}
		}
		// Reached when no scheduled alarm targets the receiver, for example if the boot broadcast
		// had not set it again after the cancels.
		throw new AssertionError("no alarm for " + receiver.getSimpleName());
	}

	/** The texts of the posted notifications ("title: text"). */
	private static List<String> notices() {
		List<String> out = new ArrayList<String>();
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			// A fresh parent for each notification gives RemoteViews.apply a layout to inflate
			// into; the resulting view is only read and never shown.
			FrameLayout parent = new FrameLayout(app());
			android.view.View v = n.contentView.apply(app(), parent);
			out.add(((TextView) v.findViewById(R.id.notice_title)).getText() + ": "
					+ ((TextView) v.findViewById(R.id.notice_text)).getText());
		}
		return out;
	}

	private static String day(int daysAhead, String pattern) {
		Calendar c = Calendar.getInstance();
		// Offsets from the current clock, so day(1, ...) is tomorrow and Calendar rolls month
		// ends, e.g. Jan 31 plus one day gives Feb 1. The yyyy-MM-dd form is used for the limit
		// query, and the yyyy年MM月dd日 form for notice rows.
		c.add(Calendar.DATE, daysAhead);
		return new SimpleDateFormat(pattern, Locale.CHINA).format(c.getTime());
	}

	/** Tomorrow's restricted digits in 北京 as the dashboard stored them, or null when none. */
	private static int[] tomorrowsLimit() throws Exception {
		LimitNumberDao limits = new LimitNumberDao(app());
		// The row is written while the old UI starts up, so this polls until the query for
		// tomorrow returns a row, then repeats the same query once to read it.
		idleUntil(() -> limits.queryByDate(day(1, "yyyy-MM-dd"), "201") != null);
		LimitModel tomorrow = limits.queryByDate(day(1, "yyyy-MM-dd"), "201");
		// Only status 1 yields the digits; any other status gives null, which callers treat as no
		// restricted digit.
		return tomorrow.getStatus() == 1 ? tomorrow.getLimitNo() : null;
	}

	/** A digit that is not restricted. */
	private static int other(int[] limit) {
		int d = 0;
		// Reads only the first two entries. Example: limit {0,5} matches at 0, so d becomes 1,
		// which matches neither and is returned. Limit {1,6} returns 0 at once, and null returns
		// 0.
		while (limit != null && (d == limit[0] || d == limit[1])) {
			d++;
		}
		return d;
	}

	private static void notice(String car, String date, boolean limitOn) {
		HouseKeeperNoticeModel notice = new HouseKeeperNoticeModel();
		notice.carNumber = car;
		notice.annualAuditDate = date;
		notice.renewalOfiInsurance = date;
		notice.isLimitNotice = limitOn;
		// Inserts one row through a single-element list. Audit and renewal get the same date, so
		// one date drives both 09:00 reminders.
		new HouseKeeperNoticeDao(app()).insertCarInfo(Collections.singletonList(notice));
	}

	@Test
	public void alarmsAndBootPostTheReminders() throws Exception {
		OldUiStart.start();
		// the dashboard stores the city's restrictions (default city 北京)
		int[] limit = tomorrowsLimit();
		// due ends in a free digit, so only its dates can fire. hit ends in tomorrow's first
		// restricted digit, or 0 when there is no restriction. The third car ends in a free digit
		// and never gets a notice row.
		String due = "N24A0" + other(limit), hit = "N24B0" + (limit == null ? 0 : limit[0]);
		OldUiStart.addCar("京", due, "北京");
		OldUiStart.addCar("京", hit, "北京");
		OldUiStart.addCar("京", "N24C0" + other(limit), "北京");
		// Only the due car gets a notice row, dated today with the restriction flag on.
		notice("京" + due, day(0, "yyyy年MM月dd日"), true);

		// 09:00: inspection and renewal due today
		alarm(AlarmReceiver.class, 9).send();
		// Lets the broadcast be handled and the notices posted before they are read.
		idle(100);
		// Compared as sets, so posting order does not matter; both texts must be for the due car.
		assertEquals(new HashSet<String>(List.of("管家提醒年审通知: 亲，您的爱车京" + due + "要年审了哦！",
				"管家提醒续保通知: 亲，您的爱车京" + due + "要续保了哦！")), new HashSet<String>(notices()));

		// 18:00: tomorrow's restriction, only for the plate ending in a restricted digit
		alarm(LimitReceiver.class, 18).send();
		idle(100);
		List<String> all = notices();
		// Notices accumulate across both sends: the two 09:00 ones, plus one for hit only when
		// tomorrow is restricted. due ends in a free digit, so it gets none despite its flag being
		// on.
		assertEquals(limit == null ? 2 : 3, all.size());
		assertTrue(limit == null || all.contains("管家提醒限行通知: 亲，您的爱车京" + hit + "明日限行"));

		// after a reboot the receiver sets both alarms again
		AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		// Cancelling both leaves no scheduled alarms, so the lookups after the boot broadcast can
		// only find alarms that the boot receiver set again.
		am.cancel(alarm(AlarmReceiver.class, 9));
		am.cancel(alarm(LimitReceiver.class, 18));
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle(100);
		assertNotNull(alarm(AlarmReceiver.class, 9));
		assertNotNull(alarm(LimitReceiver.class, 18));
	}

	@Test
	public void noticesOpenTheDashboardAndFollowDatesAndToggles() throws Exception {
		OldUiStart.start();
		int[] limit = tomorrowsLimit();
		String today = "N24D0" + other(limit), later = "N24E0" + other(limit), hit = "N24F0" + (limit == null ? 0 : limit[0]);
		OldUiStart.addCar("京", today, "北京");
		OldUiStart.addCar("京", later, "北京");
		OldUiStart.addCar("京", hit, "北京");
		notice("京" + today, day(0, "yyyy年MM月dd日"), true);
		notice("京" + later, day(1, "yyyy年MM月dd日"), true); // due tomorrow: nothing yet
		notice("京" + hit, "", false); // restriction reminder switched off

		alarm(AlarmReceiver.class, 9).send();
		alarm(LimitReceiver.class, 18).send();
		idle(100);
		assertEquals(2, notices().size());
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			Intent open = shadowOf(n.contentIntent).getSavedIntent();
			assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
			assertTrue(open.toString(), (open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		}
	}
}
