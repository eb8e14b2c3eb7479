/*
 * Feeds a pinned-header list of car series grouped by brand name. setData replaces the list and
 * resets status with one slot per row. getView marks a row 1 when its brand differs from the
 * previous row, making it a group start that shows its inline header, and marks it 0 otherwise.
 * PinnedPullToRefreshListView reads those marks through getPinnedHeaderState and fills the
 * floating header through configurePinnedHeader. Rows with the same brand need to be adjacent for
 * each brand to get a single header.
 */
package com.view.carhousekeeper.Personal.carmanager.selectcar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.engine.bean.home.selectcar.Serial;
import com.view.carhousekeeper.base.ViewHolder;
import com.view.utils.PinnedPullToRefreshListView;
import com.view.utils.Utils;
import com.drarono.carhousekeeper.R;

import java.util.List;

public class SerialListAdapter extends BaseAdapter implements PinnedPullToRefreshListView.PinnedHeaderAdapter
{
    private Context mContext;
    private List<Serial> mSerials;
    /**
     * Filled only as getView draws rows, so a row not drawn yet reads as 0.
     */
    private int status[]; // 记录指定位置是否需要更新标签

    public SerialListAdapter(Context context)
    {
        mContext = context;
    }

    public void setData(List<Serial> data)
    {
        mSerials = data;
        // The array is resized to the new list; a null list gives a zero-length array.
        status = new int[getCount()];
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return mSerials != null ? mSerials.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return mSerials != null ? mSerials.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Index of the previous row; it is -1 for the first row.
        int i = position - 1;

        final Serial vData = mSerials.get(position);

        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.item_serial, position);

        TextView tv_pinner = (TextView) viewHolder.getView(R.id.tv_pinner);
        View rl_head = viewHolder.getView(R.id.rl_head);
        TextView tv_SerialName = (TextView) viewHolder.getView(R.id.txt_Name);

        Utils.setText(tv_pinner, vData.getBrandname(), "");
        Utils.setText(tv_SerialName, vData.getSerialname(), "");

        // 和前一个item的数据进行比较，根据比较来决策是否进行更新
        String currentStr = vData.getBrandname();
        String previewStr;
        if ((i) >= 0)
        {
            previewStr = mSerials.get(i).getBrandname();
        }
        else
        {
            // The first row compares against a single space, so it shows a header unless its brand
            // name is exactly that string.
            previewStr = " ";
        }
        // Both branches set the header visibility because ViewHolder may hand back a recycled row
        // whose header state belonged to another position.
        if (!previewStr.equals(currentStr))
        {
            rl_head.setVisibility(View.VISIBLE);
            tv_pinner.setText(currentStr);
            status[position] = 1;
        }
        else
        {
            rl_head.setVisibility(View.GONE);
            status[position] = 0;
        }

        return viewHolder.getConvertView();
    }

    @Override
    public int getPinnedHeaderState(int position)
    {
        if (mSerials == null || position < 0)
        {// 直接隐藏
            return 0;
        }
        // 其他情况根据status来决策是否显示：2 为上推，1 为显示
        if (status.length > 2 && position + 1 < status.length && status[position] == 0 && status[position + 1] == 1)
        {
            return 2;
        }
        return 1;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha)
    {
        if (getCount() != 0)
        {
            // The header shows the brand of the given position, which is the group that row
            // belongs to.
            String title = mSerials.get(position).getBrandname();
            ((TextView) header.findViewById(R.id.tv_pinner)).setText(title);
        }
    }
}
