/*
 * Lists the user's orders under tabs and drives the order actions. onCreate builds the adapter
 * around mHandler, binds the views and requests the first list; the presenter answers through
 * showOrders, showEmptyView and showCancelReasons. A row's operator label posts to mHandler, which
 * either opens a review web page or pops the cancel-reasons dialog. The dialog's commit posts to
 * mHandler1, which asks the presenter to cancel the order at that position. Both handlers look
 * orders up in mOrders by row position, so mOrders has to be the same list the adapter shows.
 */
package com.view.carhousekeeper.Personal.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.bean.personal.Order;
import com.view.carhousekeeper.base.BaseActivity;
import com.view.carhousekeeper.base.web.WebPageActivity;
import com.view.utils.network_monitor.NetWorkUtil;
import com.drarono.carhousekeeper.R;

import java.util.List;

/**
 * 类名：MyOrderListActivity
 * 描述：我的订单列表
 */
public class MyOrderListActivity extends BaseActivity<MyOrderContract.View, MyOrderPresenter> implements MyOrderContract.View {

    private ListView lv_orders;

    private MyOrderListAdapter mAdapter;

    private List<Order> mOrders;

    private View empty_view;

    @Override
    protected void onDestroy() {
        lv_orders = null;
        empty_view = null;
        tv_tab1 = null;
        tv_tab2 = null;
        tv_tab3 = null;
        line_tab1 = null;
        line_tab2 = null;
        line_tab3 = null;
        // Dropping every queued message first keeps a pending operator or commit message from
        // reaching handleMessage after mOrders and the views are nulled.
        if (mHandler1 != null) {
            mHandler1.removeCallbacksAndMessages(null);
            mHandler1 = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mAdapter = null;
        mOrders = null;
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder_list);
        initData();
        initView();
        showLoading();
        tab = 0;
        // onResume follows onCreate in the lifecycle and loads again with tab, so the first start
        // requests the list twice.
        mPresenter.loadOrders(getUser_2().getUserid(), 0);
    }

    @Override
    protected void initData() {
        // mHandler is a field initializer, so it already exists when initData runs inside
        // onCreate; the adapter posts operator taps to it.
        mAdapter = new MyOrderListAdapter(this, mHandler);
    }

    @Override
    protected void initView() {
        setTitle("我的订单");
        lv_orders = (ListView) findViewById(R.id.lv_orders);
        lv_orders.setAdapter(mAdapter);
        empty_view = findViewById(R.id.empty_view);
        tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
        tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
        tv_tab3 = (TextView) findViewById(R.id.tv_tab3);
        line_tab1 = findViewById(R.id.line_tab1);
        line_tab2 = findViewById(R.id.line_tab2);
        line_tab3 = findViewById(R.id.line_tab3);
    }

    @Override
    protected void onResume() {
        showLoading();
        // The tab last chosen with onTab1 or onTab2 is refetched each time the screen returns to
        // the front, for example after a web page it opened is closed.
        mPresenter.loadOrders(getUser_2().getUserid(), tab);
        super.onResume();
    }

    //--------------------------------------------------------P层调用------------------------------------------------------------//

    @Override
    protected MyOrderPresenter createPresenter() {
        return new MyOrderPresenter();
    }

    //--------------------------------------------------------界面方法------------------------------------------------------------//

    @Override
    public void onNetworkChanged(boolean isconnected, int networkt_type) {
        super.onNetworkChanged(isconnected, networkt_type);
        if (isconnected) {
            showLoading();
            // Only a reconnect triggers a reload; a disconnect leaves the current list as it is.
            mPresenter.loadOrders(getUser_2().getUserid(), tab);
        }
    }

    @Override
    public void onComplete(int taskid) {

    }

    @Override
    public void showOrders(List<Order> orders) {
        // A null or empty result only swaps in the empty view; mOrders and the adapter keep their
        // previous list.
        if (orders == null || orders.size() == 0) {
            showEmptyView();
        } else {
            // The same list object goes to mOrders and to the adapter, which is what lets the
            // handlers map a row position back to its Order.
            mOrders = orders;
            lv_orders.setVisibility(View.VISIBLE);
            empty_view.setVisibility(View.GONE);
            mAdapter.setData(orders);
        }
    }

