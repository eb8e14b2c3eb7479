/*
 * Robolectric tests for the fee book. Before each test MainActivity is started and kept in mc.
 * openFeeBookWithACar adds a car through the car list and opens 车辆账本. Fees are recorded in
 * CarExpenseActivity by tapping a category, optionally a calendar day, and number-pad keys, then
 * checked both in the guest's rows (user "0") read through UserCarFeeInfoDao and in the rows
 * shown. layout() gives each activity a fixed 720x1280 size before its children or sizes are used.
 * Fees of this month and of last month land on separate ViewPager pages titled year.month.
 */
package com.view.carhousekeeper.Personal.carfee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.NewUiStart.*;
import static testsupport.Wait.*;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarono.carhousekeeper.R;
import com.engine.bean.home.CarFee;
import com.view.carhousekeeper.Home.carexpense.CarExpenseActivity;
import com.view.carhousekeeper.MainActivity;
import com.view.carhousekeeper.Personal.carfee.carfeecount.CarExpenseCountActivity;
import com.view.carhousekeeper.Personal.carfee.carfeelist.CarExpenseListActivity;
import com.view.carhousekeeper.Personal.carmanager.carlist.CarListActivity;
import com.view.dao.UserCarFeeInfoDao;
import com.view.utils.calendarView.CalendarViewAdapter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import stub.backend.StubBackend;
import testsupport.Screens;
import testsupport.ViewCars;

