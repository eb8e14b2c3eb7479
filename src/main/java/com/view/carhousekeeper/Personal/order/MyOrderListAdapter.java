/*
 * Binds each Order to an order row and routes its two taps. A tap on the row opens the order's
 * detail page in WebPageActivity. A tap on the operator label turns the order's finalstate into an
 * action code with processStatus and posts it, with the row position, to the Handler the owning
 * screen supplied. finalstate also picks the badge and label styling and whether the operator
 * label shows. The list is held by reference, so setData and clear act on the caller's own list.
 */
package com.view.carhousekeeper.Personal.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.engine.bean.personal.Order;
import com.view.carhousekeeper.base.ViewHolder;
import com.view.carhousekeeper.base.web.WebPageActivity;
import com.view.utils.MyListView;
import com.view.utils.Utils;
import com.view.utils.network_monitor.NetWorkUtil;
import com.drarono.carhousekeeper.R;

import java.util.List;

public class MyOrderListAdapter extends BaseAdapter {

    /**
     * Supplied by the screen that built this adapter. Operator taps post here, so they are handled
     * on that handler's looper thread.
     */
    private Handler mHandler;
    private List<Order> mData;
    private Activity mActivity;

    public MyOrderListAdapter(Activity activity, Handler handler) {
        this.mActivity = activity;
        this.mHandler = handler;
    }

    /**
     * Clears the caller's list in place, since setData keeps the reference. It also removes every
     * message queued on the shared handler, including ones the screen posted itself.
     */
    public void clear() {
        if (this.mData != null) {
            this.mData.clear();
            this.mData = null;
        }
        this.mActivity = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    public void setData(List<Order> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mData != null ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // skip rebinding a recycled view while MyListView is only measuring
        if (convertView == null || !(parent instanceof MyListView) || !((MyListView) parent).isOnMeasure) {
            final Order vData = this.mData.get(position);
            ViewHolder viewHolder = ViewHolder.get(this.mActivity, convertView, parent,
                    R.layout.order_list_item, position);
            TextView tv_orderid = (TextView) viewHolder.getView(R.id.tv_orderid);
            TextView tv_orderstatus = (TextView) viewHolder.getView(R.id.tv_orderstatus);
            TextView tv_ordercode = (TextView) viewHolder.getView(R.id.tv_ordercode);
            ImageView im_thumb = (ImageView) viewHolder.getView(R.id.im_order);
            TextView tv_name = (TextView) viewHolder.getView(R.id.tv_name);
            TextView tv_date = (TextView) viewHolder.getView(R.id.tv_date);
            TextView tv_operator = (TextView) viewHolder.getView(R.id.tv_operator);
            Utils.setText(tv_orderid, "订单号：" + vData.getOrderid(), "订单号：--");
            Utils.setText(tv_orderstatus, vData.getTagname(), "");
            Utils.setText(tv_ordercode, "预约码：" + vData.getQrcode(), "预约码：--");
            // Glide ties the load to mActivity's lifecycle and places the picture from
            // getMaintaintypepic into the thumbnail.
            Glide.with(mActivity).load(vData.getMaintaintypepic()).into(im_thumb);
            Utils.setText(tv_name, vData.getGoodsname(), "");
            Utils.setText(tv_date, "保养日期：" + vData.getReservetime(), "");
            Utils.setText(tv_operator, vData.getOperate(), "");

            // For a finalstate outside 1 to 7, 10 and 11, nothing here sets the backgrounds,
            // colour or visibility, so the row keeps whatever its view already had. Hiding the
            // label for 10 and 11 matches processStatus, which gives those states no action.
            switch (vData.getFinalstate()) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    tv_operator.setVisibility(View.VISIBLE);
                    tv_operator.setTextColor(mActivity.getResources().getColor(R.color.gray9));
                    tv_operator.setBackgroundResource(R.drawable.order_gray);
                    tv_orderstatus.setBackgroundResource(R.drawable.order_green);
                    break;
                case 6:
                    tv_operator.setVisibility(View.VISIBLE);
                    tv_operator.setTextColor(mActivity.getResources().getColor(R.color.order_orange));
                    tv_operator.setBackgroundResource(R.drawable.order_oranger);
                    tv_orderstatus.setBackgroundResource(R.drawable.order_blue);
                    break;
                case 7:
                    tv_operator.setVisibility(View.VISIBLE);
                    tv_operator.setTextColor(mActivity.getResources().getColor(R.color.gray9));
                    tv_operator.setBackgroundResource(R.drawable.order_gray);
                    tv_orderstatus.setBackgroundResource(R.drawable.order_blue);
                    break;
                case 10:
                    tv_orderstatus.setBackgroundResource(R.drawable.order_gray1);
                    tv_operator.setVisibility(View.GONE);
                    break;
                case 11:
                    tv_orderstatus.setBackgroundResource(R.drawable.order_gray1);
                    tv_operator.setVisibility(View.GONE);
                    break;
            }

            // A tap anywhere on the row opens the detail page only for an http or https URL.
            // Offline, when getNetWorkState returns -1, the bundled error page is shown instead.
            viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Order tmp = vData;
                    if (!TextUtils.isEmpty(tmp.getOrderdetailurl()) && (tmp.getOrderdetailurl().startsWith("http://")
                            || tmp.getOrderdetailurl().startsWith("https://"))) {
                        Intent intent = new Intent(mActivity, WebPageActivity.class);
                        intent.putExtra(WebPageActivity.WEB_TITLE, "订单详情");
                        intent.putExtra(WebPageActivity.WEB_TITLE_BAR_VISIABLE, false);
                        if (NetWorkUtil.getNetWorkState(mActivity) == -1) {
                            intent.putExtra(WebPageActivity.WEB_URL, "file:///android_asset/error.html");
                        } else {
                            intent.putExtra(WebPageActivity.WEB_URL, tmp.getOrderdetailurl());
                        }
                        mActivity.startActivity(intent);
                    }
                }
            });

            // The listener is set again on every bind so it always carries this row's order and
            // position; a state with no action sends nothing.
            tv_operator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Order tmp = vData;
                    int status = processStatus(tmp.getFinalstate());
                    if (status != -1) {
                        Message msg = new Message();
                        // The position is boxed into an Integer, which the receiving handler casts
                        // back to int. what is the action code; for example, finalstate 6 gives
                        // what 2.
                        msg.obj = position;
                        msg.what = status;
                        mHandler.sendMessage(msg);
                    }
                }
            });

            convertView = viewHolder.getConvertView();
        }
        return convertView;
    }

    /**
     * Maps finalstate to the action code the screen's handler switches on: 1 to 5 give 1, 6 gives
     * 2, 7 gives 3, and anything else, such as 10 or 11, gives -1, meaning no action. For example,
     * finalstate 4 returns 1, so the tap asks the screen for the cancel-reasons dialog.
     */
    private int processStatus(int finalstate) {
        int status = -1;
        switch (finalstate) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                status = 1;
                break;
            case 6:
                status = 2;
                break;
            case 7:
                status = 3;
                break;
        }
        return status;
    }
}
