/*
 * Requests music pages from the server and publishes each outcome on EventBus as one reused
 * CloudListData object. loadMyList and searchList set its type to 0 or 1, build page and num
 * parameters (plus key for search), and call requestList. requestList's callback sets list to the
 * parsed data, or to null on an HTTP error, a non-"200" api code or a parse failure. Because the
 * object is shared, subscribers see the type of whichever call ran last before the post. The
 * static helpers infer paging from the list length alone.
 */
package com.bratetix.commonapp.module.room.extra.music.playlist.fragment.cloud;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.music.MusicItem;
import com.bratetix.commonapp.pojo.music.MusicListResponse;
import com.bratetix.commonapp.util.HttpManager;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

public class CloudMusicLoader {
    private Application application;
    /**
     * Created only in loadMyList or searchList, so requestList has to be called through one of
     * them.
     */
    private CloudListData listData;

    public CloudMusicLoader(Application application) {
        this.application = application;
    }

    /**
     * 判断是否还有更多页
     *
     * @param pageNum 一页有多少条 固定值
     */
    public static boolean hasMorePages(ArrayList<MusicItem> list, int pageNum) {
        if (ListUtil.isEmptyOrNull(list)) {
            return false;
        }
        // A full last page means there may be more: 200 items with a page size of 100 gives true,
        // and 137 gives false.
        return (list.size() % pageNum == 0);
    }

    /**
     * 计算当前已经请求的页数
     */
    public static int pageCount(ArrayList<MusicItem> list, int pageNum) {
        if (ListUtil.isEmptyOrNull(list)) {
            return 0;
        }
        // Only whole pages count: 137/100 = 1, so page 1 would be fetched next.
        return list.size() / pageNum;
    }

    public void requestList(HttpManager.ActionParams params, final String api) {
        HttpManager.getInstance(application).getAsync(api, params, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable throwable) {
                super.onError(call, throwable);
                // A null list tells subscribers the request failed; onPageLoaded handles it like
                // an empty page.
                listData.list = null;
                EventBus.getDefault().post(listData);
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                super.onSuccess(call, result);
                try {
                    MusicListResponse response = new Gson().fromJson(result, MusicListResponse.class);
                    // Only the string "200" counts as success; any other code posts a null list.
                    if (response.getApi_code().equals("200")) {
                        listData.list = response.data;
                    } else {
                        listData.list = null;
                    }
                } catch (Exception e) {
                    listData.list = null;
                    // The parse failure is logged with the raw result, and the event is still
                    // posted below.
                    HttpManager.getInstance(application).logParseError(call, result);
                }
                // Every success path posts exactly once, so the subscriber always gets a reply to
                // finish its refresh.
                EventBus.getDefault().post(listData);
            }
        });
    }

    /**
     * 调用服务端 加载我的列表
     *
     * @param pageNo  页数从0开始
     * @param pageNum 每页条数
     */
    public void loadMyList(int pageNo, int pageNum) {
        if (listData == null) {
            listData = new CloudListData();
        }
        listData.type = 0;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(pageNo));
        params.addParam("num", String.valueOf(pageNum));
        requestList(params, ApiUrls.baseUrl + "v7/music/mylist?");
    }

    /**
     * 调用服务器搜索
     *
     * @param pageNo  页数从0开始
     * @param pageNum 每页条数
     * @param key     关键字
     */
    public void searchList(int pageNo, int pageNum, String key) {
        if (listData == null) {
            listData = new CloudListData();
        }
        listData.type = 1;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(pageNo));
        params.addParam("num", String.valueOf(pageNum));
        params.addParam("key", key);
        requestList(params, ApiUrls.baseUrl + "v7/music/search?");
    }

}
