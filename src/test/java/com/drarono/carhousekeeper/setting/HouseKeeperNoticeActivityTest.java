/*
 * Covers the per-car reminder screen reached from the dashboard's Settings list. Dates are picked
 * through the real DatePickerDialog and switches are toggled. Results are read back either by
 * reopening the screen or straight from HouseKeeperNoticeDao. Each test adds its own car before
 * starting the old UI and then opens row 0 expecting that car. pickDate returns the chosen date in
 * the screen's display format, so it can be compared with both the shown text and the stored date.
 */
package com.drarono.carhousekeeper.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.idle;
import static testsupport.OldUiStart.started;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.activity.MainActivity;
import com.drarono.carhousekeeper.dao.HouseKeeperNoticeDao;
import com.drarono.carhousekeeper.db.model.HouseKeeperNoticeModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import stub.backend.StubBackend;
import testsupport.Wait;
import testsupport.OldUiStart;
import testsupport.Screens;

/** Per-car reminder settings, from the dashboard's Settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HouseKeeperNoticeActivityTest {

	@BeforeClass
	public static void backend() {
		StubBackend.start();
	}

	/** Dashboard -> 设置 -> the car's row. */
	private static HouseKeeperNoticeActivity openCar(MainActivity main) {
		main.findViewById(R.id.setting_btn_tv).performClick();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
				started(main, SettingActivity.class)).setup().get();
		ListView cars = (ListView) settings.findViewById(R.id.setting_housekeeper_notice_list);
		// Row 0 is the car the test added; each openCar call builds Settings and the car screen
		// afresh.
		shadowOf(cars).performItemClick(0);
		return Robolectric.buildActivity(HouseKeeperNoticeActivity.class,
				started(settings, HouseKeeperNoticeActivity.class)).setup().get();
	}

	/** Taps a date row and picks the day daysAhead from today in the picker. */
	private static String pickDate(HouseKeeperNoticeActivity screen, int rowId, int daysAhead) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, daysAhead);
		screen.findViewById(rowId).performClick();
		// The tap must have opened a date picker as the latest dialog. updateDate sets the day,
		// and the positive button confirms it the way a user would.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		// Formatted with the pattern the screen shows, e.g. 30 days from today as yyyy年MM月dd日, so
		// it equals the row text and the saved field.
		return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(day.getTime());
	}

	private static String text(HouseKeeperNoticeActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void reminderSettingsAreSavedAndShownAgain() throws Exception {
		OldUiStart.addCar("京", "N23A01", "北京");
		MainActivity main = OldUiStart.start().get();
		// Gives the dashboard time to settle before Settings is opened.
		idle(1000);

		HouseKeeperNoticeActivity screen = openCar(main);
		assertEquals("京N23A01", text(screen, R.id.housekeeper_carnumber));
		// The restriction row is visible for this 京 plate in 北京 before any change is made.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.housekeeper_limit_layout).getVisibility());
		String audit = pickDate(screen, R.id.setting_annual_audit_rl, 30);
		String renewal = pickDate(screen, R.id.setting_renewal_of_insurance_bt, 60);
		((ToggleButton) screen.findViewById(R.id.limit_notice_tbtn)).performClick();
		((ToggleButton) screen.findViewById(R.id.limit_weizhang_tbtn)).performClick();
		Screens.save(screen, "old-ui-car-reminders");

		// A new screen proves that the dates and both switches were stored, not only shown.
		HouseKeeperNoticeActivity again = openCar(main);
		assertEquals(audit, text(again, R.id.more_annual_audit_tv));
		assertEquals(renewal, text(again, R.id.more_renewal_of_insurance_tv));
		assertTrue(((ToggleButton) again.findViewById(R.id.limit_notice_tbtn)).isChecked());
		assertTrue(((ToggleButton) again.findViewById(R.id.limit_weizhang_tbtn)).isChecked());
	}

	@Test
	public void aPastDateIsRefusedAndTogglesOffAreKept() throws Exception {
		OldUiStart.addCar("京", "N23A02", "北京");
		MainActivity main = OldUiStart.start().get();
		idle(1000);

		HouseKeeperNoticeActivity screen = openCar(main);
		pickDate(screen, R.id.setting_annual_audit_rl, -1);
		// A date before today is refused with a toast, the row text stays empty, and no notice row
		// exists for the car, so a refused pick writes nothing.
		assertEquals("选择的日期应大于今天", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(screen, R.id.more_annual_audit_tv));
		assertEquals(null, new HouseKeeperNoticeDao(RuntimeEnvironment.getApplication()).queryByCarNumber("京N23A02"));

		// switched on and off again: the row stays, with the reminder off
		ToggleButton limit = (ToggleButton) screen.findViewById(R.id.limit_notice_tbtn);
		// Two clicks bring the switch back to off. The next valid date pick writes the row, which
		// must then carry the reminder as off.
		limit.performClick();
		limit.performClick();
		String audit = pickDate(screen, R.id.setting_annual_audit_rl, 1);
		HouseKeeperNoticeModel saved = new HouseKeeperNoticeDao(RuntimeEnvironment.getApplication())
				.queryByCarNumber("京N23A02");
		assertEquals(audit, saved.annualAuditDate);
		assertFalse(saved.isLimitNotice);
		// Reopening the screen shows the stored off state.
		assertFalse(((ToggleButton) openCar(main).findViewById(R.id.limit_notice_tbtn)).isChecked());
	}
}
