/*
 * Checks that cars and fees recorded in the app reach the stub server once a user logs in, and
 * come back after the local data is wiped. setUp registers a fresh account through the app's
 * Retrofit user service and counts SyncService's fees-synced broadcasts in feesSynced; tests poll
 * this count to know that a sync round has ended. Helpers drive the UI (personal tab, car list,
 * expense screen, login) and read the database through the DAOs for the current user id. The
 * assertions depend on the order of steps: guest data first, then login, then clearing and logging
 * in again.
 */
package com.view.carhousekeeper.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.NewUiStart.*;
import static testsupport.Wait.*;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.drarono.carhousekeeper.R;
import com.engine.api.RetrofitUtils;
import com.engine.api.UserService;
import com.engine.bean.home.Car;
import com.engine.bean.home.CarFee;
import com.engine.bean.personal.BUUser;
import com.engine.db.model.UserCarFeeInfo;
import com.engine.db.model.UserCarInfo;
import com.engine.model.user.UserImpl;
import com.view.carhousekeeper.Home.carexpense.CarExpenseActivity;
import com.view.carhousekeeper.MainActivity;
import com.view.carhousekeeper.Personal.UserPresenter;
import com.view.carhousekeeper.Personal.carfee.carfeelist.CarExpenseListActivity;
import com.view.carhousekeeper.Personal.carmanager.CarPresenter;
import com.view.carhousekeeper.Personal.carmanager.carlist.CarListActivity;
import com.view.carhousekeeper.Personal.login.LoginActivity;
import com.view.dao.BaseDao;
import com.view.dao.UserCarFeeInfoDao;
import com.view.dao.UserCarInfoDao;
import com.view.utils.SharePUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stub.backend.StubBackend;
import testsupport.Screens;
import testsupport.ViewCars;

