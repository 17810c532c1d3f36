/*
 * Wraps the HTTP calls behind the blacklist screens and delivers their outcomes as EventBus events
 * instead of return values. The list requests, loadBlacklist and loadLiveBans, go through
 * postRequest. postRequest parses blacklisted, banned and kicked users into one BlackUserItem list
 * and posts it in the shared result event. The removal calls post a BlackUserRemoveData whose type
 * tells subscribers which kind of entry was removed. The static page helpers define the paging
 * rule that the list screen relies on.
 */
package com.bratetix.commonapp.module.userlist.black;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.black.BlackListItem;
import com.bratetix.commonapp.pojo.user.black.BlackListResponse;
import com.bratetix.commonapp.pojo.user.black.BlackUserItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Sends blacklist, ban and kick requests and reports outcomes on EventBus. A single result event
 * is reused for every post from this loader; ban removals reuse one removal event, while each
 * blacklist or kick removal posts its own.
 */
public class BlackListLoader {
    public Application application;
    /**
     * Tag that loadBlacklist stamps into the result event, so a subscriber can match results to
     * its own request.
     */
    private int requestCode;

    /**
     * Created by the load methods before any request is sent, so postResult has an event to fill
     * once a load has started.
     */
    private BlackListData resultData;
    private BlackUserRemoveData removeEvent;

    public BlackListLoader(Application _application) {
        this.application = _application;
    }

    /**
     * True only for a non-empty list whose size is an exact multiple of the page size. With
     * pageSize 100, a list of 100 or 200 items gives true, 150 gives false, and an empty list
     * gives false.
     */
    public static boolean isFullPage(ArrayList<BlackUserItem> userList, int pageSize) {
        if (ListUtil.isEmptyOrNull(userList)) {
            return false;
        }
        return userList.size() % pageSize == 0;
    }

    /**
     * Counts the complete pages held, rounding down: 250 items at 100 per page give 2, and an
     * empty or null list gives 0.
     */
    public static int pageCount(ArrayList<BlackUserItem> userList, int pageSize) {
        if (ListUtil.isEmptyOrNull(userList)) {
            return 0;
        }
        return userList.size() / pageSize;
    }

