/*
 * Builds paged requests against the skill showlist endpoint and delivers each parsed page through
 * EventBus. The hot, new and near requests post a SkillUserListData tagged with a type, and the
 * filtered request posts a reused SkillFilterListData. postRequest and dispatchList send both the
 * success and the failure path to the same post, with a null list standing for a failed or
 * unparsed response. The static helpers do the page arithmetic that callers use to decide whether
 * another page may exist.
 */
package com.bratetix.commonapp.module.skilluser;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.skilluser.types.SkillFilterParams;
import com.bratetix.commonapp.pojo.user.skill.SkillUserItem;
import com.bratetix.commonapp.pojo.user.skill.SkillUserListresponse;
import com.bratetix.commonapp.util.HttpManager;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 按技能查找技师 API
 */
public class SkillUserApi {

    private Application app;
    private SkillUserListData hotListData;
    /**
     * Created once and reused, so every filtered response sets list on the same object before it
     * is posted.
     */
    private SkillFilterListData filterListData;

    public SkillUserApi(Application mApp) {
        this.app = mApp;
    }

    public static boolean isFullPage(ArrayList<SkillUserItem> list, int pageNum) {
        return isFullPageWithOffset(list, pageNum, 0);
    }

    /**
     * True only for a non-empty list whose size plus fixsize is an exact multiple of pageNum: 200
     * items with pageNum 100 gives true, 137 gives false. A pageNum of zero makes the modulo throw
     * ArithmeticException.
     */
    public static boolean isFullPageWithOffset(ArrayList<SkillUserItem> list, int pageNum, int fixsize) {
        if (ListUtil.isEmptyOrNull(list)) {
            return false;
        }
        return (list.size() + fixsize) % pageNum == 0;
    }

    public static int pageCount(ArrayList<SkillUserItem> list, int pageNum) {
        return pageCountWithOffset(list, pageNum, 0);
    }

    /**
     * Counts whole pages by integer division, so a partial last page or a single trailing null
     * placeholder is dropped: 100 items plus a placeholder is 101, and 101 / 100 gives 1.
     */
    public static int pageCountWithOffset(ArrayList<SkillUserItem> list, int pageNum, int fixsize) {
        if (ListUtil.isEmptyOrNull(list)) {
            return 0;
        }
        int listsize = list.size() + fixsize;
        return listsize / pageNum;
    }

    /**
     * Returns the data list only when api_code is exactly "200". Any other code returns null
     * without logging. A parse failure, or a null response or code, throws inside the try and is
     * logged as a parse error, also returning null.
     */
    private ArrayList<SkillUserItem> parseResponse(CallMessage call, String result) {
        ArrayList<SkillUserItem> allList = null;
        try {
            Gson gson = new Gson();
            SkillUserListresponse response = gson.fromJson(result, SkillUserListresponse.class);
            if (response.getApi_code().equals("200")) {
                allList = response.data;
            }
        } catch (Exception e) {
            HttpManager.getInstance(app).logParseError(call, result);
        }
        return allList;
    }

    private void postRequest(String requrl, HttpManager.ActionParams params,
                             final SkillUserListData userData, final SkillFilterListData filterData) {
        // Both callbacks end in dispatchList, so each non-null holder is posted once per request,
        // with a null list on a network error.
        HttpManager.getInstance(app).getAsync(requrl, params, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable error) {
                dispatchList(null, userData, filterData);
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                dispatchList(parseResponse(call, result), userData, filterData);
            }
        });
    }

    private void dispatchList(ArrayList<SkillUserItem> list, SkillUserListData userData,
                              SkillFilterListData filterData) {
        // Each holder is posted as its own class, so subscribers tell filtered results from the
        // other lists by event type.
        if (userData != null) {
            userData.list = list;
            EventBus.getDefault().post(userData);
        }
        if (filterData != null) {
            filterData.list = list;
            EventBus.getDefault().post(filterData);
        }
    }

    /**
     * 请求筛选列表
     */
    public void requestFilteredList(int page, int num, SkillFilterParams params) {
        // Later responses overwrite list on this same instance that earlier subscribers already
        // received.
        if (filterListData == null) {
            filterListData = new SkillFilterListData();
        }

        HttpManager.ActionParams ap = new HttpManager.ActionParams();
        ap.addParam("page", String.valueOf(page));
        ap.addParam("num", String.valueOf(num));
        // Only non-empty filter fields are sent; a null params sends just page and num.
        if (params != null) {
            if (!StringUtil.isEmptyOrNull(params.skill_type)) {
                ap.addParam("skill_type", params.skill_type);
            }
            if (!StringUtil.isEmptyOrNull(params.city)) {
                ap.addParam("city", params.city);
            }
            if (!StringUtil.isEmptyOrNull(params.price_min)) {
                ap.addParam("price_min", params.price_min);
            }
            if (!StringUtil.isEmptyOrNull(params.price_max)) {
                ap.addParam("price_max", params.price_max);
            }
            if (!StringUtil.isEmptyOrNull(params.gender)) {
                ap.addParam("gender", params.gender);
            }
            if (!StringUtil.isEmptyOrNull(params.ordertype)) {
                ap.addParam("ordertype", params.ordertype);
            }
        }

        String requrl = ApiUrls.baseUrl + "v7/skill/showlist?";
        postRequest(requrl, ap, null, filterListData);
    }

    public void requestHotList(int page, int num) {
        // type lives on a holder made for each request, so a response carries the type of its own
        // request.
        hotListData = new SkillUserListData();
        // This is 0 here, 1 for new and 2 for near; subscribers compare it with their own tab
        // value to drop results meant for another list.
        hotListData.type = 0;
        HttpManager.ActionParams ap = new HttpManager.ActionParams();
        ap.addParam("page", String.valueOf(page));
        ap.addParam("num", String.valueOf(num));
        ap.addParam("type", "hot");
        String requrl = ApiUrls.baseUrl + "v7/skill/showlist?";
        postRequest(requrl, ap, hotListData, null);
    }

    public void requestNearList(int page, int num, String cityname) {
        hotListData = new SkillUserListData();
        hotListData.type = 2;
        HttpManager.ActionParams ap = new HttpManager.ActionParams();
        ap.addParam("page", String.valueOf(page));
        ap.addParam("num", String.valueOf(num));
        ap.addParam("type", "near");
        // City is optional; without it only page, num and type are sent.
        if (!StringUtil.isEmptyOrNull(cityname)) {
            ap.addParam("city", cityname);
        }
        String requrl = ApiUrls.baseUrl + "v7/skill/showlist?";
        postRequest(requrl, ap, hotListData, null);
    }

    public void requestNewList(int page, int num) {
        hotListData = new SkillUserListData();
        hotListData.type = 1;
        HttpManager.ActionParams ap = new HttpManager.ActionParams();
        ap.addParam("page", String.valueOf(page));
        ap.addParam("num", String.valueOf(num));
        ap.addParam("type", "new");
        String requrl = ApiUrls.baseUrl + "v7/skill/showlist?";
        postRequest(requrl, ap, hotListData, null);
    }
}
