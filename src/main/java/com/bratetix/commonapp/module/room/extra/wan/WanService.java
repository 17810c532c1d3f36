/*
 * Sends the room wish-list actions to one HTTP endpoint, choosing each action with an "action"
 * parameter. The two list loads parse a WanListResponse into a status object and post that object
 * on EventBus. Its list field is null after a network error, a parse failure or an api_code other
 * than "200". Edit and delete report their outcome through the activity passed to each call, using
 * the activity's success, API-error, network-error and JSON-error messages.
 */
package com.bratetix.commonapp.module.room.extra.wan;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.room.wan.WanItem;
import com.bratetix.commonapp.pojo.room.wan.WanListResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class WanService {


    /**
     * Not read by responses; each edit or delete response reports to the activity passed to its
     * own call.
     */
    private BaseActivity activity;
    /**
     * Used to get the shared HttpManager for every request.
     */
    private Application application;

    /**
     * Replaced on every loadRoomWan, while each request keeps its own reference, so overlapping
     * loads each post their own object.
     */
    private RoomWanListStatus roomWanStatus;
    /**
     * Created once and reused, so every own-list post is the same object with its list
     * overwritten.
     */
    private SelfWanListStatus selfWanStatus;

    public WanService(Application mApp) {
        application = mApp;
    }

    /**
     * In the shown callers exactly one of roomStatus and selfStatus is non-null. A network error
     * dispatches a null list.
     */
    private void requestWanList(HttpManager.ActionParams params, final RoomWanListStatus roomStatus, final SelfWanListStatus selfStatus) {
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "iumobile/apis/index.php?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                dispatchWanList(null, roomStatus, selfStatus);
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                ArrayList<WanItem> list = null;
                try {
                    WanListResponse response = new Gson().fromJson(string, WanListResponse.class);
                    // Only api_code "200" yields a list. Any exception (malformed JSON, a null
                    // response or a null code) is swallowed and leaves the list null. Example:
                    // api_code "500" posts a status with a null list.
                    if (response.getApi_code().equals("200")) {
                        list = response.data;
                    }
                } catch (Exception e) {
                }
                dispatchWanList(list, roomStatus, selfStatus);
            }
        });
    }

    /**
     * Posts only to the status object of the request that finished.
     */
    private void dispatchWanList(ArrayList<WanItem> list, RoomWanListStatus roomStatus, SelfWanListStatus selfStatus) {
        // Subscribers tell success from failure only by whether the list field is null.
        if (roomStatus != null) {
            roomStatus.list = list;
            EventBus.getDefault().post(roomStatus);
        }
        if (selfStatus != null) {
            selfStatus.list = list;
            EventBus.getDefault().post(selfStatus);
        }
    }

    /**
     * Outcomes: a network error calls showNetError, "200" calls showApiSuccess with the API
     * message, any other code calls showApiError, and a parse failure calls showJsonError. No list
     * is reloaded afterwards.
     */
    public void deleteWan(final BaseActivity activity, String id) {
        HttpManager.ActionParams p = new HttpManager.ActionParams();
        p.setAction("room_wan_del");
        p.addParam("id", id);
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "iumobile/apis/index.php?", p, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage call, String string) {

                try {
                    // The type token describes the plain ResponseResult class, so this parses the
                    // same way as passing the class.
                    TypeToken<ResponseResult> typeToken = new TypeToken<ResponseResult>() {
                    };
                    ResponseResult responseResult = new Gson().fromJson(string, typeToken.getType());
                    if (responseResult.getApi_code().equals("200")) {
                        activity.showApiSuccess(responseResult.getApi_msg());
                    } else {
                        activity.showApiError(responseResult.getApi_msg());
                    }
                } catch (Exception e) {
                    activity.showJsonError();
                }
            }
        });
    }

    /**
     * Tags the new status with the room number so subscribers can tell which room the posted list
     * belongs to.
     */
    public void loadRoomWan(String roomnumber) {
        roomWanStatus = new RoomWanListStatus();
        roomWanStatus.roomnumber = roomnumber;

        HttpManager.ActionParams p = new HttpManager.ActionParams();
        p.setAction("get_room_wan_room");
        p.addParam("roomnumber", roomnumber);

        requestWanList(p, roomWanStatus, null);
    }

    public void loadSelfWan() {
        if (selfWanStatus == null) {
            selfWanStatus = new SelfWanListStatus();
        }

        HttpManager.ActionParams p = new HttpManager.ActionParams();
        p.setAction("get_room_wan");

        requestWanList(p, null, selfWanStatus);
    }

    /**
     * Sends title, introduce and money as given; the id parameter is added only when it is neither
     * null nor empty. Responses are reported in the same way as in deleteWan.
     */
    public void editWan(final BaseActivity activity, String title, String intr, String balance, String id) {
        HttpManager.ActionParams p = new HttpManager.ActionParams();
        p.setAction("room_wan_edit");
        p.addParam("title", title);
        p.addParam("introduce", intr);
        p.addParam("money", balance);
        if (!StringUtil.isEmptyOrNull(id)) {
            p.addParam("id", id);
        }
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "iumobile/apis/index.php?", p, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage call, String string) {

                try {
                    TypeToken<ResponseResult> typeToken = new TypeToken<ResponseResult>() {
                    };
                    ResponseResult responseResult = new Gson().fromJson(string, typeToken.getType());
                    if (responseResult.getApi_code().equals("200")) {
                        activity.showApiSuccess(responseResult.getApi_msg());
                    } else {
                        activity.showApiError(responseResult.getApi_msg());
                    }
                } catch (Exception e) {
                    activity.showJsonError();
                }
            }
        });
    }
}
