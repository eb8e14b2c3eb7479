/*
 * Shows car articles as list rows with title, time, author and a thumbnail loaded by Glide, and
 * opens the tapped article in WebPageActivity. setData replaces the list and refreshes the list
 * view. getView builds rows through ViewHolder and skips rebinding while a MyListView is
 * measuring.
 */
package com.view.carhousekeeper.Home.homefragment.articals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.engine.bean.home.CarArtical;
import com.view.carhousekeeper.base.ViewHolder;
import com.view.carhousekeeper.base.web.WebPageActivity;
import com.view.utils.MyListView;
import com.view.utils.Utils;
import com.view.utils.network_monitor.NetWorkUtil;
import com.drarono.carhousekeeper.R;

import java.util.List;

/**
 * 用车知识列表Adapter
 */
public class CarArticalListAdapter extends BaseAdapter {

    /**
     * Null until setData is called; getCount then reports 0 and getItem returns null.
     */
    private List<CarArtical> mData;

    private Activity mActivity;

    public CarArticalListAdapter(Activity activity) {
        mActivity = activity;
    }

    /**
     * The caller's list is kept by reference, so later changes to it show up on the next refresh.
     */
    public void setData(List<CarArtical> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mData != null ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Binding runs when there is no recycled row, or when the parent is not a MyListView in
        // its measuring pass. During that pass a recycled row is returned unchanged, so the data,
        // the image load and the click listener are not redone just for measurement.
        if (convertView == null || !(parent instanceof MyListView && ((MyListView) parent).isOnMeasure)) {

            final CarArtical vData = mData.get(position);
            ViewHolder viewHolder = ViewHolder.get(mActivity, convertView, parent, R.layout.homepage_articals_list_item, position);

            TextView tv_title = viewHolder.getView(R.id.tv_title);
            TextView tv_time = viewHolder.getView(R.id.tv_time);
            TextView tv_author = viewHolder.getView(R.id.tv_author);
            ImageView im_thumb = viewHolder.getView(R.id.im_thumb);


            Utils.setText(tv_title, vData.getTitle(), "");
            Utils.setText(tv_time, vData.getTime(), "");
            Utils.setText(tv_author, vData.getAuthor(), "");

            Glide.with(mActivity).load(vData.getThumb()).into(im_thumb);

            viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CarArtical tmp = vData;
                    // Tapping a row whose article has no URL does nothing.
                    if (tmp.getUrl() != null) {
                        Intent intent = new Intent(mActivity, WebPageActivity.class);
                        intent.putExtra(WebPageActivity.WEB_TITLE, "用车知识");
                        // A network state of -1 opens the bundled error page from the app's assets
                        // instead of the article URL.
                        if (NetWorkUtil.getNetWorkState(mActivity) == -1) {
                            intent.putExtra(WebPageActivity.WEB_URL, "file:///android_asset/error.html");
                        } else {
                            intent.putExtra(WebPageActivity.WEB_URL, tmp.getUrl());
                        }
                        // The web page opens with its title bar hidden, even though a title is
                        // supplied.
                        intent.putExtra(WebPageActivity.WEB_TITLE_BAR_VISIABLE, false);
                        mActivity.startActivity(intent);
                    }
                }
            });
            // The holder's view becomes the returned row, and it carries the click listener set
            // above.
            convertView = viewHolder.getConvertView();
        }
        return convertView;
    }

}