    @Override
    public void showEmptyView() {
        lv_orders.setVisibility(View.GONE);
        empty_view.setVisibility(View.VISIBLE);
    }

    /**
     * Tab index passed to loadOrders, 0 or 1. settab numbers the same tabs from 1, so tab 0 is
     * highlighted by settab(1).
     */
    private int tab;

    private TextView tv_tab1;

    private TextView tv_tab2;

    private TextView tv_tab3;

    private View line_tab1;

    private View line_tab2;

    private View line_tab3;

    public void onTab1(View v) {
        settab(1);
        showLoading();
        tab = 0;
        mPresenter.loadOrders(getUser_2().getUserid(), 0);
    }

    public void onTab2(View v) {
        settab(2);
        showLoading();
        tab = 1;
        mPresenter.loadOrders(getUser_2().getUserid(), 1);
    }

    /**
     * The third tab only moves the highlight. tab stays unchanged and no load starts, so the list
     * keeps the previous tab's orders and onResume reloads that tab.
     */
    public void onTab3(View v) {
        settab(3);
    }

    /**
     * Resets all three underlines and labels to the plain state, then highlights the one numbered
     * 1 to 3. The parameter shadows the tab field, and any other value leaves every tab plain.
     */
    private void settab(int tab) {
        line_tab1.setVisibility(View.INVISIBLE);
        line_tab2.setVisibility(View.INVISIBLE);
        line_tab3.setVisibility(View.INVISIBLE);
        tv_tab1.setTextColor(getResources().getColor(R.color.primary_text));
        tv_tab2.setTextColor(getResources().getColor(R.color.primary_text));
        tv_tab3.setTextColor(getResources().getColor(R.color.primary_text));
        switch (tab) {
            case 1:
                line_tab1.setVisibility(View.VISIBLE);
                tv_tab1.setTextColor(getResources().getColor(R.color.blue_normal));
                break;
            case 2:
                line_tab2.setVisibility(View.VISIBLE);
                tv_tab2.setTextColor(getResources().getColor(R.color.blue_normal));
                break;
            case 3:
                line_tab3.setVisibility(View.VISIBLE);
                tv_tab3.setTextColor(getResources().getColor(R.color.blue_normal));
                break;
        }
    }

