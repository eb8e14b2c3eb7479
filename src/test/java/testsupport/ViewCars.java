package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.idle;
import static testsupport.Wait.idleUntil;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.drarono.carhousekeeper.R;
import com.view.carhousekeeper.Personal.carmanager.editcar.CarEditActivity;
import com.view.carhousekeeper.Personal.carmanager.editcar.CarnumprefixActivity;
import com.view.carhousekeeper.Personal.carmanager.selectcar.SelectCarActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The new UI's car screens as a user works them: the car editor with its prefix and model pickers. */
public final class ViewCars {

	private ViewCars() {
	}

	/** The activity that from started for a result, built and set up. */
	public static <T extends Activity> ActivityController<T> startedForResult(Activity from, Class<T> cls) {
		ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(cls.getName(), r.intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, r.intent).setup();
	}

	/** Hands the finished activity's result back to the one that started it. */
	public static void returnResult(Activity from, Activity done) {
		assertTrue(done.isFinishing());
		shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/** Picks the plate prefix at the given grid position. */
	public static void pickPrefix(CarEditActivity edit, int position) {
		edit.findViewById(R.id.tv_carid_prefix).performClick();
		CarnumprefixActivity prefix = startedForResult(edit, CarnumprefixActivity.class).get();
		GridView gv = prefix.findViewById(R.id.gv_carnum_prefix);
		gv.performItemClick(null, position, position);
		returnResult(edit, prefix);
	}

	/** Picks brand (row of the brand list, after the hot brands), the first serial and the year type at typeRow. */
	public static void pickModel(CarEditActivity edit, int brandRow, int typeRow) throws InterruptedException {
		edit.findViewById(R.id.tv_chexing).performClick();
		ActivityController<SelectCarActivity> c = startedForResult(edit, SelectCarActivity.class);
		SelectCarActivity sel = c.get();
		ListView brands = sel.findViewById(R.id.lv_brand);
		idleUntil(() -> brands.getAdapter().getCount() > 1);
		brands.performItemClick(null, brandRow, brandRow);
		ListView serials = sel.findViewById(R.id.lv_series_list);
		idleUntil(() -> serials.getAdapter().getCount() > 0);
		serials.performItemClick(null, 0, 0);
		ListView types = sel.findViewById(R.id.lv_year_type_list);
		idleUntil(() -> types.getVisibility() == View.VISIBLE && types.getAdapter().getCount() > typeRow);
		types.performItemClick(null, typeRow, typeRow);
		returnResult(edit, sel);
		c.pause().stop().destroy();
	}

	/** Types plate, engine number and mileage and picks the purchase date in the date dialog. */
	public static void fill(CarEditActivity edit, String plate, String engine, String miles, int year, int month0, int day) {
		((EditText) edit.findViewById(R.id.ed_carid_num)).setText(plate);
		((EditText) edit.findViewById(R.id.ed_fadongji_num)).setText(engine);
		((EditText) edit.findViewById(R.id.ed_miles)).setText(miles);
		edit.findViewById(R.id.tv_buytime).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(year, month0, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
	}

	/** From a screen that has just started the car editor: fills in a whole car and saves it; returns the editor. */
	public static CarEditActivity addCar(Activity from, int prefix, int brandRow, String plate, String engine) throws Exception {
		CarEditActivity edit = startedForResult(from, CarEditActivity.class).get();
		pickPrefix(edit, prefix);
		pickModel(edit, brandRow, 0);
		fill(edit, plate, engine, "12000", 2015, 2, 7);
		edit.findViewById(R.id.tv_save).performClick();
		idle(200);
		return edit;
	}
}
