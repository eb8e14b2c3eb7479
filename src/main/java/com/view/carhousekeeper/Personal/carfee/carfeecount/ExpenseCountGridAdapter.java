package com.view.carhousekeeper.Personal.carfee.carfeecount;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.view.pub.BaseViewHolder;
import com.view.utils.CleanBaseAdapter;
import com.view.utils.RoundProgressBar;
import com.drarono.carhousekeeper.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Drives a fixed grid of eight expense categories, one cell per entry in img_text. setData takes a
 * map from category label to amount, sums it into mCount and invalidates the grid. getView then
 * shows each category's amount and passes that amount and the total to the cell's ring. img_color
 * gives each position its colour, so the two arrays must keep the same length and order.
 */
public class ExpenseCountGridAdapter extends CleanBaseAdapter {
    private Context mContext;
    /**
     * The labels double as the keys looked up in feeMap, so they must match the keys of the map
     * passed to setData.
     */
    public String[] img_text = {"加油", "保养", "停车", "洗车",
            "维修", "违章", "保险", "其他"};

    public int[] img_color = {R.color.expense_yellow, R.color.expense_purple,
            R.color.expense_red, R.color.expense_blue,
            R.color.expense_blue, R.color.expense_red,
            R.color.expense_yellow, R.color.expense_purple};

    public Map<String, Long> feeMap;
    public long mCount;

    public ExpenseCountGridAdapter(Context mContext) {
        this.mContext = mContext;
        feeMap = new HashMap<>();
    }

    /**
     * The cell count is fixed by the category list, not by how many categories have data.
     */
    @Override
    public int getCount() {
        return img_text.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setData(Map<String, Long> map) {
        feeMap = map;
        mCount = 0;
        // Recomputes the total from scratch so that it matches the new map.
        for (Map.Entry<String, Long> entity : feeMap.entrySet()) {
            long value = entity.getValue();
            mCount = mCount + value;
        }
        notifyDataSetInvalidated();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_expense_record, parent, false);
        }
        RoundProgressBar rpbar = (RoundProgressBar) BaseViewHolder.get(convertView, R.id.rp_item);
        TextView tv = (TextView) BaseViewHolder.get(convertView, R.id.tv_item);
        // With an empty map, the amount text and progress are left as they are; only the label and
        // ring colour below are set.
        if (!feeMap.isEmpty()) {
            if (feeMap.containsKey(img_text[position])) {
                tv.setText("￥" + String.valueOf(feeMap.get(img_text[position])));
                // Passes the month's total and this category's amount to the ring.
                rpbar.setProgress(mCount, feeMap.get(img_text[position]));
                rpbar.setTextColor(mContext.getResources().getColor(img_color[position]));
            } else {
                // For a category with no spending, the amount shows as zero and the label is grey.
                tv.setText("￥0");
                rpbar.setProgress(mCount, 0);
                rpbar.setTextColor(mContext.getResources().getColor(R.color.gray9));
            }
        }
        rpbar.setText(img_text[position]);
        rpbar.setCricleProgressColor(mContext.getResources().getColor(img_color[position]));
        return convertView;
    }

    @Override
    public void clear() {
        // Nulls the map, so setData and getView are not meant to run after this.
        if (feeMap != null) {
            feeMap.clear();
            feeMap = null;
        }
        mContext = null;
    }
}
