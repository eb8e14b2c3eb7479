/*
 * Checks that starting the app moves a car stored under preference keys into the car table. The
 * test writes the car's five fields to preferences, starts the main screen, and then checks the
 * table, the removed key and the text on screen. A second start must leave the table at one row.
 */
package com.drarono.carhousekeeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drarono.carhousekeeper.dao.UserCarInfoDao;
import com.drarono.carhousekeeper.db.model.UserCarInfo;
import com.drarono.carhousekeeper.util.PreferenceTool;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stub.backend.StubBackend;
import testsupport.Wait;
import testsupport.OldUiStart;
import testsupport.Screens;

/** The start's one-time migration: a car an earlier version kept in preferences moves into the car table. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@BeforeClass
	public static void backend() {
		// Started once for the class, before any test launches an activity.
		StubBackend.start();
	}

	@Test
	public void aCarKeptInPreferencesIsMovedToTheCarListOnce() throws Exception {
		PreferenceTool.put("car_loc", "京");
		PreferenceTool.put("car_num", "N01A01");
		PreferenceTool.put("car_engine_num", "E123456");
		PreferenceTool.put("car_company_type", "雅阁 2.0L");
		PreferenceTool.put("car_traffic", "北京");
		// The values are committed before the start so that the migration can read them.
		PreferenceTool.commit();

		MainActivity main = OldUiStart.start().get();
		// Lets the start's posted work run before the table is read.
		Wait.idle(1000);
		List<UserCarInfo> cars = new UserCarInfoDao(RuntimeEnvironment.getApplication()).queryAllCarInfo();
		assertEquals(1, cars.size());
		// Location prefix and plate number are kept in separate fields, so "京" plus "N01A01"
		// concatenates to "京N01A01".
		assertEquals("京N01A01", cars.get(0).mCarLoc + cars.get(0).mCarNumber);
		assertEquals("E123456", cars.get(0).ecode);
		assertEquals("北京", cars.get(0).getmCarTraff());
		// The car_num key is gone after the move.
		assertFalse(PreferenceTool.contains("car_num"));
		assertTrue(Screens.texts(main.getWindow().getDecorView()).contains("N01A01"));

		OldUiStart.start(); // a second start migrates nothing again
		// Still one row after the second start, so the car was not added twice.
		assertEquals(1, new UserCarInfoDao(RuntimeEnvironment.getApplication()).queryAllCarInfo().size());
	}
}
