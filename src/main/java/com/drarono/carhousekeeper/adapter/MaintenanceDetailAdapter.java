/*
 * Lists the maintenance details for one item: the id list gives the row order, and the shared map
 * supplies each row's name and price. Each row also shows a 1-based index.
 */
package com.drarono.carhousekeeper.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.model.MaintenanceDetail;
import com.drarono.carhousekeeper.util.ToolBox;

import java.util.ArrayList;
import java.util.HashMap;

public class MaintenanceDetailAdapter extends BaseAdapter {
    static class ViewHolder {
        public TextView index;
        public TextView desc;
        public TextView price;
    }

    public MaintenanceDetailAdapter(ArrayList<String> detailsId, HashMap<String, MaintenanceDetail> details) {
        mDetails = details;
        mDetailsId = detailsId;
        mLayoutInflater = ToolBox.getLayoutInflater();
    }

    private HashMap<String, MaintenanceDetail> mDetails;

    private ArrayList<String> mDetailsId;

    private LayoutInflater mLayoutInflater;

    @Override
    public int getCount() {
        // A null id list gives zero rows, so the map is never read.
        return mDetailsId == null ? 0 : mDetailsId.size();
    }

    @Override
    public Object getItem(int position) {
        // These return fixed values; binding goes by position alone.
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
            convertView = mLayoutInflater.inflate(R.layout.adapter_maintenance_detail, null, false);
            holder = new ViewHolder();
            holder.index = (TextView)convertView.findViewById(R.id.maintenance_index_tv);
            holder.desc = (TextView)convertView.findViewById(R.id.maintenance_desc_tv);
            holder.price = (TextView)convertView.findViewById(R.id.maintenance_price_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // position + 1 is added before the string concatenation, so position 2 shows "3", not
        // "21".
        holder.index.setText(position + 1 + "");
        if (mDetailsId != null) {
            String id = mDetailsId.get(position);
            // The map must not be null when ids are present. An id absent from the map clears
            // description and price, so a recycled row shows no older detail.
            MaintenanceDetail detail = mDetails.get(id);
            if (detail != null) {
                holder.desc.setText(detail.getItemName());
                holder.price.setText(detail.getItemPrice());
            } else {
                holder.desc.setText("");
                holder.price.setText("");
            }
        }
        return convertView;
    }

}
