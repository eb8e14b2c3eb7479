/*
 * Binds each Car to a car_list_item row showing its full name, formatted plate, picture and a
 * default-car marker. setData replaces the list and refreshes the view, and a null list yields
 * zero rows. The item id is simply the position.
 */
package com.view.carhousekeeper.Personal.carmanager.carlist;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.engine.bean.home.Car;
import com.view.carhousekeeper.base.ViewHolder;
import com.view.utils.CustomImageView;
import com.view.utils.Utils;
import com.drarono.carhousekeeper.R;

import java.util.List;

public class CarListAdapter extends BaseAdapter {

    private List<Car> mCars;
    private Context mContext;

    public CarListAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<Car> cars) {
        mCars = cars;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, as before setData is first called, reports zero rows.
        return mCars == null ? 0 : mCars.size();
    }

    @Override
    public Object getItem(int position) {
        return mCars == null ? null : mCars.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Car vCar = mCars.get(position);

        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.car_list_item, position);
        CustomImageView im_car = viewHolder.getView(R.id.im_car);
        ImageView im_defaultcar = viewHolder.getView(R.id.im_defaultcar);
        TextView tv_carname = viewHolder.getView(R.id.tv_carname);
        TextView tv_carnum = viewHolder.getView(R.id.tv_carnum);

        Utils.setText(tv_carname, vCar.getCarfullname(), "");
        // The plate is shown as the prefix, the first plate character, a middle dot, then the
        // rest, with the plate upper-cased: prefix "X" with plate "ab123" gives "XA·B123". If
        // either part is empty the text is cleared, so a recycled row does not keep an old plate.
        if (!TextUtils.isEmpty(vCar.getPrefixname()) && !TextUtils.isEmpty(vCar.getPlatenumber()) && vCar.getPlatenumber().length() > 0)
            Utils.setText(tv_carnum, vCar.getPrefixname() + vCar.getPlatenumber().toUpperCase().charAt(0) + '·' + vCar.getPlatenumber().toUpperCase().substring(1), "");
        else
            Utils.setText(tv_carnum, "", "");

        if (!TextUtils.isEmpty(vCar.getCarpic())) {
            // A value starting with "http" is loaded as a URL; any other non-empty value is
            // decoded as Base64 image bytes first.
            if (vCar.getCarpic().startsWith("http")) {
                Glide.with(mContext).load(vCar.getCarpic()).dontAnimate().placeholder(R.drawable.default_car).into(im_car);
            } else {
                Glide.with(mContext).load(Base64.decode(vCar.getCarpic(), Base64.DEFAULT)).dontAnimate().placeholder(R.drawable.default_car).into(im_car);
            }
        } else {
            // With no picture, the request still sets default_car as its placeholder.
            Glide.with(mContext).load(vCar.getCarpic()).dontAnimate().placeholder(R.drawable.default_car).into(im_car);
        }
        // Only the exact string "Y" marks the default car. Visibility is set in both branches
        // because rows are recycled.
        if ("Y".equals(vCar.getIsdefault())) {
            im_defaultcar.setVisibility(View.VISIBLE);
        } else {
            im_defaultcar.setVisibility(View.GONE);
        }

        return viewHolder.getConvertView();
    }
}
