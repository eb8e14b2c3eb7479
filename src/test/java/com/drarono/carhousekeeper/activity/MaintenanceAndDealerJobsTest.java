/*
 * Exercises the old UI's car-card features: the maintenance guide, the 4S dealer list and map,
 * dealer details with phone calls, and online booking. Each test stores one car through
 * UserCarInfoDao and sets the location client's SETTING property before the app starts, so the
 * screens load data for that model and city from the StubBackend started once per class. The
 * @After clears that property after every test. Screens are opened by building each activity from
 * the intent its parent started, and network results are waited for with idleUntil before anything
 * is asserted.
 */
package com.drarono.carhousekeeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.idle;
import static testsupport.Wait.idleUntil;
import static testsupport.OldUiStart.started;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.dao.UserCarInfoDao;
import com.drarono.carhousekeeper.db.model.UserCarInfo;
import com.umeng.fb.model.Conversation;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import stub.backend.StubBackend;
import testsupport.Wait;
import testsupport.OldUiStart;
import testsupport.Screens;

/** The old UI's maintenance guide, 4S dealers (details, call) and online booking, from a car card. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaintenanceAndDealerJobsTest {

	/**
	 * The car and serial ids used by most tests. The guide, dealer and booking tests all rely on
	 * the backend having data for this model.
	 */
	static final String ACCORD = "3011", ACCORD_SERIAL = "301";

	@BeforeClass
	public static void backend() {
		StubBackend.start();
	}

	@After
	public void noLocation() {
		// Clearing the property keeps a location set by one test from reaching the next.
		System.clearProperty(LocationClient.SETTING);
	}

	/** Stores a Beijing car of a model as the car screen saves it (its DAO), then starts the app there. */
	static MainActivity startWithCar(String number, String carId, String serialId, String name) {
		// The property is set before OldUiStart starts the app, so the app reads this location
		// when it starts; its city is 北京市.
		System.setProperty(LocationClient.SETTING, "北京市,39.98,116.40,131");
		UserCarInfo car = new UserCarInfo();
		car.mCarLoc = "京";
		car.mCarNumber = number;
		car.mCarTraff = "北京";
		car.mCarId = carId;
		car.mSerialId = serialId;
		car.mCarName = name;
		// Only the fields the car card and its screens use are set; the plate number differs per
		// test.
		new UserCarInfoDao(RuntimeEnvironment.getApplication()).insertCarInfo(Collections.singletonList(car));
		MainActivity main = OldUiStart.start().get();
		idle(1000);
		return main;
	}

	static List<String> texts(Activity a) {
		return Screens.texts(a.getWindow().getDecorView());
	}

	static List<String> texts(Dialog d) {
		return Screens.texts(d.getWindow().getDecorView());
	}

	static <T extends Activity> T open(Activity from, Class<T> cls) {
		// Builds the screen from the intent that `started` gives for the parent and class, then
		// runs it through its whole start-up.
		return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
	}

	/** The card's 4S button, with the dealer list loaded. */
	static Find4SActivity dealers(MainActivity main) throws InterruptedException {
		// The dealer list loads over the network. The wait ends on either outcome, a filled list
		// or the empty view, so the empty-model test can reuse this helper.
		main.findViewById(R.id.main_4s_btn).performClick();
		Find4SActivity find = open(main, Find4SActivity.class);
		ListView list = find.findViewById(R.id.dealer_list);
		idleUntil(() -> list.getAdapter() != null || find.findViewById(R.id.ll_null).getVisibility() == View.VISIBLE);
		return find;
	}

	/** Switches to the map and taps the first marker drawn on it, found by the marker's colour. */
	static void tapMarker(Find4SActivity find) throws Exception {
		// The change button switches the screen from list to map; 1.5 seconds of idling lets the
		// map draw its markers before the screenshot.
		find.findViewById(R.id.find_4s_change_bt).performClick();
		idle(1500);
		Screens.save(find, "old-ui-map");
		MapView map = find.findViewById(R.id.bmapView);
		Drawable marker = find.getResources().getDrawable(R.drawable.icon_gcoding);
		// The marker drawable is drawn into a bitmap of its own size, and its centre pixel gives
		// the colour to look for on the map.
		Bitmap m = Bitmap.createBitmap(marker.getIntrinsicWidth(), marker.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		marker.setBounds(0, 0, m.getWidth(), m.getHeight());
		marker.draw(new Canvas(m));
		int color = m.getPixel(m.getWidth() / 2, m.getHeight() / 2);
		Bitmap shot = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(shot));
		// The map is scanned row by row, so the tap goes to the top-most, then left-most, pixel of
		// that colour, moved 2 px right and down into the marker.
		for (int y = 0; y < shot.getHeight(); y++) {
			for (int x = 0; x < shot.getWidth(); x++) {
				if (shot.getPixel(x, y) == color) {
					long t = SystemClock.uptimeMillis();
					// A down and an up at the same point, 50 ms apart, make a tap the map handles
					// as a click on that marker.
					map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x + 2, y + 2, 0));
					map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + 2, y + 2, 0));
					return;
				}
			}
		}
		throw new AssertionError("no marker on the map");
	}

	static Button buttonWithText(ViewGroup root, String text) {
		// Depth-first over the view tree in child order. It returns the first Button whose text
		// contains the given text, or null when no button does.
		for (int i = 0; i < root.getChildCount(); i++) {
			View v = root.getChildAt(i);
			if (v instanceof Button && ((Button) v).getText().toString().contains(text)) {
				return (Button) v;
			}
			if (v instanceof ViewGroup && buttonWithText((ViewGroup) v, text) != null) {
				return buttonWithText((ViewGroup) v, text);
			}
		}
		return null;
	}

	/** Fills the booking form; a null field is left empty. */
	static void fillBooking(OnlineBookActivity book, String name, String mobile, String miles, String note) {
		((TextView) book.findViewById(R.id.et_user_name)).setText(name);
		// A null mobile leaves the field as the layout has it, which the refusal test relies on.
		if (mobile != null) {
			((TextView) book.findViewById(R.id.et_mobile)).setText(mobile);
		}
		((TextView) book.findViewById(R.id.et_mileage)).setText(miles);
		book.findViewById(R.id.et_buy_time).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months in updateDate are zero-based, so 4 is the fifth month. The positive button then
		// writes the date into the field.
		d.updateDate(2015, 4, 20);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		((TextView) book.findViewById(R.id.et_supplement)).setText(note);
	}

	/**
	 * The guide for the stored model lists its mileage cycles with item names and price ranges,
	 * and the empty notice stays hidden.
	 */
	@Test
	public void guideShowsTheModelsCyclesAndItemPrices() throws Exception {
		MainActivity main = startWithCar("A14901", ACCORD, ACCORD_SERIAL, "本田雅阁 2016款 2.0L 自动舒适型");
		main.findViewById(R.id.baoyang_btn).performClick();
		MaintenanceActivity guide = open(main, MaintenanceActivity.class);
		ListView cycles = guide.findViewById(R.id.maintenance_list);
		idleUntil(() -> cycles.getAdapter() != null);
		Screens.save(guide, "old-ui-guide");
		List<String> seen = texts(guide);
		assertTrue(seen.toString(), seen.containsAll(java.util.Arrays.asList("10000公里", "更换机油", "280～450元", "更换空调滤清器")));
		assertEquals(View.GONE, guide.findViewById(R.id.maintenance_empty_layout).getVisibility());
	}

	/**
	 * A model with no guide shows the empty notice naming the car. Its feedback button sends one
	 * report, and reopening the guide hides that button.
	 */
	@Test
	public void modelWithoutGuideOrDealersIsReportedOnce() throws Exception {
		MainActivity main = startWithCar("A14902", "8021", "802", "日产奇骏 2016款 2.0L 自动舒适型");
		main.findViewById(R.id.baoyang_btn).performClick();
		MaintenanceActivity guide = open(main, MaintenanceActivity.class);
		TextView empty = guide.findViewById(R.id.maintenance_empty);
		idleUntil(() -> guide.findViewById(R.id.maintenance_empty_layout).getVisibility() == View.VISIBLE);
		assertTrue(empty.getText().toString(), empty.getText().toString().contains("日产奇骏 2016款 2.0L 自动舒适型的保养信息"));
		guide.findViewById(R.id.maintenance_submit).performClick();
		idle(500);
		assertEquals(View.VISIBLE, guide.findViewById(R.id.maintenance_submit_txt).getVisibility());
		// The report is checked in the feedback conversation's first reply, which the submit
		// button wrote.
		assertEquals("反馈：日产奇骏 2016款 2.0L 自动舒适型保养指南缺失",
				new Conversation(guide).getReplyList().get(0).content);
		guide.finish();

		// Opened again, the guide remembers the report and offers no second one.
		main.findViewById(R.id.baoyang_btn).performClick();
		MaintenanceActivity again = open(main, MaintenanceActivity.class);
		idleUntil(() -> again.findViewById(R.id.maintenance_empty_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, again.findViewById(R.id.maintenance_submit).getVisibility());

		// No 4S dealer in Beijing looks after this model.
		Find4SActivity find = dealers(main);
		assertTrue(texts(find).toString(), texts(find).contains("暂时没有4S店数据"));
	}

	/**
	 * One dealer is checked in the list, on its details screen (including the call dialog) and in
	 * the map popup.
	 */
	@Test
	public void dealersInListAndOnMapThenDetailsAndCall() throws Exception {
		MainActivity main = startWithCar("A14903", ACCORD, ACCORD_SERIAL, "本田雅阁 2016款 2.0L 自动舒适型");
		Find4SActivity find = dealers(main);
		Screens.save(find, "old-ui-list");
		List<String> list = texts(find);
		assertTrue(list.toString(), list.containsAll(java.util.Arrays.asList("北京本田亚运村特约店", "010-64912345", "8.5折", "小保养", "大保养")));

		ListView dealers = find.findViewById(R.id.dealer_list);
		// The row view comes from the adapter itself, and position 0 is the first dealer.
		dealers.performItemClick(dealers.getAdapter().getView(0, null, dealers), 0, 0);
		DealerDetailsActivity details = open(find, DealerDetailsActivity.class);
		Screens.save(details, "old-ui-details");
		List<String> shown = texts(details);
		assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("北京本田亚运村特约店", "010-64912345",
				"8.5折", "9.5折", "08:30-18:00", "预约保养套餐价540元", "更换机油滤清器", "预约保养套餐价1400元", "更换空调滤清器")));

		details.findViewById(R.id.iv_phone_oreder).performClick();
		Dialog dial = ShadowDialog.getLatestDialog();
		// The dial dialog lists the number as a button; pressing it starts an ACTION_DIAL intent
		// with a tel: address.
		buttonWithText((ViewGroup) dial.getWindow().getDecorView(), "010-64912345").performClick();
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:010-64912345", call.getDataString());

		tapMarker(find);
		Screens.save(find, "old-ui-popup");
		assertTrue(texts(find).toString(), texts(find).containsAll(java.util.Arrays.asList("北京本田亚运村特约店", "工时费8.5折", "材料费9.5折")));
	}

	/**
	 * The booking goes through the map popup this time: its name view's parent is the clickable
	 * area that opens the details.
	 */
	@Test
	public void bookingAtTheDealerOnTheMap() throws Exception {
		MainActivity main = startWithCar("A14904", ACCORD, ACCORD_SERIAL, "本田雅阁 2016款 2.0L 自动舒适型");
		Find4SActivity find = dealers(main);
		tapMarker(find);
		((View) find.findViewById(R.id.dealer_name).getParent()).performClick();
		DealerDetailsActivity details = open(find, DealerDetailsActivity.class);
		details.findViewById(R.id.iv_online_order).performClick();
		OnlineBookActivity book = open(details, OnlineBookActivity.class);
		fillBooking(book, "张三", "13914140001", "12000", "周六上午");
		book.findViewById(R.id.bt_submit).performClick();
		// The server takes the order only for the dealer's city and a model it looks after.
		idleUntil(() -> !(ShadowDialog.getLatestDialog() instanceof DatePickerDialog));
		Screens.save(book, "old-ui-booked");
		assertTrue(texts(ShadowDialog.getLatestDialog()).toString(), texts(ShadowDialog.getLatestDialog()).contains("预约提交成功，4S店将尽快与您联系"));
		// After the success dialog the booking screen closes itself; 3.5 seconds of idling is
		// enough for that here.
		idle(3500);
		assertTrue(book.isFinishing());
	}

	/**
	 * Without a mobile number, submitting shows an alert, and the booking screen stays open.
	 */
	@Test
	public void bookingWithoutMobileIsRefused() throws Exception {
		MainActivity main = startWithCar("A14905", ACCORD, ACCORD_SERIAL, "本田雅阁 2016款 2.0L 自动舒适型");
		Find4SActivity find = dealers(main);
		ListView dealers = find.findViewById(R.id.dealer_list);
		dealers.performItemClick(dealers.getAdapter().getView(0, null, dealers), 0, 0);
		DealerDetailsActivity details = open(find, DealerDetailsActivity.class);
		details.findViewById(R.id.iv_online_order).performClick();
		OnlineBookActivity book = open(details, OnlineBookActivity.class);
		fillBooking(book, "李四", null, "8000", "");
		book.findViewById(R.id.bt_submit).performClick();
		idle(1000);
		Dialog alert = ShadowDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		assertTrue(texts(alert).toString(), texts(alert).contains("手机号码不能为空或者格式不正确!"));
		assertFalse(book.isFinishing());
	}
}
