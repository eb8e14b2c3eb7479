/*
 * Lists the user's cars as rows of location and plate number, and marks one row with a check icon.
 * The marked row is the one at the index given to the constructor. getView recycles rows through a
 * Holder kept in each view's tag, so it sets the icon's visibility on every call.
 */
package com.drarono.carhousekeeper.expense.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.db.model.UserCarInfo;

import java.util.List;

public class EditExpenseCarNumberAdapter extends BaseAdapter {

	private List<UserCarInfo> mList;
	private Context context;
	/**
	 * Position of the row whose check icon is shown. A value outside the list marks no row.
	 */
	private int index;
	
	public EditExpenseCarNumberAdapter() {
	}
	
	public EditExpenseCarNumberAdapter(List<UserCarInfo> mList, Context context, int index) {
		super();
		this.mList = mList;
		this.context = context;
		this.index = index;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserCarInfo item = mList.get(position);
		Holder holder;
		// New rows are inflated once and their child views are cached in the Holder tag, so
		// recycled rows skip the findViewById lookups.
		if (convertView == null) {
			holder = new Holder();
			convertView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.adapter_pop_carnumber_choose, null);
			holder.carNumberTv = (TextView) convertView.findViewById(R.id.adapter_edit_expense_num_tv);
			holder.checkIv = (ImageView) convertView.findViewById(R.id.adapter_edit_expense_iv);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		if (item != null) {
			if (index == position) {
				holder.checkIv.setVisibility(View.VISIBLE);
			}else {
				// INVISIBLE rather than GONE keeps the icon's space so rows stay aligned. Setting
				// it on every call also clears a check left on a recycled row.
				holder.checkIv.setVisibility(View.INVISIBLE);
			}
			holder.carNumberTv.setText(item.mCarLoc+" "+item.mCarNumber);
		}
		return convertView;
	}

	static class Holder{
		TextView carNumberTv;
		ImageView checkIv;
	}
}
