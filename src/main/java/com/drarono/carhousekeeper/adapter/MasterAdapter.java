/*
 * Binds rows of a sectioned list, each holding up to two Master entries side by side. A section
 * header appears only on rows the base class reports as pinner positions, and a gap view appears
 * on the others. A click on either side is passed to the OnMasterClickListener given at
 * construction, and cover photos load through the app's FinalBitmap manager. Once any row has been
 * bound, row clicks are switched off through the flag field, which getView sets and isEnabled
 * reads.
 */
package com.drarono.carhousekeeper.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarono.carhousekeeper.KeeperApp;
import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.db.model.Master;
import com.drarono.carhousekeeper.model.TwoColumnMaster;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class MasterAdapter extends AbsSectionListAdapter<TwoColumnMaster> {
    private OnMasterClickListener mListener;

    private FinalBitmap mBitmapManager;

    static class ViewHolder {
        View header;
        TextView headerTv;
        View gapView;

        View leftItem;
        ImageView leftItemIv;
        TextView leftItemTv;

        View rightItem;
        ImageView rightItemIv;
        TextView rightItemTv;
    }

    public MasterAdapter(LayoutInflater inflater, List<TwoColumnMaster> datas,
                         OnMasterClickListener listener) {
        super(inflater, datas);
        mListener = listener;
        mBitmapManager = KeeperApp.getInstance().getBitmapManager();
    }

    /**
     * getView sets this to true whenever it binds a non-null item, and nothing resets it. From
     * then on isEnabled reports every position disabled, so only the two side views take clicks.
     */
    boolean flag = false;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the layout_ attributes on the row's root are not
            // applied.
            convertView = inflater.inflate(R.layout.adapter_select_master, null);
            holder.header = convertView.findViewById(R.id.header_rl);
            holder.headerTv = (TextView) convertView.findViewById(R.id.header_tv);
            holder.gapView = convertView.findViewById(R.id.gap_view);
            holder.leftItem = convertView.findViewById(R.id.left_item);
            holder.leftItemIv = (ImageView) convertView.findViewById(R.id.left_item_iv);
            holder.leftItemTv = (TextView) convertView.findViewById(R.id.left_item_tv);
            holder.rightItem = convertView.findViewById(R.id.right_item);
            holder.rightItemIv = (ImageView) convertView.findViewById(R.id.right_item_iv);
            holder.rightItemTv = (TextView) convertView.findViewById(R.id.right_item_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TwoColumnMaster item = getItem(position);
        if (item != null) {
            // The header text is set on every row, even when the header is hidden.
            holder.headerTv.setText(item.getGroupName());

            // isPinnerPosition comes from AbsSectionListAdapter; true shows the header instead of
            // the gap.
            if (isPinnerPosition(position)) {
                holder.header.setVisibility(View.VISIBLE);
                holder.gapView.setVisibility(View.GONE);
            } else {
                holder.header.setVisibility(View.GONE);
                holder.gapView.setVisibility(View.VISIBLE);
            }

            final Master leftItem = item.getFirstItem();
            if (leftItem != null) {
                holder.leftItem.setClickable(true);
                // The listener captures this row's Master and replaces any listener the recycled
                // view carried.
                holder.leftItem.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mListener.onMasterClicked(leftItem);
                    }
                });
                mBitmapManager.display(holder.leftItemIv, leftItem.getCoverPhoto());
                holder.leftItemTv.setText(leftItem.getName());
            }

            final Master rightItem = item.getSecondItem();

            // With no right entry, INVISIBLE still reserves the tile's space, unlike GONE, and the
            // tile is made unclickable.
            if (rightItem != null) {
                holder.rightItem.setVisibility(View.VISIBLE);
                holder.rightItem.setClickable(true);
                flag = true;
                holder.rightItem.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mListener.onMasterClicked(rightItem);
                    }
                });
                mBitmapManager.display(holder.rightItemIv, rightItem.getCoverPhoto());
                holder.rightItemTv.setText(rightItem.getName());
            } else {
                holder.rightItem.setVisibility(View.INVISIBLE);
                holder.rightItem.setClickable(false);
                flag = true;
            }
        }
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Once flag is set, every position is reported disabled and the ListView delivers no item
        // clicks; before that, the base class decides.
        return flag ? false : super.isEnabled(position);
    }

    /**
     * Receives the Master of whichever tile was clicked.
     */
    public interface OnMasterClickListener {
        void onMasterClicked(Master master);
    }

}
