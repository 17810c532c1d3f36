/*
 * Fetches the about-page entries over HTTP and broadcasts them on EventBus as an AboutDetailData
 * event, which AboutActivity subscribes to. requestAboutDetail issues an async GET and parses the
 * reply with Gson inside the callback.
 */
package com.bratetix.commonapp.module.setting.about;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.setting.about.AboutDetailResponse;
import com.bratetix.commonapp.pojo.setting.about.AboutItem;
import com.bratetix.commonapp.util.HttpManager;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;

import org.greenrobot.eventbus.EventBus;

public class AboutDataLoader {

    private Application application;
    /**
     * Created on the first request and then reused, so every response posts this same object with
     * its list overwritten.
     */
    private AboutDetailData detailData;

    public AboutDataLoader(Application application) {
        this.application = application;
    }

    public void requestAboutDetail() {
        if (detailData == null) {
            detailData = new AboutDetailData();
        }
        String url = ApiUrls.baseUrl + "v7/about_page_list?";
        HttpManager.getInstance(application).getAsync(url, null, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage call, String content) {
                try {
                    Gson gson = new Gson();
                    AboutDetailResponse response = gson.fromJson(content, AboutDetailResponse.class);
                    // Only a code of exactly "200" keeps the data. Any other code, malformed JSON,
                    // a null parse result or a null code leads to a null list, which the
                    // subscriber treats as empty.
                    if (response.getCode().equals("200")) {
                        ArrayList<AboutItem> data = response.data;
                        detailData.list = data;
                    } else {
                        detailData.list = null;
                    }
                } catch (Exception e) {
                    detailData.list = null;
                }
                // Posted after both the success and failure paths once onSuccess runs; no event is
                // posted if that callback is never called.
                EventBus.getDefault().post(detailData);
            }
        });
    }
}
