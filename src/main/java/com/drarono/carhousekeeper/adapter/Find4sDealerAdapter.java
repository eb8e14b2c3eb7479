/*
 * Builds one row per Dealer with name, address, phone and optional labour-hour discount, material
 * discount and service lines, and nests a ComboListAdapter in each row to list the dealer's
 * Maintain packages. More than two packages are collapsed behind a bottom bar whose click switches
 * between the first two and the full list; the bar's label text doubles as the toggle state. Each
 * getView makes a fresh ComboListAdapter, so the nested list is rebuilt every time a row is bound.
 * The dealer list is fixed at construction.
 */
package com.drarono.carhousekeeper.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.model.Dealer;
import com.drarono.carhousekeeper.model.Maintain;
import com.drarono.carhousekeeper.util.ListUtils;
import com.drarono.carhousekeeper.util.ToolBox;
import com.drarono.carhousekeeper.widget.ListViewChildren;

import java.util.List;

public class Find4sDealerAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private List<Dealer> mDealers;

    public Find4sDealerAdapter(List<Dealer> dealers) {
        this.mDealers = dealers;
        mInflater = ToolBox.getLayoutInflater();
    }

    @Override
    public int getCount() {
        // A null dealer list gives zero rows.
        return mDealers == null ? 0 : mDealers.size();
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

        ViewHolder holder;
        if (convertView == null) {
            // With no parent given, the layout_ attributes on the row's root element are not
            // applied.
            convertView = mInflater.inflate(R.layout.adapter_dealer_find4s, null, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_dealerName);
            holder.addr = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tel = (TextView) convertView.findViewById(R.id.tv_tel);
            holder.laborHour = (TextView) convertView.findViewById(R.id.tv_labor_hour);
            holder.materialCosts = (TextView) convertView.findViewById(R.id.tv_material_costs);
            holder.feature = (TextView) convertView.findViewById(R.id.tv_feature);
            holder.comboList = (ListViewChildren) convertView.findViewById(R.id.lv_combo);
            holder.bottom = convertView.findViewById(R.id.rl_bottom);
            holder.unfold = (TextView) convertView.findViewById(R.id.tv_unfold);
            holder.arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            holder.laborHourview = convertView.findViewById(R.id.ll_labor_hour);
            holder.matCostsView = convertView.findViewById(R.id.ll_material_costs);
            holder.featureView = convertView.findViewById(R.id.ll_feature);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (!ListUtils.isEmpty(mDealers)) {
            Dealer dealer = mDealers.get(position);
            if (dealer != null) {
                holder.name.setText(dealer.getDealerName());
                holder.addr.setText(dealer.getDealerAddress());
                String phoneNumber = dealer.getCallCenterNumber();
                holder.tel.setText(phoneNumber);
                float hourDiscount = dealer.getHourDiscount();
                float materialDiscount = dealer.getMaterialDiscount();
                String dealerService = dealer.getDealerService();

                // A zero discount means none, so the whole labour-hour line is hidden. Otherwise
                // the float is printed with 折 appended, e.g. 8.5f gives "8.5折" and 8.0f gives
                // "8.0折".
                if (hourDiscount != 0) {
                    holder.laborHourview.setVisibility(View.VISIBLE);
                    String labor = String.valueOf(hourDiscount).concat("折");

                    holder.laborHour.setText(labor);
                } else {
                    holder.laborHourview.setVisibility(View.GONE);
                }

                // Same rule as the labour-hour line: zero hides the material line, and any other
                // value is printed with 折.
                if (materialDiscount != 0) {
                    holder.matCostsView.setVisibility(View.VISIBLE);
                    String mat = String.valueOf(materialDiscount).concat("折");

                    holder.materialCosts.setText(mat);
                } else {
                    holder.matCostsView.setVisibility(View.GONE);
                }

                // Every optional line sets its visibility on each bind, so a recycled row never
                // keeps a line from another dealer.
                if (!TextUtils.isEmpty(dealerService)) {
                    holder.featureView.setVisibility(View.VISIBLE);
                    holder.feature.setText(dealerService);
                } else {
                    holder.featureView.setVisibility(View.GONE);
                }
            }

            // This also runs for a null dealer, which takes the branch that attaches a list-less
            // adapter and hides the bar.
            final List<Maintain> rawList = dealer == null ? null : dealer.getMaintainList();
            final ComboListAdapter adapter = new ComboListAdapter();
            if (!ListUtils.isEmpty(rawList)) {
                List<Maintain> list = rawList;
                // Example: 5 packages show the first two, and the bar reads "展开全部(3)" with the
                // down arrow.
                if (rawList.size() > 2) {
                    holder.bottom.setVisibility(View.VISIBLE);
                    final StringBuilder sb = new StringBuilder("展开全部(");
                    sb.append(rawList.size() - 2).append(")");

                    holder.unfold.setText(sb.toString());
                    holder.arrow.setBackgroundResource(R.drawable.ar_down);

                    // subList is a view backed by rawList, not a copy.
                    list = rawList.subList(0, 2);
                    // The final copy lets the click listener reach this row's views.
                    final ViewHolder holder1 = holder;
                    holder.bottom.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (adapter != null) {
                                // The label holds the toggle state. A label starting with 展开全部
                                // means collapsed, so a click expands to all packages with 收起 and
                                // the up arrow. Any other label collapses back to two and restores
                                // the saved count label.
                                if (holder1.unfold.getText().toString().startsWith("展开全部")) {
                                    holder1.unfold.setText("收起");
                                    holder1.arrow.setBackgroundResource(R.drawable.ar_up);
                                    adapter.setList(rawList);
                                } else {
                                    holder1.unfold.setText(sb.toString());
                                    holder1.arrow.setBackgroundResource(R.drawable.ar_down);
                                    adapter.setList(rawList.subList(0, 2));
                                }
                            }
                        }
                    });
                } else {
                    holder.bottom.setVisibility(View.GONE);
                }

                // The adapter is attached last, so the nested list builds from whichever list was
                // chosen above.
                if (!ListUtils.isEmpty(list)) {
                    adapter.setList(list);
                    holder.comboList.setAdapter(adapter);
                }

            } else {
                // A fresh adapter with no list still replaces the one a recycled row carried, so
                // the nested list stops using the previous dealer's adapter.
                adapter.setList(null);
                holder.comboList.setAdapter(adapter);
                holder.bottom.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    private class ViewHolder {
        TextView name;
        TextView addr;
        TextView tel;
        TextView laborHour;
        TextView materialCosts;
        TextView feature;
        TextView unfold;
        ImageView arrow;

        View bottom;
        View matCostsView;
        View featureView;
        View laborHourview;

        ListViewChildren comboList;
    }
}
