/*
 * Renders each Maintain package as a card with a title, a nested MainItemListAdapter for its
 * items, an optional description, an optional discount line and an optional package price. Each
 * optional section's visibility is set on every bind, so recycled rows don't carry sections over
 * from another package. The list is fixed at construction and must not be null, since getCount
 * reads its size directly.
 */
package com.drarono.carhousekeeper.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.model.Maintain;
import com.drarono.carhousekeeper.model.MaintainItem;
import com.drarono.carhousekeeper.util.ListUtils;
import com.drarono.carhousekeeper.util.ToolBox;
import com.drarono.carhousekeeper.widget.ListViewChildren;

import java.util.List;

public class MaintanceListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Maintain> list;

    /**
     * Caches the card's views. The ll_ views are containers whose visibility is switched, and the
     * TextViews inside them carry the text; the price field holds the view found as tv_main_name.
     */
    static class ViewHolder {
        TextView price;
        TextView title;
        TextView mainItem;
        ListViewChildren mtList;

        View viewDMGDesc;
        View viewHourDiscount;
        View viewPrice;

        TextView hourDiscount;
        TextView DMGDesc;
    }


    public MaintanceListAdapter(List<Maintain> list) {
        this.list = list;
        inflater = ToolBox.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A null entry skips all of the binding below.
        Maintain maintain = list.get(position);

        MaintanceListAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_maintance_list, null);
            holder = new MaintanceListAdapter.ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_main_title);
            holder.price = (TextView) convertView.findViewById(R.id.tv_main_name);
            holder.mtList = (ListViewChildren) convertView.findViewById(R.id.lv_mt_list);
            holder.viewDMGDesc = convertView.findViewById(R.id.ll_DMGDesc);
            holder.viewHourDiscount = convertView.findViewById(R.id.ll_HourDiscount);
            holder.hourDiscount = (TextView) convertView.findViewById(R.id.tv_HourDiscount);
            holder.DMGDesc = (TextView) convertView.findViewById(R.id.tv_DMGDesc);
            holder.mainItem = (TextView) convertView.findViewById(R.id.tv_main_item);
            holder.viewPrice = convertView.findViewById(R.id.ll_price);
            convertView.setTag(holder);
        } else {
            holder = (MaintanceListAdapter.ViewHolder) convertView.getTag();
        }

        if (maintain != null) {
            holder.title.setText(maintain.getDMGName());

            List<MaintainItem> mtList = maintain.getMtList();
            // Each bind makes a new nested adapter. An empty item list hides the items heading and
            // detaches the nested adapter, so the card shows no items from another package.
            if (!ListUtils.isEmpty(mtList)) {
                holder.mainItem.setVisibility(View.VISIBLE);
                MainItemListAdapter adapter = new MainItemListAdapter(mtList);
                holder.mtList.setAdapter(adapter);
            } else {
                holder.mainItem.setVisibility(View.GONE);
                holder.mtList.setAdapter(null);
            }

            String dmgDesc = maintain.getDMGDesc();
            if (!TextUtils.isEmpty(dmgDesc)) {
                holder.viewDMGDesc.setVisibility(View.VISIBLE);
                holder.DMGDesc.setText(dmgDesc);
            } else {
                holder.viewDMGDesc.setVisibility(View.GONE);
            }

            // A discount of 0 means none. Otherwise the double is printed with 折 appended, e.g.
            // 9.0 gives "9.0折". The visibility set here is only provisional, because the price
            // check below can override it.
            double dmgDiscount = maintain.getDMGDiscount();
            if (dmgDiscount != 0) {
                holder.viewHourDiscount.setVisibility(View.VISIBLE);
                String hourDiscount = String.valueOf(dmgDiscount).concat("折");
                holder.hourDiscount.setText(hourDiscount);
            } else {
                holder.viewHourDiscount.setVisibility(View.GONE);
            }

            int dmgPrice = maintain.getDMGPrice();

            // The price line and the discount line exclude each other. A nonzero price, e.g. 298
            // giving "预约保养套餐价298元", hides the discount line set above. A zero price shows the
            // discount line only when the discount is nonzero.
            if (dmgPrice != 0) {
                holder.viewPrice.setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder();
                // The int price prints with no decimal part, unlike the discount.
                sb.append("预约保养套餐价").append(String.valueOf(dmgPrice)).append("元");
                holder.price.setText(sb.toString());
                holder.viewHourDiscount.setVisibility(View.GONE);
            } else {
                holder.viewPrice.setVisibility(View.GONE);
                holder.viewHourDiscount.setVisibility(dmgDiscount != 0 ? View.VISIBLE : View.GONE);
            }
        }
        return convertView;
    }
}
