/*
 * Sends asynchronous GET requests to load a page of clans, load one clan's detail, and apply to
 * join or quit a clan. Each JSON reply is parsed with Gson and counts as success only when its api
 * code is "200". Results go out on the default EventBus as status objects. These objects are kept
 * in fields and reused across calls. Failures either post a null list or report through the
 * activity passed to the call. Two static helpers work out paging from the size of a list that has
 * already been loaded.
 */
package com.bratetix.commonapp.clan;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.clan.detail.JiaZuDetailStatus;
import com.bratetix.commonapp.module.clan.detail.JoinExitStatus;
import com.bratetix.commonapp.module.clan.list.JiaZuListStatus;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.clan.JiaZuDetailResponse;
import com.bratetix.commonapp.pojo.clan.JiaZuItem;
import com.bratetix.commonapp.pojo.clan.JiaZuListResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

public class ClanApiClient {

    /**
     * The callbacks use this to reach the shared HttpManager instance and to log parse errors.
     */
    private Application application;
    /**
     * Created on the first loadClanList and then reused. Each result overwrites its list and posts
     * the same object again, so a subscriber that keeps a reference sees later results.
     */
    private JiaZuListStatus listStatus;
    private JiaZuDetailStatus detailStatus;
    /**
     * Set by the detail, join and quit calls and read by their callbacks when they run, so
     * overlapping calls report to the activity of the most recent call.
     */
    private BaseActivity activity;
    /**
     * Shared by joinClan and quitClan. Its clanid holds whichever clan was sent last, and nothing
     * set here tells a join apart from a quit.
     */
    private JoinExitStatus joinExitStatus;

    public ClanApiClient(Application application) {
        this.application = application;
    }

    /**
     * Returns true when the list size is a whole multiple of num. For example, 20 items with num
     * 10 gives true and 15 gives false. A null or empty list gives false, and num of zero throws
     * ArithmeticException from the int remainder.
     */
    public static boolean isFullPage(ArrayList<JiaZuItem> list, int num) {
        if (ListUtil.isEmptyOrNull(list)) {
            return false;
        }
        return list.size() % num == 0;
    }

    /**
     * Uses integer division, so a partial page is dropped: 25 items with num 10 gives 2. A null or
     * empty list gives 0.
     */
    public static int countPages(ArrayList<JiaZuItem> list, int num) {
        if (ListUtil.isEmptyOrNull(list)) {
            return 0;
        }
        return list.size() / num;
    }

    /**
     * Does nothing only before the first loadClanList has created listStatus. It posts even when
     * the list is null, so subscribers must read null as a failed load.
     */
    private void setList(ArrayList<JiaZuItem> list) {
        if (listStatus == null) {
            return;
        }
        listStatus.list = list;
        EventBus.getDefault().post(listStatus);
    }

    public void loadClanList(int page, int num) {
        if (listStatus == null) {
            listStatus = new JiaZuListStatus();
        }
        RequestParam param = new HttpManager.ActionParams();
        param.addParam("page", String.valueOf(page));
        param.addParam("num", String.valueOf(num));
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/clan_list?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                // A network failure posts a null list and shows nothing to the user.
                setList(null);
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                JiaZuListResponse response = null;
                ArrayList<JiaZuItem> list = null;
                try {
                    response = new Gson().fromJson(result, JiaZuListResponse.class);
                    // A null or malformed response makes getApi_code throw, and the catch below
                    // handles it.
                    if (response.getApi_code().equals("200")) {
                        list = response.data;
                    }
                } catch (Exception e) {
                    HttpManager.getInstance(application).logParseError(call, "clan_list?", result);
                }
                // This runs after both the try and the catch, so a non-200 code or bad JSON also
                // posts null, the same as a network error.
                setList(list);
            }
        });
    }

    public void loadClanDetail(BaseActivity activity, String clanid) {
        if (detailStatus == null) {
            detailStatus = new JiaZuDetailStatus();
        }
        // Set before the request so the posted status names the clan. Overlapping detail calls
        // share this object, so the last clanid wins.
        detailStatus.clanid = clanid;
        this.activity = activity;
        RequestParam param = new HttpManager.ActionParams();
        param.addParam("id", clanid);
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/clan_detail?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                // No event is posted on failure, so the detail screen is closed after the message
                // instead of being left empty.
                ClanApiClient.this.activity.showNetError();
                ClanApiClient.this.activity.finish();
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                JiaZuDetailResponse response = null;
                try {
                    response = new Gson().fromJson(result, JiaZuDetailResponse.class);
                    if (response.getApi_code().equals("200")) {
                        detailStatus.detail = response.data;
                        EventBus.getDefault().post(detailStatus);
                    } else {
                        // The server's own message is shown before the screen closes.
                        ClanApiClient.this.activity.showApiError(response.getApi_msg());
                        ClanApiClient.this.activity.finish();
                    }
                } catch (Exception e) {
                    HttpManager.getInstance(application).logParseError(call, "clan_detail?", result);
                    ClanApiClient.this.activity.showJsonError();
                    ClanApiClient.this.activity.finish();
                }
            }
        });
    }

    public void joinClan(BaseActivity activity, String clanid) {
        if (joinExitStatus == null) {
            joinExitStatus = new JoinExitStatus();
        }
        // Recorded before the request so subscribers can match the posted event to the clan.
        joinExitStatus.clanid = clanid;
        this.activity = activity;
        RequestParam param = new HttpManager.ActionParams();
        param.addParam("clanid", clanid);
        param.addParam("format", "json");
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "ajax/applyjoinclan.php?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                // Unlike the detail call, a failure here leaves the activity open and posts no
                // event.
                ClanApiClient.this.activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                ResponseResult response = null;
                try {
                    response = new Gson().fromJson(result, ResponseResult.class);
                    if (response.getApi_code().equals("200")) {
                        // success is only ever set to true, and the object is posted only on this
                        // path.
                        joinExitStatus.success = true;
                        EventBus.getDefault().post(joinExitStatus);
                    } else {
                        ClanApiClient.this.activity.showApiError(response.getApi_msg());
                    }
                } catch (Exception e) {
                    HttpManager.getInstance(application).logParseError(call, "ajax/applyjoinclan.php?", result);
                    ClanApiClient.this.activity.showJsonError();
                }
            }
        });
    }

    /**
     * Works the same way as joinClan but calls the quit endpoint, and it posts the same shared
     * status object.
     */
    public void quitClan(BaseActivity activity, String clanid) {
        if (joinExitStatus == null) {
            joinExitStatus = new JoinExitStatus();
        }
        joinExitStatus.clanid = clanid;
        this.activity = activity;
        RequestParam param = new HttpManager.ActionParams();
        param.addParam("clanid", clanid);
        param.addParam("format", "json");
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "ajax/applyquitclan.php?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                ClanApiClient.this.activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                ResponseResult response = null;
                try {
                    response = new Gson().fromJson(result, ResponseResult.class);
                    if (response.getApi_code().equals("200")) {
                        joinExitStatus.success = true;
                        EventBus.getDefault().post(joinExitStatus);
                    } else {
                        ClanApiClient.this.activity.showApiError(response.getApi_msg());
                    }
                } catch (Exception e) {
                    HttpManager.getInstance(application).logParseError(call, "ajax/applyquitclan.php?", result);
                    ClanApiClient.this.activity.showJsonError();
                }
            }
        });
    }
}