/** Recording a fee, the fee book by month (edit, delete), the month's totals by category. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CarFeeJobsTest {
	/**
	 * The controller of the MainActivity started in clean(). openFeeBookWithACar pauses and
	 * resumes it so the main screen reloads after the car is added.
	 */
	private ActivityController<MainActivity> mc;

	@BeforeClass
	public static void backend() {
		StubBackend.start();
	}

	@Before
	public void clean() {
		reset();
		mc = start();
		idle(300);
	}

	/** Personal tab: a car added in 车辆管理, then 车辆账本 opened. */
	private ActivityController<CarExpenseListActivity> openFeeBookWithACar() throws Exception {
		MainActivity main = mc.get();
		main.findViewById(R.id.rb_tab_personal).performClick();
		idle(300);
		main.findViewById(R.id.rl_car_manage).performClick();
		ActivityController<CarListActivity> lc = Robolectric.buildActivity(CarListActivity.class, started(main, CarListActivity.class)).setup();
		lc.get().findViewById(R.id.tv_right).performClick();
		ViewCars.addCar(lc.get(), 0, 1, "A55555", "ENG55555");
		// The car list is closed before the main screen is resumed, so only MainActivity is left
		// running when the fee book is opened.
		lc.pause().stop().destroy();
		mc.pause().resume();
		main.findViewById(R.id.rl_car_expense).performClick();
		return Robolectric.buildActivity(CarExpenseListActivity.class, started(main, CarExpenseListActivity.class)).setup();
	}

	private static void layout(Activity a) {
		View decor = a.getWindow().getDecorView();
		// Exact measure specs force the decor to 720x1280, so grid children and calendar cards
		// have sizes before they are touched.
		decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 720, 1280);
	}

	/** 更改日期, optionally one month back, and a tap on day 10 of the month shown. */
	private static void pickDay10(CarExpenseActivity ex, boolean monthBefore) {
		ex.findViewById(R.id.tv_right).performClick();
		if (monthBefore) {
			ex.findViewById(R.id.btnPreMonth).performClick();
		}
		idle(500);
		layout(ex);
		ViewPager vp = ex.findViewById(R.id.vp_calendar);
		// The calendar adapter keeps three card views in a cycle, and the card on screen is the
		// current item modulo 3.
		View card = ((CalendarViewAdapter<?>) vp.getAdapter()).getAllItems()[vp.getCurrentItem() % 3];
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		if (monthBefore) {
			c.add(Calendar.MONTH, -1);
		}
		// The weekday of day 1 minus 1 gives its column (Sunday is 0), and adding 9 moves to day
		// 10. For a month that starts on a Wednesday (DAY_OF_WEEK 4), cell = 3 + 9 = 12, which is
		// column 5 of day row 1.
		int cell = c.get(Calendar.DAY_OF_WEEK) - 1 + 9;
		// The card is split into a 7x7 grid, and the day rows begin one row down. For cell 12, x =
		// 5.5 × width / 7 and y = 2.5 × height / 7.
		float x = (cell % 7 + 0.5f) * card.getWidth() / 7f, y = (cell / 7 + 1.5f) * card.getHeight() / 7f;
		long t = SystemClock.uptimeMillis();
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(100);
		// The layout runs again because the tap may change what the activity shows.
		layout(ex);
	}

	private static void keys(CarExpenseActivity ex, String keys) {
		GridView pad = ex.findViewById(R.id.gv_number);
		for (char k : keys.toCharArray()) {
			// Keys '1' to '9' map to pad positions 0 to 8, 'C' to 9, '0' to 10 and 'K' to 11;
			// "120K", for example, taps 0, 1, 10, 11. Any other character gives a position of k -
			// '1'.
			int pos = k == 'C' ? 9 : k == '0' ? 10 : k == 'K' ? 11 : k - '1';
			pad.performItemClick(pad.getChildAt(pos), pos, pos);
		}
	}

	/** 记账 in the book: a category, maybe a day, the amount typed and 确定. */
	private static CarExpenseActivity record(CarExpenseListActivity book, int category, String amount, Boolean monthBefore) {
		book.findViewById(R.id.tv_right).performClick();
		CarExpenseActivity ex = Robolectric.buildActivity(CarExpenseActivity.class, started(book, CarExpenseActivity.class)).setup().get();
		layout(ex);
		GridView items = ex.findViewById(R.id.gv_expense_item);
		items.performItemClick(items.getChildAt(category), category, category);
		idle(1000);
		// null keeps the editor's default date. false picks day 10 of this month and true day 10
		// of last month.
		if (monthBefore != null) {
			pickDay10(ex, monthBefore);
		}
		// The trailing "K" confirms the amount.
		keys(ex, amount + "K");
		idle(300);
		return ex;
	}

	private static String month(int back, String sep) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -back);
		// The result is the zero-padded year and month joined by sep, in the form yyyy.MM or
		// yyyy-MM. Locale.US keeps the digits ASCII so they match the page titles and stored
		// dates.
		return String.format(Locale.US, "%04d%s%02d", c.get(Calendar.YEAR), sep, c.get(Calendar.MONTH) + 1);
	}

	private static List<CarFee> fees() {
		UserCarFeeInfoDao dao = new UserCarFeeInfoDao(RuntimeEnvironment.getApplication());
		// Fees are read for user id "0", the guest, since these tests register no user.
		return dao.carFeeInfo2CarFee(dao.queryAllByUserID("0"));
	}

	/**
	 * The first stored fee of that type is returned, or null when there is none.
	 */
	private static CarFee fee(String type) {
		for (CarFee f : fees()) {
			if (type.equals(f.getConsumetype())) {
				return f;
			}
		}
		return null;
	}

	/** The list row showing text, inside the book's pages. */
	private static View row(Activity book, String text) {
		// The book is laid out first so its pages' rows exist and are shown.
		layout(book);
		View tv = find(book.getWindow().getDecorView(), text);
		// On failure, the message lists every text shown, which helps tell a missing row from a
		// wrong amount.
		assertNotNull(text + " not shown: " + Screens.texts(book.getWindow().getDecorView()), tv);
		// The loop climbs from the text view to the direct child of a ListView, which is the row
		// holding its buttons.
		while (!(tv.getParent() instanceof ListView)) {
			tv = (View) tv.getParent();
		}
		return tv;
	}

	private static View find(View root, String text) {
		// Only shown text views whose whole text equals the text match, so off-screen pages and
		// partial amounts are not found.
		return Screens.find(root, v -> v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString()));
	}

	@Test
	public void recordsAFeeForTheDefaultCar() throws Exception {
		CarExpenseListActivity book = openFeeBookWithACar().get();
		Screens.save(book, "new-ui-fee-book-empty");
		book.findViewById(R.id.tv_right).performClick();
		CarExpenseActivity ex = Robolectric.buildActivity(CarExpenseActivity.class, started(book, CarExpenseActivity.class)).setup().get();
		layout(ex);
		GridView items = ex.findViewById(R.id.gv_expense_item);
		items.performItemClick(items.getChildAt(0), 0, 0);
		idle(1000);
		// A zero amount followed by confirm leaves the editor open and records nothing.
		keys(ex, "0K");
		assertFalse("a zero amount is not recorded", ex.isFinishing());
		GridView quick = ex.findViewById(R.id.gv_quick_number);
		quick.performItemClick(quick.getChildAt(1), 1, 1);
		// After the quick-number pick and a typed "2", the display reads "2". The "00K" that
		// follows makes 200 and confirms it.
		keys(ex, "2");
		Screens.save(ex, "new-ui-record-fee");
		assertEquals("2", ((TextView) ex.findViewById(R.id.tv_curr_expense)).getText().toString());
		keys(ex, "00K");
		assertTrue(ex.isFinishing());
		idle(300);
		CarFee f = fee("加油");
		assertEquals(200, f.getConsumefee());
		// The first seven characters of the stored date are this month in yyyy-MM form.
		assertEquals(month(0, "-"), f.getConsumedate().substring(0, 7));
		assertEquals("京A55555", f.getCarNumber());
		Screens.save(book, "new-ui-fee-book-recorded");
		assertNotNull(row(book, "加油 ￥200"));
	}

	@Test
	public void showsFeesByMonthAndEditsAndDeletesThem() throws Exception {
		CarExpenseListActivity book = openFeeBookWithACar().get();
		// Categories 0 and 3 are recorded this month and categories 1 and 2 last month, so the
		// book has two pages: this month first, then last month.
		record(book, 0, "120", null);
		record(book, 3, "30", null);
		record(book, 1, "300", true);
		record(book, 2, "10", true);
		Screens.save(book, "new-ui-fee-book");
		assertEquals(4, fees().size());
		ViewPager vp = book.findViewById(R.id.viewpager);
		assertEquals(2, vp.getAdapter().getCount());
		assertEquals(month(0, "."), vp.getAdapter().getPageTitle(0));
		assertEquals(month(1, "."), vp.getAdapter().getPageTitle(1));

		// 加油 120 -> 150 through the row's edit button.
		vp.setCurrentItem(0);
		idle(300);
		View r = row(book, "加油 ￥120");
		// The icon is tapped before the row's edit or delete button is used.
		r.findViewById(R.id.iv_icon).performClick();
		r.findViewById(R.id.iv_expense_edit).performClick();
		CarExpenseActivity ex = Robolectric.buildActivity(CarExpenseActivity.class, started(book, CarExpenseActivity.class)).setup().get();
		layout(ex);
		// "C" clears the old 120, "150" is typed and "K" saves. The count stays at four because
		// the fee is changed rather than added.
		keys(ex, "C150K");
		idle(300);
		assertEquals(150, fee("加油").getConsumefee());
		assertEquals(4, fees().size());

		// 洗车 deleted through the row's delete button.
		r = row(book, "洗车 ￥30");
		r.findViewById(R.id.iv_icon).performClick();
		r.findViewById(R.id.iv_expense_delete).performClick();
		idle(300);
		assertEquals(3, fees().size());
		layout(book);
		Screens.save(book, "new-ui-fee-book");
		assertNotNull(row(book, "加油 ￥150"));
		// After 洗车 ￥30 is deleted, this month holds only 加油 at 150, so the month total also reads
		// ￥150.
		assertNotNull(find(book.getWindow().getDecorView(), "￥150"));

		// 停车 moved from last month to day 10 of this month: the book turns to this month's page.
		vp.setCurrentItem(1);
		idle(300);
		r = row(book, "停车 ￥10");
		r.findViewById(R.id.iv_icon).performClick();
		r.findViewById(R.id.iv_expense_edit).performClick();
		ex = Robolectric.buildActivity(CarExpenseActivity.class, started(book, CarExpenseActivity.class)).setup().get();
		layout(ex);
		// The fee from last month is moved to day 10 of this month. "C10K" keeps its amount at 10.
		pickDay10(ex, false);
		keys(ex, "C10K");
		idle(300);
		assertEquals(month(0, "-") + "-10", fee("停车").getConsumedate());
		// Saving the moved fee turns the book to page 0, this month's page.
		assertEquals(0, vp.getCurrentItem());

		// A deleted row goes at once, before the update broadcast arrives.
		r = row(book, "加油 ￥150");
		r.findViewById(R.id.iv_icon).performClick();
		r.findViewById(R.id.iv_expense_delete).performClick();
		// The book is laid out again with no idle in between, so the row must already be gone
		// before any update broadcast is handled.
		layout(book);
		assertNull(find(book.getWindow().getDecorView(), "加油 ￥150"));
		assertNotNull(row(book, "停车 ￥10"));
	}

	@Test
	public void showsTheMonthsTotalsByCategory() throws Exception {
		CarExpenseListActivity book = openFeeBookWithACar().get();
		record(book, 0, "120", null);
		// This month's total is 120 + 80 + 500 = 700. The 300 recorded for last month is not part
		// of it.
		record(book, 0, "80", null);
		record(book, 4, "500", null);
		record(book, 1, "300", true);
		layout(book);
		// Tapping this month's ￥700 total opens the totals screen.
		find(book.getWindow().getDecorView(), "￥700").performClick();
		CarExpenseCountActivity count = Robolectric.buildActivity(CarExpenseCountActivity.class, started(book, CarExpenseCountActivity.class)).setup().get();
		idle(300);
		Screens.save(count, "new-ui-fee-totals");
		List<String> texts = Screens.texts(count.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("￥700"));
		GridView grid = find(count.getWindow().getDecorView(), "￥700").getRootView().findViewById(R.id.gv_expense_item);
		// Category 0 sums 120 + 80 = 200. Category 1 shows ￥0 because its only fee is last
		// month's, and category 4 shows its 500.
		assertEquals("￥200", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_item)).getText().toString());
		assertEquals("￥0", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_item)).getText().toString());
		assertEquals("￥500", ((TextView) grid.getChildAt(4).findViewById(R.id.tv_item)).getText().toString());
		ViewPager vp = count.findViewById(R.id.viewpager);
		assertEquals(2, vp.getAdapter().getCount());
		assertEquals(month(1, "."), vp.getAdapter().getPageTitle(1));
	}
}
