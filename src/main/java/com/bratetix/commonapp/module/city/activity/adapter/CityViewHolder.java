/*
 * Holds the city-name TextView that CityChooseAdapter and CityListAdapter set while binding; it is
 * looked up once when the holder is created.
 */
package com.bratetix.commonapp.module.city.activity.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;

public class CityViewHolder extends RecyclerView.ViewHolder {
    public TextView nameView;

    public CityViewHolder(View itemView) {
        super(itemView);
        nameView = (TextView)itemView.findViewById(R.id.tv_city);
    }
}
