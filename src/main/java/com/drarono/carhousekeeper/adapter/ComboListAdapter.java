/*
 * Shows a list of Maintain entries as one-line rows, each holding the entry's DMG name. The list
 * starts unset and is replaced through setList, which also asks the attached view to redraw;
 * getItem and getItemId both return the position rather than the Maintain.
 */
package com.drarono.carhousekeeper.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.model.Maintain;
import com.drarono.carhousekeeper.util.ListUtils;
import com.drarono.carhousekeeper.util.ToolBox;

import java.util.List;

public class ComboListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    public ComboListAdapter() {
        super();
        mInflater = ToolBox.getLayoutInflater();
    }


    @Override
    public int getCount() {
        // The row count follows whatever list setList last supplied, and an empty list gives zero
        // rows.
        return ListUtils.isEmpty(list) ? 0 : list.size();
    }

    List<Maintain> list;

    public void setList(List<Maintain> list) {
        this.list = list;
        // Without notifyDataSetChanged the attached view would keep its old row count and rows
        // after the list is swapped.
        notifyDataSetChanged();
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

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // Passing the parent with attachToRoot false lets the row's layout_ attributes be
            // applied while the list view still adds the row itself.
            convertView = mInflater.inflate(R.layout.adapter_combo_list, parent, false);
            holder.comboName = (TextView) convertView.findViewById(R.id.tv_combo_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (!ListUtils.isEmpty(list)) {
            Maintain maintain = list.get(position);
            String dmgName = maintain.getDMGName();
            // A blank name clears the text, so a recycled row does not keep the name it last
            // showed.
            if (!TextUtils.isEmpty(dmgName)) {
                holder.comboName.setText(dmgName);
            } else {
                holder.comboName.setText("");
            }
        }
        return convertView;
    }

    private class ViewHolder {
        TextView comboName;
    }
}
