/*
 * Wraps the room, gift, one-to-one and live-show HTTP requests sent through HttpManager. Each
 * reply is parsed with Gson or org.json, and the result is either posted as an event on the
 * default EventBus or shown as a toast through the inherited ToastHelper methods. Most event
 * objects are fields created on first use and then reused, so each new call overwrites the data an
 * earlier event carried. The setters hold start-show parameters that startShow reads when it
 * builds its request, so they must be called before it. checkRoomOnMic stores two intents in
 * shared state, and navigateAfterCheck starts one of them when the reply arrives.
 */
package com.bratetix.commonapp.module.room;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.message.chat.GiftSendHttpResult;
import com.bratetix.commonapp.module.oto.call.activity.OtoCheckTimeData;
import com.bratetix.commonapp.module.oto.judge.OtoTalkInfoStatus;
import com.bratetix.commonapp.module.room.extra.LxgbResultData;
import com.bratetix.commonapp.module.room.extra.audio.event.OrderPaiResultData;
import com.bratetix.commonapp.module.room.pwdroom.RequestRoomData;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.navigation.ToastHelper;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.gift.SendGiftHttpResponse;
import com.bratetix.commonapp.pojo.oto.OtoCheckTimeResponse;
import com.bratetix.commonapp.pojo.oto.OtoTalkInfo;
import com.bratetix.commonapp.pojo.room.Admin;
import com.bratetix.commonapp.pojo.room.AdminListResponse;
import com.bratetix.commonapp.pojo.room.StartShowResult;
import com.bratetix.commonapp.util.ExecuteResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.widget.activity.share.RedPackShareResult;
import com.bratetix.commonapp.widget.view.redpack.RedPackUpdateData;
import com.bratetix.commonapp.widget.view.roomuser.adminuser.AdminListData;

import java.io.IOException;
import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共的处理Helper
 */
public class RoomActionHelper extends ToastHelper {

    private RequestRoomData roomData;
    private OtoTalkInfoStatus otoTalkInfoStatus;
    private AdminListData adminListData;
    private OtoCheckTimeData otoCheckTimeData;
    private LxgbResultData lxgbResultData;
    private RoomEmptyData roomEmptyData;
    private NotifyUserData notifyUserData;
    /**
     * Read by the callbacks when the reply arrives, not when the request is sent. A method that
     * replaces it therefore redirects toasts for requests that are still pending from earlier
     * calls.
     */
    private Activity activity;
    /**
     * Set from the constructor's activity and replaced again in checkRoomOnMic. Every
     * HttpManager.getInstance call and every string-resource lookup in startShow uses it.
     */
    private Application application;
    /**
     * A list owned by the caller of loadGuardList; a successful guard-list reply clears and
     * refills it in place.
     */
    private ArrayList<String> admins;
    /**
     * Copied into the hashCode field of the gift, time-cost and time-left events when each request
     * starts. It stays 0 until setCode is called.
     */
    private int code;//定义一个hashcode
    private GiftSendHttpResult giftSendResult;
    private String roomType;
    private OrderPaiResultData orderPaiResult;
    /**
     * The fields from here down are written only by the setters and read only by startShow, and
     * nothing resets them after a show starts.
     */
    private String gameId;
    private String city;
    private String lat;
    private String lng;
    private String title;
    private String tag;
    private String payMoney;
    private boolean enableLocation;
    private boolean screenMode;
    private boolean payMode;
    private String pwd;

    /**
     * The activity must be non-null, because its application is read right away.
     */
    public RoomActionHelper(Activity activity) {
        this.activity = activity;
        this.application = activity.getApplication();
    }

