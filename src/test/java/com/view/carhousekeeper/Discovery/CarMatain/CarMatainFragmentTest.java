/*
 * Exercises the new UI's maintenance tab. Its views are read through the fragment tagged
 * tab_matain, because the home tab uses the same ids. Each test starts from reset() and adds cars
 * with addCar. Either pausing and resuming the activity or opening the tab then makes the tab show
 * the current car and its service items. Item counts follow the car's mileage and its next service
 * point. The tab's cards lead to car editing, the car list in selection mode, login for a guest,
 * or a dealer web page for a logged-in user.
 */
package com.view.carhousekeeper.Discovery.CarMatain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.NewUiStart.*;
import static testsupport.Wait.*;

import android.content.Intent;
import android.webkit.WebView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.engine.bean.home.Car;
import com.view.carhousekeeper.MainActivity;
import com.view.carhousekeeper.Personal.carmanager.carlist.CarListActivity;
import com.view.carhousekeeper.Personal.carmanager.editcar.CarEditActivity;
import com.view.carhousekeeper.Personal.login.LoginActivity;
import com.view.carhousekeeper.base.web.WebPageActivity;
import com.drarono.carhousekeeper.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.StubBackend;
import testsupport.Screens;

/** The maintenance tab's service items for the current car, and where it leads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CarMatainFragmentTest {

	@BeforeClass
	public static void backend() {
		StubBackend.start();
	}

	@Before
	public void clean() {
		reset();
	}

	/** A view of the maintenance tab (the home tab has views with the same ids). */
	private static View tab(MainActivity main, int id) {
		return main.getSupportFragmentManager().findFragmentByTag("tab_matain").getView().findViewById(id);
	}

	private static String tabText(MainActivity main, int id) {
		return ((TextView) tab(main, id)).getText().toString();
	}

	private static ListView items(MainActivity main) {
		return (ListView) tab(main, R.id.lv_matain_items);
	}

	@Test
	public void aGuestAddsACarAndTheTabShowsItsServiceItems() throws Exception {
		ActivityController<MainActivity> c = start();
		MainActivity main = c.get();
		answerPermissions(main, false);
		main.findViewById(R.id.rb_tab_matain).performClick();
		idle(500);
		assertTrue(tab(main, R.id.empty_view).isShown());
		tab(main, R.id.tv_addcar).performClick();
		// A guest tapping add car opens the editor without CAR_INFO, so it starts a new car
		// instead of editing one.
		assertFalse(started(main, CarEditActivity.class).hasExtra(CarEditActivity.CAR_INFO));

		addCar(0, "M18003", 8200);
		// The car is added after the tab is already shown, so pause and resume are used to make
		// the tab load it before items are awaited.
		c.pause().resume();
		idleUntil(() -> items(main).getAdapter().getCount() > 0);
		assertFalse(tab(main, R.id.empty_view).isShown());
		assertEquals("京M·18003", tabText(main, R.id.tv_carnum));
		assertEquals("行驶里程：8200km", tabText(main, R.id.tv_carmile));
		// The next service is at 10000 km: the 5000 km and the 10000 km items.
		assertEquals(4, items(main).getAdapter().getCount());
		// No dialog may have appeared for a guest with one car.
		assertEquals(null, ShadowDialog.getLatestDialog());
		Screens.save(main, "new-ui-matain");

		tab(main, R.id.card_select_car).performClick();
		// The select card opens the car list flagged for choosing a car; the current-car card
		// sends a guest to login.
		assertTrue(started(main, CarListActivity.class).getBooleanExtra("carlist_select_car", false));
		tab(main, R.id.card_current_car).performClick();
		started(main, LoginActivity.class);
	}

	@Test
	public void aLoggedInUserOpensTheDealerPageOfTheCurrentCar() throws Exception {
		// The user, the car and its sync are all set up before the activity starts, so opening the
		// tab is enough to load the car.
		long userid = registerUser("13512000003");
		addCar(userid, "D18004", 24000);
		syncedCar(userid);
		MainActivity main = start().get();
		answerPermissions(main, false);
		main.findViewById(R.id.rb_tab_matain).performClick();
		idleUntil(() -> items(main).getAdapter().getCount() > 0);
		// The next service is at 25000 km: only the 5000 km items.
		assertEquals(2, items(main).getAdapter().getCount());
		tab(main, R.id.card_current_car).performClick();
		Intent open = started(main, WebPageActivity.class);
		assertEquals("商家列表", open.getStringExtra(WebPageActivity.WEB_TITLE));
		// The intent and the page's WebView must both carry exactly this address, including its
		// serialid and cityid parameters.
		String dealers = "http://api.view.carservice.example/page/dealers?serialid=101&cityid=201";
		assertEquals(dealers, open.getStringExtra(WebPageActivity.WEB_URL));
		WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class, open).setup().get();
		assertEquals(dealers, shadowOf((WebView) page.findViewById(R.id.wv_page)).getLastLoadedUrl());
	}

	@Test
	public void aCarChosenInTheCarListBecomesTheCurrentCarAndStaysSo() throws Exception {
		ActivityController<MainActivity> c = start();
		MainActivity main = c.get();
		answerPermissions(main, false);
		addCar(0, "S18005", 1000);
		addCar(0, "S18006", 19000);
		main.findViewById(R.id.rb_tab_matain).performClick();
		c.pause().resume();
		idleUntil(() -> items(main).getAdapter().getCount() > 0);
		// With two cars, S18005, the first one added, is the current car at first.
		assertEquals("京S·18005", tabText(main, R.id.tv_carnum));

		tab(main, R.id.card_select_car).performClick();
		CarListActivity list = Robolectric.buildActivity(CarListActivity.class, started(main, CarListActivity.class)).setup().get();
		ListView cars = (ListView) list.findViewById(R.id.slv_cars);
		int second = -1;
		// Finds S18006 by its plate instead of assuming an order in the list.
		for (int i = 0; i < cars.getAdapter().getCount(); i++)
			if ("S18006".equals(((Car) cars.getAdapter().getItem(i)).getPlatenumber()))
				second = i;
		cars.performItemClick(cars.getChildAt(second), second, second);
		idle(500);
		// Choosing a car in the selection list changes the tab's car at once; after another pause
		// and resume the tab still shows it.
		assertEquals("京S·18006", tabText(main, R.id.tv_carnum));
		c.pause().resume();
		idleUntil(() -> items(main).getAdapter().getCount() == 5); // 20000 km: the 5000, 10000 and 20000 km items
		assertEquals("京S·18006", tabText(main, R.id.tv_carnum));
	}
}
