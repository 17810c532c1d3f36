/*
 * Requests one page of one-to-one call logs over HTTP and posts the outcome on EventBus as an
 * OtoRecordListData. One OtoRecordListData instance is created on the first request and reused, so
 * every post carries the same object with its list replaced. The static helpers let callers work
 * out paging state from a list's size.
 */
package com.bratetix.commonapp.module.record.oto;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.oto.OtoLogListResponse;
import com.bratetix.commonapp.util.HttpManager;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

public class OtoRecordLoader {

    private Application application;

    private OtoRecordListData listData;
    /**
     * Copied into the event's hashCode field at the start of each request; it stays 0 unless
     * setCode is called.
     */
    private int code;

    public OtoRecordLoader(Application application1) {
        application = application1;
    }

    public static boolean isPageFull(ArrayList<OtoLogListResponse.OtoLogItem> list, int pageSize) {
        if (ListUtil.isEmptyOrNull(list)) {
            return false;
        }
        // With pageSize 100, this is true for 100 or 200 entries and false for 150. A trailing
        // null footer counts toward the size, and pageSize must not be zero.
        return list.size() % pageSize == 0;
    }

    public static int getPageCount(ArrayList<OtoLogListResponse.OtoLogItem> list, int pageSize) {
        if (ListUtil.isEmptyOrNull(list)) {
            return 0;
        }
        // Uses integer division, so 150 entries with pageSize 100 give 1.
        return list.size() / pageSize;
    }

    public void loadPage(final int pageNo, int pageSize) {
        if (listData == null) {
            listData = new OtoRecordListData();
        }
        listData.hashCode = code;
        RequestParam params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(pageNo));
        params.addParam("num", String.valueOf(pageSize));
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/onetoone/loglist?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                super.onError(call, e);
                // Every failure path posts a null list, which OtoRecordViewHelper.onPageLoaded
                // treats like an empty page.
                listData.list = null;
                EventBus.getDefault().post(listData);
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                super.onSuccess(call, string);

                try {
                    Gson gson = new Gson();
                    OtoLogListResponse response = gson.fromJson(string, OtoLogListResponse.class);
                    // Only an api code of "200" keeps the data. A null response, such as Gson
                    // returns for empty input, or a null code throws here and is caught below.
                    if (response.getApi_code().equals("200")) {
                        listData.list = response.data;
                    } else {
                        listData.list = null;
                    }
                } catch (Exception e) {
                    listData.list = null;
                    HttpManager.getInstance(application).logParseError(call, string);
                }

                EventBus.getDefault().post(listData);
            }
        });
    }

    public void setCode(int code) {
        this.code = code;
    }
}