    /**
     * Called only from checkRoomOnMic's callbacks, so roomEmptyData has already been created. An
     * empty room opens the registered user-info screen with userintent; any other result opens
     * WatchLiveActivity with roomintent.
     */
    private void navigateAfterCheck() {
        if (roomEmptyData.isEmpty) {
            if (roomEmptyData.userintent != null) {
                ActivityRegistry.createActivity("USERINFOACTIVITY").startActivity(activity, roomEmptyData.userintent);
            }
            // Only the intent that was used is cleared, so a repeated call with the same data
            // cannot start it twice; the other intent stays set.
            roomEmptyData.userintent = null;

        } else {
            if (roomEmptyData.roomintent != null) {
                WatchLiveActivity.start(activity, roomEmptyData.roomintent);
            }
            roomEmptyData.roomintent = null;
        }
    }

    /**
     * 推荐房间
     *
     * @param activity
     * @param roomnumber
     */
    public void fetchRecommend(Activity activity, String roomnumber) {
        // Replaces the shared activity, so this reply's toasts, and those of any pending request,
        // show on this caller.
        this.activity = activity;
        HttpManager.ActionParams param = new HttpManager.ActionParams();
        param.addParam("roomnumber", roomnumber);
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/guizhu/recommend?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                super.onError(call, e);
                showNetErrorToast(RoomActionHelper.this.activity);
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                super.onSuccess(call, string);
                try {
                    Gson gson = new Gson();
                    // If api_code is missing, the equals call on null throws. The catch then
                    // handles it as a parse error: it shows the JSON error toast and logs the
                    // body.
                    ResponseResult httpResult = gson.fromJson(string, ResponseResult.class);
                    if (httpResult.getApi_code().equals("200")) {
                        showSuccessToast(RoomActionHelper.this.activity, httpResult.getApi_msg());
                    } else {
                        showErrorToast(RoomActionHelper.this.activity, httpResult.getApi_msg());
                    }
                } catch (Exception e) {
                    showJsonErrorToast(RoomActionHelper.this.activity);
                    HttpManager.getInstance(RoomActionHelper.this.application).logParseError(call, string);
                }

            }
        });
    }

    /**
     * 一对一中断通知接口
     *
     * @param roomnumber
     */
    public void reportOnetooneFail(String roomnumber) {
        // No callback is passed, so the reply is never read or reported here.
        HttpManager.ActionParams param = new HttpManager.ActionParams();
        param.addParam("roomnumber", roomnumber);
        param.addParam("type", "down");
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/onetoone_fail?", param, null);
    }

    /**
     * 主播接单，返回302时通知重新创建
     *
     * @param activity
     * @param touserid
     * @param roomnumber
     */
    public void checkShowerOrder(Activity activity, String touserid, String roomnumber) {
        this.activity = activity;
        HttpManager.ActionParams param = new HttpManager.ActionParams();
        // The touserid argument is sent under the key showerid.
        param.addParam("showerid", touserid);
        param.addParam("roomnumber", roomnumber);
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/skillorder/showerget?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                super.onError(call, e);
                showNetErrorToast(RoomActionHelper.this.activity);
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                super.onSuccess(call, string);
                try {
                    Gson gson = new Gson();
                    ResponseResult httpResult = gson.fromJson(string, ResponseResult.class);
                    if (httpResult.getApi_code().equals("200")) {
                        // One OrderPaiResultData instance is reused across calls. The 200 branch
                        // sets success and clears recreate left by an earlier 302 reply.
                        if (orderPaiResult == null) {
                            orderPaiResult = new OrderPaiResultData();
                        }
                        orderPaiResult.success = true;
                        orderPaiResult.recreate = false;
                        EventBus.getDefault().post(orderPaiResult);
                    } else if ("302".equals(httpResult.getApi_code())) {
                        if (orderPaiResult == null) {
                            orderPaiResult = new OrderPaiResultData();
                        }
                        orderPaiResult.success = false;
                        orderPaiResult.recreate = true;
                        EventBus.getDefault().post(orderPaiResult);
                    } else {
                        showErrorToast(RoomActionHelper.this.activity, httpResult.getApi_msg());
                    }
                } catch (Exception e) {
                    showJsonErrorToast(RoomActionHelper.this.activity);
                    HttpManager.getInstance(RoomActionHelper.this.application).logParseError(call, string);
                }
            }
        });
    }

    /**
     * 获取一对一时间功能
     *
     * @param roomnumber
     */
    public void fetchOtoTimeCost(String roomnumber) {
        // The status object is shared across calls, and its hashCode is stamped with the current
        // code before the request is sent, so a later call overwrites it.
        if (otoTalkInfoStatus == null) {
            otoTalkInfoStatus = new OtoTalkInfoStatus();
        }
        otoTalkInfoStatus.hashCode = code;
        HttpManager.ActionParams param = new HttpManager.ActionParams();
        param.addParam("roomnumber", roomnumber);
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/onetoone/timecost?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                super.onError(call, e);
                // A network failure still posts the event, with info set to null.
                otoTalkInfoStatus.info = null;
                EventBus.getDefault().post(otoTalkInfoStatus);
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                super.onSuccess(call, string);
                try {
                    Gson gson = new Gson();
                    OtoTalkInfo talkInfo = gson.fromJson(string, OtoTalkInfo.class);
                    // On 200 the parsed reply is attached. A non-200 code or a parse failure
                    // leaves info null, and the single post below runs on every path, so
                    // subscribers must treat a null info as a failure.
                    if (talkInfo.getApi_code().equals("200")) {
                        otoTalkInfoStatus.info = talkInfo;
                    } else {
                        showErrorToast(activity, talkInfo.getApi_msg());
                        otoTalkInfoStatus.info = null;
                    }
                } catch (Exception e) {
                    showJsonErrorToast(activity);
                    HttpManager.getInstance(application).logParseError(call, string);
                    otoTalkInfoStatus.info = null;
                }
                EventBus.getDefault().post(otoTalkInfoStatus);
            }
        });

    }

    /**
     * 同步守护列表到admin集合
     */
    public void loadGuardList(ArrayList<String> admins, String roomnumber) {
        // The caller's list is kept so the reply can rewrite it later.
        this.admins = admins;
        if (adminListData == null) {
            adminListData = new AdminListData();
        }
        HttpManager.ActionParams param = new HttpManager.ActionParams();
        // num and page are sent as the fixed values shown.
        param.addParam("num", "0");
        param.addParam("page", "1000");
        // The room number is embedded in the URL path rather than sent as a query parameter.
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/live/" + roomnumber + "/guard/list?", param, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage call, String string) {
                try {
                    Gson gson = new Gson();
                    AdminListResponse response = gson.fromJson(string, AdminListResponse.class);
                    if (response.getApi_code().equals("200")) {
                        ArrayList<Admin> list = response.data;
                        adminListData.admins = list;
                        // The event is posted before the caller's admins list is rewritten.
                        EventBus.getDefault().post(adminListData);
                        if (RoomActionHelper.this.admins != null) {
                            // The list is cleared even when the reply carries no admins, so a 200
                            // reply with null or empty data leaves it empty. Non-200 replies,
                            // parse failures and network errors leave it untouched and post
                            // nothing.
                            RoomActionHelper.this.admins.clear();
                            if (list != null && list.size() != 0) {
                                for (Admin admin : list) {
                                    // If an entry has a null guard, the exception is swallowed by
                                    // the catch below, leaving the list with only the ids added
                                    // before that entry.
                                    RoomActionHelper.this.admins.add(admin.guard.id);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // 解析失败时忽略
                }

            }

            @Override
            public void onError(CallMessage call, Throwable e) {
            }
        });
    }

    /**
     * 通过pwd获取roomnumber,加入房间所用的参数
     *
     * @param input
     */
    public void fetchRoomNumberByPwd(String input) {
        // The query goes to the action endpoint with action get_roomnumber and the typed password.
        if (roomData == null) {
            roomData = new RequestRoomData();
        }
        HttpManager.ActionParams p = new HttpManager.ActionParams();
        p.setAction("get_roomnumber");
        p.addParam("pwd", input);
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "iumobile/apis/index.php?", p, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                showNetErrorToast(activity);
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                try {
                    JSONObject json = new JSONObject(string);
                    String roomnumber = json.optString("roomnumber");
                    // optString returns an empty string for a missing key, so both an absent
                    // roomnumber and the value "0" produce the no-room toast. For example,
                    // {"roomnumber":"0"} shows the toast and posts nothing.
                    if (StringUtil.isEmptyOrNull(roomnumber) || "0".equals(roomnumber)) {
                        // Reads resources from the activity field, so that activity must be
                        // non-null by the time the reply arrives.
                        showToastShortMsg(activity, activity.getResources().getString(R.string.room_pwd_noroom_tip));
                    } else {
                        roomData.roomnumber = roomnumber;
                        EventBus.getDefault().post(roomData);
                    }
                } catch (JSONException e) {
                    showJsonErrorToast(activity);
                    HttpManager.getInstance(application).logParseError(call, string);
                }
            }
        });
    }

    /**
     * 直接送礼物
     *
     * @param toid
     * @param giftid
     * @param giftnum
     */
    public void sendGift(String toid, String giftid, String giftnum) {
        // Passes null for the group, which has no effect because the group id is never added to
        // the request.
        sendGiftInGroup(toid, giftid, giftnum, null);
    }

    /**
     * 直接送礼物，groupid 未使用
     *
     * @param toid
     * @param giftid
     * @param giftnum
     * @param groupid
     */
    public void sendGiftInGroup(String toid, String giftid, String giftnum, String groupid) {
        HttpManager.ActionParams param = new HttpManager.ActionParams();
        param.addParam("giftid", giftid);
        param.addParam("giftnum", giftnum);
        param.addParam("touserid", toid);
        // The result object is shared, and its hashCode is stamped with the current code when the
        // request starts.
        if (giftSendResult == null) {
            giftSendResult = new GiftSendHttpResult();
        }
        giftSendResult.hashCode = code;
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/person/sendgift?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                super.onError(call, e);
                showNetErrorToast(activity);
                // A network failure shows a toast and posts a failed result.
                giftSendResult.success = false;
                EventBus.getDefault().post(giftSendResult);
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                super.onSuccess(call, string);
                try {
                    Gson gson = new Gson();
                    SendGiftHttpResponse response = gson.fromJson(string, SendGiftHttpResponse.class);
                    if (response.getApi_code().equals("200")) {
                        showSuccessToast(activity, response.getApi_msg());
                        if (notifyUserData == null) {
                            notifyUserData = new NotifyUserData();
                        }
                        UserCache userCache = UserCache.getInstance().getCache();
                        // Writes the balance from the reply into the shared cached user object,
                        // then posts that object as a user-update event before the gift result.
                        userCache.balance = response.balance;
                        notifyUserData.userCache = userCache;
                        EventBus.getDefault().post(notifyUserData);
                        giftSendResult.success = true;
                        // giftid is set only on success; a failed send leaves the previous call's
                        // giftid on the reused object.
                        giftSendResult.giftid = response.giftid;
                    } else {
                        showErrorToast(activity, response.getApi_msg());
                        giftSendResult.success = false;
                    }
                } catch (Exception e) {
                    showJsonErrorToast(activity);
                    HttpManager.getInstance(application).logParseError(call, string);
                    giftSendResult.success = false;
                }
                // Posted once on every path except a network failure, which posts on its own in
                // onError.
                EventBus.getDefault().post(giftSendResult);
            }
        });
    }

    /**
     * 直接同步送礼物
     *
     * @param toid
     * @param giftid
     * @param giftnum
     */
    public boolean sendGiftSync(String toid, String giftid, String giftnum) {
        // Reads the reply from executeGet's returned response instead of a callback. It shows no
        // toasts and posts no gift-result event; only a balance update is posted, and only on
        // success. Empty arguments are left out of the request, unlike in sendGiftInGroup.
        HttpManager.ActionParams param = new HttpManager.ActionParams();
        if (!StringUtil.isEmptyOrNull(giftid)) {
            param.addParam("giftid", giftid);
        }
        if (!StringUtil.isEmptyOrNull(giftnum)) {
            param.addParam("giftnum", giftnum);
        }
        if (!StringUtil.isEmptyOrNull(toid)) {
            param.addParam("touserid", toid);
        }
        String string = null;
        HttpManager httpManager = HttpManager.getInstance(application);
        String url = ApiUrls.baseUrl + "v7/person/sendgift?";
        ExecuteResponse executeResponse =  httpManager.executeGet(url, param, null);
        // No response means the send is reported as failed.
        if (executeResponse == null){
            return false;
        }

        try {
            // An IOException is swallowed and leaves string null, which the next check turns into
            // false.
            string = executeResponse.body().string();
        } catch (IOException e) {
        }
        if (string == null) {
            return false;
        }

        try {
            Gson gson = new Gson();
            SendGiftHttpResponse response = gson.fromJson(string, SendGiftHttpResponse.class);
            // Only api_code 200 returns true. Other codes fall through to the false at the end
            // without logging, while a parse failure also logs the body.
            if (response.getApi_code().equals("200")) {
                if (notifyUserData == null) {
                    notifyUserData = new NotifyUserData();
                }
                UserCache userCache = UserCache.getInstance().getCache();
                userCache.balance = response.balance;
                notifyUserData.userCache = userCache;
                EventBus.getDefault().post(notifyUserData);
                return true;
            }
        } catch (Exception e) {
            HttpManager.getInstance(application).logParseError(executeResponse.getCall(), string);
        }
        return false;
    }

    /**
     * 设置code
     *
     * @param code
     */
    public void setCode(int code) {
        // Affects only requests started after this call, because each request copies code when it
        // begins.
        this.code = code;
    }

    public void onRoomEntered(Activity activity, String roomId) {

    }

    public void onPhotoUploaded(Activity activity, String photo_id) {

    }

    public void onGameStateUpdated(String gameId) {

    }

    public void onGameStateChanged(String gameId) {

    }

    /**
     * Each setter only stores its value. startShow decides whether and how to send it.
     */
    public void setCity(String city) {
        this.city = city;
    }

    public void setEnableLocation(boolean enableLocation) {
        this.enableLocation = enableLocation;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setPayMode(boolean payMode) {
        this.payMode = payMode;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public void setScreenMode(boolean screenMode) {
        this.screenMode = screenMode;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void shareRedPackSuccess(String sid) {
        HttpManager.ActionParams param = new HttpManager.ActionParams();
        param.addParam("sid", sid);
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/share_success_qianghongbao?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                showNetErrorToast(activity);
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                try {
                    Gson gson = new Gson();
                    ResponseResult responseResult = gson.fromJson(string, ResponseResult.class);
                    if (responseResult.getApi_code().equals("200")) {
                        RedPackShareResult result = new RedPackShareResult(1);
                        EventBus.getDefault().post(result);
                    } else {
                        showErrorToast(activity, responseResult.getApi_msg());
                    }
                } catch (Exception e) {
                    showJsonErrorToast(activity);
                    HttpManager.getInstance(application).logParseError(call, string);
                }
            }
        });
    }

    /**
     * Builds the start-show request from the fields set earlier and posts a StartShowResult when
     * the reply parses. The reply's api_code is never checked.
     */
    public void startShow() {
        HttpManager.ActionParams p = new HttpManager.ActionParams();
        p.setAction("startshow");
        // A disabled location sends the default name even when a city is set. For example, city
        // "X" with enableLocation false sends the default location string.
        if (StringUtil.isEmptyOrNull(city) || !enableLocation) {
            p.addParam("city", application.getResources().getString(R.string.default_location_name));
        } else {
            p.addParam("city", city);
        }

        // Optional values are sent only when non-empty, so an unset field is left out rather than
        // sent blank.
        if (!StringUtil.isEmptyOrNull(lat)) {
            p.addParam("lat", lat);
        }
        if (!StringUtil.isEmptyOrNull(lng)) {
            p.addParam("lng", lng);
        }
        if (!StringUtil.isEmptyOrNull(pwd)) {
            p.addParam("setpwd", pwd);
        }
        if (!StringUtil.isEmptyOrNull(title)) {
            p.addParam("title", title);
        }
        if (!StringUtil.isEmptyOrNull(roomType)) {
            p.addParam("room_type", roomType);
        }
        // screenMode changes the keys. With tag "5" and gameId "9", screen mode sends cateid2=5
        // and cateid=9; otherwise it sends cateid=5 and gameid=9.
        if (screenMode) {
            if (!StringUtil.isEmptyOrNull(tag)) {
                p.addParam("cateid2", tag);
            }
            if (!StringUtil.isEmptyOrNull(gameId)) {
                p.addParam("cateid", gameId);
            }
        } else {
            if (!StringUtil.isEmptyOrNull(tag)) {
                p.addParam("cateid", tag);
            }
            if (!StringUtil.isEmptyOrNull(gameId)) {
                p.addParam("gameid", gameId);
            }
        }

        if (payMode) {
            p.addParam("isPayMode", "benchangshoufei");
        }
        // redpackage is always sent as "1". payMoney is added with no empty check, unlike the
        // fields above.
        p.addParam("redpackage", "1");
        p.addParam("payMoney", payMoney);

        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "iumobile/apis/index.php?", p, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                // 请求失败时提示网络错误
                showNetErrorToast(activity);
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                try {
                    JSONObject json = new JSONObject(string);
                    StartShowResult startShowResult = new StartShowResult();
                    // optInt gives 0 for a missing or non-numeric showid, so the result then
                    // carries the string "0".
                    int showid = json.optInt("showid");
                    startShowResult.showid = String.valueOf(showid);
                    startShowResult.roompwd = json.optString("pwd");
                    startShowResult.msg = json.optString("msg");
                    // Always non-null on the posted result. Its fields stay unset when the reply
                    // has no room_redpackage_info object.
                    startShowResult.room_redpackage_info = new RedPackUpdateData();
                    JSONObject room_redpackage_info = json.optJSONObject("room_redpackage_info");
                    if (room_redpackage_info != null) {
                        startShowResult.room_redpackage_info.game_id = room_redpackage_info.optString("game_id");
                        startShowResult.room_redpackage_info.need_gift_balance = room_redpackage_info.optString("need_gift_balance");
                        startShowResult.room_redpackage_info.get_gift_balance = room_redpackage_info.optString("get_gift_balance");
                    }
                    EventBus.getDefault().post(startShowResult);
                } catch (JSONException e) {
                    showJsonErrorToast(activity);
                    HttpManager.getInstance(application).logParseError(call, string);
                }
            }
        });
    }

    /**
     * 设置 leave/ranking 开关，失败时恢复原状态
     *
     * @param isOpen
     */
    public void toggleLxgb(boolean isOpen) {
        // Shared across calls, so overlapping toggles write the same object and the last reply to
        // arrive decides what is posted.
        if (lxgbResultData == null) {
            lxgbResultData = new LxgbResultData();
        }
        // The new state is set before the request is sent. A failure sets the opposite of this
        // call's request, so subscribers always receive the state that is actually in effect.
        lxgbResultData.isLxgbOn = isOpen;
        HttpManager.ActionParams param = new HttpManager.ActionParams();
        // true sends open=1 and false sends open=0.
        if (isOpen) {
            param.addParam("open", "1");
        } else {
            param.addParam("open", "0");
        }
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/leave/ranking?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                showNetErrorToast(activity);
                lxgbResultData.isLxgbOn = !isOpen;
                EventBus.getDefault().post(lxgbResultData);
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                try {
                    Gson gson = new Gson();
                    ResponseResult httpResult = gson.fromJson(string, ResponseResult.class);
                    // A 200 reply keeps the requested state. For example, toggleLxgb(true)
                    // answered with a non-200 code posts isLxgbOn=false together with an error
                    // toast.
                    if (!httpResult.getApi_code().equals("200")) {
                        lxgbResultData.isLxgbOn = !isOpen;
                        showErrorToast(activity, httpResult.getApi_msg());
                    }
                } catch (Exception e) {
                    lxgbResultData.isLxgbOn = !isOpen;
                    showJsonErrorToast(activity);
                    HttpManager.getInstance(application).logParseError(call, string);
                }
                // Reached on every success-path outcome, so exactly one event is posted per reply.
                EventBus.getDefault().post(lxgbResultData);
            }
        });
    }

    /**
     * 检查一对一的时间是否剩余
     *
     * @param roomuserid
     */
    public void checkOtoTimeLeft(String roomuserid) {
        // The result object is shared and is stamped with the current code before the request.
        if (otoCheckTimeData == null) {
            otoCheckTimeData = new OtoCheckTimeData();
        }
        otoCheckTimeData.hashCode = code;
        HttpManager.ActionParams param = new HttpManager.ActionParams();
        // The argument is sent under the key showerid.
        param.addParam("showerid", roomuserid);
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/onetoone/timeleft?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                super.onError(call, e);

            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                super.onSuccess(call, string);
                try {
                    Gson gson = new Gson();
                    OtoCheckTimeResponse response = gson.fromJson(string, OtoCheckTimeResponse.class);
                    // An event is posted only on a 200 reply. Network errors, other codes and
                    // parse failures post nothing and show no toast, so subscribers get no signal
                    // in those cases.
                    if (response.getApi_code().equals("200")) {
                        otoCheckTimeData.data = response;
                        EventBus.getDefault().post(otoCheckTimeData);
                    }
                } catch (Exception e) {
                    HttpManager.getInstance(application).logParseError(call, string);
                }
            }
        });
    }

    /**
     * 检查房间是否有人占位
     *
     * @param activity
     * @param roomnumber
     * @param userintent
     * @param roomintent
     */
    public void checkRoomOnMic(Activity activity, String roomnumber, Intent userintent, Intent roomintent) {
        // Stores the activity and both intents so that navigateAfterCheck can use them when the
        // reply arrives. The application is replaced only when the activity is non-null.
        this.activity = activity;
        if (activity != null) {
            application = activity.getApplication();
        }
        if (roomEmptyData == null) {
            roomEmptyData = new RoomEmptyData();
        }
        // A second call before the first reply overwrites these intents, so the first reply starts
        // the second call's intent.
        roomEmptyData.roomnumber = roomnumber;
        roomEmptyData.userintent = userintent;
        roomEmptyData.roomintent = roomintent;
        HttpManager.ActionParams param = new HttpManager.ActionParams();
        param.addParam("roomnumber", roomnumber);
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/chatroom/onmic?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                super.onError(call, e);
                // A network failure counts as not empty, so it still opens the room.
                roomEmptyData.isEmpty = false;
                navigateAfterCheck();
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                super.onSuccess(call, string);
                try {
                    JSONObject json = new JSONObject(string);
                    String empty = json.optString("empty");
                    // Only "1" means empty. "0", any other value, a missing key and a parse
                    // failure all open the room; for example, {"empty":""} starts
                    // WatchLiveActivity with roomintent.
                    if ("0".equals(empty)) {//不空
                        roomEmptyData.isEmpty = false;
                    } else if ("1".equals(empty)) {//空的
                        roomEmptyData.isEmpty = true;
                    } else {
                        roomEmptyData.isEmpty = false;
                    }
                } catch (Exception e) {
                    roomEmptyData.isEmpty = false;
                }
                // Runs after every parse outcome, so each reply starts at most one screen.
                navigateAfterCheck();
            }
        });

    }

    /**
     * 结束直播
     */
    public void endShow() {
        // Sends the endshow action. The reply body and any network error are ignored.
        HttpManager.ActionParams p = new HttpManager.ActionParams();
        p.setAction("endshow");
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "iumobile/apis/index.php?", p, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
            }

            @Override
            public void onSuccess(CallMessage call, String string) {

            }
        });
    }
}
