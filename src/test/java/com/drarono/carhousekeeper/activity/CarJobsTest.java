/*
 * Drives the car screens end to end under Robolectric: each test starts at the splash screen,
 * reaches the home screen and adds cars through the form and its chained pickers. It then edits,
 * deletes or queries them, checking both the screens and the rows UserCarInfoDao reads back.
 * Screens are built one at a time from the intent the previous one started, so the helpers follow
 * the app's own order: every open consumes the next started intent, and replies go back either as
 * results through returnResult or as new intents to a kept controller. Background loading is
 * awaited with idleUntil, which alternates real sleeps with advancing the paused main looper. The
 * tall w400dp-h1600dp screen lets lists build more of their rows, since text is searched only
 * among views that exist.
 */
package com.drarono.carhousekeeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.dao.UserCarInfoDao;
import com.drarono.carhousekeeper.db.model.UserCarInfo;
import com.drarono.carhousekeeper.util.PreferenceTool;
import com.drarono.carhousekeeper.weizhang.activity.SelectWeizhangProvinceActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.drarono.carhousekeeper.weizhang.activity.WeizhangResultActivity;
import com.drarono.carhousekeeper.widget.WeizhangIdenfyingCodeDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.backend.StubBackend;
import testsupport.Screens;

/** The old UI's cars (add, edit, delete) and violations query, from its start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1600dp")
public class CarJobsTest {

	/**
	 * Runs once before the first test of the class, so all three tests share the backend that
	 * StubBackend.start() brings up.
	 */
	@BeforeClass
	public static void backend() {
		StubBackend.start();
	}

	/**
	 * Advances the main looper's clock by ms and runs every task that falls due in that span, so
	 * delayed posts are reached without real waiting.
	 */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Polls for at most 30 seconds of wall time (30_000_000_000 ns). Each round sleeps 50 ms so
	 * work on other threads can progress, then advances the looper 100 ms so callbacks posted to
	 * the main thread run.
	 */
	static void idleUntil(Activity a, BooleanSupplier done) throws InterruptedException {
		for (long end = System.nanoTime() + 30_000_000_000L; !done.getAsBoolean() && System.nanoTime() < end;) {
			Thread.sleep(50);
			idle(100);
		}
		// The condition is checked once more after the loop, so success in the last round still
		// passes. On timeout the message lists the texts of a's window, or nothing when a is null,
		// as answerCaptcha passes.
		assertTrue("timed out on " + (a == null ? "" : Screens.texts(a.getWindow().getDecorView())), done.getAsBoolean());
	}

	/**
	 * Matches only visible TextViews, buttons included since they are TextViews, whose whole text
	 * equals the string; callers read a null result as not there yet.
	 */
	static View withText(View root, String text) {
		return Screens.find(root, v -> v.getVisibility() == View.VISIBLE && v instanceof TextView
				&& text.equals(((TextView) v).getText().toString()));
	}

	/** Clicks the text as a user would: the nearest clickable parent, or the list row holding it. */
	static void tap(Activity a, String text) {
		View v = withText(a.getWindow().getDecorView(), text);
		assertNotNull(text, v);
		// Climbs from the text toward the root. At each level the list-row check comes first, so a
		// view sitting directly in an AdapterView is clicked as an item, with its position and id,
		// even if it has its own listener. Reaching the window root, whose parent is not a View,
		// ends the loop and fails.
		while (v != null) {
			if (v.getParent() instanceof android.widget.AdapterView) {
				android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
				int pos = list.getPositionForView(v);
				list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
				return;
			}
			if (v.hasOnClickListeners()) {
				v.performClick();
				return;
			}
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		throw new AssertionError("not clickable: " + text);
	}

	/** Opens the started screen and keeps its controller, for results and new intents. */
	static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent from the queue, so each open pairs with
		// exactly one start. Building with that same intent hands its extras to the new screen,
		// and setup takes it through create, start and resume.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull(i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup();
	}

	/** Sends what the picker set as its result back to the screen that opened it. */
	static void returnResult(Activity picker, Activity caller) {
		// The picker must already be finishing. The caller's pending startActivityForResult intent
		// is popped so receiveResult can match its request code and deliver the picker's code and
		// data to the caller's onActivityResult.
		assertTrue(picker.isFinishing());
		Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
		shadowOf(caller).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/**
	 * Picks an item of the newest AlertDialog by its toString text. The row view is built fresh
	 * with getView because the dialog's list need not have laid out its children, and the position
	 * doubles as the id; an absent item fails with its name.
	 */
	static void chooseInDialog(String item) {
		android.app.AlertDialog d = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
		ListView list = d.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (item.equals(list.getAdapter().getItem(i).toString())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		throw new AssertionError(item);
	}

	/** Fills the car form: plate, model through the three pickers, bureau city, the insurer if asked, the two numbers. */
	static void fillCar(ActivityController<CarSettingActivity> cs, String prefix, String number, String province,
			String city, String engine, String frame, boolean insurer) throws Exception {
		CarSettingActivity car = cs.get();
		// The plate prefix comes from a list dialog, while the plate digits are set straight into
		// the field.
		car.findViewById(R.id.car_num_title).performClick();
		chooseInDialog(prefix);
		((TextView) car.findViewById(R.id.car_number)).setText(number);

		// Brand, serial and model lists load in the background, so each picker waits for its
		// option text before the tap. The tap starts the next picker, which open takes from the
		// one before.
		car.findViewById(R.id.setting_car_type_info).performClick();
		SelectMasterActivity master = open(car, SelectMasterActivity.class).get();
		idleUntil(master, () -> withText(master.getWindow().getDecorView(), "本田") != null);
		tap(master, "本田");
		SelectSerialActivity serial = open(master, SelectSerialActivity.class).get();
		idleUntil(serial, () -> withText(serial.getWindow().getDecorView(), "雅阁") != null);
		tap(serial, "雅阁");
		SelectCarActivity model = open(serial, SelectCarActivity.class).get();
		idleUntil(model, () -> withText(model.getWindow().getDecorView(), "2016款 2.0L 自动舒适型") != null);
		tap(model, "2016款 2.0L 自动舒适型");
		// The model screen answers by starting CarSettingActivity rather than with a result.
		// Delivering that intent to the kept controller reaches the existing form instead of
		// building a second one.
		cs.newIntent(shadowOf(model).getNextStartedActivity());

		car.findViewById(R.id.setting_car_traff_info).performClick();
		SelectWeizhangProvinceActivity bureau = open(car, SelectWeizhangProvinceActivity.class).get();
		idleUntil(bureau, () -> withText(bureau.getWindow().getDecorView(), province) != null);
		tap(bureau, province);
		// A null city means the province alone ends the choice, as with 北京, 上海 and 天津 here;
		// otherwise idle(500) gives the city names time to show before the second tap.
		if (city != null) {
			idle(500);
			tap(bureau, city);
		}
		returnResult(bureau, car);

		if (insurer) {
			car.findViewById(R.id.setting_car_insurance_com).performClick();
			SelectInsuranceCompanyActivity insurers = open(car, SelectInsuranceCompanyActivity.class).get();
			ListView companies = insurers.findViewById(R.id.select_insurance_cmp_lv);
			// Takes the company at position 0, its row built with getView as in chooseInDialog.
			companies.performItemClick(companies.getAdapter().getView(0, null, companies), 0, 0);
			returnResult(insurers, car);
		}

		((TextView) car.findViewById(R.id.setting_car_engine_info_num)).setText(engine);
		((TextView) car.findViewById(R.id.setting_car_chajia_info)).setText(frame);
	}

	/** Saves the form and follows the app back to the home screen. */
	static void save(ActivityController<CarSettingActivity> cs, ActivityController<MainActivity> main) {
		cs.get().findViewById(R.id.finish_ibtn).performClick();
		// The form finishes only when its checks pass; the message carries the latest toast and
		// the screen's texts, so a refused save shows its reason.
		assertTrue(ShadowToast.getTextOfLatestToast() + " " + Screens.texts(cs.get().getWindow().getDecorView()), cs.get().isFinishing());
		// The saved form starts the home screen; that intent goes to the existing MainActivity
		// controller, and idle(500) lets what it posts run.
		main.newIntent(shadowOf(cs.get()).getNextStartedActivity());
		idle(500);
	}

	static ActivityController<MainActivity> startMain() {
		// A launcher intent starts SplashActivity as the system would. Two seconds of looper time
		// pass before open expects MainActivity to have been started, then one more second lets
		// the home screen's first loads run.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		idle(2000);
		ActivityController<MainActivity> main = open(splash, MainActivity.class);
		idle(1000);
		return main;
	}

	/** Adds a car from the home screen's add card. */
	static void addCar(ActivityController<MainActivity> main, String prefix, String number, String province,
			String city, String engine, String frame) throws Exception {
		// Same as the full overload with an insurer picked.
		addCar(main, prefix, number, province, city, engine, frame, true);
	}

	static void addCar(ActivityController<MainActivity> main, String prefix, String number, String province,
			String city, String engine, String frame, boolean insurer) throws Exception {
		// The add card is reached by its text 添加车辆 through tap, as a user would press it.
		tap(main.get(), "添加车辆");
		ActivityController<CarSettingActivity> cs = open(main.get(), CarSettingActivity.class);
		fillCar(cs, prefix, number, province, city, engine, frame, insurer);
		save(cs, main);
	}

	/** The home screen's card of a plate. */
	static View card(ActivityController<MainActivity> main, String number) {
		// Looks for the plate only inside the pager, then climbs to the view whose parent is the
		// ViewPager, which is the car's whole page; the plate must be on one of the pager's built
		// pages.
		View v = withText(main.get().findViewById(R.id.pagerview), number);
		assertNotNull(number, v);
		while (!(v.getParent() instanceof ViewPager)) {
			v = (View) v.getParent();
		}
		return v;
	}

	static java.util.List<String> homeTexts(ActivityController<MainActivity> main) {
		// The texts come from add_car_view only, so a deleted plate must vanish from that area.
		return Screens.texts(main.get().findViewById(R.id.add_car_view));
	}

	@Test
	public void addEditAndDeleteCars() throws Exception {
		ActivityController<MainActivity> main = startMain();
		// Empty frame numbers are accepted for 北京 and 上海; the edit below shows 天津 refusing one.
		addCar(main, "京", "A12345", "北京", null, "123456", "");
		addCar(main, "沪", "B54321", "上海", null, "654321", "");
		UserCarInfoDao dao = new UserCarInfoDao(main.get());
		UserCarInfo first = dao.queryCarByNumber("京", "A12345");
		assertEquals("北京", first.mCarTraff);
		assertEquals("123456", first.ecode);
		assertEquals("雅阁", first.serialName);
		// The stored name joins brand and serial with a space and appends the model with none: 本田
		// + " " + 雅阁 + 2016款 2.0L 自动舒适型.
		assertEquals("本田 雅阁2016款 2.0L 自动舒适型", first.mCarName);
		assertEquals(2, dao.queryAllCarInfo().size());
		// the violation reminder follows each car's own city (Shanghai's Params have remaind 1)
		assertEquals(-1, first.remind);
		assertEquals(1, dao.queryCarByNumber("沪", "B54321").remind);
		Screens.save(main.get(), "old-ui-home-two-cars");
		assertTrue(homeTexts(main).toString(), homeTexts(main).contains("A12345"));

		// edit the first car: move it to Tianjin, which asks for the frame number
		card(main, "A12345").findViewById(R.id.main_car_setting_btn).performClick();
		// The card's setting button opens the form already holding the stored plate, as the next
		// check shows.
		ActivityController<CarSettingActivity> cs = open(main.get(), CarSettingActivity.class);
		CarSettingActivity edit = cs.get();
		assertEquals("A12345", ((TextView) edit.findViewById(R.id.car_number)).getText().toString());
		edit.findViewById(R.id.setting_car_traff_info).performClick();
		SelectWeizhangProvinceActivity bureau = open(edit, SelectWeizhangProvinceActivity.class).get();
		idleUntil(bureau, () -> withText(bureau.getWindow().getDecorView(), "天津") != null);
		tap(bureau, "天津");
		returnResult(bureau, edit);
		Screens.save(edit, "old-ui-edit");
		// The first save, with the frame number still empty, must be refused: the toast asks for a
		// correct frame number and the form stays open.
		edit.findViewById(R.id.finish_ibtn).performClick();
		assertEquals("请输入正确的车架号", ShadowToast.getTextOfLatestToast());
		assertTrue(!edit.isFinishing());
		((TextView) edit.findViewById(R.id.setting_car_chajia_info)).setText("778899");
		save(cs, main);
		// The count stays at two and the plate finds the changed row, so the edit updates the car
		// in place; engine digits land in ecode and frame digits in vcode.
		first = dao.queryCarByNumber("京", "A12345");
		assertEquals("天津", first.mCarTraff);
		assertEquals("778899", first.vcode);
		assertEquals(2, dao.queryAllCarInfo().size());

		// delete the second car
		card(main, "B54321").findViewById(R.id.main_car_setting_btn).performClick();
		cs = open(main.get(), CarSettingActivity.class);
		// Delete asks for confirmation in an AlertDialog; after its positive button the form
		// finishes and starts the home screen.
		cs.get().findViewById(R.id.car_setting_delete).performClick();
		((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		assertTrue(cs.get().isFinishing());
		main.newIntent(shadowOf(cs.get()).getNextStartedActivity());
		idle(500);
		assertEquals(1, dao.queryAllCarInfo().size());
		assertTrue(homeTexts(main).contains("A12345"));
		assertTrue(!homeTexts(main).contains("B54321"));
		Screens.save(main.get(), "old-ui-home-after-delete");
	}

	/** Types the captcha the dialog shows: the answer of the stand-in's picture that it displays. */
	static void answerCaptcha(boolean right) throws Exception {
		// Waits for the captcha dialog and also for its picture to be a BitmapDrawable, since the
		// picture arrives after the dialog shows.
		idleUntil(null, () -> ShadowDialog.getLatestDialog() instanceof WeizhangIdenfyingCodeDialog
				&& ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.idenfying_iv)).getDrawable() instanceof BitmapDrawable);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("请输入图中的字符", ((TextView) d.findViewById(R.id.idenfying_tv)).getText().toString());
		Bitmap shown = ((BitmapDrawable) ((ImageView) d.findViewById(R.id.idenfying_iv)).getDrawable()).getBitmap();
		String answer = null;
		// Each entry of captchas.json names a PNG file and its answer. The file is decoded and
		// compared pixel for pixel with sameAs, which relies on the NATIVE graphics mode of the
		// class. Paths are relative to the working directory; if several files match, the last
		// answer is kept.
		for (JsonElement e : JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data/captchas.json")), "UTF-8")).getAsJsonArray()) {
			byte[] png = Files.readAllBytes(Paths.get("stubs/data", e.getAsJsonObject().get("file").getAsString()));
			if (BitmapFactory.decodeByteArray(png, 0, png.length).sameAs(shown)) {
				answer = e.getAsJsonObject().get("answer").getAsString();
			}
		}
		assertNotNull(answer);
		((TextView) d.findViewById(R.id.idenfying_et)).setText(right ? answer : "0000");
		// The typed text is the found answer, or 0000 when right is false, which the wrong-captcha
		// test expects to be refused.
		d.findViewById(R.id.idenfying_btn).performClick();
	}

	/** 查违章 on a car's card; returns the result screen once the query has ended. */
	static WeizhangResultActivity query(ActivityController<MainActivity> main, String number, boolean captcha, boolean right)
			throws Exception {
		card(main, number).findViewById(R.id.main_weizhang_btn).performClick();
		WeizhangResultActivity result = open(main.get(), WeizhangResultActivity.class).get();
		// The tests ask for the captcha on the 上海 cars and not on the 北京 ones.
		if (captcha) {
			answerCaptcha(right);
		}
		// The query has ended once either the result list or the zero-result layout is visible. A
		// failed query also ends on the zero-result layout, as the wrong-captcha test shows.
		idleUntil(result, () -> result.findViewById(R.id.traffic_result_list).getVisibility() == View.VISIBLE
				|| result.findViewById(R.id.zero_result_layout).getVisibility() == View.VISIBLE);
		return result;
	}

	/** The result screen's back arrow, followed to the home screen. */
	static void back(ActivityController<MainActivity> main, WeizhangResultActivity result) {
		result.findViewById(R.id.back_ibtn).performClick();
		// The back arrow starts the home screen; its intent goes to the kept controller, as in
		// save.
		main.newIntent(shadowOf(result).getNextStartedActivity());
		idle(500);
	}

	@Test
	public void queryViolationsOfTwoCars() throws Exception {
		ActivityController<MainActivity> main = startMain();
		addCar(main, "京", "A12345", "北京", null, "123456", "");
		addCar(main, "沪", "B54321", "上海", null, "654321", "");

		WeizhangResultActivity result = query(main, "A12345", false, true);
		List<String> shown = Screens.texts(result.getWindow().getDecorView());
		Screens.save(result, "old-ui-violations-bj");
		assertTrue(shown.toString(), shown.contains("东三环北路国贸桥南向北"));
		assertTrue(shown.contains("西直门外大街展览路口"));
		assertEquals(2, ((ListView) result.findViewById(R.id.traffic_result_list)).getCount());
		back(main, result);
		// After a query the card's button shows the count found, here 2 for A12345.
		assertEquals("查违章 2", ((TextView) card(main, "A12345").findViewById(R.id.main_weizhang_btn)).getText().toString());

		// B54321 is a 上海 car, so its query goes through the captcha dialog, answered right.
		result = query(main, "B54321", true, true);
		Screens.save(result, "old-ui-violations-sh");
		assertEquals(1, ((ListView) result.findViewById(R.id.traffic_result_list)).getCount());
		back(main, result);
		assertEquals("查违章 1", ((TextView) card(main, "B54321").findViewById(R.id.main_weizhang_btn)).getText().toString());
	}

	@Test
	public void cleanRecordWrongCaptchaAndPickerOutsideViolationCities() throws Exception {
		ActivityController<MainActivity> main = startMain();
		addCar(main, "京", "C11111", "北京", null, "111111", "");
		addCar(main, "沪", "D22222", "上海", null, "222222", "");

		WeizhangResultActivity result = query(main, "C11111", false, true);
		// A car without violations ends on the zero-result layout, with its plate quoted in the
		// message.
		assertEquals("“京C11111”该车无违章", ((TextView) result.findViewById(R.id.weizhang_result0_tv)).getText().toString());
		back(main, result);

		result = query(main, "D22222", true, false);
		// A wrong answer gives the 验证码错误 toast and leaves the query failed, asking to check the
		// car settings.
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("查询失败，请检查车辆设置", ((TextView) result.findViewById(R.id.weizhang_result0_tv)).getText().toString());
		back(main, result);

		// a home city that has no traffic bureau in the list, for a car with a bureau history
		PreferenceTool.put("city_id", "9999");
		// The preference is committed before the form opens, so the bureau picker started from it
		// sees the new home city.
		PreferenceTool.commit();
		card(main, "C11111").findViewById(R.id.main_car_setting_btn).performClick();
		CarSettingActivity edit = open(main.get(), CarSettingActivity.class).get();
		edit.findViewById(R.id.setting_car_traff_info).performClick();
		SelectWeizhangProvinceActivity bureau = open(edit, SelectWeizhangProvinceActivity.class).get();
		// The picker shows 定位失败 for that home city yet still offers the bureau list, 天津 among it.
		idleUntil(bureau, () -> withText(bureau.getWindow().getDecorView(), "定位失败") != null);
		assertNotNull(withText(bureau.getWindow().getDecorView(), "天津"));
	}
}
