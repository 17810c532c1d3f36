/*
 * Binds the city picker's main list: position 0 is the located-city row and every later position
 * is a city, with headers taken from locateLabel or the city's pinyin initial. The activity sets
 * the label, the default location and the user location through the setters; each bind of position
 * 0 rewrites that row's fields from them, and every row gets a CityClickListener that posts the
 * bound object.
 */
package com.bratetix.commonapp.module.city.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.city.db.table.CityAllTable;
import com.bratetix.commonbase.adapter.AbsGroupDataAdapter;

import java.util.ArrayList;

import lib.util.StringUtil;

public class CityChooseAdapter extends AbsGroupDataAdapter<HeadViewHolder, CityViewHolder, CityAllTable> {

    /**
     * User location from the activity; when null or empty the default pair is used instead.
     */
    private String userLocationCode;
    private String userLocationName;
    private String locateLabel;
    private String defaultLocationCode;
    private String defaultLocationName;

    public CityChooseAdapter(Context context, ArrayList<CityAllTable> datas) {
        super(context, datas);
    }

    @Override
    public View createGroupItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_citychoose_head, parent, false);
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
    protected HeadViewHolder createGroupHolder(ViewGroup parent, View convertView, int viewType) {
        return new HeadViewHolder(convertView);
    }

    @Override
    public void onBindHeaderViewHolder(HeadViewHolder holder, int position) {
        if (position == 0) {
            holder.titleView.setText(locateLabel);
        } else {
            CityAllTable cityItem = getItem(position);
            holder.titleView.setText(cityItem.pinyin.substring(0, 1).toUpperCase());
        }
    }

    @Override
    protected void afterBindViewHolder(CityViewHolder holder, int position) {
        CityAllTable cityItem;
        if (position == 0) {
            // located city entry: falls back to the default location when none is known
            cityItem = getItem(position);
            // Name and code fall back separately, each to its default when its own user value is
            // null or empty; with the activity's setup, no location yet gives code "0" and the
            // default name.
            cityItem.name = StringUtil.isEmptyOrNull(userLocationName) ? defaultLocationName : userLocationName;
            cityItem.code = StringUtil.isEmptyOrNull(userLocationCode) ? defaultLocationCode : userLocationCode;
            // Fills cityid from a real row with the same code. If none matches, cityid is left
            // empty. The placeholder is also in getDatas(), but it is skipped while its
            // cityid is empty.
            cityItem.cityid = "";
            if (!StringUtil.isEmptyOrNull(cityItem.code)) {
                for (CityAllTable city : getDatas()) {
                    if (cityItem.code.equals(city.code) && !StringUtil.isEmptyOrNull(city.cityid)) {
                        cityItem.cityid = city.cityid;
                        break;
                    }
                }
            }
            holder.nameView.setText(cityItem.name);
            // The listener holds this same placeholder object, so a click posts the values written
            // by the latest bind.
            holder.itemView.setOnClickListener(new CityClickListener(cityItem));
        } else {
            cityItem = getItem(position);
            holder.nameView.setText(cityItem.name);
            holder.itemView.setOnClickListener(new CityClickListener(cityItem));
        }
    }

    public void setDefaultLocation(String code, String name) {
        defaultLocationCode = code;
        defaultLocationName = name;
    }

    /**
     * Returns locateLabel for position 0 and otherwise the first pinyin character as stored,
     * without changing its case.
     */
    @Override
    public String getHeaderString(int position) {
        if (position == 0) {
            return locateLabel;
        }
        return getItem(position).pinyin.substring(0, 1);
    }

    /**
     * Must be set before the list binds; the activity sets it in setupLists.
     */
    public void setLocateLabel(String label) {
        locateLabel = label;
    }

    /**
     * Takes effect on the next bind of position 0; the caller must notify the adapter to redraw.
     */
    public void setUserLocation(String code, String name) {
        userLocationCode = code;
        userLocationName = name;
    }
}