    private void postRequest(final String url, HttpManager.ActionParams params) {
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable e) {
                // A network failure still posts, with a null list, so a waiting screen can finish
                // its pull; a reply that fails to parse posts an empty list instead.
                postResult(null);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                postResult(parseList(callMessage, result));
            }
        };
        HttpManager.getInstance(application).getAsync(url, params, callback);
    }

    public static void openUserInfo(Activity activity, User user) {
        Intent intent = new Intent();
        // Passes the user id under the USERID extra to the screen registered in the router as
        // USERINFOACTIVITY.
        intent.putExtra("USERID", user.id);
        ActivityRegistry.createActivity("USERINFOACTIVITY").startActivity(activity, intent);
    }

    /**
     * Returns an empty list when the api code is not 200. Items are appended with blacklisted
     * users first (type 3), then banned users (type 0), then kicked users (type 1). If parsing
     * throws partway, the error is logged and whatever was appended so far is returned.
     */
    private ArrayList<BlackUserItem> parseList(CallMessage callMessage, String s) {
        ArrayList<BlackUserItem> data = new ArrayList<>();
        try {
            Gson gson = new Gson();
            BlackListResponse response = gson.fromJson(s, BlackListResponse.class);
            if (response.getApi_code().equals("200")) {
                ArrayList<BlackListItem> blacks = response.data;
                ArrayList<User> manages = response.bans;
                ArrayList<User> kicks = response.kicks;
                if (!ListUtil.isEmptyOrNull(blacks)) {
                    for (BlackListItem blackListItem : blacks) {
                        BlackUserItem mData = new BlackUserItem();
                        mData.user = blackListItem.target;
                        mData.type = 3;//黑名单用户
                        data.add(mData);
                    }
                }
                if (!ListUtil.isEmptyOrNull(manages)) {
                    for (User user : manages) {
                        BlackUserItem mData = new BlackUserItem();
                        mData.user = user;
                        mData.type = 0;//被禁用户
                        data.add(mData);
                    }
                }
                if (!ListUtil.isEmptyOrNull(kicks)) {
                    for (User user : kicks) {
                        BlackUserItem mData = new BlackUserItem();
                        mData.user = user;
                        mData.type = 1;//被踢用户
                        data.add(mData);
                    }
                }
            }
        } catch (Exception e) {
            HttpManager.getInstance(application).logParseError(callMessage, s);
        }
        return data;
    }

    /**
     * The same event instance is refilled on every call, so a subscriber should use its list
     * before another result arrives.
     */
    private void postResult(ArrayList<BlackUserItem> list) {
        if (resultData != null) {
            resultData.list = list;
            EventBus.getDefault().post(resultData);
        }
    }

    public void loadLiveBans(int pageNo, int pageSize, String liveid) {
        if (resultData == null) {
            resultData = new BlackListData();
        }

        // hashCode is not set here, so the event keeps whatever tag an earlier loadBlacklist
        // stored in it.
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(pageNo));
        params.addParam("num", String.valueOf(pageSize));
        final String url = ApiUrls.baseUrl + "v7/live/" + liveid + "/ban/kick/list?";
        postRequest(url, params);
    }

    public void loadBlacklist(int pageNo, int pageSize) {
        if (resultData == null) {
            resultData = new BlackListData();
        }
        // The tag is stamped on every call because the event object is reused across requests.
        resultData.hashCode = requestCode;

        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(pageNo));
        params.addParam("num", String.valueOf(pageSize));
        final String url = ApiUrls.baseUrl + "v7/blacklist/list?";
        postRequest(url, params);
    }

    /**
     * Posts at once, with no server call; BlackListActivity ignores type 0 events.
     */
    public void postBanRemoval(String userid) {
        if (this.removeEvent == null) {
            this.removeEvent = new BlackUserRemoveData();
        }
        this.removeEvent.type = 0;
        this.removeEvent.userid = userid;
        EventBus.getDefault().post(this.removeEvent);
    }

    private BaseActivity activity;

    /**
     * Posts the type 3 removal event only after the server answers "200". The activity is a
     * field shared with unkickUser, so errors are shown on whatever activity the latest call
     * stored.
     */
    public void deleteFromBlacklist(BaseActivity activity, String userid) {
        this.activity = activity;
        // A fresh event for each call, captured by the callback, so overlapping deletions each
        // carry their own user id.
        final BlackUserRemoveData removeEvent = new BlackUserRemoveData();
        removeEvent.type = 3;
        removeEvent.userid = userid;
        HttpManager.ActionParams params = null;
        final String url = ApiUrls.baseUrl + "v7/blacklist/delete/" + userid + "?";
        HttpManager.getInstance(application).getAsync(url, params, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable e) {
                BlackListLoader.this.activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                try {
                    Gson gson = new Gson();
                    ResponseResult basedata = gson.fromJson(result, ResponseResult.class);
                    if (basedata.getApi_code().equals("200")) {
                        EventBus.getDefault().post(removeEvent);
                    } else {
                        // A non-200 reply shows the server message and posts nothing, so
                        // subscribers keep the user.
                        BlackListLoader.this.activity.showApiError(basedata.getApi_msg());
                    }
                } catch (Exception e) {
                    // An unparseable reply shows a JSON error, and the raw reply is logged.
                    BlackListLoader.this.activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(callMessage, result);
                }

            }
        });
    }

    /**
     * Follows the same flow as deleteFromBlacklist, but against the live-room unkick endpoint.
     * Success posts a type 1 removal, and failures are shown on the activity last stored in the
     * shared field.
     */
    public void unkickUser(BaseActivity activity, String liveid, String userid) {
        this.activity = activity;
        final BlackUserRemoveData removeEvent = new BlackUserRemoveData();
        removeEvent.type = 1;
        removeEvent.userid = userid;
        HttpManager.ActionParams params = null;
        final String url = ApiUrls.baseUrl + "v7/live/unkickout/" + liveid + "/" + userid + "?";
        HttpManager.getInstance(application).getAsync(url, params, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable e) {
                BlackListLoader.this.activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                try {
                    Gson gson = new Gson();
                    ResponseResult basedata = gson.fromJson(result, ResponseResult.class);
                    if (basedata.getApi_code().equals("200")) {
                        EventBus.getDefault().post(removeEvent);
                    } else {
                        BlackListLoader.this.activity.showApiError(basedata.getApi_msg());
                    }
                } catch (Exception e) {
                    BlackListLoader.this.activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(callMessage, result);
                }

            }
        });
    }


    /**
     * Only loadBlacklist reads this value, when it next stamps the result event.
     */
    public void setRequestCode(int hashCode) {
        this.requestCode = hashCode;
    }
}
