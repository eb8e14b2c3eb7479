/*
 * Drives the login, register, activation, password reset, logout and cloud sync flows end to end
 * under Robolectric, against the StubBackend that the @BeforeClass starts once for the class. Each
 * test begins from a fresh launch: splash, then dashboard, then Settings, then its login row.
 * Robolectric does not start activities by itself, so every helper builds the next screen from the
 * intent the previous one started. Web pages are posted directly over HTTP, and the redirect
 * address is handed to the WebView's client, as the WebView would report it while following the
 * redirect. Names come from unique(), so accounts and plates made by different tests against the
 * same backend do not collide.
 */
package com.drarono.carhousekeeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.activity.fragment.ActivateFragment;
import com.drarono.carhousekeeper.activity.fragment.ResetPwdFragment;
import com.drarono.carhousekeeper.dao.UserCarInfoDao;
import com.drarono.carhousekeeper.dao.UserExpenseDao;
import com.drarono.carhousekeeper.db.model.UserCarInfo;
import com.drarono.carhousekeeper.expense.EditExpenseActivity;
import com.drarono.carhousekeeper.model.UserExpense;
import com.drarono.carhousekeeper.receiver.AlarmReceiver;
import com.drarono.carhousekeeper.receiver.LimitReceiver;
import com.drarono.carhousekeeper.setting.SettingActivity;
import com.drarono.carhousekeeper.util.ToolBox;
import com.drarono.carhousekeeper.util.UserInfoPreferenceUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.backend.StubBackend;
import testsupport.Screens;

