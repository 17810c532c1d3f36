/*
 * Click handler that posts the held city through CityChooseNotifier; it keeps the object itself,
 * so later changes to it show in the posted event.
 */
package com.bratetix.commonapp.module.city.activity.adapter;

import android.view.View;

import com.bratetix.commonapp.module.city.activity.CityChooseNotifier;
import com.bratetix.commonapp.module.city.db.table.CityAllTable;

public class CityClickListener implements View.OnClickListener{

    private CityAllTable city;

    public CityClickListener(CityAllTable cityAllTable) {
        this.city = cityAllTable;
    }

    @Override
    public void onClick(View v) {
        CityChooseNotifier.postChosenCity(city);
    }
}
