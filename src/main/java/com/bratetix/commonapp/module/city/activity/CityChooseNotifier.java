/*
 * Posts a chosen-city ChooseCityData event with isChoosed true and the row's id, code and name;
 * CityChooseActivity finishes when it receives one.
 */
package com.bratetix.commonapp.module.city.activity;

import com.bratetix.commonapp.module.city.db.table.CityAllTable;

import org.greenrobot.eventbus.EventBus;

public class CityChooseNotifier {
    public static void postChosenCity(CityAllTable city) {
        ChooseCityData data = new ChooseCityData();
        data.isChoosed = true;
        data.cityId = city.cityid;
        data.cityCode = city.code;
        data.cityName = city.name;
        EventBus.getDefault().post(data);
    }
}
