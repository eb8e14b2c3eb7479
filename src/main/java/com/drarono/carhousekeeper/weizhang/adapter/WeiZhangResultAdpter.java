/*
 * Shows a list of UserWeizhangResult entries, one inflated row each with points, amount,
 * description, address and date. Rows are recycled through a holder kept in the view tag, and
 * every row reports itself as disabled, so the list treats none of them as selectable or
 * clickable.
 */
package com.drarono.carhousekeeper.weizhang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.db.model.UserCarInfo;
import com.drarono.carhousekeeper.model.UserWeizhangResult;

import java.util.List;

public class WeiZhangResultAdpter extends BaseAdapter {
	public static int count = 0;
	List<UserWeizhangResult> list;
	Context context;
    private Object result;
    private UserCarInfo info;

    public WeiZhangResultAdpter(List<UserWeizhangResult> list,Context context,UserCarInfo info) {
		this.context=context;
		this.list=list;
        this.info = info;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}




    @Override
    public boolean areAllItemsEnabled() {
         return false;
    }

    @Override
    public boolean isEnabled(int position) {
         return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final UserWeizhangResult result=list.get(position);

		myHolder holder;
		// Only a new row inflates the layout and looks up its text views; a recycled row reuses
		// the holder from its tag.
		if (convertView == null) {
			holder = new myHolder();
			convertView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.weizhang_result_item_change, null);
			holder.fenView = (TextView) convertView.findViewById(R.id.weizhang_item_fen_tv01);
			holder.moneryView = (TextView) convertView.findViewById(R.id.weizhang_item_fen_tv02);
			holder.casueView = (TextView) convertView.findViewById(R.id.weizhang_item_cause);
			holder.locationView = (TextView) convertView.findViewById(R.id.weizhang_item_location);
			holder.timeView = (TextView) convertView.findViewById(R.id.weizhang_time);
			convertView.setTag(holder);
		}
		else {
			holder = (myHolder) convertView.getTag();
		}
        // The value "-1" stands for an unknown figure and is shown as dashes. Any other value gets
        // a minus sign in front, so "3" shows as "-3" followed by the points unit.
        if(result.point.equals("-1")){
             holder.fenView.setText("--分");
        }else{
            holder.fenView.setText("-"+result.point+"分");
        }
        // The same rule applies to the amount: "-1" shows dashes, and any other value, such as
        // "200", is shown followed by the currency unit.
        if(result.money.equals("-1")){
             holder.moneryView.setText("--元");
        }else{
            holder.moneryView.setText(result.money+"元");
        }


        holder.casueView.setText(result.detail);
        holder.locationView.setText(result.address);
        holder.timeView.setText(result.date);

		return convertView;
	}


	static class myHolder{
		TextView fenView;
		TextView moneryView;
		TextView locView;
		TextView casueView;
		TextView locationView;
		TextView timeView;

	}
}
