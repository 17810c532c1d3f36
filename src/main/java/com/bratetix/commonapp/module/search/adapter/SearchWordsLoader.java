/*
 * Fetches a page of search words over HTTP and publishes them on the default EventBus. loadPage
 * creates the SearchWordsData holder on first use and sends an async request with page and num
 * parameters through HttpManager. The callback parses the JSON into SearchWordsItem objects and
 * posts the same holder with its list replaced. Errors, a non-200 api_code and an empty data array
 * all post a null list, so subscribers must handle null. isPageFull is used by the list controller
 * to decide on load-more.
 */
package com.bratetix.commonapp.module.search.adapter;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.util.HttpManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.ListUtil;

public class SearchWordsLoader {

    private Application application;
    private SearchWordsData data;
    private int requestCode;

    public SearchWordsLoader(Application application) {
        this.application = application;
    }

    /**
     * True when the size plus fix is an exact multiple of pageSize. Example: 18 items, pageSize 20
     * and fix 2 give 20 % 20 == 0, which is true. A null or empty list is false, and a pageSize of
     * 0 throws ArithmeticException.
     */
    public static boolean isPageFull(ArrayList<SearchWordsItem> datas, int pageSize, int fix) {
        if (ListUtil.isEmptyOrNull(datas)) {
            return false;
        }
        return (datas.size() + fix) % pageSize == 0;
    }

    /**
     * Empty input gives null rather than an empty list; each string becomes an item with only name
     * set.
     */
    private ArrayList<SearchWordsItem> toSearchWordsItems(String[] datas) {
        if (ListUtil.isEmptyOrNull(datas)) {
            return null;
        }
        ArrayList<SearchWordsItem> list = new ArrayList<>();
        for (int i = 0; i < datas.length; i++) {
            SearchWordsItem item = new SearchWordsItem();
            item.name = datas[i];
            list.add(item);
        }
        return list;
    }

    public static int countPages(ArrayList<SearchWordsItem> datas, int pagesize) {
        return countPagesWithOffset(datas, pagesize, 0);
    }

    /**
     * Integer division counts whole pages only. Example: 45 items with pagesize 20 and offset 0
     * give 2. A null or empty list gives 0.
     */
    public static int countPagesWithOffset(ArrayList<SearchWordsItem> datas, int pagesize, int offset) {
        if (ListUtil.isEmptyOrNull(datas)) {
            return 0;
        }
        return (datas.size() + offset) / pagesize;
    }

    private ArrayList<SearchWordsItem> parseResponse(CallMessage callMessage, String res) {
        ArrayList<SearchWordsItem> list = null;
        try {
            SearchWordsResponse response = new Gson().fromJson(res, SearchWordsResponse.class);
            // Only an api_code of "200" yields items. Any exception while parsing or reading the
            // response is logged through HttpManager and leaves the result null.
            if (response.getApi_code().equals("200")) {
                String[] datas = response.data;
                list = toSearchWordsItems(datas);
            }
        } catch (Exception e) {
            HttpManager.getInstance(application).logParseError(callMessage, res);
        }
        return list;
    }

    private void sendRequest(String url, HttpManager.ActionParams params) {
        HttpManager.getInstance(application).getAsync(url, params, new HttpCallback() {

            @Override
            public void onError(CallMessage message, Throwable e) {
                deliverResult(null);
            }

            @Override
            public void onSuccess(CallMessage message, String res) {
                deliverResult(parseResponse(message, res));
            }

        });
    }

    /**
     * Nothing is posted if loadPage has never created the holder.
     */
    private void deliverResult(ArrayList<SearchWordsItem> list) {
        if (data != null) {
            data.list = list;
            EventBus.getDefault().post(data);
        }
    }

    /**
     * The holder is created once and kept across calls, so each response overwrites the list on
     * the same posted object.
     */
    public void loadPage(int page, int pageSize) {
        if (data == null) {
            data = new SearchWordsData();
        }

        String url = ApiUrls.baseUrl + "v7/search/words?";
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.add("page", String.valueOf(page));
        params.add("num", String.valueOf(pageSize));
        sendRequest(url, params);
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
}
