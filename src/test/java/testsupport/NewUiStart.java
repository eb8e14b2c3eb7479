package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.engine.bean.home.Car;
import com.engine.bean.home.CarFee;
import com.engine.db.model.UserCarFeeInfo;
import com.view.carhousekeeper.Personal.carmanager.CarPresenter;
import com.view.dao.UserCarFeeInfoDao;
import com.view.utils.SharePUtils;
import com.view.utils.TimeUtil;

import com.view.carhousekeeper.MainActivity;
import com.view.carhousekeeper.Personal.UserPresenter;
import com.view.utils.BDLBSHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.UUID;

import stub.backend.StubBackend;

/** The new UI's start (launcher intent -> MainActivity), the location question, and waiting for background work. */
public final class NewUiStart {

	private NewUiStart() {
	}

	/** Forgets what an earlier test left in the app's static state: the user and the location client. */
	public static void reset() {
		UserPresenter.mUser = null;
		BDLBSHelper.getinstance(RuntimeEnvironment.getApplication()).stopLocation();
		System.clearProperty("stub.location");
	}


	/** The launcher intent started in Robolectric. */
	public static ActivityController<MainActivity> start() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return Robolectric.buildActivity(MainActivity.class, launcher).setup();
	}

	/** The user answers the system's last permission question: allow or refuse all. */
	public static void answerPermissions(Activity activity, boolean allow) {
		ShadowActivity.PermissionsRequest r = shadowOf(activity).getLastRequestedPermission();
		assertNotNull("no permission was asked", r);
		int[] results = new int[r.requestedPermissions.length];
		Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
		// As the system's answer does, this ends the pending question, so the activity may ask again.
		ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
		activity.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
	}

	/** The intent the activity started last, checked to open cls. */
	public static Intent started(Activity from, Class<? extends Activity> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// The system's permission question is started as an activity too; the user has answered it.
		while (i != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction()))
			i = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).isShown();
	}

	/** The user drags the view down by 600 px and lets go (pull to refresh). */
	public static void pull(View view) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float[] ys = { 10, 60, 200, 400, 610 };
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, ys[0], 0));
		for (int i = 1; i < ys.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, ys[i], 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, ys[ys.length - 1], 0));
	}

	/** A new account through the app's own register call (SMS code from the stand-in); the user is then logged in. */
	public static long registerUser(String mobile) throws InterruptedException {
		android.app.Application app = RuntimeEnvironment.getApplication();
		UserPresenter users = new UserPresenter(app);
		users.identifyingcode(mobile, "R");
		Wait.idleUntil(() -> StubBackend.smsCode(mobile) != null);
		users.register(mobile, "pw" + mobile.substring(7), StubBackend.smsCode(mobile), 0, 0);
		Wait.idleUntil(() -> SharePUtils.getRemember(app).getUserid() != 0);
		return SharePUtils.getRemember(app).getUserid();
	}

	/** Adds a car the way the car editor does (CarPresenter.add; a logged-in user's car is then uploaded). */
	public static Car addCar(long userid, String plate, long mileage) {
		Car car = new Car();
		car.setSerialid(101);
		car.setCarid(101);
		car.setCarfullname("奥迪A4L 2016款 35 TFSI");
		car.setPrefixname("京");
		car.setPlatenumber(plate);
		car.setEngineid("EN12345");
		car.setBuycartime("2015-05-01");
		car.setMileage(mileage);
		car.setMpg(7.5);
		new CarPresenter(RuntimeEnvironment.getApplication()).add(car, userid);
		return car;
	}

	/** A stored car with a server id (its upload has come back). */
	public static Car syncedCar(long userid) throws InterruptedException {
		CarPresenter cars = new CarPresenter(RuntimeEnvironment.getApplication());
		Wait.idleUntil(() -> "N".equals(cars.getDefalut(userid).getIsadd()));
		return cars.getDefalut(userid);
	}

	/** Stores an expense of today for the car (the expense screen's table). */
	public static void addFee(Car car, long yuan) {
		CarFee fee = new CarFee();
		fee.setConsumeid(UUID.randomUUID().toString().toUpperCase());
		fee.setUserid(car.getUserid());
		fee.setUsercarid(car.getUsercarid());
		fee.setConsumetype("加油");
		fee.setConsumefee(yuan);
		fee.setConsumedate(TimeUtil.getServerTime2());
		fee.setIsvalid("Y");
		fee.setIsadd("Y");
		new UserCarFeeInfoDao(RuntimeEnvironment.getApplication()).insert(new UserCarFeeInfo(fee));
	}
}
