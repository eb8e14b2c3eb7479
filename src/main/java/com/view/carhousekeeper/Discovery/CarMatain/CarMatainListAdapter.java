/*
 * Turns a list of maintenance items into rows of name and description for the list inside the
 * current-car card. setData replaces the list and redraws, and each row is built through the
 * shared ViewHolder from the car_matain_item layout.
 */
package com.view.carhousekeeper.Discovery.CarMatain;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.engine.bean.discovery.CarMatain;
import com.view.carhousekeeper.base.ViewHolder;
import com.view.utils.Utils;
import com.drarono.carhousekeeper.R;

import java.util.List;

/**
 * 描述
 * 實時保養列表
 */

public class CarMatainListAdapter extends BaseAdapter {
    private Context mContext;
    private List<CarMatain> mCarMatainItems;

    public CarMatainListAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<CarMatain> items) {
        // The caller's list is kept, not copied; null is allowed and gives zero rows.
        mCarMatainItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null != mCarMatainItems ? mCarMatainItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null != mCarMatainItems ? mCarMatainItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getView is only reached for positions below getCount, so the list is non-null here.
        CarMatain vCarMatainItem = mCarMatainItems.get(position);
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.car_matain_item, position);

        LinearLayout ll_head = viewHolder.getView(R.id.ll_head);
        TextView tv_item = viewHolder.getView(R.id.tv_item);
        TextView tv_item_desc = viewHolder.getView(R.id.tv_item_desc);
        Utils.setText(tv_item, vCarMatainItem.getItemname(), "");
        Utils.setText(tv_item_desc, vCarMatainItem.getItemdesc(), "");

        // The header part of the row layout shows only on the first row, giving the list one
        // heading; it must be hidden on other rows because row views can be reused.
        if(position == 0) {
            ll_head.setVisibility(View.VISIBLE);;
        } else {
            ll_head.setVisibility(View.GONE);;
        }
        return viewHolder.getConvertView();
    }
}
