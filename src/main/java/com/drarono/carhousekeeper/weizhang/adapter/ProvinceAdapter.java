/*
 * Builds a sectioned province list on top of AbsSectionListAdapter, in which row 0 can instead
 * host a grid of up to five recent cities. addHistoryList trims and stores the history and creates
 * the grid's HistoryCityAdapter, and it must run before row 0 is drawn for the grid to appear.
 * While the grid is shown, this class is both its touch listener, which swallows drag moves, and
 * its item click listener, which looks the tapped city up by name through WeizhangCityDao and
 * passes any match to the ClickCallback.
 */
package com.drarono.carhousekeeper.weizhang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.adapter.AbsSectionListAdapter;
import com.drarono.carhousekeeper.dao.WeizhangCityDao;
import com.drarono.carhousekeeper.db.model.HistoryCity;
import com.drarono.carhousekeeper.model.WeiZhangCity;
import com.drarono.carhousekeeper.model.WeizhangProvince;
import com.drarono.carhousekeeper.weizhang.activity.listener.ClickCallback;
import com.drarono.carhousekeeper.widget.HistoryGridView;

import java.util.ArrayList;
import java.util.Collection;

public class ProvinceAdapter extends AbsSectionListAdapter<WeizhangProvince> implements
        View.OnTouchListener, AdapterView.OnItemClickListener {
    private LayoutInflater inflater;
    private ArrayList<WeizhangProvince> provinceList;
    private Context mContext;
    private HistoryCityAdapter mHistoryCityAdapter;
    private ArrayList<HistoryCity> mHistoryList;
    private WeizhangCityDao mDao;
    private ClickCallback callback;
    private int requestCode;

    public ProvinceAdapter(LayoutInflater inflater, ArrayList<WeizhangProvince> data,
            Context mContext, ClickCallback callback) {
        super(inflater, data);
        provinceList = data;
        this.inflater = inflater;
        this.mContext = mContext;
        this.callback = callback;

    }

    /**
     * Keeps the first five entries by removing from the end backwards, so the indices still to be
     * removed don't shift; for example, 8 entries lose indices 7, 6 and 5. The caller's list is
     * trimmed in place, and a null or empty list leaves any earlier history as it was.
     */
    public void addHistoryList(ArrayList<HistoryCity> mHistoryData) {
        if (!isEmpty(mHistoryData)) {
            int count = mHistoryData.size();
            if (count > 5) {
                for (int i = count - 1; i >= 5; i--) {
                    mHistoryData.remove(i);
                }
            }
            mHistoryList = mHistoryData;
            mHistoryCityAdapter = new HistoryCityAdapter(mHistoryData, inflater);
        }
    }

    /**
     * Treats null the same as an empty collection.
     */
    public static boolean isEmpty(Collection<?> coll) {
        return (coll == null || coll.size() == 0);
    }

    @Override
    public int getCount() {
        return provinceList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProvinceHolder holder = new ProvinceHolder();
        WeizhangProvince provice = provinceList.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_province_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.provice_loc);
            holder.header = (TextView) convertView.findViewById(R.id.header_text);
            holder.allItem = (LinearLayout) convertView.findViewById(R.id.province_item_allitem);
            holder.girdView = (HistoryGridView) convertView.findViewById(R.id.history_gridView);
            convertView.setTag(holder);
        } else {
            holder = (ProvinceHolder) convertView.getTag();
        }
        if (provice != null) {
            // Row 0 doubles as the history slot. With history present it shows the grid and hides
            // the normal province item; otherwise it renders like any other row.
            if (position == 0) {
                if (!isEmpty(mHistoryList)) {
                    // 显示历史记录
                    holder.girdView.setVisibility(View.VISIBLE);
                    // 屏蔽GridView滑动事件
                    holder.girdView.setOnTouchListener(this);
                    // 设置GridView点击事件
                    holder.girdView.setOnItemClickListener(this);
                    // 设置显示内容
                    holder.girdView.setAdapter(mHistoryCityAdapter);
                    holder.allItem.setVisibility(View.GONE);
                    holder.header.setText("历史记录");
                } else {
                    holder.girdView.setVisibility(View.GONE);
                    holder.allItem.setVisibility(View.VISIBLE);
                }
            } else {
                holder.girdView.setVisibility(View.GONE);
                holder.allItem.setVisibility(View.VISIBLE);
            }

            if (provice != null) {
                // Keeps the history header text on row 0 while the grid is shown; all other rows
                // take the province's letter.
                if (position != 0 || isEmpty(mHistoryList)) {
                    holder.header.setText(provice.letter);
                }
                holder.title.setText(provice.name);
                // Only rows the base class reports as pinned show their section header; the others
                // hide the header container.
                if (isPinnerPosition(position)) {
                    convertView.findViewById(R.id.header_parent).setVisibility(View.VISIBLE);
                    holder.header.setVisibility(View.VISIBLE);

                } else {
                    convertView.findViewById(R.id.header_parent).setVisibility(View.GONE);
                    holder.title.setText(provice.name);
                }
            }
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 按城市名查询违章城市
        if (mDao == null) {
            mDao = new WeizhangCityDao(mContext);
        }
        // The grid position indexes straight into mHistoryList, the same list the grid adapter
        // shows. A name with no matching city gives null, and then no callback is made.
        WeiZhangCity.CityItem result = mDao.getWeizhangCityByCityName(mHistoryList.get(position).CityName);
        if (result != null) {
            callback.click(result);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for ACTION_MOVE consumes drags on the grid so it doesn't scroll on its
        // own. Down and up events pass through, so taps still reach onItemClick.
        return event.getAction() == MotionEvent.ACTION_MOVE;
    }

    public static class ProvinceHolder {
        public LinearLayout allItem;
        public TextView title;
        public TextView header;
        public ImageView iv;
        public HistoryGridView girdView;

    }

}
