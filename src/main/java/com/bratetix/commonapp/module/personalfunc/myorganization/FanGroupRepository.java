/*
 * Fetches fan group pages and the user's guild from the server and hands the results to
 * subscribers through EventBus. requestFanGroupPage sends the page and size as query parameters
 * and posts one reused FanGroupListEvent carrying the parsed list and the code from
 * setRequestCode; on a network error, or an api code other than "200", the list is null.
 * requestMyGuild posts a MyGuild object on success and on error. The static helpers turn a list
 * size into paging decisions.
 */
package com.bratetix.commonapp.module.personalfunc.myorganization;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.navigation.ReservedHolder;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.HttpManager.ActionParams;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

public class FanGroupRepository extends ReservedHolder {
    private Application application;
    private int requestCode;
    private MyGuild myGuild;
    private FanGroupListEvent listEvent;

    public FanGroupRepository(Application application) {
        this.application = application;
    }

    public static boolean hasMorePages(ArrayList<FanGroupItem> list, int pageNum) {
        return hasMorePagesWithFix(list, pageNum,0);
    }

    /**
     * True when the list size plus fixsize fills a whole number of pages, which callers take as a
     * sign that more may follow; e.g. 200 items with pageNum 100 give true, and 130 give false. An
     * empty or null list gives false, and pageNum must be non-zero.
     */
    public static boolean hasMorePagesWithFix(ArrayList<FanGroupItem> list, int pageNum,int fixsize) {
        if (ListUtil.isEmptyOrNull(list)) {
            return false;
        }
        if ((list.size()+fixsize) % pageNum == 0) {
            return true;
        }
        return false;
    }

    public static int getPageCount(ArrayList<FanGroupItem> list, int pageNum) {
        return getPageCountWithFix(list, pageNum, 0);
    }

    /**
     * Counts the full pages already held, used as the next page index since pages start at 0; e.g.
     * 130 items with pageNum 100 give 1, and an empty or null list gives 0.
     */
    public static int getPageCountWithFix(ArrayList<FanGroupItem> list, int pageNum, int fixsize) {
        if (ListUtil.isEmptyOrNull(list)) {
            return 0;
        }
        return (list.size()+fixsize) / pageNum;
    }

    /**
     * Opens the registry activity for the user's profile, passing the id and the banner as extras.
     */
    public static void openUserInfo(Activity act, User user) {
        Intent intent = new Intent();
        intent.putExtra("USERID", user.id);
        intent.putExtra("THISCOVER", user.live_banner);
        ActivityRegistry.createActivity("USERINFOACTIVITY").startActivity(act, intent);
    }

    /**
     * Returns null for an api code other than "200", or when parsing throws, in which case the raw
     * result is logged through HttpManager.
     */
    private ArrayList<FanGroupItem> parseFanGroupList(CallMessage call, String result) {
        ArrayList<FanGroupItem> list = null;
        try {
            FanGroupListResponse response = new Gson().fromJson(result, FanGroupListResponse.class);
            if (response.getApi_code().equals("200")) {
                list = response.data;
            }
        } catch (Exception e) {
            HttpManager.getInstance(application).logParseError(call, result);
        }
        return list;
    }

    private void requestList(String api, ActionParams params) {
        HttpManager.getInstance(application).getAsync(api, params, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable error) {
                // A failure is posted as a null list so the subscriber still ends its pull
                // gesture.
                postListEvent(null);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                postListEvent(parseFanGroupList(callMessage, result));
            }
        });
    }

    private void postListEvent(ArrayList<FanGroupItem> list) {
        // listEvent is created in requestFanGroupPage before any request is sent, so this check
        // passes for every response to a page request.
        if (listEvent != null) {
            listEvent.list = list;
            EventBus.getDefault().post(listEvent);
        }
    }

    public void requestFanGroupPage(int page, int num) {
        if (listEvent == null) {
            listEvent = new FanGroupListEvent();
        }
        // The same event object is reused, and its code is refreshed on every request.
        listEvent.hashCode = requestCode;
        ActionParams params = new ActionParams();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(num));
        String api = ApiUrls.baseUrl + "v7/guard/myList?";
        requestList(api, params);
    }


    public void requestMyGuild() {
        // Starting from an empty MyGuild means the posted object is never null, even when the
        // first request fails.
        if (myGuild == null) {
            myGuild = new MyGuild();
        }

        ActionParams params = new ActionParams();
        String api = ApiUrls.baseUrl + "v7/agent/myJoin?";
        HttpManager.getInstance(application).getAsync(api, params, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                try {
                    MyGuildResponse response = new Gson().fromJson(result, MyGuildResponse.class);
                    if (response.getApi_code().equals("200")) {
                        // A successful response replaces the cached guild; a null payload becomes
                        // an empty MyGuild, so subscribers see no userid.
                        myGuild = response.data;
                        if (myGuild == null) {
                            myGuild = new MyGuild();
                        }
                    }
                } catch (Exception e) {
                    HttpManager.getInstance(application).logParseError(callMessage, result);
                }
                // Posted without any request code, so every registered MyGuild subscriber receives
                // it.
                EventBus.getDefault().post(myGuild);
            }

            @Override
            public void onError(CallMessage callMessage, Throwable error) {
                // On error the previous guild, or the empty default, is posted unchanged.
                EventBus.getDefault().post(myGuild);
            }
        });
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
}
