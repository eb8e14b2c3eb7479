/*
 * Robolectric tests for SelectCityActivity as opened from the home tab's city label. They check
 * the sizes of the all-cities list and the hot-city grid, jump through the list with touches on
 * the letter index, and pick 广州. The first test follows the choice back to the home tab's city and
 * weather. The second checks that the fixed top rows select nothing and that a city row sends the
 * MSG_CITY_CHANGED broadcast with the city as JSON.
 */
package com.view.carhousekeeper.Home.selectcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.NewUiStart.*;
import static testsupport.Wait.*;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.engine.bean.personal.City;
import com.google.gson.Gson;
import com.poplar.fancyindexer.ui.FancyIndexer;
import com.view.carhousekeeper.MainActivity;
import com.drarono.carhousekeeper.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import stub.backend.StubBackend;
import testsupport.Screens;

/** Choosing the home city from the hot cities and the letter-indexed list of all cities. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectCityActivityTest {

	@BeforeClass
	public static void backend() {
		StubBackend.start();
	}

	@Before
	public void clean() {
		reset();
	}

	/**
	 * The user touches a letter of the index, and the list jumps there. Screens.save lays the screen out at
	 * 720x1280; the window's own layout first takes it back to the window's size, as a list that changes size
	 * in the layout after setSelection keeps its old first row instead.
	 */
	private static void touchLetter(FancyIndexer indexer, String letter) {
		// Requesting a layout of the root and idling lets the window's own layout run before the
		// touch, as the comment above explains.
		indexer.getRootView().requestLayout();
		idle(100);
		// Slot 0 of the index string is a space, so there are 27 slots. For "G", indexOf gives 7.
		// A letter that is not in the string gives -1, which puts the touch above the view.
		int index = " ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(letter);
		// The touch lands in the middle of the letter's slot: for "G", y = height × 7.5 / 27.
		float y = indexer.getHeight() * (index + 0.5f) / 27;
		long t = SystemClock.uptimeMillis();
		// A down event and an up event 50 ms later at the same point make one tap on the index.
		indexer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, indexer.getWidth() / 2f, y, 0));
		indexer.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, indexer.getWidth() / 2f, y, 0));
		idle(100);
	}

	/**
	 * Only the rows on screen (the child views) are searched. The method returns null when no
	 * shown row has that name, and it skips rows without a name view, such as fixed rows.
	 */
	private static View rowNamed(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView n = (TextView) list.getChildAt(i).findViewById(R.id.name);
			if (n != null && name.contentEquals(n.getText()))
				return list.getChildAt(i);
		}
		return null;
	}

	@Test
	public void pickingGuangzhouUnderTheLetterGChangesTheHomeCity() throws Exception {
		MainActivity main = start().get();
		answerPermissions(main, false);
		idleUntil(() -> "3℃~11℃".equals(text(main, R.id.tv_temper)));
		main.findViewById(R.id.tv_city).performClick();
		Intent open = started(main, SelectCityActivity.class);
		assertEquals("北京", open.getStringExtra(SelectCityActivity.CURRENT_CITY_NAME));
		SelectCityActivity select = Robolectric.buildActivity(SelectCityActivity.class, open).setup().get();
		ListView list = (ListView) select.findViewById(R.id.lv_all_cities);
		// The first three rows are fixed rows without a City item, as the second test shows. The
		// remaining 137 rows are cities.
		assertEquals(3 + 137, list.getAdapter().getCount());
		Screens.save(select, "new-ui-select-city");
		GridView hot = (GridView) select.findViewById(R.id.recent_city);
		idleUntil(() -> hot.getAdapter().getCount() > 0);
		assertEquals(11, hot.getAdapter().getCount());
		// Location was refused, so the locate hint ends up showing failure.
		idleUntil(() -> "定位失败".equals(text(select, R.id.locateHint)));

		touchLetter((FancyIndexer) select.findViewById(R.id.lv_letters), "G");
		Screens.save(select, "new-ui-select-city-g");
		// After the jump, the first visible row must show its letter header with "G".
		TextView top = (TextView) list.getChildAt(0).findViewById(R.id.alpha);
		assertTrue("the list starts at the letter G", top.isShown() && "G".contentEquals(top.getText()));
		rowNamed(list, "广州").performClick();
		// Picking a city finishes the selector.
		assertTrue(select.isFinishing());

		// The home tab is awaited until both the city and the temperature have changed, because
		// they update separately.
		idleUntil(() -> "广州".equals(text(main, R.id.tv_city)) && !"3℃~11℃".equals(text(main, R.id.tv_temper)));
		assertEquals("12℃~22℃", text(main, R.id.tv_temper));
		Screens.save(main, "new-ui-home-guangzhou");
	}

	@Test
	public void theListsFixedRowsSelectNothingAndACityRowSelectsItsOwnCity() throws Exception {
		MainActivity main = start().get();
		answerPermissions(main, false);
		main.findViewById(R.id.tv_city).performClick();
		SelectCityActivity select = Robolectric.buildActivity(SelectCityActivity.class, started(main, SelectCityActivity.class)).setup().get();
		Screens.save(select, "new-ui-select-city-plain");
		ListView list = (ListView) select.findViewById(R.id.lv_all_cities);
		for (int row = 0; row < 3; row++) {
			// The fixed rows hold no item, and clicking them must not finish the selector.
			assertNull(list.getAdapter().getItem(row));
			list.performItemClick(list.getChildAt(row), row, row);
		}
		assertFalse("a fixed row closes nothing", select.isFinishing());

		touchLetter((FancyIndexer) select.findViewById(R.id.lv_letters), "G");
		Screens.save(select, "new-ui-select-city-plain");
		View guangzhou = rowNamed(list, "广州");
		// The position is taken from the shown row's view, so the item checked and the click both
		// refer to that exact row.
		int position = list.getPositionForView(guangzhou);
		assertEquals("广州", ((City) list.getAdapter().getItem(position)).getName());
		list.performItemClick(guangzhou, position, position);
		assertTrue(select.isFinishing());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The last broadcast sent by the application is the one the pick produced.
		Intent changed = sent.get(sent.size() - 1);
		assertEquals(SelectCityActivity.MSG_CITY_CHANGED, changed.getAction());
		assertEquals("广州", new Gson().fromJson(changed.getStringExtra("city"), City.class).getName());
	}
}
