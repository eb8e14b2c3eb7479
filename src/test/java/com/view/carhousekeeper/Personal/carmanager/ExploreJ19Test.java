package com.view.carhousekeeper.Personal.carmanager;

import static org.robolectric.Shadows.shadowOf;
import static testsupport.NewUiStart.*;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.drarono.carhousekeeper.R;
import com.view.carhousekeeper.MainActivity;
import com.view.carhousekeeper.Personal.carmanager.carlist.CarListActivity;
import com.view.carhousekeeper.Personal.carmanager.editcar.CarEditActivity;
import com.view.carhousekeeper.Personal.carmanager.editcar.CarnumprefixActivity;
import com.view.carhousekeeper.Personal.carmanager.selectcar.SelectCarActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.StubBackend;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExploreJ19Test {
	@BeforeClass
	public static void backend() {
		StubBackend.start();
	}

	@Before
	public void clean() {
		reset();
	}

	@Test
	public void addCar() throws Exception {
		MainActivity main = start().get();
		idle(500);
		main.findViewById(R.id.rb_tab_personal).performClick();
		idle(500);
		main.findViewById(R.id.rl_car_manage).performClick();
		CarListActivity list = Robolectric.buildActivity(CarListActivity.class, started(main, CarListActivity.class)).setup().get();
		idle(500);
		Screens.save(list, "j19-list-empty");
		list.onAddCar(null);
		Intent i = shadowOf(list).getNextStartedActivityForResult().intent;
		CarEditActivity edit = Robolectric.buildActivity(CarEditActivity.class, i).setup().get();
		Screens.save(edit, "j19-edit-empty");
		edit.findViewById(R.id.tv_carid_prefix).performClick();
		Intent pi = shadowOf(edit).getNextStartedActivityForResult().intent;
		CarnumprefixActivity prefix = Robolectric.buildActivity(CarnumprefixActivity.class, pi).setup().get();
		Screens.save(prefix, "j19-prefix");
		GridView gv = prefix.findViewById(R.id.gv_carnum_prefix);
		gv.performItemClick(null, 2, 2);
		System.out.println("prefix result " + shadowOf(prefix).getResultCode() + " " + shadowOf(prefix).getResultIntent().getExtras());
		shadowOf(edit).receiveResult(pi, shadowOf(prefix).getResultCode(), shadowOf(prefix).getResultIntent());
		edit.findViewById(R.id.tv_chexing).performClick();
		Intent si = shadowOf(edit).getNextStartedActivityForResult().intent;
		SelectCarActivity sel = Robolectric.buildActivity(SelectCarActivity.class, si).setup().get();
		idleUntil(() -> ((ListView) sel.findViewById(R.id.lv_brand)).getAdapter().getCount() > 1);
		Screens.save(sel, "j19-brands");
		ListView lv = sel.findViewById(R.id.lv_brand);
		lv.performItemClick(null, 1, 1);
		idle(200);
		ListView ser = sel.findViewById(R.id.lv_series_list);
		idleUntil(() -> ser.getAdapter() != null && ser.getAdapter().getCount() > 0);
		Screens.save(sel, "j19-serials");
		ser.performItemClick(null, 0, 0);
		ListView yt = sel.findViewById(R.id.lv_year_type_list);
		idleUntil(() -> yt.getAdapter().getCount() > 0);
		Screens.save(sel, "j19-years");
		yt.performItemClick(null, 0, 0);
		System.out.println("select result " + shadowOf(sel).getResultCode() + " " + shadowOf(sel).getResultIntent().getExtras());
		shadowOf(edit).receiveResult(si, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
		((EditText) edit.findViewById(R.id.ed_carid_num)).setText("a12345");
		((EditText) edit.findViewById(R.id.ed_fadongji_num)).setText("eng12345");
		((EditText) edit.findViewById(R.id.ed_miles)).setText("12000");
		edit.findViewById(R.id.tv_buytime).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(2015, 2, 7);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		Screens.save(edit, "j19-edit-filled");
		edit.findViewById(R.id.tv_save).performClick();
		idle(500);
		System.out.println("edit finished " + edit.isFinishing() + " " + shadowOf(edit).getResultIntent());
		idle(2000);
		Screens.save(list, "j19-list-one");
	}

	static void layout(Activity a) {
		android.view.View decor = a.getWindow().getDecorView();
		decor.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY),
				android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 720, 1280);
	}

	static void tapCell(android.view.View card, int row, int col) {
		float cw = card.getWidth() / 7f, ch = card.getHeight() / 7f;
		float x = (col + 0.5f) * cw, y = (row + 1.5f) * ch;
		long t = android.os.SystemClock.uptimeMillis();
		card.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		card.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void fees() throws Exception {
		org.robolectric.android.controller.ActivityController<MainActivity> mc = start();
		MainActivity main = mc.get();
		idle(500);
		main.findViewById(R.id.rb_tab_personal).performClick();
		idle(500);
		main.findViewById(R.id.rl_car_manage).performClick();
		org.robolectric.android.controller.ActivityController<CarListActivity> lc = Robolectric.buildActivity(CarListActivity.class, started(main, CarListActivity.class)).setup();
		CarListActivity list = lc.get();
		list.findViewById(R.id.tv_right).performClick();
		lc.pause();
		testsupport.ViewCars.addCar(list, 0, 1, "A11111", "ENG11111");
		lc.resume();
		list.findViewById(R.id.tv_right).performClick();
		lc.pause();
		testsupport.ViewCars.addCar(list, 1, 3, "B22222", "ENG22222");
		lc.resume();
		idle(300);
		Screens.save(list, "j19-list-two");
		mc.pause().resume();
		main.findViewById(R.id.rl_car_expense).performClick();
		Intent li = started(main, com.view.carhousekeeper.Personal.carfee.carfeelist.CarExpenseListActivity.class);
		org.robolectric.android.controller.ActivityController<com.view.carhousekeeper.Personal.carfee.carfeelist.CarExpenseListActivity> elc = Robolectric.buildActivity(com.view.carhousekeeper.Personal.carfee.carfeelist.CarExpenseListActivity.class, li).setup();
		Screens.save(elc.get(), "j19-feelist-empty");
		elc.get().findViewById(R.id.tv_right).performClick();
		Intent ei = started(elc.get(), com.view.carhousekeeper.Home.carexpense.CarExpenseActivity.class);
		com.view.carhousekeeper.Home.carexpense.CarExpenseActivity ex = Robolectric.buildActivity(com.view.carhousekeeper.Home.carexpense.CarExpenseActivity.class, ei).setup().get();
		layout(ex);
		Screens.save(ex, "j19-expense");
		GridView items = ex.findViewById(R.id.gv_expense_item);
		items.performItemClick(items.getChildAt(1), 1, 1);
		idle(1000);
		GridView pad = ex.findViewById(R.id.gv_number);
		pad.performItemClick(pad.getChildAt(2), 2, 2);
		pad.performItemClick(pad.getChildAt(10), 10, 10);
		pad.performItemClick(pad.getChildAt(10), 10, 10);
		Screens.save(ex, "j19-expense-typed");
		// change date
		ex.findViewById(R.id.tv_right).performClick();
		idle(100);
		ex.findViewById(R.id.btnPreMonth).performClick();
		idle(500);
		layout(ex);
		Screens.save(ex, "j19-expense-cal");
		android.support.v4.view.ViewPager vp = ex.findViewById(R.id.vp_calendar);
		android.view.View card = null;
		for (int k = 0; k < vp.getChildCount(); k++) {
			android.view.View c = vp.getChildAt(k);
			System.out.println("child " + k + " left " + c.getLeft() + " scroll " + vp.getScrollX());
			if (c.getLeft() == vp.getScrollX()) card = c;
		}
		tapCell(card, 2, 3);
		idle(100);
		layout(ex);
		Screens.save(ex, "j19-expense-date");
		pad.performItemClick(pad.getChildAt(4), 4, 4);
		pad.performItemClick(pad.getChildAt(10), 10, 10);
		pad.performItemClick(pad.getChildAt(11), 11, 11);
		idle(500);
		System.out.println("finished " + ex.isFinishing());
		idle(500);
		layout(elc.get());
		Screens.save(elc.get(), "j19-feelist-one");
	}
}
