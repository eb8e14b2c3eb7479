package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.drarono.carhousekeeper.activity.MainActivity;
import com.drarono.carhousekeeper.activity.SplashActivity;
import com.drarono.carhousekeeper.dao.UserCarInfoDao;
import com.drarono.carhousekeeper.db.model.UserCarInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/** The old UI's start (launcher intent, splash, dashboard) and waiting for background work. */
public final class OldUiStart {

	private OldUiStart() {
	}


	/** The intent the activity started last, checked to open cls. */
	public static Intent started(Activity from, Class<? extends Activity> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Stores a car the way the add-car screen does (its DAO), for jobs that need one. */
	public static void addCar(String loc, String number, String trafficCity) {
		UserCarInfo car = new UserCarInfo();
		car.mCarLoc = loc;
		car.mCarNumber = number;
		car.mCarTraff = trafficCity;
		car.serialName = "雅阁";
		new UserCarInfoDao(RuntimeEnvironment.getApplication()).insertCarInfo(Collections.singletonList(car));
	}

	/** Launcher intent -> SplashActivity -> the MainActivity it opens. */
	public static ActivityController<MainActivity> start() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		Wait.idle(2000);
		return Robolectric.buildActivity(MainActivity.class, started(splash, MainActivity.class)).setup();
	}
}
