/*
 * Loads comment lists and sends like requests through HttpManager, parses the replies with Gson
 * and delivers results on the default EventBus. A list result goes loadList, then parseResponse,
 * then postListResult, and only a non-null response whose api_code is "200" is posted, so a
 * failure posts nothing. sendZan posts one shared CommentZanResultEvent stamped with eventTag on
 * success, and reports network, API and parse errors through the given BaseActivity. Static
 * helpers judge from the list size, plus an optional fix count, whether the list fills whole pages
 * and how many.
 */
package com.bratetix.commonapp.module.course;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.course.event.CommentZanResultEvent;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.course.PinLunItem;
import com.bratetix.commonapp.pojo.course.PinLunListResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

public class CommentLoader {

    private Application application;

    /**
     * Set only while a response is being posted; a result arriving during that post is dropped.
     */
    private PinLunListResponse pendingResponse;

    private int eventTag;



    /**
     * Created lazily and reused by every sendZan call.
     */
    private CommentZanResultEvent zanEvent;


    public CommentLoader(Application application) {
        this.application = application;
    }


    public static boolean isPageFull(ArrayList<PinLunItem> items, int pageNum) {
        return isPageFullWithFix(items, pageNum, 0);
    }

    /**
     * pageNum must not be zero, or the modulo throws. Example: 19 items with fixsize 1 and pageNum
     * 10 gives 20 % 10 == 0, so true; an empty or null list gives false.
     */
    public static boolean isPageFullWithFix(ArrayList<PinLunItem> items, int pageNum, int fixsize) {
        if (ListUtil.isEmptyOrNull(items)) {
            return false;
        }
        return (items.size() + fixsize) % pageNum == 0;
    }


    /**
     * A reply with a code other than "200" returns null without logging; only exceptions, such as
     * a missing api_code, are logged as parse errors.
     */
    private PinLunListResponse parseResponse(CallMessage callMessage, String string) {
        PinLunListResponse pinLunListResponse = null;
        try {
            PinLunListResponse response = new Gson().fromJson(string, PinLunListResponse.class);
            if (response.getApi_code().equals("200")) {
                pinLunListResponse = response;
                return pinLunListResponse;
            }
        } catch (Exception e) {
            HttpManager.getInstance(application).logParseError(callMessage, string);
        }
        return null;
    }


    /**
     * Network errors and failed parses both end as postListResult(null), which posts no event.
     */
    private void loadList(String requrl, HttpManager.ActionParams params) {
        HttpManager.getInstance(application).getAsync(requrl, params, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable throwable) {
                postListResult(null);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                PinLunListResponse response = parseResponse(callMessage, s);
                postListResult(response);
            }
        });
    }


    public static int countPages(ArrayList<PinLunItem> items, int pageNum) {
        return countPagesWithFix(items, pageNum, 0);
    }

    /**
     * Integer division drops a partial page: 25 items with pageNum 10 gives 2.
     */
    public static int countPagesWithFix(ArrayList<PinLunItem> items, int pageNum, int fixsize) {
        if (ListUtil.isEmptyOrNull(items)) {
            return 0;
        }
        return (items.size() + fixsize) / pageNum;
    }


    private void postListResult(PinLunListResponse response) {
        if (pendingResponse != null) {
            return;
        }
        if (response == null) {
            return;
        }
        pendingResponse = response;
        EventBus.getDefault().post(pendingResponse);
        pendingResponse = null;
    }






    public void sendZan(final BaseActivity activity, String zan, String eva_id) {

        if (zanEvent == null) {
            zanEvent = new CommentZanResultEvent();
        }

        // Read at send time, and since the event object is shared, a later call rewrites hashCode
        // before an earlier reply is posted.
        zanEvent.hashCode = this.eventTag;

        RequestParam params = new HttpManager.ActionParams();
        // The zan argument is sent as the request's "type" parameter.
        params.addParam("type", zan);
        params.addParam("eva_id", eva_id);

        HttpManager.getInstance(this.application).getAsync(ApiUrls.baseUrl + "v7/class/zan?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable e) {
                super.onError(callMessage, e);
                activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                super.onSuccess(callMessage, s);
                try {
                    ResponseResult responseResult = new Gson().fromJson(s, ResponseResult.class);
                    if (responseResult.getApi_code().equals("200")) {
                        EventBus.getDefault().post(zanEvent);
                    } else {
                        activity.showApiError(responseResult.getApi_msg());
                    }
                } catch (Exception e) {
                    activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(callMessage, s);
                }

            }
        });

    }

    /**
     * Takes effect from the next sendZan call onward.
     */
    public void setEventTag(int eventTag) {
        this.eventTag = eventTag;
    }


}
