/*
 * Shows a list of expense records, each row with a date, an amount, a category icon and, for one
 * category, a short remark. getView inflates or recycles a row and hands the record to setText.
 * setText picks which amount field and icon to show from the record's type. Most amounts longer
 * than three characters pass through ExpenseTools formatting before display.
 */
package com.drarono.carhousekeeper.expense.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.model.UserExpense;
import com.drarono.carhousekeeper.util.ExpenseTools;

import java.util.List;

public class ExpenseResultAdapter extends BaseAdapter {

	private List<UserExpense> mList;
	private Context context;
	
	public ExpenseResultAdapter() {
	}
	
	
	public ExpenseResultAdapter(List<UserExpense> mList, Context context) {
		super();
		this.mList = mList;
		this.context = context;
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
		UserExpense item = mList.get(position);
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.adapter_expense_result, null);
			holder.date = (TextView) convertView.findViewById(R.id.expense_date_tv);
			holder.money = (TextView) convertView.findViewById(R.id.expense_money_tv);
			holder.iv = (ImageView) convertView.findViewById(R.id.expense_iv);
			holder.remarks = (TextView) convertView.findViewById(R.id.expense_remark_tv);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
			// A recycled row may still show an earlier record's remark or amount. Only type 7
			// shows remarks, and empty amounts set no text, so both are reset here first.
			holder.remarks.setVisibility(View.GONE);
			holder.money.setText("");
		}
		if (item != null) {
			holder.date.setText(item.date);
			setText(item.type,item,holder.money,holder.iv,holder.remarks);
		}
		return convertView;
	}

	/**
	 * type selects one of eight fields, 0 to 7, each with its own icon. A type outside that range
	 * sets nothing, so a recycled row keeps its previous icon and shows an empty amount.
	 */
	private void setText(int type, UserExpense item, TextView tv, ImageView iv,
			TextView remarks) {
		switch (type) {
		case 0:
			if (!TextUtils.isEmpty(item.baoyang)) {
				// Values of up to three characters are shown as stored, and longer ones go through
				// ExpenseTools.intFormat. The same rule repeats for each category except oil.
				if (item.baoyang.length() > 3) {
					tv.setText(ExpenseTools.intFormat(item.baoyang));
				}else {
					tv.setText(item.baoyang);
				}
			}
			iv.setBackgroundResource(R.drawable.baoyang_r);
			break;
		case 1:
			if (!TextUtils.isEmpty(item.maintain)) {
				if (item.maintain.length() > 3) {
					tv.setText(ExpenseTools.intFormat(item.maintain));
				}else {
					tv.setText(item.maintain);
				}
			}
			iv.setBackgroundResource(R.drawable.maintain_r);
			break;
		case 2:
			if (!TextUtils.isEmpty(item.insurance)) {
				if (item.insurance.length() > 3) {
					tv.setText(ExpenseTools.intFormat(item.insurance));
				}else {
					tv.setText(item.insurance);
				}
			}
			iv.setBackgroundResource(R.drawable.insurance_r);
			break;
		case 3:
			if (!TextUtils.isEmpty(item.park)) {
				if (item.park.length() > 3) {
					tv.setText(ExpenseTools.intFormat(item.park));
				}else {
					tv.setText(item.park);
				}
			}
			iv.setBackgroundResource(R.drawable.park_r);
			break;
		case 4:
			if (!TextUtils.isEmpty(item.carwash)) {
				if (item.carwash.length() > 3) {
					tv.setText(ExpenseTools.intFormat(item.carwash));
				}else {
					tv.setText(item.carwash);
				}
			}
			iv.setBackgroundResource(R.drawable.carwash_r);
			break;
		case 5:
			if (!TextUtils.isEmpty(item.weizhang)) {
				if (item.weizhang.length() > 3) {
					tv.setText(ExpenseTools.intFormat(item.weizhang));
				}else {
					tv.setText(item.weizhang);
				}
			}
			iv.setBackgroundResource(R.drawable.weizhang_r);
			break;
		case 6:
			if (!TextUtils.isEmpty(item.oil)) {
				// Oil amounts may be decimals. A value longer than three characters with no dot
				// uses intFormat; anything else, including short whole numbers, uses doubleFormat.
				if (item.oil.length() > 3 && !item.oil.contains(".")) {
					tv.setText(ExpenseTools.intFormat(item.oil));
				}else {
					tv.setText(ExpenseTools.doubleFormat(item.oil));
				}
			}
			iv.setBackgroundResource(R.drawable.oil_r);
			break;
		case 7:
			if (!TextUtils.isEmpty(item.other)) {
				if (item.other.length() > 3) {
					tv.setText(ExpenseTools.intFormat(item.other));
				}else {
					tv.setText(item.other);
				}
			}
			// The remark view is shown only for this category and only when a remark exists, which
			// is why getView hides it on recycled rows.
			if (!TextUtils.isEmpty(item.remarks)) {
				remarks.setVisibility(View.VISIBLE);
				// Remarks over seven characters are cut to their first seven plus "...", so a
				// ten-character remark shows seven characters and the dots. Both forms are wrapped
				// in parentheses.
				if (item.remarks.length() > 7) {
					String remark = item.remarks.substring(0, 7)+"...";
					remarks.setText("("+remark+")");
				}else {
					remarks.setText("("+item.remarks+")");
				}
			}
			iv.setBackgroundResource(R.drawable.other_r);
			break;
		}
	}

	static class Holder{
		TextView date;
		TextView money;
		TextView remarks;
		ImageView iv;
	}
}
