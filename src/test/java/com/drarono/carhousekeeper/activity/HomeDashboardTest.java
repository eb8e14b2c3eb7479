/*
 * Checks the home dashboard under Robolectric. Each test starts the app through OldUiStart.start,
 * waits with Wait.idleUntil for texts loaded in the background and compares them with what the
 * backend started by StubBackend.start serves. Besides the first view, it covers reloading by a
 * pull gesture and restricted plate digits worked out from the weekday. It also covers picking
 * another city through the province and city pickers, and a location passed in the stub.location
 * system property. Intents between screens are taken with started and handed back to the kept
 * MainActivity controller through back.
 */
package com.drarono.carhousekeeper.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.idle;
import static testsupport.Wait.idleUntil;
import static testsupport.OldUiStart.started;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarono.carhousekeeper.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import stub.backend.StubBackend;
import testsupport.Wait;
import testsupport.OldUiStart;
import testsupport.Screens;

/** The old UI's home dashboard, restricted plate numbers and choice of the home city, from its start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeDashboardTest {

	/** The stand-in backend's 北京 rule (limits.json): the last digits off the road, Monday to Friday. */
	private static final String[] BEIJING = { "不限", "16", "27", "38", "49", "50", "不限" };

	/**
	 * Starts the backend once, before the first test of the class.
	 */
	@BeforeClass
	public static void backend() {
		StubBackend.start();
	}

	/**
	 * The id must name a TextView of the home screen.
	 */
	private static String text(ActivityController<MainActivity> main, int id) {
		return ((TextView) main.get().findViewById(id)).getText().toString();
	}

	private static String beijingLimit(int daysAhead) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, daysAhead);
		int weekday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1; // 1 = Monday ... 7 = Sunday
		// A Wednesday has DAY_OF_WEEK 4: (4 + 5) % 7 + 1 = 3, so BEIJING[3] = "38". A Sunday gives
		// 7, and 7 % 7 = 0 picks the first 不限, while a Saturday gives 6 and the last one;
		// daysAhead = 1 shifts to tomorrow first.
		return BEIJING[weekday % 7];
	}

	/** Pulls the dashboard's scroll view down by a finger drag. */
	private static void pullDown(View view) {
		// All events share the down time t and carry event times t + y, so they stay in order.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		// The finger moves from y = 60 to 630 in 30-pixel steps, since 660 passes 650, then lifts
		// at 650 after the last move.
		for (int y = 60; y <= 650; y += 30) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 650, 0));
	}

	@Test
	public void dashboardShowsWeatherPricesAndDateAndReloadsOnPull() throws Exception {
		ActivityController<MainActivity> main = OldUiStart.start();
		// The first weather text being filled is taken as the sign that the dashboard has loaded.
		idleUntil(() -> text(main, R.id.weather_today_tem).length() > 0);
		assertEquals("北京", text(main, R.id.calendar_city_tv));
		assertEquals("3℃~11℃", text(main, R.id.weather_today_tem));
		assertEquals("3℃~13℃", text(main, R.id.weather_tomorrow_tem));
		assertEquals("2℃~10℃", text(main, R.id.after_tomorrow_tem));
		assertEquals("不宜洗车", text(main, R.id.wash_car_tv));
		assertEquals("92#", text(main, R.id.label_price_93));
		assertEquals("7.46", text(main, R.id.fuel_price_93_tv));
		assertEquals("7.95", text(main, R.id.fuel_price_97_tv));
		assertEquals(new SimpleDateFormat("MM月dd日", Locale.CHINA).format(Calendar.getInstance().getTime()),
				text(main, R.id.calendar_date_tv));
		Screens.save(main.get(), "old-ui-dashboard");

		// the first touch only puts away the notice over the cars; the pull then reloads the weather
		View refresh = main.get().findViewById(R.id.refresh_root);
		main.get().getWindow().getDecorView().dispatchTouchEvent(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		((TextView) main.get().findViewById(R.id.weather_today_tem)).setText("");
		// The temperature was emptied just before the pull, so the wait that follows passes only
		// once the reload writes it again.
		pullDown(refresh);
		idleUntil(() -> text(main, R.id.weather_today_tem).length() > 0);
		assertEquals("3℃~11℃", text(main, R.id.weather_today_tem));
	}

	@Test
	public void restrictedPlateNumbersForTodayAndTomorrow() throws Exception {
		ActivityController<MainActivity> main = OldUiStart.start();
		// Each day's two fields are joined and compared with the whole entry, so a two-digit entry
		// such as 16 and the word 不限 are both checked.
		idleUntil(() -> text(main, R.id.limit_num_tomorrow_iv01).length() > 0);
		assertEquals(beijingLimit(0), text(main, R.id.limit_num_today_iv01) + text(main, R.id.limit_num_today_iv02));
		assertEquals(beijingLimit(1), text(main, R.id.limit_num_tomorrow_iv01) + text(main, R.id.limit_num_tomorrow_iv02));
	}

	@Test
	public void choosingAnotherCityReloadsTheDashboard() throws Exception {
		ActivityController<MainActivity> main = OldUiStart.start();
		idleUntil(() -> text(main, R.id.weather_today_tem).length() > 0);

		// a municipality is picked at once
		main.get().findViewById(R.id.calendar_city_tv).performClick();
		SelectProvinceActivity province = Robolectric
				.buildActivity(SelectProvinceActivity.class, started(main.get(), SelectProvinceActivity.class)).setup().get();
		pick(province.findViewById(R.id.select_province_lv), "上海");
		// Picking 上海 leads straight back to MainActivity, with no city list in between.
		back(main, started(province, MainActivity.class));
		// Weather and fuel prices are awaited one after the other, since either may arrive later.
		idleUntil(() -> "11℃~17℃".equals(text(main, R.id.weather_today_tem)));
		idleUntil(() -> "7.63".equals(text(main, R.id.fuel_price_93_tv)));
		assertEquals("上海", text(main, R.id.calendar_city_tv));
		// The fuel label follows the city: 93# here against 92# for 北京 in the first test.
		assertEquals("93#", text(main, R.id.label_price_93));
		assertEquals("8.16", text(main, R.id.fuel_price_97_tv));
		idleUntil(() -> "不限".equals(text(main, R.id.limit_num_today_iv01) + text(main, R.id.limit_num_today_iv02)));
		Screens.save(main.get(), "old-ui-dashboard-shanghai");

		// a province, then one of its cities
		main.get().findViewById(R.id.calendar_city_tv).performClick();
		province = Robolectric.buildActivity(SelectProvinceActivity.class,
				started(main.get(), SelectProvinceActivity.class)).setup().get();
		pick(province.findViewById(R.id.select_province_lv), "广东");
		// 广东 has cities, so the province picker starts SelectCityActivity, and that one leads back
		// to MainActivity.
		SelectCityActivity city = Robolectric
				.buildActivity(SelectCityActivity.class, started(province, SelectCityActivity.class)).setup().get();
		pick(city.findViewById(R.id.select_city_lv), "广州");
		back(main, started(city, MainActivity.class));
		idleUntil(() -> "广州".equals(text(main, R.id.calendar_city_tv)));
		idleUntil(() -> "7.47".equals(text(main, R.id.fuel_price_93_tv)));
	}

	@Test
	public void aLocatedCityIsShownByItsNameWithItsWeather() throws Exception {
		// The property is set before the app starts. The finally block clears it, even on failure,
		// so later tests in the same JVM run without it.
		System.setProperty("stub.location", "上海市,31.23,121.47,289");
		try {
			ActivityController<MainActivity> main = OldUiStart.start();
			idleUntil(() -> "11℃~17℃".equals(text(main, R.id.weather_today_tem)));
			assertEquals("上海", text(main, R.id.calendar_city_tv));
		} finally {
			System.clearProperty("stub.location");
		}
	}

	/**
	 * Items are matched by String.valueOf, so any item whose toString gives the name works; the
	 * shadow's performItemClick fires the list's item listener for that position.
	 */
	private static void pick(View list, String name) {
		ListView lv = (ListView) list;
		for (int i = 0; i < lv.getCount(); i++) {
			if (name.equals(String.valueOf(lv.getItemAtPosition(i)))) {
				shadowOf(lv).performItemClick(i);
				return;
			}
		}
		throw new AssertionError(name + " not in the list");
	}

	/** The picker's intent reaches the single MainActivity (singleTask), which comes to the front again. */
	private static void back(ActivityController<MainActivity> main, Intent intent) {
		// MainActivity is paused and stopped first, as it would be behind the picker. It then gets
		// the new intent before restart and resume, the order in which a singleTask activity comes
		// back to the front; idle(500) lets what it posts run.
		main.pause().stop();
		main.newIntent(intent).restart().resume();
		idle(500);
	}
}
