/*
 * Robolectric tests that drive MainActivity's home tab against the backend StubBackend starts once
 * per class. Each test starts the activity, answers the permission prompt, then polls with
 * idleUntil until the replies have filled the views, and only then asserts texts, visibility and
 * the intents that taps start. The location test sets the "stub.location" system property before
 * its pull, so the located city then differs from the one shown and the switch dialog appears.
 * Screens.save keeps a picture of the screen at each checkpoint.
 */
package com.view.carhousekeeper.Home.homefragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.NewUiStart.*;
import static testsupport.Wait.*;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.engine.bean.home.Car;
import com.google.gson.Gson;
import com.view.carhousekeeper.Home.carexpense.CarExpenseActivity;
import com.view.carhousekeeper.MainActivity;
import com.view.carhousekeeper.Personal.carfee.carfeelist.CarExpenseListActivity;
import com.view.carhousekeeper.Personal.carmanager.editcar.CarEditActivity;
import com.view.carhousekeeper.Personal.notification.NotificationListActivity;
import com.view.carhousekeeper.base.web.WebPageActivity;
import com.view.in.srain.cube.views.ptr.PtrFrameLayout;
import com.drarono.carhousekeeper.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import stub.backend.StubBackend;
import testsupport.Screens;

/** The new UI's home tab: city, weather and restriction, the car card, the articles. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeFragmentTest {

	@BeforeClass
	public static void backend() {
		StubBackend.start();
	}

	@Before
	public void clean() {
		// reset() runs before every test so that no test sees the users, cars or fees an earlier
		// test created.
		reset();
	}

	/** 北京's tail numbers today in the stand-in's data: Monday 1和6 ... Friday 5和0, none at the weekend. */
	private static String beijingTailToday() {
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
		int d = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// Monday gives d=2, so (2-1) and (2+4)%10 make "1和6"; Friday gives d=6, so 5 and 10%10
		// make "5和0"; Saturday and Sunday give "", which means no restriction is shown.
		return d == Calendar.SATURDAY || d == Calendar.SUNDAY ? "" : (d - 1) + "和" + (d + 4) % 10;
	}

	@Test
	public void homeShowsBeijingWhenLocationIsRefusedAndTheLocatedCityAfterAPull() throws Exception {
		// The expected tail is taken before the activity starts, so a reply that was built for
		// that day still matches.
		String tail = beijingTailToday();
		MainActivity main = start().get();
		answerPermissions(main, false);
		// Both views are awaited because the weather and the restriction come in separate replies;
		// checking after only one of them would race the other.
		idleUntil(() -> text(main, R.id.tv_temper).length() > 0 && text(main, R.id.carlimitnum).length() > 0);
		assertEquals("北京", text(main, R.id.tv_city));
		assertEquals("3℃~11℃", text(main, R.id.tv_temper));
		// The expected value is re-read only when the shown text equals the value for the day as
		// it is now, so a run that crosses midnight passes with either day.
		if (("今日限行：" + beijingTailToday()).equals(text(main, R.id.carlimitnum)))
			tail = beijingTailToday(); // the answer came after midnight
		// The restriction row is visible only when there is a tail; on a weekend it is hidden.
		assertEquals(!tail.isEmpty(), shown(main, R.id.carlimitnum));
		if (!tail.isEmpty())
			assertEquals("今日限行：" + tail, text(main, R.id.carlimitnum));

		// Location now allowed, the phone is in 上海: a pull asks again, locates and offers the switch.
		System.setProperty("stub.location", "上海市,31.23,121.47,289");
		Screens.save(main, "new-ui-home-beijing");
		// The pull starts a refresh that asks for the location permission again, and this time it
		// is granted.
		pull(main.findViewById(R.id.material_style_ptr_frame));
		answerPermissions(main, true);
		// The city-switch question is awaited as the latest dialog shown.
		idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("定位城市与您当前城市不一致，是否要切换？", ((android.widget.TextView) ask.findViewById(android.R.id.message)).getText().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 切换
		// The new temperature shows that the weather for the switched city has arrived. The city
		// label is checked only after that.
		idleUntil(() -> "11℃~17℃".equals(text(main, R.id.tv_temper)));
		assertEquals("上海", text(main, R.id.tv_city));
		// The restriction and the pull's articles come in answers of their own, which may follow the weather's.
		PtrFrameLayout frame = (PtrFrameLayout) main.findViewById(R.id.material_style_ptr_frame);
		// The wait ends only after the empty restriction has arrived and the refresh has stopped.
		// The extra second of idling then lets any later reply land before the hidden state is
		// asserted.
		idleUntil(() -> "今日限行：".equals(text(main, R.id.carlimitnum)) && !frame.isRefreshing());
		idle(1000);
		assertFalse("上海 has no restriction", shown(main, R.id.carlimitnum));
		assertFalse("the pull has ended", frame.isRefreshing());
		Screens.save(main, "new-ui-home-shanghai");

		// Refused on a later pull, the chosen city stays.
		pull(frame);
		// Refusing the permission on this pull must not move the city back to the default.
		answerPermissions(main, false);
		idleUntil(() -> !frame.isRefreshing());
		assertEquals("上海", text(main, R.id.tv_city));
	}

	@Test
	public void carCardShowsTheDefaultCarItsNextServiceAndTheMonthTotalAndLeadsOn() throws Exception {
		// Two fees of 260 and 40 on the synced car make the month total of ￥300 that the card
		// shows.
		long userid = registerUser("13512000001");
		addCar(userid, "A18001", 8200);
		Car car = syncedCar(userid);
		addFee(car, 260);
		addFee(car, 40);
		MainActivity main = start().get();
		answerPermissions(main, false);
		// The wait covers both the next-service label and the message banner, which arrive
		// separately.
		idleUntil(() -> "下次保养里程".equals(text(main, R.id.tv_mile_label)) && shown(main, R.id.rl_newmsg));
		assertFalse(shown(main, R.id.card_add_car));
		assertEquals("奥迪A4L 2016款 35 TFSI", text(main, R.id.tv_carname));
		assertEquals("京A·18001", text(main, R.id.tv_carnum));
		assertEquals("10000km", text(main, R.id.tv_licheng));
		assertEquals("本月总花费 ￥300", text(main, R.id.tv_total_fee));
		assertEquals("车管家", text(main, R.id.tv_newmsg));
		Screens.save(main, "new-ui-home-car");

		main.findViewById(R.id.ll_carhead_info).performClick();
		// started() checks that the tap started that activity class. The car travels as JSON in
		// the CAR_INFO extra and is matched by usercarid.
		Intent edit = started(main, CarEditActivity.class);
		assertEquals(car.getUsercarid(), new Gson().fromJson(edit.getStringExtra(CarEditActivity.CAR_INFO), Car.class).getUsercarid());
		main.findViewById(R.id.tv_total_fee).performClick();
		started(main, CarExpenseListActivity.class);
		main.findViewById(R.id.rl_recordfee).performClick();
		started(main, CarExpenseActivity.class);
		main.findViewById(R.id.rl_newmsg).performClick();
		started(main, NotificationListActivity.class);
		// Once the notification list has been opened from the banner, the banner is hidden.
		assertFalse("the banner counts as read", shown(main, R.id.rl_newmsg));
	}

	@Test
	public void aGuestSeesTheAddCardAndThenTheLocalCarWithItsDrivenMileage() throws Exception {
		// No user is registered here, so the home tab shows the guest's state.
		ActivityController<MainActivity> c = start();
		MainActivity main = c.get();
		answerPermissions(main, false);
		idle(500);
		assertTrue(shown(main, R.id.card_add_car));
		main.findViewById(R.id.card_add_car).performClick();
		// The add card opens the editor without CAR_INFO, which means a new car.
		assertFalse(started(main, CarEditActivity.class).hasExtra(CarEditActivity.CAR_INFO));

		// The car is only on the phone: the server knows no next service, and no error is shown.
		addCar(0, "G18002", 3000);
		// Pause and resume make the home tab reload and pick up the car added with user id 0.
		c.pause().resume();
		idle(3000);
		assertTrue(shown(main, R.id.card_current_car));
		assertEquals("京G·18002", text(main, R.id.tv_carnum));
		// Without a next service from the server, the label switches to driven mileage and shows
		// the car's own 3000 km.
		assertEquals("行驶里程", text(main, R.id.tv_mile_label));
		assertEquals("3000km", text(main, R.id.tv_licheng));
		assertEquals("本月总花费 ￥0", text(main, R.id.tv_total_fee));
		// A null latest dialog means the missing next service raised no error dialog.
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void anArticleOpensInTheWebPageAndOfflineTheErrorPage() throws Exception {
		MainActivity main = start().get();
		answerPermissions(main, false);
		ListView articles = (ListView) main.findViewById(R.id.lv_articals);
		// The article list is filled asynchronously, so its adapter count is awaited.
		idleUntil(() -> articles.getAdapter().getCount() > 0);
		Screens.save(main, "new-ui-home-articles");
		articles.getChildAt(0).performClick();
		Intent open = started(main, WebPageActivity.class);
		assertEquals("http://api.view.carservice.example/page/article?id=1", open.getStringExtra(WebPageActivity.WEB_URL));
		// The web page is built from the very intent the list started, so it loads the URL carried
		// in WEB_URL.
		WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class, open).setup().get();
		WebView web = (WebView) page.findViewById(R.id.wv_page);
		assertEquals("http://api.view.carservice.example/page/article?id=1", shadowOf(web).getLastLoadedUrl());
		// A link to another site opens outside the page; one on the article's site opens in it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/ad"));
		assertEquals("http://other.example/ad", shadowOf(page).getNextStartedActivity().getDataString());
		assertEquals("http://api.view.carservice.example/page/article?id=1", shadowOf(web).getLastLoadedUrl());
		// A link on the article's own host loads in the same web view instead.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://api.view.carservice.example/page/article?id=2");
		assertEquals("http://api.view.carservice.example/page/article?id=2", shadowOf(web).getLastLoadedUrl());

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, opening an article passes the local error asset in place of the
		// article's URL.
		shadowOf(cm).setActiveNetworkInfo(null);
		articles.getChildAt(1).performClick();
		assertEquals("file:///android_asset/error.html", started(main, WebPageActivity.class).getStringExtra(WebPageActivity.WEB_URL));
	}
}
