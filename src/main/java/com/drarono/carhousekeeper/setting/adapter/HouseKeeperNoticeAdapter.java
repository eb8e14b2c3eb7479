/*
 * Shows a list of the user's cars as rows, each with a car name, a plate text and a divider line
 * that is hidden under the final row. getView reuses recycled rows through a tag holder, then
 * fills them from the UserCarInfo at that position. The name falls back from the stored serial
 * name, to a SerialDao lookup by serial id, to the car type. Only the constructors that take a
 * Context create the inflater and the DAO that getView uses, and the car list must be set before
 * the list view asks for a count.
 */
package com.drarono.carhousekeeper.setting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.dao.SerialDao;
import com.drarono.carhousekeeper.db.model.Serial;
import com.drarono.carhousekeeper.db.model.UserCarInfo;

import java.util.ArrayList;

public class HouseKeeperNoticeAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private SerialDao mSerialDao;

	/**
	 * Keeps the three views found when a row is inflated; it is stored as the row's tag, so a
	 * recycled row skips findViewById.
	 */
	static class MyHolder {
		TextView mCarName;
		TextView mCarNumber;
		TextView mLine;
	}

	public HouseKeeperNoticeAdapter() {

	}

	public HouseKeeperNoticeAdapter(Context context) {
		setContext(context);
		inflater = LayoutInflater.from(context);
		mSerialDao = new SerialDao(context);
	}

	public HouseKeeperNoticeAdapter(ArrayList<UserCarInfo> list, Context context) {
		this.mUserCarList = list;
		setContext(context);
		inflater = LayoutInflater.from(context);
		mSerialDao = new SerialDao(context);
	}

	/**
	 * getCount, getItem, getItemId and getView read this list directly, so it must be non-null
	 * while the adapter is attached. Replacing it through the setter does not refresh the view;
	 * notifyDataSetChanged is a separate call.
	 */
	private ArrayList<UserCarInfo> mUserCarList;

	public ArrayList<UserCarInfo> getmUserCarList() {
		return mUserCarList;
	}

	public void setmUserCarList(ArrayList<UserCarInfo> userCarList) {
		this.mUserCarList = userCarList;
	}

	@Override
	public int getCount() {
		return mUserCarList.size();
	}

	@Override
	public Object getItem(int position) {
		return mUserCarList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mUserCarList.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder holder = null;
		if (convertView == null) {
			holder = new MyHolder();
			convertView = inflater.inflate(
					R.layout.adapter_housekeeper_notice, null, false);
			holder.mCarName = (TextView) convertView
					.findViewById(R.id.housekeeper_notice_car_name);
			holder.mCarNumber = (TextView) convertView
					.findViewById(R.id.housekeeper_notice_car_number);
			holder.mLine = (TextView) convertView
					.findViewById(R.id.adapter_houserkeeper_setting_line);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}

		UserCarInfo mCarInfo = mUserCarList.get(position);
		if ((mUserCarList.size() == 1)) {
			holder.mLine.setVisibility(View.GONE);
		}
		// The divider is hidden only under the last row. The VISIBLE branch matters because a
		// recycled view may have been the last row before. With one item, position 0 is also the
		// last, so the check above gives the same result.
		if (position == mUserCarList.size() - 1) {
			holder.mLine.setVisibility(View.GONE);
		} else {
			holder.mLine.setVisibility(View.VISIBLE);
		}
		if (mCarInfo != null) {

			// Name order: the stored serial name if non-empty, else the alias of the serial found
			// by id, else the car type.
			if (!TextUtils.isEmpty(mCarInfo.serialName)) {
				holder.mCarName.setText(mCarInfo.serialName);
			} else {
				Serial serialTemp = mSerialDao.queryById(mCarInfo.mSerialId);
				if (serialTemp != null) {
					holder.mCarName.setText(serialTemp.getAliasName());
				} else {
					holder.mCarName.setText(mCarInfo.mCarType);
				}
			}

			// String concatenation turns a null field into the text "null".
			holder.mCarNumber.setText(mCarInfo.mCarLoc + mCarInfo.mCarNumber);

		}
		return convertView;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context mContext) {
		this.context = mContext;
	}

}
