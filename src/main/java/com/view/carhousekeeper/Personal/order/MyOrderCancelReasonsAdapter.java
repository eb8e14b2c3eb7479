/*
 * Shows the cancel reasons as a single-choice list. checkpos holds the tapped row, and is -1 until
 * a row is tapped. Each bind ticks only that row's checkbox and tells the ICheckStatus listener
 * whether any row is chosen. A row tap stores its position and calls notifyDataSetChanged, so
 * every visible row rebinds. getCheckedindex then gives the caller the chosen reason text to
 * submit.
 */
package com.view.carhousekeeper.Personal.order;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.view.carhousekeeper.base.ViewHolder;
import com.view.utils.MyListView;
import com.view.utils.Utils;
import com.drarono.carhousekeeper.R;

import java.util.List;

public class MyOrderCancelReasonsAdapter extends BaseAdapter {
    private java.util.List<String> mData;
    private Activity mActivity;

    /**
     * -1 means nothing is chosen. setData does not reset this, so after a shorter list arrives it
     * can point past the end; getCheckedindex answers that case with null.
     */
    private int checkpos = -1;
    private ICheckStatus checkLisener;

    public MyOrderCancelReasonsAdapter(Activity activity, java.util.List<String> data) {
        this.mData = data;
        this.mActivity = activity;
    }

    public void clear() {
        if (this.mData != null) {
            this.mData.clear();
            this.mData = null;
        }
        this.mActivity = null;
    }

    public void setCheckStatusLisener(ICheckStatus checkLisener) {
        this.checkLisener = checkLisener;
    }

    /**
     * Returns the reason string at checkpos, or null when nothing is chosen or checkpos is outside
     * the current list; with three reasons and checkpos 1 it returns the second one.
     */
    public String getCheckedindex() {
        if (checkpos >= 0 && checkpos < mData.size()) {
            return mData.get(checkpos);
        }
        return null;
    }

    public interface ICheckStatus {
        void onCheck(boolean ischecked);
    }

    public void setData(java.util.List<String> data) {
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
            final String vData = this.mData.get(position);
            ViewHolder viewHolder = ViewHolder.get(this.mActivity, convertView, parent,
                    R.layout.dialog_order_cancel_reason_item, position);
            CheckBox checkbox = (CheckBox) viewHolder.getView(R.id.checkbox);
            TextView tv_item = (TextView) viewHolder.getView(R.id.tv_item);

            if (checkpos == position) {
                checkbox.setChecked(true);
            } else {
                checkbox.setChecked(false);
            }

            // This runs on every bind, so the listener hears false on the first layout pass and
            // true on each rebind after a tap; an empty list binds no rows and never calls it.
            if (checkLisener != null) {
                if (checkpos != -1) {
                    checkLisener.onCheck(true);
                } else {
                    checkLisener.onCheck(false);
                }
            }
            Utils.setText(tv_item, vData, "");
            viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured position is the row bound here, and the refresh repaints every
                    // visible row so only the one matching checkpos stays ticked.
                    checkpos = position;
                    notifyDataSetChanged();
                }
            });

            convertView = viewHolder.getConvertView();
        }
        return convertView;
    }

}
