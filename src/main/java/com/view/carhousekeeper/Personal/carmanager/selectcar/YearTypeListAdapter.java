/*
 * Feeds a pinned-header list of trims grouped by model year, using the same item_serial row layout
 * as the series list. setData swaps in the flattened Type2 list and resets status. getView marks
 * each row 1 when its yearname differs from the row above it, which shows the inline header, and 0
 * otherwise. PinnedPullToRefreshListView then uses those marks in getPinnedHeaderState to decide
 * whether the floating header is hidden, shown or pushed up, and configurePinnedHeader writes the
 * year name into it. Trims of the same year must sit next to each other for the grouping to hold.
 */
package com.view.carhousekeeper.Personal.carmanager.selectcar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.engine.bean.home.selectcar.Type2;
import com.view.carhousekeeper.base.ViewHolder;
import com.view.utils.PinnedPullToRefreshListView;
import com.view.utils.Utils;
import com.drarono.carhousekeeper.R;

import java.util.List;

public class YearTypeListAdapter extends BaseAdapter implements PinnedPullToRefreshListView.PinnedHeaderAdapter
{
    private Context mContext;
    private List<Type2> mYearTypes;
    /**
     * Each slot holds 1 for a row that starts a year group and 0 otherwise; slots stay 0 until
     * getView draws the row.
     */
    private int status[]; // 记录指定位置是否需要更新标签

    public YearTypeListAdapter(Context context)
    {
        mContext = context;
    }

    public void setData(List<Type2> data)
    {
        mYearTypes = data;
        // A new array matching the new row count drops marks left over from the previous list.
        status = new int[getCount()];
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return mYearTypes != null ? mYearTypes.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return mYearTypes != null ? mYearTypes.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Position of the row above; it is -1 for the first row.
        int i = position - 1;

        final Type2 vData = mYearTypes.get(position);

        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, R.layout.item_serial, position);

        TextView tv_pinner = (TextView) viewHolder.getView(R.id.tv_pinner);
        View rl_head = viewHolder.getView(R.id.rl_head);
        TextView tv_typeName = (TextView) viewHolder.getView(R.id.txt_Name);

        Utils.setText(tv_pinner, vData.getYearname(), "");
        Utils.setText(tv_typeName, vData.getCarname(), "");

        // 和前一个item的数据进行比较，根据比较来决策是否进行更新
        String currentStr = vData.getYearname();
        String previewStr;
        if ((i) >= 0)
        {
            previewStr = mYearTypes.get(i).getYearname();
        }
        else
        {
            // With a single space as the previous name, the first row gets a header unless its
            // yearname is exactly that string.
            previewStr = " ";
        }
        // Visibility is set in both branches because recycled rows from ViewHolder may carry the
        // header state of another year.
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
        if (mYearTypes == null || position < 0)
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
            // The floating header shows the year of the row at the given position.
            String title = mYearTypes.get(position).getYearname();
            ((TextView) header.findViewById(R.id.tv_pinner)).setText(title);
        }
    }
}
