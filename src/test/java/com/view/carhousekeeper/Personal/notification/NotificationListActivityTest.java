package com.view.carhousekeeper.Personal.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.NewUiStart.*;
import static testsupport.Wait.*;
import static testsupport.PersonalTab.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.drarono.carhousekeeper.R;
import com.engine.api.NotificationService;
import com.engine.api.RetrofitUtils;
import com.engine.bean.home.Car;
import com.engine.bean.personal.Note;
import com.engine.model.notification.ImplNotification;
import com.view.carhousekeeper.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stub.backend.StubBackend;
import testsupport.Screens;

/** The user's notes from the personal tab: listed, marked read, deleted one by one or all. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationListActivityTest {

	@BeforeClass
	public static void backend() {
		StubBackend.start();
	}

	@Before
	public void clean() {
		reset();
	}

	/** The car's notes as the server now has them. */
	private static List<Note> serverNotes(Car car) {
		return RetrofitUtils.build().create(NotificationService.class)
				.getNotifications(ImplNotification.getInstance().get(car.getUserid(), car.getUsercarid()))
				.toBlocking().first().getBody().getData();
	}

	/** The list of the popup menu shown over the activity. */
	private static ListView popupList(android.app.Activity activity) {
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
		return find((ViewGroup) views.get(views.size() - 1));
	}

	/**
	 * Every request the screen sent has been answered. It loads the list twice (create and resume) and marks
	 * each unread note per load, so a late mark would otherwise reach the server after a note is deleted.
	 */
	private static boolean settled(NotificationListActivity notes) {
		List<?> pending = ReflectionHelpers.getField(ReflectionHelpers.getField(notes, "mPresenter"), "requests");
		return pending == null || pending.isEmpty();
	}

	private static ListView find(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			ListView l = v instanceof ListView ? (ListView) v : v instanceof ViewGroup ? find((ViewGroup) v) : null;
			if (l != null)
				return l;
		}
		return null;
	}

	@Test
	public void listMarkReadDeleteOneThenAll() throws Exception {
		long userid = registerUser("13520000021");
		addCar(userid, "A20021", 5000);
		Car car = syncedCar(userid);
		MainActivity main = open().get();
		idleUntil(() -> shown(main, R.id.im_msg));
		NotificationListActivity notes = follow(main, R.id.im_msg, NotificationListActivity.class);
		ListView list = (ListView) notes.findViewById(R.id.slv_cars);
		idleUntil(() -> list.getAdapter().getCount() == 2 && settled(notes));
		idleUntil(() -> serverNotes(car).stream().allMatch(n -> "Y".equals(n.getViewstatus())));
		Screens.save(notes, "new-ui-notes");
		assertTrue(Screens.texts(list).contains("车辆添加成功"));
		assertTrue(Screens.texts(list).contains("您的爱车京A20021已添加成功，快去记录第一笔养车费用吧。"));

		// the row's delete button (shown by swiping left)
		((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1)).getChildAt(0).performClick();
		idleUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, serverNotes(car).size());

		notes.findViewById(R.id.iv_right).performClick();
		idle(500);
		ListView menu = popupList(notes);
		assertEquals("[全部删除]", Screens.texts(menu).toString());
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		idleUntil(() -> list.getAdapter().getCount() == 0);
		assertTrue(serverNotes(car).isEmpty());
	}
}
