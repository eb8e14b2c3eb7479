/*
 * Tests the order list reached from the personal tab. Bookings are placed directly against the
 * dealer booking API with a signed query. The list is then checked by tab, one order is cancelled
 * through the reason dialog, and rows open the detail or rating web pages. A second test logs in
 * to a seeded account that has one order to rate and one already rated. It finds rows by their
 * Order item's finalstate, not by position, because the shared stub backend can hold orders from
 * other tests.
 */
package com.view.carhousekeeper.Personal.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.NewUiStart.*;
import static testsupport.Wait.*;
import static testsupport.PersonalTab.*;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.util.NetworkHelper;
import com.drarono.carhousekeeper.util.net.MD5Sign;
import com.engine.bean.personal.Order;
import com.view.carhousekeeper.MainActivity;
import com.view.carhousekeeper.Personal.UserPresenter;
import com.view.carhousekeeper.base.web.WebPageActivity;
import com.view.utils.SharePUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import stub.backend.StubBackend;
import testsupport.Screens;

/** My orders from the personal tab: listed by tab, one cancelled with a reason, the detail page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyOrderListActivityTest {

	@BeforeClass
	public static void backend() {
		StubBackend.start();
	}

	@Before
	public void clean() {
		reset();
	}

	/** A maintenance booking made with this mobile, signed as the old UI's booking screen signs it. */
	private static void book(String mobile, int carid) throws Exception {
		// Text values are encoded with NetworkHelper.encode before they go into the query.
		String q = "?method=bit.dealer.maintenanceorder&sourceid=71&carid=" + carid + "&dealerid=11&cityid=201&uname="
				+ NetworkHelper.encode("张先生") + "&umobile=" + mobile + "&usedmiles=8000&buydate=" + NetworkHelper.encode("2015-05-01");
		// The sign is computed from q as built above, leading '?' included, and is appended as the
		// last parameter.
		URL url = new URL("http://api.carkeeper.example/dealer/api.ashx" + q + "&sign=" + MD5Sign.MD5Sign(q));
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		// The reply is read as UTF-8 and used as the assertion message, so a refused booking shows
		// the server's answer.
		try (InputStream in = c.getInputStream()) {
			String r = new String(in.readAllBytes(), "UTF-8");
			assertTrue(r, r.contains("预约成功"));
		}
	}

	@Test
	public void listCancelWithAReasonAndOpenTheDetail() throws Exception {
		String mobile = "13520000031";
		registerUser(mobile);
		// Two bookings for different car ids give the two orders the list waits for below.
		book(mobile, 1011);
		book(mobile, 1021);
		MainActivity main = open().get();
		MyOrderListActivity orders = follow(main, R.id.rl_myorder, MyOrderListActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.lv_orders);
		// The cancel reasons load after the list: the spinner stays until they are in.
		idleUntil(() -> list.getAdapter().getCount() == 2 && !orders.isLoading());
		Screens.save(orders, "new-ui-orders");
		assertTrue(Screens.texts(list).contains("待确认"));
		assertTrue(Screens.texts(list).contains("取消订单"));

		// On a pending order the row's operator button is the cancel one (取消订单); it opens the
		// reason dialog.
		list.getChildAt(0).findViewById(R.id.tv_operator).performClick();
		idle(200);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView reasons = (ListView) dialog.findViewById(R.id.iv_items);
		// The reasons load into the dialog asynchronously; five rows are expected.
		idleUntil(() -> reasons.getChildCount() == 5);
		// Commit stays disabled until a reason has been chosen.
		assertTrue(!dialog.findViewById(R.id.tv_commit).isEnabled());
		reasons.getChildAt(1).performClick();
		idle(200);
		assertTrue(dialog.findViewById(R.id.tv_commit).isEnabled());
		dialog.findViewById(R.id.tv_commit).performClick();
		// The cancelled order leaves this tab, so one order is left.
		idleUntil(() -> list.getAdapter().getCount() == 1);

		((android.view.View) orders.findViewById(R.id.tv_tab2).getParent()).performClick();
		idleUntil(() -> Screens.texts(list).contains("已取消"));
		assertEquals(1, list.getAdapter().getCount());
		Screens.save(orders, "new-ui-orders-done");

		// A row click starts WebPageActivity, with the page title and URL passed as extras.
		list.getChildAt(0).performClick();
		Intent page = started(orders, WebPageActivity.class);
		assertEquals("订单详情", page.getStringExtra(WebPageActivity.WEB_TITLE));
		assertTrue(page.getStringExtra(WebPageActivity.WEB_URL).startsWith("http://api.view.carservice.example/page/order?orderid="));
	}

	/** The row of the first order in the given state, scrolled into view (other tests may add orders). */
	private static android.view.View row(ListView list, int finalstate) {
		// Scans the adapter for the first order in the given state.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((Order) list.getAdapter().getItem(i)).getFinalstate() == finalstate) {
				// The row is scrolled into view before it is looked up, because ListView holds
				// child views only for visible rows.
				list.setSelection(i);
				idle(100);
				// Converts the adapter position to a child index: position 12 with first visible
				// position 10 is child 2.
				return list.getChildAt(i - list.getFirstVisiblePosition());
			}
		}
		throw new AssertionError("no order in state " + finalstate);
	}

	@Test
	public void theRatingButtonsOpenTheOrdersCommentPage() throws Exception {
		// The seeded account 13800138000 has an order to rate (finalstate 6) and a rated one (7).
		new UserPresenter(RuntimeEnvironment.getApplication()).login("13800138000", "123456");
		// The login finishes asynchronously; a non-zero user id in the remembered preferences
		// shows it is done.
		idleUntil(() -> SharePUtils.getRemember(RuntimeEnvironment.getApplication()).getUserid() != 0);
		MyOrderListActivity orders = follow(open().get(), R.id.rl_myorder, MyOrderListActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.lv_orders);
		idleUntil(() -> list.getAdapter().getCount() > 0 && !orders.isLoading());
		// On an order in state 6 the operator button opens the rating page.
		row(list, 6).findViewById(R.id.tv_operator).performClick();
		idle(100);
		Intent rate = started(orders, WebPageActivity.class);
		assertEquals("评价订单", rate.getStringExtra(WebPageActivity.WEB_TITLE));
		assertTrue(rate.getStringExtra(WebPageActivity.WEB_URL).contains("/page/order?comment=1&orderid="));

		((android.view.View) orders.findViewById(R.id.tv_tab2).getParent()).performClick();
		// Waits until the second tab's orders are loaded: a first item in a state above 6 shows
		// that the first tab's orders are gone.
		idleUntil(() -> !orders.isLoading() && list.getAdapter().getCount() > 0 && ((Order) list.getAdapter().getItem(0)).getFinalstate() > 6);
		row(list, 7).findViewById(R.id.tv_operator).performClick();
		idle(100);
		Intent rated = started(orders, WebPageActivity.class);
		assertEquals("评价详情", rated.getStringExtra(WebPageActivity.WEB_TITLE));
		// Rating and viewing a rating use the same page; only the title differs.
		assertTrue(rated.getStringExtra(WebPageActivity.WEB_URL).contains("/page/order?comment=1&orderid="));
	}
}