    /**
     * Handles the commit from the cancel-reasons dialog: what 1 carries the chosen reason in obj
     * and the row position in arg1.
     */
    private Handler mHandler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String reason = (String) msg.obj;
                    // getCheckedindex gives null when no row is chosen, so an empty reason is sent
                    // instead of null.
                    if (reason == null) {
                        reason = "";
                    }
                    showLoading();
                    // The order id and its status are both read from mOrders at arg1 when the
                    // message is handled, not when the dialog was opened.
                    mPresenter.cancelOrder(getUser_2().getUserid(), mOrders.get(msg.arg1).getOrderid(),
                            mOrders.get(msg.arg1).getOrderstatusid(), reason);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Handles taps on the operator label from MyOrderListAdapter. obj is the boxed row position
     * and what is the action code from its processStatus: 1 opens the cancel dialog, and 2 and 3
     * open the two review pages.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every message on this handler must carry an Integer in obj; the cast unboxes it
            // before the switch.
            int position = (int) msg.obj;
            switch (msg.what) {
                case 1: {
                    popCancelReasonsDialog(position, mHandler1);
                    break;
                }
                case 2: {//评价订单
                    // Only an http or https review URL opens a page; otherwise the tap does
                    // nothing. Cases 2 and 3 open the same URL and differ only in the page title.
                    if (!TextUtils.isEmpty(mOrders.get(position).getOrdercommnetlurl()) && (mOrders.get(position).getOrdercommnetlurl().startsWith("http://")
                            || mOrders.get(position).getOrdercommnetlurl().startsWith("https://"))) {
                        Intent intent = new Intent(MyOrderListActivity.this, WebPageActivity.class);
                        intent.putExtra(WebPageActivity.WEB_TITLE, "评价订单");
                        intent.putExtra(WebPageActivity.WEB_TITLE_BAR_VISIABLE, false);
                        // When getNetWorkState reports -1, the bundled error page is loaded
                        // instead of the remote URL.
                        if (NetWorkUtil.getNetWorkState(MyOrderListActivity.this) == -1) {
                            intent.putExtra(WebPageActivity.WEB_URL, "file:///android_asset/error.html");
                        } else {
                            intent.putExtra(WebPageActivity.WEB_URL, mOrders.get(position).getOrdercommnetlurl());
                        }
                        startActivity(intent);
                    }
                    break;
                }
                case 3: {//评价详情
                    if (!TextUtils.isEmpty(mOrders.get(position).getOrdercommnetlurl()) && (mOrders.get(position).getOrdercommnetlurl().startsWith("http://")
                            || mOrders.get(position).getOrdercommnetlurl().startsWith("https://"))) {
                        Intent intent = new Intent(MyOrderListActivity.this, WebPageActivity.class);
                        intent.putExtra(WebPageActivity.WEB_TITLE, "评价详情");
                        intent.putExtra(WebPageActivity.WEB_TITLE_BAR_VISIABLE, false);
                        if (NetWorkUtil.getNetWorkState(MyOrderListActivity.this) == -1) {
                            intent.putExtra(WebPageActivity.WEB_URL, "file:///android_asset/error.html");
                        } else {
                            intent.putExtra(WebPageActivity.WEB_URL, mOrders.get(position).getOrdercommnetlurl());
                        }
                        startActivity(intent);
                    }
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Builds a fresh dialog on each call over the reasons last saved in mReasons. If none have
     * arrived yet, the list is null and the adapter shows no rows. The choice goes back through
     * handler rather than straight to the presenter.
     */
    public void popCancelReasonsDialog(int position, final Handler handler) {
        final Dialog dialog = new Dialog(MyOrderListActivity.this, R.style.MyTranslucentDialog);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度xx类型：int
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度xx类型:int
        dialogWindow.setAttributes(lp);
        // requestWindowFeature has to run before setContentView further down, or Android rejects
        // the request.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only the rl1 area or the commit button closes the dialog; touches outside it do not.
        dialog.setCanceledOnTouchOutside(false);

        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(MyOrderListActivity.this).inflate(R.layout.dialog_order_cancel_reasons, null);
        RelativeLayout rl1 = (RelativeLayout) layout.findViewById(R.id.rl1);
        rl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        ListView view = (ListView) layout.findViewById(R.id.iv_items);
        final TextView tv_commit = (TextView) layout.findViewById(R.id.tv_commit);
        final MyOrderCancelReasonsAdapter adapter = new MyOrderCancelReasonsAdapter(MyOrderListActivity.this, mReasons);
        // The adapter reports on each row bind, so commit is disabled from the first bind until a
        // reason is tapped.
        adapter.setCheckStatusLisener(new MyOrderCancelReasonsAdapter.ICheckStatus() {
            @Override
            public void onCheck(boolean ischecked) {
                tv_commit.setEnabled(ischecked);
            }
        });
        view.setAdapter(adapter);
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is null if nothing is chosen; mHandler1 turns that into an empty reason.
                String data = adapter.getCheckedindex();
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = data;
                // arg1 carries the order position captured when the dialog was opened.
                msg.arg1 = position;
                handler.sendMessage(msg);
                dialog.cancel();
            }
        });
        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * The last non-null reasons list from the presenter; it stays null until showCancelReasons
     * delivers one.
     */
    private List<String> mReasons;

    @Override
    public void showCancelReasons(List<String> reasons) {
        // A null result keeps the previous reasons instead of clearing them.
        if (reasons != null) {
            mReasons = reasons;
        }
    }
}