/** The new UI's cars and fees uploaded for a logged-in user and downloaded again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SyncServiceTest {
	/**
	 * The one password for each test's account, used by logIn.
	 */
	private static final String PWD = "pass1234";
	private Context app;
	private String mobile;
	/**
	 * Counts fees-synced broadcasts received by the receiver registered in setUp; JUnit makes a
	 * new instance per test, so each test starts at 0.
	 */
	private int feesSynced;

	@BeforeClass
	public static void backend() {
		StubBackend.start();
	}

	@Before
	public void setUp() {
		reset();
		app = RuntimeEnvironment.getApplication();
		// Builds "139" plus eight digits from System.nanoTime() modulo 100000000, zero-padded: 42
		// gives 13900000042. This keeps accounts from clashing on the shared backend.
		mobile = String.format("139%08d", System.nanoTime() % 100000000L);
		UserService users = RetrofitUtils.build().create(UserService.class);
		// The code request of type "R" comes first, so the stub holds smsCode(mobile) for the
		// register call.
		users.identifyingcode(UserImpl.getInstance().identifyingcode(mobile, "R")).toBlocking().first();
		BUUser u = users.register(UserImpl.getInstance().register(mobile, PWD, StubBackend.smsCode(mobile), 0, 0)).toBlocking().first().getBody();
		assertTrue(u.getUserid() > 0);
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				feesSynced++;
			}
		}, new IntentFilter(SyncService.BROADCAST_MSG_FEES_SYNCED));
	}

	private static long uid() {
		// Id of the current user; a guest has id 0, so guest data is read under that id.
		return UserPresenter.getUser(RuntimeEnvironment.getApplication()).getUserid();
	}

	private static List<Car> cars() {
		List<Car> cars = new CarPresenter(RuntimeEnvironment.getApplication()).loadCarsfromDataBase(uid());
		// A null result becomes an empty list, so size() checks inside idleUntil do not throw.
		return cars == null ? new ArrayList<Car>() : cars;
	}

	private static List<CarFee> fees() {
		UserCarFeeInfoDao dao = new UserCarFeeInfoDao(RuntimeEnvironment.getApplication());
		// The fee table is queried by the user id as a string.
		return dao.carFeeInfo2CarFee(dao.queryAllByUserID(String.valueOf(uid())));
	}

	/** Personal tab -> the account line -> 登录 with the account. */
	private void logIn(MainActivity main) throws Exception {
		// Opens the personal tab and waits for it before clicking the account line; for a guest
		// this starts LoginActivity, which is built from that intent.
		main.findViewById(R.id.rb_tab_personal).performClick();
		idle(300);
		main.findViewById(R.id.ll_personal_info).performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(main, LoginActivity.class)).setup().get();
		((EditText) login.findViewById(R.id.et_account)).setText(mobile);
		((EditText) login.findViewById(R.id.et_password)).setText(PWD);
		login.findViewById(R.id.bt_login).performClick();
		// The login screen finishes only after the server has accepted the login.
		idleUntil(login::isFinishing);
	}

	private static ActivityController<CarListActivity> carList(MainActivity main) {
		main.findViewById(R.id.rb_tab_personal).performClick();
		idle(300);
		main.findViewById(R.id.rl_car_manage).performClick();
		return Robolectric.buildActivity(CarListActivity.class, started(main, CarListActivity.class)).setup();
	}

	private static void addCar(MainActivity main, int brandRow, String plate, String engine) throws Exception {
		ActivityController<CarListActivity> lc = carList(main);
		// tv_right starts adding a car; ViewCars.addCar fills in brand row, plate and engine
		// number.
		lc.get().findViewById(R.id.tv_right).performClick();
		ViewCars.addCar(lc.get(), 0, brandRow, plate, engine);
		// The car list is torn down so the next carList call builds a fresh one.
		lc.pause().stop().destroy();
	}

	/** 车辆账本 -> 记账: a category and an amount. */
	private static void recordFee(ActivityController<MainActivity> mc, int category, String amount) throws Exception {
		// Runs MainActivity through pause and resume, as returning to it from another screen
		// would, before opening the car book.
		mc.pause().resume();
		mc.get().findViewById(R.id.rl_car_expense).performClick();
		ActivityController<CarExpenseListActivity> bc = Robolectric.buildActivity(CarExpenseListActivity.class,
				started(mc.get(), CarExpenseListActivity.class)).setup();
		bc.get().findViewById(R.id.tv_right).performClick();
		CarExpenseActivity ex = Robolectric.buildActivity(CarExpenseActivity.class, started(bc.get(), CarExpenseActivity.class)).setup().get();
		Screens.save(ex, "new-ui-sync-record-fee");
		GridView items = ex.findViewById(R.id.gv_expense_item);
		// The category index is used as both the grid position and the cell to click.
		items.performItemClick(items.getChildAt(category), category, category);
		idle(1000);
		GridView pad = ex.findViewById(R.id.gv_number);
		for (char k : (amount).toCharArray()) {
			// Maps keypad keys to grid positions: '1'..'9' are 0..8 and '0' is 10, so "120"
			// presses 0, 1, 10.
			int pos = k == '0' ? 10 : k - '1';
			pad.performItemClick(null, pos, pos);
		}
		// Position 11 ends the entry, after which the expense screen is expected to be finishing.
		pad.performItemClick(null, 11, 11);
		assertTrue(ex.isFinishing());
		idle(300);
		bc.pause().stop().destroy();
	}

	/** What 清除数据 does: the database and the preferences go, the app forgets the user. */
	private void clearAppData() throws Exception {
		// Closes and drops the SQLiteOpenHelper kept in BaseDao's private static field, so the
		// database file can be deleted and the helper is not reused afterwards.
		Field f = BaseDao.class.getDeclaredField("sHelper");
		f.setAccessible(true);
		((android.database.sqlite.SQLiteOpenHelper) f.get(null)).close();
		f.set(null, null);
		// deleteDatabase returns true only if the file was actually removed.
		assertTrue(app.deleteDatabase("carhousekeeper_view.db"));
		// Both preference files are cleared with commit, which writes synchronously before the app
		// is started again.
		app.getSharedPreferences("user_remember", Context.MODE_PRIVATE).edit().clear().commit();
		app.getSharedPreferences("preference.xml", Context.MODE_PRIVATE).edit().clear().commit();
		// The static user is dropped too, so the restarted app has no user in memory.
		UserPresenter.mUser = null;
	}

	/**
	 * A fee counts as synced once it has a last-upload time and its sync flag is "N"; an empty
	 * list passes, so callers also check the count.
	 */
	private static boolean synced(List<CarFee> fees) {
		for (CarFee f : fees) {
			if (f.getLastuptime() == 0 || !"N".equals(f.getSyncFlag())) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void uploadsCarsAndFeesAndBringsThemBackAfterTheDataIsCleared() throws Exception {
		ActivityController<MainActivity> mc = start();
		idle(300);
		// As a guest: a car and a fee, kept on the phone only.
		addCar(mc.get(), 1, "A20001", "ENG20001");
		recordFee(mc, 0, "120");
		// As a guest the car gets a locally made id, and its fee refers to it.
		String localId = cars().get(0).getUsercarid();
		assertEquals(localId, fees().get(0).getUsercarid());

		// Logged in: the car gets the server's id, its fee follows it and is uploaded.
		logIn(mc.get());
		// After login, the car's id is replaced by the server's, and the fee is moved to that id
		// and uploaded.
		idleUntil(() -> cars().size() == 1 && !cars().get(0).getUsercarid().equals(localId) && fees().size() == 1 && synced(fees()));
		String serverId = cars().get(0).getUsercarid();
		assertEquals(serverId, fees().get(0).getUsercarid());
		assertEquals(uid(), cars().get(0).getUserid());

		// A second car and a second fee while logged in.
		addCar(mc.get(), 3, "A20002", "ENG20002");
		recordFee(mc, 3, "30");
		// isadd "N" on both cars means the server holds them.
		idleUntil(() -> cars().size() == 2 && "N".equals(cars().get(0).getIsadd()) && "N".equals(cars().get(1).getIsadd())
				&& fees().size() == 2 && synced(fees()));
		// The activity is destroyed before the data is wiped underneath it.
		mc.pause().stop().destroy();

		clearAppData();
		ActivityController<MainActivity> again = start();
		idle(300);
		ActivityController<CarListActivity> empty = carList(again.get());
		// After the wipe, the guest's car list is empty.
		assertEquals(0, empty.get().<android.widget.ListView>findViewById(R.id.slv_cars).getAdapter().getCount());
		empty.pause().stop().destroy();

		logIn(again.get());
		// Logging in again downloads both cars and both fees into the fresh database.
		idleUntil(() -> cars().size() == 2 && fees().size() == 2);
		ActivityController<CarListActivity> lc = carList(again.get());
		Screens.save(lc.get(), "new-ui-cars-back");
		List<String> texts = Screens.texts(lc.get().getWindow().getDecorView());
		// Plates are shown as prefix, letter, a middle dot and digits.
		assertTrue(texts.toString(), texts.contains("京A·20001") && texts.contains("京A·20002"));
		lc.pause().stop().destroy();
		again.pause().resume();
		again.get().findViewById(R.id.rl_car_expense).performClick();
		CarExpenseListActivity book = Robolectric.buildActivity(CarExpenseListActivity.class, started(again.get(), CarExpenseListActivity.class)).setup().get();
		idle(500);
		Screens.save(book, "new-ui-fees-back");
		texts = Screens.texts(book.getWindow().getDecorView());
		// Category 0 was recorded as 加油 and category 3 as 洗车, with the amounts typed.
		assertTrue(texts.toString(), texts.contains("加油 ￥120") && texts.contains("洗车 ￥30"));
	}

	@Test
	public void keepsACarDeletedBeforeLoggingInDeleted() throws Exception {
		ActivityController<MainActivity> mc = start();
		idle(300);
		addCar(mc.get(), 1, "A20011", "ENG20011");
		addCar(mc.get(), 3, "A20012", "ENG20012");
		ActivityController<CarListActivity> lc = carList(mc.get());
		ListView lv = lc.get().findViewById(R.id.slv_cars);
		((ViewGroup) ((ViewGroup) lv.getChildAt(0)).getChildAt(1)).getChildAt(0).performClick(); // 删除 A20011
		idle(500);
		lc.pause().stop().destroy();

		logIn(mc.get());
		// One finished sync round is enough; the car deleted as a guest must not have been
		// uploaded or downloaded.
		idleUntil(() -> feesSynced == 1);
		lc = carList(mc.get());
		List<String> texts = Screens.texts(lc.get().getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("京A·20012") && !texts.contains("京A·20011"));
	}

	/**
	 * A car the server does not know: an edit is turned into an add (1006) and the car is uploaded with
	 * the next sync, its fee moved to the new id; a deleted one (1006 too) is passed over, the sync goes on.
	 */
	@Test
	public void readdsAnEditedCarTheServerDoesNotKnow() throws Exception {
		// Logs in through the service and stores the user in preferences and UserPresenter.mUser,
		// without going through the UI.
		BUUser user = RetrofitUtils.build().create(UserService.class).login(UserImpl.getInstance().login(mobile, PWD)).toBlocking().first().getBody();
		SharePUtils.setRemember(app, user);
		UserPresenter.mUser = user;
		UserCarInfoDao carDao = new UserCarInfoDao(app);
		// Neither id is known to the server: GHOST-DEL is marked invalid (deleted) and GHOST-EDIT
		// valid (edited), both pending sync.
		carDao.insert(row("GHOST-DEL", "N", user.getUserid(), "A30001"));
		carDao.insert(row("GHOST-EDIT", "Y", user.getUserid(), "A30002"));
		CarFee fee = new CarFee();
		fee.setConsumeid("FEE-GHOST");
		fee.setUsercarid("GHOST-EDIT");
		fee.setUserid(user.getUserid());
		fee.setConsumedate("2016-05-01");
		fee.setConsumetype("加油");
		fee.setConsumefee(99);
		fee.setIsvalid("Y");
		fee.setIsadd("Y");
		fee.setSyncFlag("Y");
		// A pending fee on the edited car, which should follow the car to its new id.
		new UserCarFeeInfoDao(app).insert(new UserCarFeeInfo(fee));

		// First round: the server answers 1006 for both cars, and the edited one is marked isadd
		// "Y" for re-adding.
		SyncService.syncServer(app);
		idleUntil(() -> feesSynced == 1);
		assertEquals("Y", carDao.queryCarByUserCarID("GHOST-EDIT").mCar.getIsadd());

		// Second round: the car is added, so its old row is gone and the fee carries the server's
		// id.
		SyncService.syncServer(app);
		idleUntil(() -> feesSynced == 2);
		assertNull(carDao.queryCarByUserCarID("GHOST-EDIT"));
		List<Car> cars = cars();
		assertEquals(1, cars.size());
		assertEquals("A30002", cars.get(0).getPlatenumber());
		assertNotEquals("GHOST-EDIT", cars.get(0).getUsercarid());
		assertEquals(cars.get(0).getUsercarid(), fees().get(0).getUsercarid());
		assertTrue(synced(fees()));
	}

	/**
	 * Builds a database row for a car with the given id and validity. It is default only if valid,
	 * and isadd "N" makes sync treat it as a car the server already holds.
	 */
	private static UserCarInfo row(String id, String valid, long userid, String plate) {
		Car c = new Car();
		c.setUsercarid(id);
		c.setUserid(userid);
		c.setSerialid(101);
		c.setCarid(1011);
		c.setPrefixname("京");
		c.setPlatenumber(plate);
		c.setEngineid("ENG" + plate);
		c.setBuycartime("2015-3-7");
		c.setMileage(1000);
		c.setIsvalid(valid);
		c.setIsdefault("Y".equals(valid) ? "Y" : "N");
		c.setIsadd("N");
		UserCarInfo info = UserCarInfoDao.transform2UserCarInfo(c);
		// The sync flag is set on the row after the transform, marking it as pending upload.
		info.SyncFlag = "Y";
		return info;
	}
}
