/*
 * Binds search results from the activity's filtered list, one row per city with the same item
 * layout as the main list and no headers. Clicking a result posts the same chosen-city event as
 * the main list, which makes CityChooseActivity finish.
 */
package com.bratetix.commonapp.module.city.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.city.db.table.CityAllTable;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

public class CityListAdapter extends AbsDataAdapter<CityViewHolder,CityAllTable> {

    public CityListAdapter(Context context, ArrayList<CityAllTable> datas) {
        super(context, datas);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_city_choose, parent, false);
    }

    @Override
    protected CityViewHolder createViewHolder(ViewGroup parent, View convertView, int viewType) {
        return new CityViewHolder(convertView);
    }

    @Override
    protected void afterBindViewHolder(CityViewHolder holder, int position) {
        // Positions map straight to the list; there is no placeholder row here.
        CityAllTable cityAllTable = getItem(position);
        holder.nameView.setText(cityAllTable.name);
        holder.itemView.setOnClickListener(new CityClickListener(cityAllTable));
    }
}
