/*
 * Fetches weather for an optional city from the weather endpoint and returns nothing to the
 * caller. When the reply's api code is "200", it copies the address, temperature and weather
 * fields into a CityWeatherData and posts it on the default EventBus. Code that wants the result
 * must subscribe to CityWeatherData; error replies and non-200 replies post nothing.
 */
package com.bratetix.commonapp.module.home;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.home.CityWeatherResponse;
import com.bratetix.commonapp.util.HttpManager;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class CityWeatherLoader {
    private Application app;

    public CityWeatherLoader(Application app) {
        this.app = app;
    }

    public void requestWeather(String city) {
        RequestParam param = new HttpManager.ActionParams();
        // A null or empty city sends the request with no city parameter at all.
        if (!StringUtil.isEmptyOrNull(city)) {
            param.addParam("city", city);
        }
        HttpManager.getInstance(app).getAsync(ApiUrls.baseUrl + "v7/weather/info?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                super.onError(call, e);
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                super.onSuccess(call, string);
                try {
                    CityWeatherResponse response = new Gson().fromJson(string, CityWeatherResponse.class);
                    // An empty body or a null api code throws here and falls to the catch, so only
                    // a fully parsed reply is posted.
                    if (response.getApi_code().equals("200")) {

                        CityWeatherData data = new CityWeatherData();
                        data.city = response.data.address;
                        data.tmp = response.data.tmp;
                        data.wea = response.data.wea;
                        EventBus.getDefault().post(data);
                        return;
                    }
                } catch (Exception e) {
                    // Parse failures are logged with the call and the raw body, and subscribers
                    // hear nothing.
                    HttpManager.getInstance(app).logParseError(call, string);
                }

            }
        });
    }
}
