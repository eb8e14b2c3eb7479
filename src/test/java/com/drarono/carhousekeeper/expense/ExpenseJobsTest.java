/*
 * Exercises the expense screens under Robolectric. It records expenses from the home screen's add
 * button in EditExpenseActivity and checks the stored rows and the home card. It then checks
 * ExpenseResultActivity's month and year totals, per-type figures and pie slices, editing from a
 * list tap and deleting from a long press. Robolectric does not launch started activities, so each
 * next screen is built by hand from the intent the previous one started. The last test seeds rows
 * without a feeid and checks what a plain start does to them.
 */
package com.drarono.carhousekeeper.expense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.OldUiStart.started;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.activity.MainActivity;
import com.drarono.carhousekeeper.dao.UserCarInfoDao;
import com.drarono.carhousekeeper.dao.UserExpenseDao;
import com.drarono.carhousekeeper.model.UserExpense;
import com.drarono.carhousekeeper.util.ExpenseTools;
import com.drarono.carhousekeeper.widget.PieSlice;
import com.drarono.carhousekeeper.widget.WheelView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import stub.backend.StubBackend;
import testsupport.Wait;
import testsupport.OldUiStart;
import testsupport.Screens;

/** Recording an expense from the home screen; the car's expense statistics, list, edit and delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExpenseJobsTest {

	@BeforeClass
	public static void backend() {
		// Started once for the class, before any activity is built.
		StubBackend.start();
	}

	/**
	 * A fresh DAO on the application context for each query.
	 */
	private static UserExpenseDao expenses() {
		return new UserExpenseDao(RuntimeEnvironment.getApplication());
	}

	/** 记一笔 on the home screen: picks a category, types the amount, optionally a date, saves. */
	private static EditExpenseActivity record(MainActivity main, int categoryBtn, String amount, Calendar date) {
		// The click only records a start intent; the editor is built from the intent that main
		// started.
		main.findViewById(R.id.add_user_expense).performClick();
		EditExpenseActivity edit = Robolectric.buildActivity(EditExpenseActivity.class,
				started(main, EditExpenseActivity.class)).setup().get();
		// Category first, then the amount.
		edit.findViewById(categoryBtn).performClick();
		((EditText) edit.findViewById(R.id.expense_ed)).setText(amount);
		// With a null date the editor keeps its default date, which the first test expects to fall
		// in the current year.
		if (date != null) {
			edit.findViewById(R.id.expense_calendar).performClick();
			DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			// Calendar.MONTH is zero-based, as the picker's month argument is, so it passes
			// through unchanged.
			picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE));
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Runs the dialog's posted callbacks before the save button is pressed.
			Wait.idle(0);
		}
		// On a refused amount the editor stays open; on success it finishes and starts
		// MainActivity.
		edit.findViewById(R.id.expense_ok_btn).performClick();
		// Returned so callers can check whether it finished or read its views.
		return edit;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void recordAnExpenseFromTheHomeScreen() throws Exception {
		OldUiStart.addCar("京", "E70001", "北京");
		MainActivity main = OldUiStart.start().get();

		// An empty amount is refused: a toast, nothing stored, the editor stays open.
		EditExpenseActivity refused = record(main, R.id.expense_maintain_btn, "", null);
		assertEquals("请正确输入花费", ShadowToast.getTextOfLatestToast());
		assertFalse(refused.isFinishing());
		assertTrue(expenses().queryAll().isEmpty());

		EditExpenseActivity edit = record(main, R.id.expense_maintain_btn, "200", null);
		Screens.save(edit, "old-ui-edit-expense");
		assertTrue(edit.isFinishing());
		// The saved editor starts MainActivity with the extra weizhang_update set to "expense";
		// the home screen is rebuilt from that intent below.
		Intent home = started(edit, MainActivity.class);
		assertEquals("expense", home.getStringExtra("weizhang_update"));

		List<UserExpense> stored = expenses().queryAll();
		assertEquals(1, stored.size());
		assertEquals("京E70001", stored.get(0).car_number);
		// The maintenance button is stored as type 1, with its amount in the maintain field.
		assertEquals(1, stored.get(0).type);
		assertEquals("200", stored.get(0).maintain);
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), stored.get(0).year);

		// The home card shows this month's spending.
		MainActivity back = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		Wait.idle(1000);
		// Only the one expense of 200 falls in this month.
		assertEquals("200", text(back, R.id.main_expense_tv));

		// With a second car the editor offers a car chooser, which closes on a tap on its background.
		OldUiStart.addCar("京", "E70003", "北京");
		// The second car exists before this editor is built, so the editor sees both cars.
		back.findViewById(R.id.add_user_expense).performClick();
		EditExpenseActivity choose = Robolectric.buildActivity(EditExpenseActivity.class,
				started(back, EditExpenseActivity.class)).setup().get();
		choose.findViewById(R.id.expense_edit_layout).performClick();
		// The car chooser is read from the editor's private field mPW.
		PopupWindow cars = ReflectionHelpers.getField(choose, "mPW");
		assertTrue(cars.isShowing());
		long t = SystemClock.uptimeMillis();
		// A press at (10, 1000) on the popup's content view closes it.
		cars.getContentView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 1000, 0));
		assertFalse(cars.isShowing());
	}

	@Test
	public void expenseStatisticsListEditAndDelete() throws Exception {
		OldUiStart.addCar("京", "E80002", "北京");
		MainActivity main = OldUiStart.start().get();
		Calendar now = Calendar.getInstance();
		Calendar otherMonth = (Calendar) now.clone();
		// Day 10 of the previous month, or February when now is January, so the date stays in the
		// current year. For example, March gives February, and January gives February.
		otherMonth.set(Calendar.DATE, 10);
		otherMonth.set(Calendar.MONTH, now.get(Calendar.MONTH) == 0 ? 1 : now.get(Calendar.MONTH) - 1);
		// The first button is 加油 (index 0 is stored as the oil type).
		assertEquals("加油", ((TextView) record(main, R.id.expense_baoyang_btn, "300", null)
				.findViewById(R.id.expense_baoyang_btn)).getText().toString());
		record(main, R.id.expense_maintain_btn, "200", null);
		// Dated in the other month, this 100 counts in the year total but not in the month total.
		record(main, R.id.expense_baoyang_btn, "100", otherMonth);

		main.findViewById(R.id.add_car_expense_li).performClick();
		ExpenseResultActivity result = Robolectric.buildActivity(ExpenseResultActivity.class,
				started(main, ExpenseResultActivity.class)).setup().get();
		Screens.save(result, "old-ui-expense-result");
		// Month total: 300 plus 200 is 500, leaving out the 100 from the other month.
		assertEquals("500 元", text(result, R.id.expense_reuslt_tv));
		assertEquals("300", text(result, R.id.oil_txt_num));
		assertEquals("200", text(result, R.id.maintain_txt_num));
		// "--" is shown for a type with no entry in the period.
		assertEquals("--", text(result, R.id.baoyang_txt_num));
		// Chart slices are indexed by type: maintenance (1) 200 and oil (6) 300 of 500.
		List<PieSlice> slices = ReflectionHelpers.getField(result.findViewById(R.id.piegraph), "slices");
		float[] values = new float[slices.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = slices.get(i).getValue();
		}
		// Eight slices, one per type index: 200 at index 1, 300 at index 6, zero elsewhere.
		assertEquals(Arrays.toString(new float[] {0, 200, 0, 0, 0, 0, 300, 0}), Arrays.toString(values));
		// The car row's mExpense holds the same 500.
		assertEquals("500", new UserCarInfoDao(result).queryCarInfoById("E80002").mExpense);

		// The year, picked on the date dialog's wheels.
		pickDate(result, 0);
		// Year mode adds the other month: 300 + 200 + 100 = 600, and oil is 300 + 100 = 400.
		assertEquals("600 元", text(result, R.id.expense_reuslt_tv));
		assertEquals("400", text(result, R.id.oil_txt_num));
		pickDate(result, 1);
		assertEquals("500 元", text(result, R.id.expense_reuslt_tv));

		// Edit the oil entry: the editor opens on 加油 with its amount.
		ListView list = result.findViewById(R.id.expense_list);
		// Looked up by type because the test does not rely on the list's order.
		int oil = position(list, 6);
		list.performItemClick(list.getChildAt(oil), oil, oil);
		Intent editIntent = started(result, EditExpenseActivity.class);
		EditExpenseActivity edit = Robolectric.buildActivity(EditExpenseActivity.class, editIntent).setup().get();
		assertTrue(edit.findViewById(R.id.expense_baoyang_btn).isSelected());
		EditText amount = edit.findViewById(R.id.expense_ed);
		assertEquals("300", amount.getText().toString());
		amount.setText("350");
		edit.findViewById(R.id.expense_ok_btn).performClick();
		// Robolectric does not return results on its own, so the editor's result code and intent
		// are handed to the result screen, which then refreshes. The month becomes 500 − 300 + 350
		// = 550.
		shadowOf(result).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("550 元", text(result, R.id.expense_reuslt_tv));

		// Delete the maintenance entry (long press, confirm): the month and the year drop by 200.
		int maintain = position(list, 1);
		// The long-press listener is called directly, and the confirm dialog's positive button is
		// then pressed.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(maintain), maintain, maintain);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.idle(0);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Month: 550 − 200 = 350. The year total was 350 + 200 + 100 = 650, and it drops to 450.
		assertEquals("350 元", text(result, R.id.expense_reuslt_tv));
		assertEquals("--", text(result, R.id.maintain_txt_num));
		pickDate(result, 0);
		assertEquals("450 元", text(result, R.id.expense_reuslt_tv));
	}

	/** Opens the date dialog, turns its year/month wheel to mode (0 year, 1 month) and confirms. */
	private static void pickDate(ExpenseResultActivity result, int mode) {
		result.findViewById(R.id.expense_calendar_layout).performClick();
		ExpenseDateDialog dialog = (ExpenseDateDialog) ShadowDialog.getLatestDialog();
		WheelView change = dialog.findViewById(R.id.expense_change_year_or_month);
		change.setCurrentItem(mode);
		// Calls the dialog's scroll-finished handler directly, so it takes in the wheel position
		// just set.
		dialog.onScrollingFinished(change);
		dialog.findViewById(R.id.button_set).performClick();
	}

	/**
	 * Returns the adapter index of the first item with the given type; if none matches, throws
	 * AssertionError so the test fails.
	 */
	private static int position(ListView list, int type) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((UserExpense) list.getAdapter().getItem(i)).type == type) {
				return i;
			}
		}
		throw new AssertionError("no entry of type " + type);
	}

	@Test
	public void splashGivesEachOldExpenseItsOwnIdAndKeepsItsAmount() throws Exception {
		// Expenses stored before ids existed: two for one car, without a feeid.
		List<UserExpense> old = new ArrayList<>();
		// Two rows for the same car, differing only in amount.
		for (String amount : new String[] {"120", "80"}) {
			UserExpense e = ExpenseTools.getExpense("京E90003", 1, "", "03月05日", amount, 2, 2015);
			old.add(e);
		}
		// Stored before the start so the splash sees them.
		expenses().insert(old);
		OldUiStart.start();
		List<UserExpense> after = expenses().queryAll();
		assertEquals(2, after.size());
		assertEquals("120", after.get(0).maintain);
		assertEquals("80", after.get(1).maintain);
		// After the start each row has its own feeid, and the amounts are unchanged.
		assertNotEquals(after.get(0).feeid, after.get(1).feeid);
	}
}
