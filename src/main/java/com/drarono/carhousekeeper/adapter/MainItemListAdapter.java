/*
 * Lists MaintainItem entries, one per row, each showing the item's MI name. The list is fixed at
 * construction and must not be null, because getCount calls size on it directly; getItem and
 * getItemId return the position.
 */
package com.drarono.carhousekeeper.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.model.MaintainItem;
import com.drarono.carhousekeeper.util.ToolBox;

import java.util.List;

public class MainItemListAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    List<MaintainItem> mtList;

    public static class ViewHolder {
        TextView tv;
    }

    public MainItemListAdapter(List<MaintainItem> mtList) {
        this.mtList = mtList;
        this.layoutInflater = ToolBox.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return mtList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MainItemListAdapter.ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with no parent, so the layout_ attributes on the row's root are not
            // applied.
            convertView = layoutInflater.inflate(R.layout.adapter_main_item, null);
            holder = new MainItemListAdapter.ViewHolder();
            holder.tv = (TextView) convertView.findViewById(R.id.tv_miName);
            convertView.setTag(holder);

        } else {
            holder = (MainItemListAdapter.ViewHolder) convertView.getTag();
        }

        // Entries must not be null, since getMIName is called without a check.
        MaintainItem maintainItem = mtList.get(position);

        String miName = maintainItem.getMIName();
        if (!TextUtils.isEmpty(miName)){
            holder.tv.setText(miName);
        }

        return convertView;
    }
}
