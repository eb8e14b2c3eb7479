/*
 * Adapts a list of HistoryCity records to rows that each show one city name in a single text view.
 * Rows are recycled through a view holder kept in the view tag, and the first position gets a
 * marker suffix appended to its name.
 */
package com.drarono.carhousekeeper.weizhang.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.db.model.HistoryCity;

import java.util.ArrayList;

public class HistoryCityAdapter extends BaseAdapter {

    public HistoryCityAdapter(ArrayList<HistoryCity> historyCity, LayoutInflater inflater) {
        this.historyCity = historyCity;
        this.inflater = inflater;
    }

    private LayoutInflater inflater;
    private ArrayList<HistoryCity> historyCity;

    @Override
    public int getCount() {
        return historyCity.size();
    }

    @Override
    public Object getItem(int position) {
        return historyCity.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from each record rather than its position, so two records with the same id
        // report the same item id.
        return historyCity.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotViewHolder holder = null;
        // Only a fresh row is inflated and has its text view looked up; a recycled row reuses the
        // holder stored in its tag.
        if (null == convertView) {
            holder = new HotViewHolder();
            convertView = inflater.inflate(R.layout.adapter_history, null);
            holder.mTxtView = (TextView) convertView.findViewById(R.id.history_txtView);

            convertView.setTag(holder);
        } else {
            holder = (HotViewHolder) convertView.getTag();
        }
        HistoryCity city = (HistoryCity) getItem(position);
        holder.mTxtView.setText(city.CityName);
        // Position 0 shows the name followed by an extra marker; every other row shows the name
        // alone.
        if (position == 0) {
            holder.mTxtView.setText(city.CityName + "(当前)");
        } else {
            holder.mTxtView.setText(city.CityName);
        }


        return convertView;
    }

    public class HotViewHolder {
        public TextView mTxtView;
        public TextView mLocView;
    }
}
