/*
 * Binds a list of notes to rows of the notification_item layout, showing each note's title,
 * creation time and content. setData takes the caller's list and asks the list view to redraw;
 * until a list is set, the count is 0.
 */
package com.view.carhousekeeper.Personal.notification;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.engine.bean.personal.Note;
import com.view.carhousekeeper.base.ViewHolder;
import com.view.utils.Utils;
import com.drarono.carhousekeeper.R;

import java.util.List;

public class NotificationListAdapter extends BaseAdapter {

    private Context mContext;
    private List<Note> mNotes;

    public NotificationListAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<Note> notes) {
        mNotes = notes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is not asked for a row before setData.
        return mNotes != null ? mNotes.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mNotes != null ? mNotes.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so a row's id changes when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Note vNote = mNotes.get(position);
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent,
                R.layout.notification_item, position);
        TextView tv_title = viewHolder.getView(R.id.tv_notification_title);
        TextView tv_time = viewHolder.getView(R.id.tv_notification_time);
        TextView tv_desc = viewHolder.getView(R.id.tv_notification_desc);
        Utils.setText(tv_title, vNote.getMsgtitle(), "");
        Utils.setText(tv_time, vNote.getCreatetime(), "");
        Utils.setText(tv_desc, vNote.getMsgconent(), "");
        return viewHolder.getConvertView();
    }
}