/** Log in / register / reset / activation, profile and logout, cloud sync: from Settings' login row. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginSyncJobsTest {

	/**
	 * The register page's address; it is the page the register screen loads, and the activation
	 * screen adds "?op=login" to it.
	 */
	private static final String REGISTER_PAGE = "https://api.carapp.example/webapi/userregister.ashx";

	@BeforeClass
	public static void backend() {
		StubBackend.start();
	}

	/**
	 * Polls for up to 30 seconds (30_000_000_000 ns), advancing the main looper by 100 ms of
	 * virtual time each round. It also sleeps 20 ms of real time so background threads, such as
	 * network calls to the backend, can post their results. On timeout it returns without failing,
	 * which is why each caller asserts the same condition right after.
	 */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (long end = System.nanoTime() + 30_000_000_000L; !done.getAsBoolean() && System.nanoTime() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/**
	 * Example: a nanoTime remainder of 0 gives 100000000, which is six digits in base 36 because
	 * it lies between 36^5 (60466176) and 36^6. Any remainder keeps the sum below 200000000, so it
	 * stays six digits.
	 */
	static String unique(String prefix) {
		// Always six base-36 digits, so a caller may cut a fixed-length piece of it.
		return prefix + Long.toString(100000000L + System.nanoTime() % 100000000L, 36);
	}

	static MainActivity startMain() throws Exception {
		// The splash is started with a launcher intent, and the looper is then idled for 2 seconds
		// so the splash goes on to start the dashboard; that started intent is what MainActivity
		// is built from.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return main;
	}

	/**
	 * Clicks the dashboard's settings button and builds SettingActivity from the intent that click
	 * started; it does not idle afterwards.
	 */
	static SettingActivity openSettings(MainActivity main) {
		main.findViewById(R.id.setting_btn_tv).performClick();
		return Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Settings' login row: the login screen when logged out, the profile when logged in. */
	static <T extends android.app.Activity> T loginRow(SettingActivity settings, Class<T> expected) {
		// Fails at once if the row opened a different screen, so a test that expects to be logged
		// out finds out here when it is not.
		settings.findViewById(R.id.setting_login_rl).performClick();
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		T screen = Robolectric.buildActivity(expected, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	static void typeAndLogIn(UserFragmentActivity login, String name, String pwd) {
		((EditText) login.findViewById(R.id.txt_username)).setText(name);
		((EditText) login.findViewById(R.id.txt_password)).setText(pwd);
		login.findViewById(R.id.loginBtn).performClick();
	}

	/** Logs in from Settings and returns the profile screen the login goes on to. */
	static UserInfoActivity logIn(String name, String pwd) throws Exception {
		// Uses a fresh launch each time, so it works whatever screen the test was on. The login
		// screen finishing is the sign that the login succeeded, and the activity it started next
		// is the profile.
		UserFragmentActivity login = loginRow(openSettings(startMain()), UserFragmentActivity.class);
		typeAndLogIn(login, name, pwd);
		idleUntil(login::isFinishing);
		assertTrue(login.isFinishing());
		Intent next = shadowOf(login).getNextStartedActivity();
		return Robolectric.buildActivity(UserInfoActivity.class, next).setup().get();
	}

	static WebView webView(UserFragmentActivity screen) {
		// The fragment in fragment_container has a WebView as its root view (register, activation
		// and reset pages all use this), so the cast holds for those screens.
		return (WebView) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
	}

	/**
	 * Sends the web page's form as the user's browser would and returns the address the server sends
	 * it on to. The stand-in serves plain HTTP only, so the https page is reached over http.
	 */
	static String submitPage(String page, String name, String pwd) throws Exception {
		// The op field is taken from the page's query. For example REGISTER_PAGE + "?op=login"
		// gives query "op=login" and op "login", while the bare register page gives an empty op.
		String query = page.contains("?") ? page.substring(page.indexOf('?') + 1) : "";
		String op = query.startsWith("op=") ? query.substring(3) : "";
		HttpURLConnection c = (HttpURLConnection) new URL(page.replaceFirst("^https:", "http:")).openConnection();
		// Redirects are not followed, so the 302 and its Location header can be read; that
		// Location is the address the app's WebView client reacts to.
		c.setInstanceFollowRedirects(false);
		c.setDoOutput(true);
		String body = "op=" + op + "&txt_LoginName=" + URLEncoder.encode(name, "UTF-8") + "&txt_Password=" + URLEncoder.encode(pwd, "UTF-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(302, c.getResponseCode());
		return c.getHeaderField("Location");
	}

	/** An account made on the register page (the backend's own register handling). */
	static String newAccount(String pwd) throws Exception {
		// A Location containing "login.aspx?token=" is how a successful registration is recognised
		// here.
		String name = unique("u");
		assertTrue(submitPage(REGISTER_PAGE, name, pwd).contains("login.aspx?token="));
		return name;
	}

	/**
	 * Only the plate's region and number vary. City, model and serial fields are fixed values, so
	 * every car made here is the same model in the same city.
	 */
	static UserCarInfo car(String loc, String number) {
		UserCarInfo car = new UserCarInfo();
		car.mCarLoc = loc;
		car.mCarNumber = number;
		car.mWeizhangCount = "-1";
		car.mCarTraff = "北京";
		car.mCarTraffEng = "beijing";
		car.mUserCarType = "02";
		car.mSerialId = "101";
		car.serialName = "奥迪A4L";
		car.mCarId = "1011";
		car.mCarName = "2016款 2.0T 自动舒适型";
		return car;
	}

	/**
	 * Registers through the register screen's page, checks that the token from the redirect is
	 * stored, then logs in first with a wrong password and then with the right one.
	 */
	@Test
	public void registerOnThePageThenLogInWrongAndRight() throws Exception {
		String name = unique("reg"), pwd = "pw123456";
		UserFragmentActivity login = loginRow(openSettings(startMain()), UserFragmentActivity.class);
		Screens.save(login, "old-ui-login");
		login.findViewById(R.id.right_btn).performClick();
		UserFragmentActivity register = Robolectric.buildActivity(UserFragmentActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Screens.texts(register.getWindow().getDecorView()).contains("注册"));
		WebView web = webView(register);
		assertEquals(REGISTER_PAGE, shadowOf(web).getLastLoadedUrl());
		// the user fills the page; it ends on the portal address carrying the token
		String end = submitPage(REGISTER_PAGE, name, pwd);
		// Reporting the redirect address to the WebView client is what makes the screen take the
		// token and finish.
		shadowOf(web).getWebViewClient().onPageStarted(web, end, null);
		assertTrue(register.isFinishing());
		// The token is whatever follows "token=" (6 characters), e.g. "...login.aspx?token=ab12"
		// gives "ab12".
		assertEquals(end.substring(end.indexOf("token=") + 6), UserInfoPreferenceUtils.getUserToken());

		// back on the login screen
		typeAndLogIn(login, name, "wrong");
		idleUntil(() -> "登录失败用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("登录失败用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		typeAndLogIn(login, name, pwd);
		idleUntil(login::isFinishing);
		assertTrue(login.isFinishing());
		assertTrue(ToolBox.isLogin());
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		assertEquals(name, ((TextView) info.findViewById(R.id.username)).getText().toString());
		Screens.save(info, "old-ui-userinfo");
	}

	/**
	 * Three wrong passwords make the next login, even with the right password, ask for a picture
	 * code before it succeeds.
	 */
	@Test
	public void afterThreeFailuresTheCaptchaIsAskedAndSent() throws Exception {
		String pwd = "cap12345", name = newAccount(pwd);
		UserFragmentActivity login = loginRow(openSettings(startMain()), UserFragmentActivity.class);
		for (int i = 0; i < 3; i++) {
			// Clearing the toast each round lets the wait below see this round's toast instead of
			// the previous one.
			ShadowToast.reset();
			typeAndLogIn(login, name, "bad" + i);
			idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("登录失败用户名或密码错误", ShadowToast.getTextOfLatestToast());
		}
		ImageView image = (ImageView) login.findViewById(R.id.vcode_image);
		typeAndLogIn(login, name, pwd);
		// The right password alone does not log in now: the screen stays open and loads the code
		// image instead.
		idleUntil(() -> image.getDrawable() != null);
		assertEquals(View.VISIBLE, login.findViewById(R.id.vcode).getVisibility());
		assertFalse(login.isFinishing());
		Screens.save(login, "old-ui-captcha");
		// the user reads the code off the image
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		String code = null;
		// Each entry of captchas.json names an image file and its answer. The shown bitmap is
		// compared pixel for pixel with each file's image, the answer of a match is kept, and code
		// stays null if none matches.
		for (JsonElement e : JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/data/captchas.json").toPath()), StandardCharsets.UTF_8)).getAsJsonArray()) {
			byte[] png = Files.readAllBytes(new File("stubs/data/" + e.getAsJsonObject().get("file").getAsString()).toPath());
			Bitmap b = BitmapFactory.decodeByteArray(png, 0, png.length);
			code = shown.sameAs(b) ? e.getAsJsonObject().get("answer").getAsString() : code;
		}
		assertNotNull(code);
		((EditText) login.findViewById(R.id.edittext_vcode)).setText(code);
		typeAndLogIn(login, name, pwd);
		idleUntil(login::isFinishing);
		assertTrue(login.isFinishing());
		assertTrue(ToolBox.isLogin());
	}

	@Test
	public void anInactiveAccountIsActivatedOnThePageThenLogsIn() throws Exception {
		UserFragmentActivity login = loginRow(openSettings(startMain()), UserFragmentActivity.class);
		typeAndLogIn(login, "daijihuo", "jh2024");
		idleUntil(() -> login.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ActivateFragment);
		assertTrue(Screens.texts(login.getWindow().getDecorView()).contains("激活"));
		WebView web = webView(login);
		String page = shadowOf(web).getLastLoadedUrl();
		assertEquals(REGISTER_PAGE + "?op=login", page);
		// once the page is loaded the app fills in the account and presses the page's login button
		shadowOf(web).getWebViewClient().onPageFinished(web, page);
		assertEquals("javascript:$('#btn_Login').trigger('click')", shadowOf(web).getLastLoadedUrl());
		assertTrue(submitPage(page, "daijihuo", "jh2024").contains("login.aspx?token="));
		// back to the login screen; the account now logs in
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		typeAndLogIn(login, "daijihuo", "jh2024");
		idleUntil(login::isFinishing);
		assertTrue(login.isFinishing());
		assertTrue(ToolBox.isLogin());
	}

	@Test
	public void resetPasswordOnThePageSignsIn() throws Exception {
		String name = newAccount("old12345");
		UserFragmentActivity login = loginRow(openSettings(startMain()), UserFragmentActivity.class);
		// The reset button swaps ResetPwdFragment into the same container, so webView() finds its
		// page.
		login.findViewById(R.id.resetPwdBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ResetPwdFragment);
		WebView web = webView(login);
		String page = shadowOf(web).getLastLoadedUrl();
		String end = submitPage(page, name, "new12345");
		shadowOf(web).getWebViewClient().onPageStarted(web, end, null);
		assertTrue(login.isFinishing());
		assertEquals(end.substring(end.indexOf("token=") + 6), UserInfoPreferenceUtils.getUserToken());
		// signed in with the new password: Settings loads the profile with the token
		SettingActivity settings = openSettings(startMain());
		TextView account = (TextView) settings.findViewById(R.id.more_login_tv);
		// Settings fills its login row from the profile fetched with the stored token, which takes
		// a network round trip, so the test waits for the name.
		idleUntil(() -> name.equals(account.getText().toString()));
		assertEquals(name, account.getText().toString());
	}

	@Test
	public void logoutEmptiesTheUsersDataAndTurnsRemindersOff() throws Exception {
		String pwd = "out12345", name = newAccount(pwd);
		UserInfoActivity info = logIn(name, pwd);
		PackageManager pm = info.getPackageManager();
		ComponentName alarm = new ComponentName(info, AlarmReceiver.class), limit = new ComponentName(info, LimitReceiver.class);
		// A fresh login is expected to have the alarm receiver enabled; only the alarm receiver is
		// checked here, while both are checked as disabled after logout.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(alarm));
		UserCarInfoDao cars = new UserCarInfoDao(info);
		// unique("") is six base-36 digits, so the first five make a five-character plate suffix.
		cars.insertCarInfo(Collections.singletonList(car("京", "L" + unique("").substring(0, 5))));
		info.findViewById(R.id.cancel).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(info.isFinishing());
		assertFalse(ToolBox.isLogin());
		assertEquals("", UserInfoPreferenceUtils.getUserName());
		assertTrue(cars.queryAllCarInfo().isEmpty());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(alarm));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(limit));
		Intent next = shadowOf(info).getNextStartedActivity();
		assertEquals(UserFragmentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("login", next.getStringExtra("fromintent"));
	}

	@Test
	public void carAndExpensesComeBackAfterLoggingOutAndIn() throws Exception {
		String pwd = "syn12345", name = newAccount(pwd);
		logIn(name, pwd);
		// The second plate is the first with "T" in place of "S", so the sorted list always has
		// plate before plate2.
		String plate = "S" + unique("").substring(0, 5).toUpperCase(), plate2 = "T" + plate.substring(1);
		UserCarInfoDao carDao = new UserCarInfoDao(RuntimeEnvironment.getApplication());
		carDao.insertCarInfo(Collections.singletonList(car("京", plate)));
		// two expenses for the car (each is uploaded right after it is saved; the dashboard uploads the car)
		MainActivity main = null;
		for (String amount : new String[] { "300", "45" }) {
			// A fresh dashboard is started for each expense; each save is waited on until no
			// expense remains marked as not uploaded, and main keeps the last dashboard.
			main = startMain();
			main.findViewById(R.id.add_user_expense).performClick();
			EditExpenseActivity edit = Robolectric.buildActivity(EditExpenseActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
			((EditText) edit.findViewById(R.id.expense_ed)).setText(amount);
			edit.findViewById(R.id.expense_ok_btn).performClick();
			idleUntil(() -> new UserExpenseDao(edit).queryNotUploadExpense().isEmpty());
		}
		UserExpenseDao expenses = new UserExpenseDao(RuntimeEnvironment.getApplication());
		assertEquals(2, expenses.queryAll().size());
		assertTrue(expenses.queryNotUploadExpense().isEmpty());
		assertTrue(carDao.queryNotUploadCarInfo().isEmpty());
		// a second car, then Settings 同步 uploads it
		carDao.insertCarInfo(Collections.singletonList(car("京", plate2)));
		SettingActivity settings = openSettings(main);
		// The second car is inserted after the uploads, so it is the one car still waiting; the
		// Settings sync button is expected to upload it.
		assertEquals(1, carDao.queryNotUploadCarInfo().size());
		ShadowToast.reset();
		settings.findViewById(R.id.setting_synchronous_bt).performClick();
		idleUntil(() -> carDao.queryNotUploadCarInfo().isEmpty() && "同步成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(carDao.queryNotUploadCarInfo().isEmpty());
		assertEquals("同步成功", ShadowToast.getTextOfLatestToast());
		assertTrue(((TextView) settings.findViewById(R.id.tv_sync_time)).getText().toString().startsWith("上次同步时间:"));

		// log out: the phone forgets them
		UserInfoActivity info = loginRow(settings, UserInfoActivity.class);
		info.findViewById(R.id.cancel).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming logout runs on the main looper; after idling, both the car and expense tables
		// must be empty.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(carDao.queryAllCarInfo().isEmpty());
		assertTrue(expenses.queryAll().isEmpty());

		// log in again: the backend gives them back
		logIn(name, pwd);
		List<String> plates = new ArrayList<String>();
		for (UserCarInfo c : carDao.queryAllCarInfo()) {
			plates.add(c.mCarNumber);
		}
		Collections.sort(plates);
		assertEquals("[" + plate + ", " + plate2 + "]", plates.toString());
		List<String> amounts = new ArrayList<String>();
		for (UserExpense e : expenses.queryAll()) {
			amounts.add(e.oil);
		}
		Collections.sort(amounts);
		// The amounts are sorted as strings, so "300" comes before "45".
		assertEquals("[300, 45]", amounts.toString());
		SettingActivity again = openSettings(startMain());
		Screens.save(again, "old-ui-settings-synced");
		// Settings lists cars by region plus plate, so the downloaded second car must appear as
		// "京" followed by plate2.
		assertTrue(Screens.texts(again.getWindow().getDecorView()).toString().contains("京" + plate2));
	}
}
