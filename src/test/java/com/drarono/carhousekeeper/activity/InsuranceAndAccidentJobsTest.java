/*
 * Exercises the insurance premium calculator and the accident help screens under Robolectric,
 * starting from the home screen given by OldUiStart.start or CarJobsTest.startMain. Each screen is
 * built from the intent the previous one started, fetched with started. The calculator, a
 * singleTask activity, receives the chosen model as a new intent on its kept controller. Premium
 * checks type prices or pick dialog items and compare the formatted amounts. The accident test
 * stores a car with an insurer through UserCarInfoDao, adds one without, and follows the photo,
 * responsibility, insurer, rescue and guide entries.
 */
package com.drarono.carhousekeeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.OldUiStart.started;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.dao.UserCarInfoDao;
import com.drarono.carhousekeeper.db.model.UserCarInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Collections;

import stub.backend.StubBackend;
import testsupport.Wait;
import testsupport.OldUiStart;
import testsupport.Screens;

/** The insurance premium calculator and accident help, from the home screen's 保险计算 and 事故处理. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InsuranceAndAccidentJobsTest {

	/**
	 * Starts the backend once, before the first test of the class.
	 */
	@BeforeClass
	public static void backend() {
		StubBackend.start();
	}

	/**
	 * Unlike CarJobsTest.withText, it ignores visibility and compares with contentEquals, so
	 * styled text matches too; it fails on no match instead of returning null.
	 */
	private static View withText(View root, String text) {
		View v = Screens.find(root, x -> x instanceof TextView && text.contentEquals(((TextView) x).getText()));
		assertNotNull("no view reads " + text, v);
		return v;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Treats the list as loaded once its adapter has more than one row, then saves a screenshot
	 * named after the activity. ListView children cover only the shown rows, so the child index is
	 * the position less the first visible one: position 5 with rows from 3 shown is child 2.
	 */
	private static void clickListRow(Activity a, int listId, String text) throws Exception {
		ListView list = a.findViewById(listId);
		Wait.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		Screens.save(a, "old-ui-" + a.getClass().getSimpleName());
		int position = list.getPositionForView(withText(list, text));
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
	}

	/** Picks the single-choice item of the calculator's open dialog and confirms. */
	private static void choose(int item) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The item is clicked by position with no row view, then the positive button confirms the
		// choice.
		dialog.getListView().performItemClick(null, item, item);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.idle(0);
	}

	private static void typePrice(InsuranceCalActivity calc, String price) {
		EditText field = calc.findViewById(R.id.lcjgEdtTxt);
		field.setText(price);
		// The done action follows the text, so the calculator handles the price as it would after
		// the keyboard's done key.
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	@Test
	public void premiumsOfACarPickedByModel() throws Exception {
		MainActivity main = OldUiStart.start().get();
		main.findViewById(R.id.insurer_btn).performClick();
		ActivityController<InsuranceCalActivity> controller = Robolectric.buildActivity(InsuranceCalActivity.class,
				started(main, InsuranceCalActivity.class)).setup();
		InsuranceCalActivity calc = controller.get();

		// Brand, serial and model pickers; the model comes back to the calculator (singleTask) as a new intent.
		calc.findViewById(R.id.selectCarRl).performClick();
		Activity master = Robolectric.buildActivity(SelectMasterActivity.class,
				started(calc, SelectMasterActivity.class)).setup().get();
		// The calculator is paused and stopped while the pickers are in front, so its later
		// restart follows the order a device would use.
		controller.pause().stop();
		// The brand list loads in the background, and the brand's click is taken by the parent of
		// its text view.
		Wait.idleUntil(() -> Screens.find(master.getWindow().getDecorView(),
				x -> x instanceof TextView && "奥迪".contentEquals(((TextView) x).getText())) != null);
		((View) withText(master.getWindow().getDecorView(), "奥迪").getParent()).performClick();
		Activity serial = Robolectric.buildActivity(SelectSerialActivity.class,
				started(master, SelectSerialActivity.class)).setup().get();
		clickListRow(serial, R.id.select_serial_lv, "奥迪A4L");
		Activity car = Robolectric.buildActivity(SelectCarActivity.class,
				started(serial, SelectCarActivity.class)).setup().get();
		clickListRow(car, R.id.select_car_lv, "2016款 2.0T 自动舒适型");
		Intent picked = started(car, InsuranceCalActivity.class);
		// The launch mode is read from the package manager as singleTask, which is why the choice
		// goes to the existing calculator through newIntent instead of a new instance.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, calc.getPackageManager()
				.getActivityInfo(picked.getComponent(), 0).launchMode);
		controller.newIntent(picked).restart().resume();
		Screens.save(calc, "old-ui-insurance-calculator");

		assertTrue(text(calc, R.id.carNameTxt).endsWith("2016款 2.0T 自动舒适型"));
		// The price field is filled from the chosen model, with grouping commas.
		assertEquals("272,800", text(calc, R.id.lcjgEdtTxt));
		// Defaults: under 6 seats, 10万 third party, domestic glass, 1 person, 5千 scratches (price < 300k).
		assertEquals("950元", text(calc, R.id.jqxTxt));
		assertEquals("971元", text(calc, R.id.dszrxTxt));
		assertEquals("3,427元", text(calc, R.id.clssxTxt));
		assertEquals("409元", text(calc, R.id.blddpsxTxt));
		assertEquals("570元", text(calc, R.id.cshhxTxt));
		assertEquals("9,191元", text(calc, R.id.sybxTxt));
		assertEquals("6,719元", text(calc, R.id.sybx_rel_Txt));

		// Without glass cover.
		calc.findViewById(R.id.blddpsxBtn).performClick();
		choose(0);
		assertEquals("0元", text(calc, R.id.blddpsxTxt));
		// The commercial total drops by exactly the glass premium: 9,191 − 409 = 8,782.
		assertEquals("8,782元", text(calc, R.id.sybxTxt));
		assertEquals("6,432元", text(calc, R.id.sybx_rel_Txt));
	}

	@Test
	public void premiumsFollowThePriceBandsSeatsAndThirdPartyChoice() throws Exception {
		MainActivity main = OldUiStart.start().get();
		main.findViewById(R.id.insurer_btn).performClick();
		InsuranceCalActivity calc = Robolectric.buildActivity(InsuranceCalActivity.class,
				started(main, InsuranceCalActivity.class)).setup().get();

		// Prices on either side of a band: 299,999 keeps scratch cover at 570 while 300,000 moves
		// it to 900. 400,000 stays at 900 and 500,001 gives 1,100, so the next step lies above
		// 400,000 and at most at 500,001.
		typePrice(calc, "299999");
		assertEquals("570元", text(calc, R.id.cshhxTxt));
		typePrice(calc, "300000");
		assertEquals("900元", text(calc, R.id.cshhxTxt));
		typePrice(calc, "400000");
		assertEquals("900元", text(calc, R.id.cshhxTxt));
		assertEquals("12,136元", text(calc, R.id.sybxTxt));
		typePrice(calc, "500001");
		assertEquals("1,100元", text(calc, R.id.cshhxTxt));
		typePrice(calc, "600000");
		assertEquals("16,449元", text(calc, R.id.sybxTxt));

		// 6 seats or more: the other traffic premium and third-party table.
		calc.findViewById(R.id.jqxBtn).performClick();
		// Item 1 is the 6-seats-or-more choice; it changes both the traffic premium and the
		// third-party amount.
		choose(1);
		assertEquals("1,100元", text(calc, R.id.jqxTxt));
		assertEquals("880元", text(calc, R.id.dszrxTxt));

		// No third-party cover also drops the two riders computed from it.
		calc.findViewById(R.id.dszrxBtn).performClick();
		// Item 0 of the third-party dialog is no cover.
		choose(0);
		assertEquals("0元", text(calc, R.id.dszrxTxt));
		assertEquals("0元", text(calc, R.id.bjmptyxTxt));
		assertEquals("0元", text(calc, R.id.wgzrxTxt));
	}

	@Test
	public void accidentHelpPhotosCasesInsurersAndRescue() throws Exception {
		// This car is written straight through UserCarInfoDao before the app starts, with an
		// insurer name and phone, so the accident screens have one to show.
		UserCarInfo mine = new UserCarInfo();
		mine.mCarLoc = "京";
		mine.mCarNumber = "F12345";
		mine.mCarTraff = "北京";
		mine.mCarInsuranceTxt = "中国平安财产保险";
		mine.mCarInsuranceTel = "95511";
		new UserCarInfoDao(RuntimeEnvironment.getApplication()).insertCarInfo(Collections.singletonList(mine));
		ActivityController<MainActivity> home = CarJobsTest.startMain();
		// A second car saved from the car screen with no insurer chosen.
		CarJobsTest.addCar(home, "京", "G54321", "北京", null, "654321", "", false);
		MainActivity main = home.get();
		((android.support.v4.view.ViewPager) main.findViewById(R.id.pagerview)).setCurrentItem(0); // back to 京F12345
		Wait.idle(300);
		main.findViewById(R.id.accident_btn).performClick();
		AccidentMainActivity accident = Robolectric.buildActivity(AccidentMainActivity.class,
				started(main, AccidentMainActivity.class)).setup().get();
		Screens.save(accident, "old-ui-accident");
		// The insurer row names the car's insurer.
		withText(accident.getWindow().getDecorView(), "中国平安财产保险 95511");

		// Scene photo: the camera writes into DCIM/汽车管家, the screen re-saves it as JPEG.
		ListView rows = accident.findViewById(R.id.acc_list);
		// The first row asks for a scene photo by starting the camera intent, which names its
		// output file in EXTRA_OUTPUT.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Intent capture = shadowOf(accident).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals("汽车管家", photo.getParentFile().getName());
		// The test acts as the camera, writing a 40×30 PNG to that path before answering
		// RESULT_OK.
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(accident).receiveResult(capture, Activity.RESULT_OK, null);
		// After the result the file begins with 0xFF 0xD8, the JPEG start-of-image marker, so the
		// PNG written above has been re-encoded.
		try (FileInputStream in = new FileInputStream(photo)) {
			assertEquals(0xFF, in.read());
			assertEquals(0xD8, in.read());
		}

		// Two responsibility cases, each with its picture.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		JudgeActivity judge = Robolectric.buildActivity(JudgeActivity.class,
				started(accident, JudgeActivity.class)).setup().get();
		Screens.save(judge, "old-ui-judge");
		for (int i = 0; i < 2; i++) {
			// The list is looked up again on each round; each row click starts
			// ResponsibilyActivity, whose picture must be a loaded BitmapDrawable.
			ListView cases = judge.findViewById(R.id.responsibility_list);
			cases.performItemClick(cases.getChildAt(i), i, i);
			Activity resp = Robolectric.buildActivity(ResponsibilyActivity.class,
					started(judge, ResponsibilyActivity.class)).setup().get();
			assertTrue(((ImageView) resp.findViewById(R.id.respon_view_iv)).getDrawable() instanceof BitmapDrawable);
		}

		// Call two insurers: the car's own, listed first, and one of the others.
		accident.findViewById(R.id.accident_insurance_iv).performClick();
		InsuranceCompanyActivity insurers = Robolectric.buildActivity(InsuranceCompanyActivity.class,
				started(accident, InsuranceCompanyActivity.class)).setup().get();
		Screens.save(insurers, "old-ui-insurers");
		withText(insurers.getWindow().getDecorView(), "我的保险公司");
		// F12345, stored with an insurer, is listed; G54321, saved without one, is not.
		withText(insurers.getWindow().getDecorView(), "京 F12345");
		assertTrue(!Screens.texts(insurers.getWindow().getDecorView()).contains("京 G54321"));
		// Each dial returns the ACTION_DIAL intent, whose tel: data carries the number of the row
		// tapped.
		assertEquals("tel:95511", dial(insurers, "95511").getData().toString());
		assertEquals("tel:95518", dial(insurers, "95518").getData().toString());

		// Rescue numbers.
		accident.findViewById(R.id.accident_sos_iv).performClick();
		AssistActivity assist = Robolectric.buildActivity(AssistActivity.class,
				started(accident, AssistActivity.class)).setup().get();
		Screens.save(assist, "old-ui-assist");
		assertEquals("tel:122", dial(assist, "122").getData().toString());

		// The claim and accident guides.
		accident.findViewById(R.id.insurance_claim_iv).performClick();
		Activity claim = Robolectric.buildActivity(CarInsuranceClaimActivity.class,
				started(accident, CarInsuranceClaimActivity.class)).setup().get();
		withText(claim.getWindow().getDecorView(), "保险理赔");
		accident.findViewById(R.id.accident_views_btn).performClick();
		Activity views = Robolectric.buildActivity(AccidentViewsActivity.class,
				started(accident, AccidentViewsActivity.class)).setup().get();
		withText(views.getWindow().getDecorView(), "事故指南");
	}

	/** Taps the phone button of the row with this number, then the number in the dial dialog. */
	private static Intent dial(Activity screen, String tel) {
		Screens.texts(screen.getWindow().getDecorView());
		// The phone buttons share one id, so the number kept in each button's tag tells the rows
		// apart.
		View button = Screens.find(screen.getWindow().getDecorView(), x -> x.getId() == R.id.insurance_tel_btn && tel.equals(x.getTag()));
		assertNotNull("no phone button for " + tel, button);
		button.performClick();
		// The tap opens a dialog showing the number; clicking that text starts the dial intent,
		// taken from the screen's queue of started intents.
		Dialog dialog = ShadowDialog.getLatestDialog();
		withText(dialog.getWindow().getDecorView(), tel).performClick();
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		return call;
	}
}
