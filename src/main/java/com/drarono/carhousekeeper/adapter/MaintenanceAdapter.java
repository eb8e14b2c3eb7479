/*
 * Shows one row per MaintenanceItem, with its cycle id as the title, a price or price range, and
 * an inner ListView of the item's details. Details are looked up by id in a shared map that is
 * handed to a MaintenanceDetailAdapter created for each bound row.
 * ViewUtils.setListViewHeightBasedOnChildren then runs on the inner list.
 */
package com.drarono.carhousekeeper.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.model.MaintenanceDetail;
import com.drarono.carhousekeeper.model.MaintenanceItem;
import com.drarono.carhousekeeper.util.ToolBox;
import com.drarono.carhousekeeper.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class MaintenanceAdapter extends BaseAdapter {
    static class ViewHolder {
        public TextView title;
        public TextView totalPrice;
        public ListView detailList;
    }

    public MaintenanceAdapter(ArrayList<MaintenanceItem> items, HashMap<String, MaintenanceDetail> details) {
        mDetails = details;
        mItems = items;
        mLayoutInflater = ToolBox.getLayoutInflater();
    }

    private HashMap<String, MaintenanceDetail> mDetails;

    private ArrayList<MaintenanceItem> mItems;

    private LayoutInflater mLayoutInflater;

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return fixed values; rows are bound only by position in getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.adapter_maintenance, null, false);
            holder.title = (TextView) convertView.findViewById(R.id.maintenance_title_tv);
            holder.totalPrice = (TextView) convertView.findViewById(R.id.maintenance_total_price_tv);
            holder.detailList = (ListView) convertView.findViewById(R.id.maintenance_detail_listview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mItems != null) {
            MaintenanceItem item = mItems.get(position);
            if (item != null) {
                holder.title.setText(item.getCycleId());
                String totalPriceS;
                // Equal min and max print a single number; otherwise the output is min～max, e.g.
                // 300 and 450 give "300～450".
                if (item.getTotalPriceMax() == item.getTotalPriceMin()) {
                    totalPriceS = item.getTotalPriceMin() + "";
                } else {
                    totalPriceS = item.getTotalPriceMin() + "～" + item.getTotalPriceMax();
                }
                holder.totalPrice.setText(totalPriceS);
                holder.detailList.setAdapter(new MaintenanceDetailAdapter(item.getDetailsId(), mDetails));
                // Runs after setAdapter, so it works on this item's detail adapter rather than the
                // one the recycled row held before.
                ViewUtils.setListViewHeightBasedOnChildren(holder.detailList);
            }
        }
        return convertView;
    }

}
