/*
 * Robolectric tests for the car list reached from the personal tab's 车辆管理. Before each test
 * MainActivity is started fresh. Cars are added through ViewCars.addCar from the list's title bar,
 * edited by opening a row, made the default in the editor, deleted with the swipe menu, and picked
 * from the maintenance tab. Stored cars are read back with CarPresenter.loadCarsfromDataBase(0),
 * the guest's id, to compare the database with what the list and toasts show.
 */
package com.view.carhousekeeper.Personal.carmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.NewUiStart.*;
import static testsupport.Wait.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.drarono.carhousekeeper.R;
import com.engine.bean.home.Car;
import com.google.gson.Gson;
import com.view.carhousekeeper.MainActivity;
import com.view.carhousekeeper.Personal.carmanager.carlist.CarListActivity;
import com.view.carhousekeeper.Personal.carmanager.editcar.CarEditActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.backend.StubBackend;
import testsupport.Screens;
import testsupport.ViewCars;

/** Adding or editing a car and managing the cars, from the new UI's start (personal tab, 车辆管理). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CarManagerJobsTest {
	private MainActivity main;

	@BeforeClass
	public static void backend() {
		StubBackend.start();
	}

	@Before
	public void clean() {
		reset();
		main = start().get();
		idle(300);
	}

	/** Personal tab -> 车辆管理. */
	private ActivityController<CarListActivity> openCarList() {
		main.findViewById(R.id.rb_tab_personal).performClick();
		idle(300);
		main.findViewById(R.id.rl_car_manage).performClick();
		return Robolectric.buildActivity(CarListActivity.class, started(main, CarListActivity.class)).setup();
	}

	/** 添加车辆 in the list's title bar, the whole editor filled in and saved; the list shown again. */
	private CarEditActivity addCar(ActivityController<CarListActivity> lc, int prefix, int brandRow, String plate, String engine) throws Exception {
		lc.get().findViewById(R.id.tv_right).performClick();
		// The list is paused while the editor runs and resumed afterwards, as happens when the
		// editor covers it, so the list's resume comes after the save.
		lc.pause();
		CarEditActivity edit = ViewCars.addCar(lc.get(), prefix, brandRow, plate, engine);
		lc.resume();
		return edit;
	}

	private static List<Car> storedCars() {
		// A new presenter reads the guest's cars on each call, so every assertion sees the
		// database as it is at that moment.
		return new CarPresenter(RuntimeEnvironment.getApplication()).loadCarsfromDataBase(0);
	}

	@Test
	public void addsACarThenEditsIt() throws Exception {
		ActivityController<CarListActivity> lc = openCarList();
		CarEditActivity edit = addCar(lc, 2, 1, "a10101", "eng10101");
		assertTrue(edit.isFinishing());
		// A save finishes the editor with RESULT_OK, and the result intent carries the new car's
		// usercarid.
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		Screens.save(lc.get(), "new-ui-car-list-added");
		List<String> texts = Screens.texts(lc.get().getWindow().getDecorView());
		// The plate was typed in lower case and is shown upper-cased after the prefix chosen at
		// index 2, joined by "·".
		assertTrue(texts.toString(), texts.contains("沪A·10101"));
		assertTrue(texts.toString(), texts.contains("一汽-大众奥迪奥迪A4L2016款 2.0T 自动舒适型"));
		Car car = storedCars().get(0);
		assertEquals(shadowOf(edit).getResultIntent().getStringExtra("usercarid"), car.getUsercarid());
		// The engine number is stored upper-cased too.
		assertEquals("ENG10101", car.getEngineid());
		// The stored purchase date has no zero padding on its month or day.
		assertEquals("2015-3-7", car.getBuycartime());
		assertEquals(101, car.getSerialid());
		assertEquals(1011, car.getCarid());
		// The first car added becomes the default, marked "Y".
		assertEquals("Y", car.getIsdefault());

		// A row opens the editor with the car; a new mileage is saved on the same car.
		((ListView) lc.get().findViewById(R.id.slv_cars)).performItemClick(null, 0, 0);
		lc.pause();
		CarEditActivity again = Robolectric.buildActivity(CarEditActivity.class, started(lc.get(), CarEditActivity.class)).setup().get();
		// The plate field holds the plate without its prefix, in upper case.
		assertEquals("A10101", ((EditText) again.findViewById(R.id.ed_carid_num)).getText().toString());
		((EditText) again.findViewById(R.id.ed_miles)).setText("15000");
		again.findViewById(R.id.tv_save).performClick();
		assertTrue(again.isFinishing());
		// Saving the edit keeps a single car with the same usercarid and the new mileage of 15000.
		assertEquals(1, storedCars().size());
		assertEquals(15000, storedCars().get(0).getMileage());
		assertEquals(car.getUsercarid(), storedCars().get(0).getUsercarid());
	}

	@Test
	public void listsCarsSetsTheDefaultDeletesAndPicksACar() throws Exception {
		ActivityController<CarListActivity> lc = openCarList();
		addCar(lc, 0, 1, "A11111", "ENG11111");
		addCar(lc, 1, 3, "B22222", "ENG22222");
		ListView lv = lc.get().findViewById(R.id.slv_cars);
		assertEquals(2, lv.getAdapter().getCount());
		Screens.save(lc.get(), "new-ui-car-list");
		// The default marker is visible only on the first car, the one added first.
		assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.im_defaultcar).getVisibility());
		assertEquals(View.GONE, lv.getChildAt(1).findViewById(R.id.im_defaultcar).getVisibility());

		// The second car made the default in its editor (设为常用车).
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		lc.pause();
		CarEditActivity edit = Robolectric.buildActivity(CarEditActivity.class, started(lc.get(), CarEditActivity.class)).setup().get();
		// The default switch in the second car's editor moves the default mark to that car when it
		// is saved.
		edit.findViewById(R.id.ic_default_car).performClick();
		edit.findViewById(R.id.tv_save).performClick();
		lc.resume();
		Screens.save(lc.get(), "new-ui-car-list");
		assertEquals(View.GONE, lv.getChildAt(0).findViewById(R.id.im_defaultcar).getVisibility());
		assertEquals(View.VISIBLE, lv.getChildAt(1).findViewById(R.id.im_defaultcar).getVisibility());

		// The first car deleted with its swipe menu's button.
		ViewGroup menu = (ViewGroup) ((ViewGroup) lv.getChildAt(0)).getChildAt(1);
		menu.getChildAt(0).performClick();
		idle(500);
		Screens.save(lc.get(), "new-ui-car-list");
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("B22222", storedCars().get(0).getPlatenumber());
		// Once the first car is deleted, the remaining car is stored as the default.
		assertEquals("Y", storedCars().get(0).getIsdefault());

		// The maintenance tab's car card picks a car from the list.
		main.findViewById(R.id.rb_tab_matain).performClick();
		idle(300);
		main.findViewById(R.id.card_select_car).performClick();
		Intent pick = started(main, CarListActivity.class);
		// The maintenance tab opens the list with SELECT_CAR set to true. In that mode a click
		// finishes the list and returns the car as JSON under the same key.
		assertTrue(pick.getBooleanExtra(CarListActivity.SELECT_CAR, false));
		CarListActivity picker = Robolectric.buildActivity(CarListActivity.class, pick).setup().get();
		((ListView) picker.findViewById(R.id.slv_cars)).performItemClick(null, 0, 0);
		assertTrue(picker.isFinishing());
		Car picked = new Gson().fromJson(shadowOf(picker).getResultIntent().getStringExtra(CarListActivity.SELECT_CAR), Car.class);
		assertEquals("B22222", picked.getPlatenumber());
	}

	@Test
	public void refusesAMissingFieldAShortPlateAndTheSameCarTwice() throws Exception {
		ActivityController<CarListActivity> lc = openCarList();
		lc.get().findViewById(R.id.tv_right).performClick();
		CarEditActivity edit = ViewCars.startedForResult(lc.get(), CarEditActivity.class).get();
		// Saving with nothing filled in fails first on the missing model.
		edit.findViewById(R.id.tv_save).performClick();
		assertEquals("请选择车型", ShadowToast.getTextOfLatestToast());
		ViewCars.pickModel(edit, 1, 0);
		ViewCars.fill(edit, "A1234", "ENG11111", "12000", 2015, 2, 7);
		// A five-character plate is refused before the mileage is checked.
		edit.findViewById(R.id.tv_save).performClick();
		assertEquals("请输入6位完整车牌号！", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.ed_miles)).setText("");
		((EditText) edit.findViewById(R.id.ed_carid_num)).setText("A12345");
		// With a six-character plate but an empty mileage, the range message appears.
		edit.findViewById(R.id.tv_save).performClick();
		assertEquals("行驶里程的范围为1~300000km！", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		// After each refusal the editor stays open and its save button stays enabled.
		assertTrue(edit.findViewById(R.id.tv_save).isEnabled());

		addCar(lc, 0, 1, "A33333", "ENG33333");
		lc.get().findViewById(R.id.tv_right).performClick();
		CarEditActivity twin = ViewCars.startedForResult(lc.get(), CarEditActivity.class).get();
		ViewCars.pickPrefix(twin, 0);
		ViewCars.pickModel(twin, 1, 0);
		// The plate and engine number match the stored car except that they are typed in lower
		// case. The editor reports a duplicate in a dialog, stays open, and stores nothing.
		ViewCars.fill(twin, "a33333", "eng33333", "500", 2016, 0, 1);
		twin.findViewById(R.id.tv_save).performClick();
		assertEquals("已存在相同车辆，无法完成修改！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(twin.isFinishing());
		assertEquals(1, storedCars().size());
	}
}
