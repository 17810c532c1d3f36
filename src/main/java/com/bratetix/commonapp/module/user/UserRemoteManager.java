/*
 * Wraps the app's user-related HTTP endpoints. Each public method builds a parameter set, sends an
 * asynchronous request through the shared HttpManager, parses the JSON reply with Gson, and
 * reports the outcome either as an EventBus event or as messages on an activity. Replies about the
 * logged-in user go through applyUserResponse, which copies server fields into UserCache and
 * several other caches and then posts NotifyUserData. Event objects and the target activity are
 * held in fields and reused across calls, so a later call overwrites what a still-pending callback
 * will read. Callers can tag events by calling setRequestHash first, because several request
 * methods copy that value into their event when they start.
 */
package com.bratetix.commonapp.module.user;

import android.app.Activity;
import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.pay.PriceCache;
import com.bratetix.commonapp.cache.pushvideo.PushParamCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.home.event.BindTeacherEvent;
import com.bratetix.commonapp.module.identy.event.BindBankEvent;
import com.bratetix.commonapp.module.identy.merge.AuthStatusData;
import com.bratetix.commonapp.module.identy.merge.assist.GetInviteInfoEvent;
import com.bratetix.commonapp.module.identy.merge.assist.PostInviteInfoEvent;
import com.bratetix.commonapp.module.identy.merge.auth.SpecialSubmitData;
import com.bratetix.commonapp.module.identy.pojo.BindBankResponse;
import com.bratetix.commonapp.module.login.protect.ProtectValiResult;
import com.bratetix.commonapp.module.message.MessageManager;
import com.bratetix.commonapp.module.message.chat.event.LaHeiPersonEvent;
import com.bratetix.commonapp.module.oto.user.SlideUserStatus;
import com.bratetix.commonapp.module.personalfunc.shangjia.ShangJiaInfoParam;
import com.bratetix.commonapp.module.room.extra.pk.PKLevelData;
import com.bratetix.commonapp.module.user.dialog.SayHelloDialog;
import com.bratetix.commonapp.module.user.skill.mineedit.up.UpSkillParams;
import com.bratetix.commonapp.module.user.view.UserOnMicData;
import com.bratetix.commonapp.module.user.view.UserStatusData;
import com.bratetix.commonapp.navigation.ToastHelper;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.iden.AuthStatusResponse;
import com.bratetix.commonapp.pojo.iden.InviteInfoResponse;
import com.bratetix.commonapp.pojo.oto.OtoSlideInfo;
import com.bratetix.commonapp.pojo.user.Oauths;
import com.bratetix.commonapp.pojo.user.OtoInfoResponse;
import com.bratetix.commonapp.pojo.user.Switchs;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.UserLiveStatusResponse;
import com.bratetix.commonapp.pojo.user.UserOnMicResponse;
import com.bratetix.commonapp.pojo.user.WXOAuth;
import com.bratetix.commonapp.pojo.user.pk.PKLevelInfo;
import com.bratetix.commonapp.pojo.user.videovoice.VideoVoiceData;
import com.bratetix.commonapp.pojo.user.videovoice.VideoVoiceResponse;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.smack.db.table.FollowTable;

import java.io.File;
import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Extends ToastHelper to reuse its toast helpers. Methods that take a plain Activity report
 * failures with those toasts. Most methods that keep a BaseActivity in the activity field call its
 * showNetError, showApiError and showJsonError instead.
 */
public class UserRemoteManager extends ToastHelper {
    /**
     * Application used to get the HttpManager singleton and the cache instances. It is set once,
     * in the constructor.
     */
    private Application app;
    /**
     * Counts consecutive failed attempts of refreshUserInfo. It resets to 0 after any parsed
     * reply, or once it passes MAX_RETRY_COUNT.
     */
    private int retryCount = 0;
    /**
     * A single NotifyUserData instance reused for every applied profile. Subscribers get the same
     * object each time, with its userCache replaced.
     */
    private NotifyUserData notifyUserData;
    private ProtectValiResult protectValiResult;
    /**
     * Activity that callbacks report to. Many public methods overwrite it at call time, but the
     * callbacks read it only when the reply arrives. A pending reply is therefore shown on
     * whichever activity was stored last.
     */
    private BaseActivity activity;
    private PostInviteInfoEvent postInviteInfoEvent;
    /**
     * Tag copied into the hashCode field of several event objects when their request starts. It
     * defaults to 0 until setRequestHash is called, so a subscriber can tell its own request's
     * event from others only after setting it.
     */
    private int requestHash;
    private BindBankEvent bindBankEvent;
    /**
     * Shared result holder for the loadUserBy methods. Its userid or usernumber says which kind of
     * lookup produced the posted user.
     */
    private OtherUserData otherUserData;
    private GetInviteInfoEvent getInviteInfoEvent;
    private AuthStatusData authStatusData;
    private SlideUserStatus slideUserStatus;
    private UserStatusData userStatusData;
    private PKLevelData pkLevelData;
    private UserOnMicData userOnMicData;
    private UserOtoInfoData userOtoInfoData;
    private LaHeiPersonEvent laHeiPersonEvent;
    private UserVideoVoiceData userVideoVoiceData;
    private SpecialSubmitData specialSubmitData;
    /**
     * Created on the first successful one-to-one invite and then reused. showInviteDialog rebinds
     * it to the current activity before each show.
     */
    private SayHelloDialog inviteDialog;
    private ShangJiaInfoParam shangJiaInfoParam;
    /**
     * Created lazily by saveFollowLocal or removeFollowLocal, then kept for later follow changes.
     */
    private MessageManager imFollowManager;
    /**
     * Prefix for the upload progress text, to which onUploadProgress appends the percentage.
     * submitSpecialApply reads it from resources; applyShop takes it from its caller.
     */
    private String progressTip;
    /**
     * Set by each buildSaveParams call and reset to null on every failure path of postUserSave. A
     * successful save leaves it as it was.
     */
    private String pendingRecommend;//保存中暂存变量

    /**
     * Uses the application returned by App.getApp(), for callers that have no Application at hand.
     */
    public UserRemoteManager() {
        app = App.getApp();
        notifyUserData = new NotifyUserData();
    }

    /**
     * Uses the given Application for HTTP and caches instead of the App singleton.
     */
    public UserRemoteManager(Application application) {
        app = application;
        notifyUserData = new NotifyUserData();
    }

    /**
     * Mirrors a successful follow into the local FollowTable through
     * MessageManager.addFollowIfAbsent; only userid is filled on the row. Only the id-based follow
     * path calls this, since the number-based path never knows the userid.
     */
    private void saveFollowLocal(String userid) {
        if (imFollowManager == null) {
            imFollowManager = new MessageManager(app);
        }
        FollowTable followTable = new FollowTable();
        followTable.userid = userid;
        imFollowManager.addFollowIfAbsent(followTable);
    }

    /**
     * Turns the non-empty fields of saveinfo into parameters for the save endpoint; null or empty
     * fields are left out entirely. Several fields go out under other names: province and city as
     * hometown_province and hometown_city, height as shengao, xingge as character, recommend as
     * tuijianren. Example: a saveinfo with only nickname "A" set yields the single parameter
     * nickname=A.
     */
    private HttpManager.ActionParams buildSaveParams(UserSaveParams saveinfo) {
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        if (!StringUtil.isEmptyOrNull(saveinfo.birthday)) {
            params.addParam("birthday", saveinfo.birthday);
        }

        if (!StringUtil.isEmptyOrNull(saveinfo.gender)) {
            params.addParam("gender", saveinfo.gender);
        }
        if (!StringUtil.isEmptyOrNull(saveinfo.role)) {
            params.addParam("role", saveinfo.role);
        }

        if (!StringUtil.isEmptyOrNull(saveinfo.nickname)) {
            params.addParam("nickname", saveinfo.nickname);
        }
        if (!StringUtil.isEmptyOrNull(saveinfo.summary)) {
            params.addParam("summary", saveinfo.summary);
        }
        if (!StringUtil.isEmptyOrNull(saveinfo.emotion)) {
            params.addParam("emotion", saveinfo.emotion);
        }
        if (!StringUtil.isEmptyOrNull(saveinfo.job)) {
            params.addParam("job", saveinfo.job);
        }
        if (!StringUtil.isEmptyOrNull(saveinfo.province)) {
            params.addParam("hometown_province", saveinfo.province);
        }
        if (!StringUtil.isEmptyOrNull(saveinfo.city)) {
            params.addParam("hometown_city", saveinfo.city);
        }
        if (!StringUtil.isEmptyOrNull(saveinfo.height)) {
            params.addParam("shengao", saveinfo.height);
        }
        if (!StringUtil.isEmptyOrNull(saveinfo.tizhong)) {
            params.addParam("tizhong", saveinfo.tizhong);
        }
        if (!StringUtil.isEmptyOrNull(saveinfo.xingge)) {
            params.addParam("character", saveinfo.xingge);
        }
        if (!StringUtil.isEmptyOrNull(saveinfo.player)) {
            params.addParam("player", saveinfo.player);
        }
        if (!StringUtil.isEmptyOrNull(saveinfo.place)) {
            params.addParam("place", saveinfo.place);
        }
        if (!StringUtil.isEmptyOrNull(saveinfo.radio_intro)) {
            params.addParam("radio_intro", saveinfo.radio_intro);
        }
        if (!StringUtil.isEmptyOrNull(saveinfo.radio_time)) {
            params.addParam("radio_time", saveinfo.radio_time);
        }
        if (!StringUtil.isEmptyOrNull(saveinfo.video_name)) {
            params.addParam("video_name", saveinfo.video_name);
        }
        if (!StringUtil.isEmptyOrNull(saveinfo.video_cover)) {
            params.addParam("video_cover", saveinfo.video_cover);
        }
        if (!StringUtil.isEmptyOrNull(saveinfo.hello_text)) {
            params.addParam("hello_text", saveinfo.hello_text);
        }
        if (!StringUtil.isEmptyOrNull(saveinfo.income)) {
            params.addParam("income", saveinfo.income);
        }
        if (!StringUtil.isEmptyOrNull(saveinfo.photo_pics)) {
            params.addParam("photo_pics", saveinfo.photo_pics);
        }
        // Stored before the emptiness check, so an empty or null recommend also replaces the
        // previous value. postUserSave clears it again on any failure.
        pendingRecommend = saveinfo.recommend;
        if (!StringUtil.isEmptyOrNull(saveinfo.recommend)) {
            params.addParam("tuijianren", saveinfo.recommend);
        }

        if (!StringUtil.isEmptyOrNull(saveinfo.unread)) {
            params.addParam("unread", saveinfo.unread);
        }

        if (!StringUtil.isEmptyOrNull(saveinfo.player)) {
            params.addParam("player", saveinfo.player);
        }

        if (!StringUtil.isEmptyOrNull(saveinfo.video_intro)) {
            params.addParam("video_intro", saveinfo.video_intro);
        }
        if (!StringUtil.isEmptyOrNull(saveinfo.chat_top)) {
            params.addParam("chat_top", saveinfo.chat_top);
        }


        return params;
    }

    /**
     * Static check of the cached user that returns true only when UserCache.validUser() holds.
     * With needPost it also posts a new NotifyUserData carrying that cache. When the check fails
     * nothing is posted. refreshUserInfo calls it with needPost false as a gate before any network
     * call.
     */
    public static boolean checkUserValid(Application application, boolean needPost) {
        NotifyUserData userData = new NotifyUserData();
        UserCache cache = UserCache.getInstance().getCache();
        if (cache.validUser()) {//身份信息比较完善了
            if (needPost) {
                userData.userCache = cache;
                EventBus.getDefault().post(userData);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Retry ceiling for refreshUserInfo. The check is retryCount > 3 and runs before each request,
     * so one failing chain sends at most four requests: at counts 0, 1, 2 and 3. At count 4 the
     * counter resets and nothing is sent.
     */
    private static final int MAX_RETRY_COUNT = 3;

    /**
     * Copies a profile reply for the logged-in user into the local caches and announces it. A
     * reply without id, or with isblock "1", stops at the start after UserOutData.error and
     * changes no cache. Otherwise it updates PriceCache, TxtCache and PushParamCache, fills
     * UserCache field by field, marks it valid, saves it and posts notifyUserData. fromsavechange
     * is true for save-endpoint replies and false for refreshUserInfo.
     */
    private void applyUserResponse(User result, boolean fromsavechange) {
        if (StringUtil.isEmptyOrNull(result.id)) {
            UserOutData userOutData = new UserOutData();
            userOutData.error("");
            return;
        }
        // isblock is compared with the string "1"; any other value, null included, lets the reply
        // through.
        if ("1".equals(result.isblock)) {
            UserOutData userOutData = new UserOutData();
            userOutData.error("");
            return;
        }
        // Each of these three caches is loaded, changed and saved back on its own, before
        // UserCache is touched.
        PriceCache priceCache = PriceCache.getCache(app);
        priceCache.setDuihuan_bili(result.JF_XNB);
        PriceCache.saveCache(app, priceCache);
        TxtCache txtCache = TxtCache.getCache(app);
        txtCache.room_share_title = result.room_share_name;
        txtCache.room_share_des = result.room_share_des;
        TxtCache.saveCache(app, txtCache);

        PushParamCache pushParamCache = PushParamCache.getCache(app);
        pushParamCache.setPush_video_fps(result.push_video_fps);
        pushParamCache.setPush_video_IFrame(result.push_video_IFrame);
        pushParamCache.setPush_video_KBitrate_h(result.push_video_KBitrate_h);
        pushParamCache.setPush_video_KBitrate_l(result.push_video_KBitrate_l);
        pushParamCache.setPush_video_KBitrate_m(result.push_video_KBitrate_m);
        pushParamCache.setPush_video_w(result.push_video_w);
        PushParamCache.saveCache(app, pushParamCache);

        // This is the shared UserCache instance. Every assignment below mutates it, and nothing is
        // persisted until saveCache near the end of the method.
        UserCache cache = UserCache.getInstance().getCache();
        Switchs switchs = result.switchs;
        // With no switchs object in the reply, push counts as on. Otherwise it is on only when
        // push_on equals "1".
        if (switchs != null) {
            cache.ispushon = "1".equals(switchs.push_on);
        } else {
            cache.ispushon = true;
        }
        // Only oauth types "1" and "4" are read. Type 1 gives the bound mobile; type 4 gives a new
        // WXOAuth whose canChange is force equal to "1". Other types are ignored, and among
        // several entries of one type the last wins. A missing or empty list keeps the previous
        // bindmobile and wxOAuth.
        ArrayList<Oauths> oauths = result.oauths;
        if (oauths != null && oauths.size() != 0) {
            for (Oauths auths : oauths) {
                if ("1".equals(auths.type)) {
                    cache.bindmobile = auths.external_name;
                } else if ("4".equals(auths.type)) {
                    WXOAuth wxOAuth = new WXOAuth();
                    wxOAuth.canChange = "1".equals(auths.force);
                    wxOAuth.nick = auths.external_name;
                    cache.wxOAuth = wxOAuth;
                }
            }
        }
        cache.userid = result.id;
        cache.update_avatar_time = result.update_avatar_time;
        cache.usernumber = result.haoma;
        cache.unique_id = result.unique_id;
        cache.live_banner = result.live_banner;
        cache.nickname = result.nickname;
        cache.summary = result.summary;
        cache.age = result.age;
        cache.gender = result.gender;
        cache.emotion = result.emotion;
        cache.rank_id = result.rank_id;
        cache.anchor_rank_id = result.anchor_rank_id;
        cache.fans_num = result.fans_num;
        cache.haoyou_num = result.haoyou_num;
        cache.photo_num = result.photo_num;
        cache.video_num = result.video_num;
        cache.hometown_province = result.hometown_province;
        cache.hometown_city = result.hometown_city;
        cache.job = result.job;
        cache.total_send_gift = result.total_send_gift;
        cache.totalpoint = result.total_ticket;
        cache.chatpoint = result.chatpoint;
        cache.imstatus = result.imstatus;
        // Save replies do not overwrite these locally held settings. Only a full refresh
        // (fromsavechange false) copies push_video_add, and further down isyinshen, isotoon and
        // the two one-to-one prices, from the server.
        if (!fromsavechange) {
            cache.push_video_add = result.push_video_add;
        }


        cache.balance = result.balance;
        cache.chatbalance = result.chatbalance;
        cache.diamondmoney = result.diamondmoney;
        cache.gamemoney = result.gamemoney;
        cache.balance2 = result.balance2;
        cache.nengliang = result.nengliang;
        cache.point = result.ticket;
        cache.person_verify = result.person_verify;
        cache.person_verify2 = result.beibei_verify;
        cache.company_verify = result.company_verify;
        cache.teacher_verify = result.teacher_verify;
        // company_name, and tuijianren further down, are overwritten only by non-empty values, so
        // a reply that leaves them empty keeps the cached ones.
        if (!StringUtil.isEmptyOrNull(result.company_name)) {
            cache.company_name = result.company_name;
        }
        cache.guizhu = result.guizhu;
        cache.guizhu_vailddate = result.guizhu_vailddate;
        cache.vip_util = result.vip_util;
        cache.viplevel = result.viplevel;
        cache.follow_num = result.follow_num;
        cache.tuijianrentip = result.tuijianrentip;
        if (!StringUtil.isEmptyOrNull(result.tuijianren)) {
            cache.tuijianren = result.tuijianren;
        }

        // The role is taken from User.getUserRole() rather than from a raw field.
        cache.user_role = result.getUserRole();
        cache.qr_code = result.qr_code;
        cache.qr_link = result.qr_link;
        cache.constellation = result.constellation;
        cache.birthday = result.birthday;
        cache.character = result.character;
        cache.hobby = result.hobby;
        cache.shengao = result.shengao;
        cache.tizhong = result.tizhong;
        cache.income = result.income;
        cache.exp = result.exp;
        cache.isrootuser = result.isrootuser;
        // String flags become booleans here and in the rank_show, privacy and protect lines below.
        // Only the exact string "1" gives true; null, "0" or any other value gives false.
        cache.is_no_play = "1".equals(result.is_no_play);
        if (!fromsavechange) {
            cache.isyinshen = result.isYinShenOn();
        }
        if (!fromsavechange) {
            cache.isotoon = result.isOTOOn();
            cache.otoprice = result.onetoone_money;
            cache.otovoiceprice = result.onetoone_voice_money;
        }
        cache.totalrank_show = "1".equals(result.rank_show);
        cache.isprivateon = "1".equals(result.privacy);
        cache.isprotecton = "1".equals(result.protect);
        cache.pass3 = result.pass3;
        cache.shoufei_price = result.shoufei_price;
        cache.shoufei_time_price = result.shoufei_time_price;
        cache.shoufei_type = result.shoufei_type;
        cache.video_name = result.video_name;
        cache.video_cover = result.video_cover;
        cache.radio_intro = result.radio_intro;
        cache.radio_time = result.radio_time;
        cache.hello_text = result.hello_text;
        cache.yinxiang = result.yinxiang;
        cache.photo_pics = result.photo_pics;
        cache.im_free = result.im_free;
        cache.player = result.player;
        cache.playerpass = result.playerpass;
        cache.friend_cost = result.friend_cost;
        cache.red_dot = result.red_dot;
        cache.teacher_id = result.teacher_id;
        cache.company_id = result.company_id;
        cache.school = result.school;
        cache.video_intro = result.video_intro;
        cache.chat_top = result.chat_top;
        cache.buy_point = result.buy_point;

        // The token is not copied from the reply. The token already held in the cache is the one
        // handed back to HttpManager, so later requests keep using it.
        cache.isValied = true;
        UserCache.getInstance().saveCache(cache);
        HttpManager.getInstance(app).setToken(cache.token);
        // The same NotifyUserData instance is posted every time, now pointing at the updated
        // cache.
        notifyUserData.userCache = cache;
        EventBus.getDefault().post(notifyUserData);
    }

    /**
     * Shared lookup for another user's profile, used by the loadUserBy methods. It adds
     * extraparam=1 and always posts otherUserData exactly once. user holds the parsed User only
     * for api_code "200" with a non-empty nickname. It is null for network errors, other codes,
     * empty nicknames and unparseable JSON. Callers must create otherUserData first, because both
     * callbacks write to it.
     */
    private void requestUserDetail(HttpManager.ActionParams params, String url) {
        params.addParam("extraparam", "1");
        HttpManager.getInstance(app).getAsync(url, params, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable e) {
                otherUserData.user = null;
                EventBus.getDefault().post(otherUserData);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                try {
                    Gson gson = new Gson();
                    User userRsult = gson.fromJson(result, User.class);
                    if (userRsult.getApi_code().equals("200")) {
                        if (!StringUtil.isEmptyOrNull(userRsult.nickname)) { //数据完全错误的结果没人值，不作为正常用户
                            otherUserData.user = userRsult;
                        } else {
                            otherUserData.user = null;
                        }
                    } else {
                        otherUserData.user = null;
                    }
                } catch (Exception e) {
                    otherUserData.user = null;
                    HttpManager.getInstance(app).logParseError(callMessage, result);
                }
                EventBus.getDefault().post(otherUserData);
            }
        });
    }

    /**
     * Counterpart of saveFollowLocal. It removes the row for userid through the same lazily
     * created MessageManager.
     */
    private void removeFollowLocal(String userid) {
        if (imFollowManager == null) {
            imFollowManager = new MessageManager(app);
        }
        FollowTable followTable = new FollowTable();
        followTable.userid = userid;
        imFollowManager.removeFollow(followTable);
    }

    /**
     * Sends a profile save to v7/users/save. On api_code "200" it feeds the returned User to
     * applyUserResponse with fromsavechange true. Every failure path clears pendingRecommend and
     * shows a toast on the given activity. Because the activity is a parameter captured by the
     * callback, a later change to the activity field does not affect this save.
     */
    private void postUserSave(Activity activity, HttpManager.ActionParams params) {
        HttpManager.getInstance(app).getAsync(ApiUrls.baseUrl + "v7/users/save?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable e) {
                pendingRecommend = null;
                showNetErrorToast(activity);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                try {
                    Gson gson = new Gson();
                    User userRsult = gson.fromJson(result, User.class);
                    if (userRsult.getApi_code().equals("200")) {
                        applyUserResponse(userRsult, true);
                    } else {
                        pendingRecommend = null;
                        showErrorToast(activity, userRsult.getApi_msg());
                    }
                } catch (Exception e) {
                    pendingRecommend = null;
                    showJsonErrorToast(activity);
                    HttpManager.getInstance(app).logParseError(callMessage, result);
                }

            }
        });
    }

    /**
     * The callback is null, so the reply is never examined and failures go unreported.
     */
    public void uploadDeviceToken(String alidevice) {
        RequestParam params = new HttpManager.ActionParams();
        params.addParam("device_token", alidevice);
        HttpManager.getInstance(app).getAsync(ApiUrls.baseUrl + "v7/device/token?", params, null);
    }

    /**
     * Same pattern as uploadDeviceToken, sending the token under fcm_token to a separate endpoint.
     */
    public void uploadFcmToken(String firetoken) {
        RequestParam params = new HttpManager.ActionParams();
        params.addParam("fcm_token", firetoken);
        HttpManager.getInstance(app).getAsync(ApiUrls.baseUrl + "v7/fcm/token?", params, null);
    }

    /**
     * Submits the code to the protect validation endpoint. On "200" it shows the server message
     * and posts the lazily created, reused ProtectValiResult. Other codes and parse errors are
     * shown on the stored activity and post nothing.
     */
    public void validateProtectCode(BaseActivity activity, String code) {
        this.activity = activity;
        RequestParam params = new HttpManager.ActionParams();
        params.addParam("code", code);
        HttpManager.getInstance(app).getAsync(ApiUrls.baseUrl + "v7/protect/vaildate?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable e) {
                UserRemoteManager.this.activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                try {
                    Gson gson = new Gson();
                    ResponseResult userRsult = gson.fromJson(result, ResponseResult.class);
                    if (userRsult.getApi_code().equals("200")) {
                        UserRemoteManager.this.activity.showApiSuccess(userRsult.getApi_msg());
                        if (protectValiResult == null) {
                            protectValiResult = new ProtectValiResult();
                        }
                        EventBus.getDefault().post(protectValiResult);
                    } else {
                        UserRemoteManager.this.activity.showApiError(userRsult.getApi_msg());
                    }
                } catch (Exception e) {
                    UserRemoteManager.this.activity.showJsonError();
                    HttpManager.getInstance(app).logParseError(callMessage, result);
                }

            }
        });
    }

    /**
     * Sends a vote for userid in activity actid. When no activity has been stored yet, it takes
     * the top of the app's activity stack, which must then be a BaseActivity for the cast to hold.
     * The callbacks read the field rather than a parameter, so a later call that replaces it
     * changes where this vote's result is shown.
     */
    public void voteActivity(String actid, String userid) {
        RequestParam params = new HttpManager.ActionParams();
        params.addParam("act_id", actid);
        params.addParam("vote_user", userid);
        if (activity == null) {
            activity = (BaseActivity) App.getApp().getActivityStack().peek();
        }
        HttpManager.getInstance(app).postAsync(ApiUrls.baseUrl + "v7/activity/vote?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable e) {
                super.onError(callMessage, e);
                activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                super.onSuccess(callMessage, result);
                try {
                    Gson gson = new Gson();
                    ResponseResult userRsult = gson.fromJson(result, ResponseResult.class);
                    if (userRsult.getApi_code().equals("200")) {
                        activity.showApiSuccess(userRsult.getMsg());
                    } else {
                        activity.showApiError(userRsult.getMsg());
                    }
                } catch (Exception e) {
                    activity.showJsonError();
                    HttpManager.getInstance(app).logParseError(callMessage, result);
                }
            }
        });
    }

    /**
     * Uploads invite material with method=upload; each media or text argument is sent only when
     * non-empty. requestInviteInfo uses the same endpoint with method=get. On "200" the server
     * message goes into the reused postInviteInfoEvent, which carries the requestHash current at
     * call time, and the event is posted.
     */
    public void uploadInviteInfo(BaseActivity activity, String video, String videocover, String radio, String radiotime, String text) {
        this.activity = activity;
        if (postInviteInfoEvent == null) {
            postInviteInfoEvent = new PostInviteInfoEvent();
        }
        postInviteInfoEvent.hashCode = requestHash;
        RequestParam params = new HttpManager.ActionParams();
        params.addParam("method", "upload");
        if (!StringUtil.isEmptyOrNull(video)) {
            params.addParam("video", video);
        }
        if (!StringUtil.isEmptyOrNull(videocover)) {
            params.addParam("video_cover", videocover);
        }
        if (!StringUtil.isEmptyOrNull(radio)) {
            params.addParam("radio", radio);
        }
        if (!StringUtil.isEmptyOrNull(radiotime)) {
            params.addParam("radio_time", radiotime);
        }
        if (!StringUtil.isEmptyOrNull(text)) {
            params.addParam("text", text);
        }

        HttpManager.getInstance(app).postAsync(ApiUrls.baseUrl + "v7/apply/inviteInfo?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable e) {
                super.onError(callMessage, e);
                UserRemoteManager.this.activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                super.onSuccess(callMessage, result);
                try {
                    Gson gson = new Gson();
                    ResponseResult userRsult = gson.fromJson(result, ResponseResult.class);
                    if (userRsult.getApi_code().equals("200")) {
                        postInviteInfoEvent.msg = userRsult.getApi_msg();
                        EventBus.getDefault().post(postInviteInfoEvent);
                    } else {
                        UserRemoteManager.this.activity.showApiError(userRsult.getMsg());
                    }
                } catch (Exception e) {
                    UserRemoteManager.this.activity.showJsonError();
                    HttpManager.getInstance(app).logParseError(callMessage, result);
                }

            }
        });
    }

    /**
     * Binds a bank account, sending bankcode as bank_no and bank as banktype. On "200" the whole
     * BindBankResponse is attached to the reused event and posted. Failures are only shown on the
     * stored activity.
     */
    public void bindBank(BaseActivity activity, String bank, String bankcode) {
        this.activity = activity;
        if (bindBankEvent == null) {
            bindBankEvent = new BindBankEvent();
        }
        bindBankEvent.hashCode = requestHash;
        RequestParam params = new HttpManager.ActionParams();
        params.addParam("bank_no", bankcode);
        params.addParam("banktype", bank);

        HttpManager.getInstance(app).postAsync(ApiUrls.baseUrl + "v7/user/bindBank?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable e) {
                super.onError(callMessage, e);
                UserRemoteManager.this.activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                super.onSuccess(callMessage, result);
                try {
                    Gson gson = new Gson();
                    BindBankResponse userRsult = gson.fromJson(result, BindBankResponse.class);
                    if (userRsult.getApi_code().equals("200")) {
                        bindBankEvent.result = userRsult;
                        EventBus.getDefault().post(bindBankEvent);
                    } else {
                        UserRemoteManager.this.activity.showApiError(userRsult.getMsg());
                    }
                } catch (Exception e) {
                    UserRemoteManager.this.activity.showJsonError();
                    HttpManager.getInstance(app).logParseError(callMessage, result);
                }

            }
        });
    }

    /**
     * Created lazily and reused like the other event fields, with requestHash copied in for each
     * call.
     */
    private BindTeacherEvent bindTeacherEvent;

    /**
     * Binds a teacher by number and sends the cached token explicitly as a parameter. The
     * callbacks capture the passed activity rather than the field, so toasts reach it even if
     * other calls change the field. Success posts bindTeacherEvent; nothing besides its hash tag
     * is set on it here.
     */
    public void bindTeacher(Activity activity, String teacherid) {
        if (bindTeacherEvent == null) {
            bindTeacherEvent = new BindTeacherEvent();
        }
        bindTeacherEvent.hashCode = requestHash;
        RequestParam params = new HttpManager.ActionParams();
        params.addParam("usernumber", teacherid);
        params.addParam("token", UserCache.getInstance().getCache().token);

        HttpManager.getInstance(app).postAsync(ApiUrls.baseUrl + "v7/bind/teacher?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable e) {
                super.onError(callMessage, e);
                showNetErrorToast(activity);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                super.onSuccess(callMessage, result);
                try {
                    Gson gson = new Gson();
                    ResponseResult userRsult = gson.fromJson(result, ResponseResult.class);
                    if (userRsult.getApi_code().equals("200")) {
                        EventBus.getDefault().post(bindTeacherEvent);
                    } else {
                        showErrorToast(activity, userRsult.getMsg());
                    }
                } catch (Exception e) {
                    showJsonErrorToast(activity);
                    HttpManager.getInstance(app).logParseError(callMessage, result);
                }
            }
        });
    }

    /**
     * @param input_follow_from 来源
     */
    public void followUserBySource(BaseActivity activity, final String userid, String input_follow_from) {
        // An empty userid does nothing, not even a message. Following yourself is refused locally
        // with a toast before any request. source is sent only when given. On "200" the follow is
        // saved locally, a FollowUserData with isfollow "1" and the userid is posted, and the own
        // profile is reloaded through refreshUserInfo.
        this.activity = activity;
        if (!StringUtil.isEmptyOrNull(userid)) {
            if (userid.equals(UserCache.getInstance().getCache().userid)) {
                activity.showToastShort(activity.getResources().getString(R.string.User_tip_followself));
                return;
            }

            RequestParam params = new HttpManager.ActionParams();
            if (!StringUtil.isEmptyOrNull(input_follow_from)) {
                params.addParam("source", input_follow_from);
            }
            HttpManager.getInstance(app).getAsync(ApiUrls.baseUrl + "v7/follow/" + userid + "?", params, new HttpCallback() {
                @Override
                public void onError(CallMessage callMessage, Throwable e) {
                    UserRemoteManager.this.activity.showNetError();
                }

                @Override
                public void onSuccess(CallMessage callMessage, String result) {
                    try {
                        Gson gson = new Gson();
                        ResponseResult userRsult = gson.fromJson(result, ResponseResult.class);
                        if (userRsult.getApi_code().equals("200")) {
                            saveFollowLocal(userid);
                            FollowUserData followUserData = new FollowUserData();
                            followUserData.isfollow = "1";
                            followUserData.userid = userid;
                            EventBus.getDefault().post(followUserData);
                            refreshUserInfo();
                        } else {
                            UserRemoteManager.this.activity.showApiError(userRsult.getApi_msg());
                        }
                    } catch (Exception e) {
                        UserRemoteManager.this.activity.showJsonError();
                        HttpManager.getInstance(app).logParseError(callMessage, result);
                    }

                }
            });
        }
    }

    /**
     * Follow without a source parameter.
     */
    public void followUser(BaseActivity activity, final String userid) {
        followUserBySource(activity, userid, null);
    }

    /**
     * 请使用 followUserBySource
     */
    @Deprecated
    public void followByNumberBySource(BaseActivity activity, final String usernumber, String input_follow_from) {
        // Number-based variant: the path id is fixed at 0 and the target goes in the usernumber
        // parameter. Unlike the id-based path, it does not update the local follow table. Its
        // FollowUserData carries usernumber and leaves userid unset.
        this.activity = activity;
        if (!StringUtil.isEmptyOrNull(usernumber)) {
            if (usernumber.equals(UserCache.getInstance().getCache().usernumber)) {
                activity.showToastShort(activity.getResources().getString(R.string.User_tip_followself));
                return;
            }

            RequestParam params = new HttpManager.ActionParams();
            if (!StringUtil.isEmptyOrNull(input_follow_from)) {
                params.addParam("source", input_follow_from);
            }
            params.addParam("usernumber", usernumber);

            HttpManager.getInstance(app).getAsync(ApiUrls.baseUrl + "v7/follow/0?", params, new HttpCallback() {
                @Override
                public void onError(CallMessage callMessage, Throwable e) {
                    UserRemoteManager.this.activity.showNetError();
                }

                @Override
                public void onSuccess(CallMessage callMessage, String result) {
                    try {
                        Gson gson = new Gson();
                        ResponseResult userRsult = gson.fromJson(result, ResponseResult.class);
                        if (userRsult.getApi_code().equals("200")) {
                            FollowUserData followUserData = new FollowUserData();
                            followUserData.isfollow = "1";
                            followUserData.usernumber = usernumber;
                            EventBus.getDefault().post(followUserData);
                            refreshUserInfo();
                        } else {
                            UserRemoteManager.this.activity.showApiError(userRsult.getApi_msg());
                        }
                    } catch (Exception e) {
                        UserRemoteManager.this.activity.showJsonError();
                        HttpManager.getInstance(app).logParseError(callMessage, result);
                    }

                }
            });
        }
    }

    /**
     * 请使用 followUserBySource
     */
    @Deprecated
    public void followByNumber(BaseActivity activity, final String usernumber) {
        // Number-based follow without a source, deprecated together with followByNumberBySource.
        followByNumberBySource(activity, usernumber, null);
    }

    /**
     * Blacklists laheiid, which must be non-null because equals is called on it. Blacklisting
     * yourself is refused with a toast. The reused laHeiPersonEvent is posted on every outcome,
     * with isLaHeiOk true only for api_code "200", so subscribers can react to failures as well.
     */
    public void addToBlacklist(Activity activity, String laheiid) {
        if (laheiid.equals(UserCache.getInstance().getCache().userid)) {
            showToastShortRes(activity, R.string.black_self_tip);
            return;
        }
        if (laHeiPersonEvent == null) {
            laHeiPersonEvent = new LaHeiPersonEvent();
        }
        laHeiPersonEvent.userid = laheiid;
        HttpManager.getInstance(app).getAsync(ApiUrls.baseUrl + "v7/blacklist/add/" + laheiid + "?", null, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable e) {
                showNetErrorToast(activity);
                laHeiPersonEvent.isLaHeiOk = false;
                EventBus.getDefault().post(laHeiPersonEvent);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                try {
                    Gson gson = new Gson();
                    ResponseResult userRsult = gson.fromJson(result, ResponseResult.class);
                    if (userRsult.getApi_code().equals("200")) {
                        showSuccessToast(activity, userRsult.getApi_msg());
                        laHeiPersonEvent.isLaHeiOk = true;
                    } else {
                        showErrorToast(activity, userRsult.getApi_msg());
                        laHeiPersonEvent.isLaHeiOk = false;
                    }
                } catch (Exception e) {
                    showJsonErrorToast(activity);
                    HttpManager.getInstance(app).logParseError(callMessage, result);
                    laHeiPersonEvent.isLaHeiOk = false;

                }
                EventBus.getDefault().post(laHeiPersonEvent);
            }
        });
    }


    /**
     * Fetches the application status. Only a "200" reply is posted, with the full
     * AuthStatusResponse in authStatusData. Other outcomes are shown on the stored activity and
     * post nothing.
     */
    public void requestAuthStatus(BaseActivity activity) {
        this.activity = activity;
        if (authStatusData == null) {
            authStatusData = new AuthStatusData();
        }
        authStatusData.hashCode = requestHash;
        HttpManager.getInstance(app).getAsync(ApiUrls.baseUrl + "v7/apply/status?", null, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable e) {
                super.onError(callMessage, e);
                UserRemoteManager.this.activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                super.onSuccess(callMessage, result);
                try {
                    Gson gson = new Gson();
                    AuthStatusResponse userRsult = gson.fromJson(result, AuthStatusResponse.class);
                    if (userRsult.getApi_code().equals("200")) {
                        authStatusData.status = userRsult;
                        EventBus.getDefault().post(authStatusData);
                    } else {
                        UserRemoteManager.this.activity.showApiError(userRsult.getMsg());
                    }
                } catch (Exception e) {
                    UserRemoteManager.this.activity.showJsonError();
                    HttpManager.getInstance(app).logParseError(callMessage, result);
                }
            }
        });
    }

    /**
     * Reads back the invite material with method=get. On "200" only the response's data field is
     * forwarded in the reused event.
     */
    public void requestInviteInfo(BaseActivity activity) {
        this.activity = activity;
        if (getInviteInfoEvent == null) {
            getInviteInfoEvent = new GetInviteInfoEvent();
        }
        getInviteInfoEvent.hashCode = requestHash;
        RequestParam params = new HttpManager.ActionParams();
        params.addParam("method", "get");
        HttpManager.getInstance(app).postAsync(ApiUrls.baseUrl + "v7/apply/inviteInfo?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable e) {
                super.onError(callMessage, e);
                UserRemoteManager.this.activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                super.onSuccess(callMessage, result);
                try {
                    Gson gson = new Gson();
                    InviteInfoResponse userRsult = gson.fromJson(result, InviteInfoResponse.class);
                    if (userRsult.getApi_code().equals("200")) {
                        getInviteInfoEvent.data = userRsult.data;
                        EventBus.getDefault().post(getInviteInfoEvent);
                    } else {
                        UserRemoteManager.this.activity.showApiError(userRsult.getMsg());
                    }
                } catch (Exception e) {
                    UserRemoteManager.this.activity.showJsonError();
                    HttpManager.getInstance(app).logParseError(callMessage, result);
                }
            }
        });
    }

    /**
     * Looks up a user by id without a room.
     */
    public void loadUserById(String userid) {
        loadUserByIdAndRoom(userid, null);
    }

    /**
     * Prepares the shared otherUserData for an id lookup. It sets userid and clears usernumber, so
     * subscribers can tell which key the posted result belongs to. roomnumber is sent only when
     * non-empty, and the id goes into the URL path.
     */
    public void loadUserByIdAndRoom(String userid, String roomnumber) {
        if (otherUserData == null) {
            otherUserData = new OtherUserData();
        }
        otherUserData.hashCode = requestHash;
        otherUserData.userid = userid;
        otherUserData.usernumber = null;
        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        if (!StringUtil.isEmptyOrNull(roomnumber)) {
            actionParams.addParam("roomnumber", roomnumber);
        }
        requestUserDetail(actionParams, ApiUrls.baseUrl + "v7/users/detail/" + userid + "?");
    }

    /**
     * Looks up a user by number without a room.
     */
    public void loadUserByNumber(String usernumber) {
        loadUserByNumberAndRoom(usernumber, null);
    }

    /**
     * Number lookup on the same detail endpoint, with the number in the path and type=roomnumber
     * added. On the shared event, userid is cleared and usernumber is set.
     */
    public void loadUserByNumberAndRoom(String usernumber, String roomnumber) {
        if (otherUserData == null) {
            otherUserData = new OtherUserData();
        }
        otherUserData.hashCode = requestHash;
        otherUserData.userid = null;
        otherUserData.usernumber = usernumber;
        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("type", "roomnumber");
        if (!StringUtil.isEmptyOrNull(roomnumber)) {
            actionParams.addParam("roomnumber", roomnumber);
        }
        requestUserDetail(actionParams, ApiUrls.baseUrl + "v7/users/detail/" + usernumber + "?");
    }

    /**
     * Reloads the logged-in user's profile from v7/users, but only while checkUserValid reports a
     * valid cached user. A "200" reply goes through applyUserResponse with fromsavechange false.
     * Any other code marks the cache invalid, saves it and opens the account verification screen.
     * Network errors and unparseable replies retry by calling this method again, bounded by
     * retryCount.
     */
    public void refreshUserInfo() {
        if (!checkUserValid(app, false)) {
            return;
        }
        // With MAX_RETRY_COUNT 3, the fourth failure raises the count to 4. The count then resets
        // here and no request goes out, so the next caller starts from 0 again.
        if (retryCount > MAX_RETRY_COUNT) {
            retryCount = 0;
            return;
        }
        RequestParam params = new HttpManager.ActionParams();
        params.addParam("extraparam", "1");
        HttpManager.getInstance(app).getAsync(ApiUrls.baseUrl + "v7/users?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable e) {
                // The retry starts at once, with no delay between attempts.
                retryCount++;
                refreshUserInfo();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                try {
                    Gson gson = new Gson();
                    User userRsult = gson.fromJson(result, User.class);
                    if (userRsult.getApi_code().equals("200")) {
                        applyUserResponse(userRsult, false);
                    } else {
                        // 用户信息失效，跳转账号验证页
                        UserCache cache = UserCache.getInstance().getCache();
                        cache.isValied = false;
                        UserCache.getInstance().saveCache(cache);
                        // An activity must be on the stack here, since the verification screen is
                        // started from the top one.
                        Activity activity = App.getApp().getActivityStack().peek();
                        ActivityRegistry.createActivity("ACCOUNTVERIFYACTIVITY").startActivity(activity, null);
                    }
                    // Reached for any parsed reply, success or not, so the next chain of failures
                    // counts from zero.
                    retryCount = 0;
                } catch (Exception e) {
                    retryCount++;
                    refreshUserInfo();
                    HttpManager.getInstance(app).logParseError(callMessage, result);
                }

            }
        });
    }

    /**
     * Fetches one-to-one slide info for userid. Only a "200" reply posts slideUserStatus. Network
     * errors and other codes are dropped without notice, and parse errors are only logged.
     */
    public void requestSlideUserStatus(String userid) {
        if (slideUserStatus == null) {
            slideUserStatus = new SlideUserStatus();
        }
        slideUserStatus.hashCode = requestHash;
        slideUserStatus.userid = userid;
        RequestParam param = new HttpManager.ActionParams();
        param.addParam("userid", userid);
        HttpManager.getInstance(app).getAsync(ApiUrls.baseUrl + "v7/onetoone/slideinfo?", param, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                try {
                    Gson gson = new Gson();
                    OtoSlideInfo status = gson.fromJson(result, OtoSlideInfo.class);
                    if (status.getApi_code().equals("200")) {
                        slideUserStatus.data = status.data;
                        EventBus.getDefault().post(slideUserStatus);
                    }
                } catch (Exception e) {
                    HttpManager.getInstance(app).logParseError(callMessage, result);
                }
            }

            @Override
            public void onError(CallMessage callMessage, Throwable e) {

            }
        });
    }

    /**
     * Fetches a user's live status. The reused userStatusData is posted on every outcome; its
     * status is null unless the reply has api_code "200". Writing "200".equals keeps a missing
     * code from throwing.
     */
    public void loadUserLiveStatus(String userid) {
        if (userStatusData == null) {
            userStatusData = new UserStatusData();
        }
        userStatusData.userid = userid;
        RequestParam params = new HttpManager.ActionParams();
        params.addParam("userid", userid);
        HttpManager.getInstance(app).getAsync(ApiUrls.baseUrl + "v7/person/opentype?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable e) {
                super.onError(callMessage, e);
                userStatusData.status = null;
                EventBus.getDefault().post(userStatusData);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                super.onSuccess(callMessage, result);
                try {
                    Gson gson = new Gson();
                    UserLiveStatusResponse status = gson.fromJson(result, UserLiveStatusResponse.class);
                    if ("200".equals(status.getApi_code())) {
                        userStatusData.status = status;
                    } else {
                        userStatusData.status = null;
                    }
                } catch (Exception e) {
                    HttpManager.getInstance(app).logParseError(callMessage, result);
                    userStatusData.status = null;

                }
                EventBus.getDefault().post(userStatusData);
            }
        });
    }

    /**
     * Same pattern for the on-mic lookup. The event is always posted, with info set to the reply's
     * data on "200" and null otherwise.
     */
    public void loadUserOnMic(String userid) {
        if (userOnMicData == null) {
            userOnMicData = new UserOnMicData();
        }
        userOnMicData.userid = userid;
        RequestParam params = new HttpManager.ActionParams();
        params.addParam("userid", userid);
        HttpManager.getInstance(app).getAsync(ApiUrls.baseUrl + "v7/person/onmic?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable e) {
                super.onError(callMessage, e);
                userOnMicData.info = null;
                EventBus.getDefault().post(userOnMicData);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                super.onSuccess(callMessage, result);
                try {
                    Gson gson = new Gson();
                    UserOnMicResponse status = gson.fromJson(result, UserOnMicResponse.class);
                    if ("200".equals(status.getApi_code())) {
                        userOnMicData.info = status.data;
                    } else {
                        userOnMicData.info = null;
                    }
                } catch (Exception e) {
                    HttpManager.getInstance(app).logParseError(callMessage, result);
                    userOnMicData.info = null;

                }
                EventBus.getDefault().post(userOnMicData);
            }
        });
    }

    /**
     * Fetches a user's one-to-one status. Every reply that arrives posts userOtoInfoData, but info
     * is assigned only on "200". Network errors post nothing.
     */
    public void loadOtoStatus(String userid) {
        if (userOtoInfoData == null) {
            userOtoInfoData = new UserOtoInfoData();
        }
        userOtoInfoData.hashCode = requestHash;
        userOtoInfoData.userid = userid;
        RequestParam param = new HttpManager.ActionParams();
        param.addParam("userid", userid);
        HttpManager.getInstance(app).getAsync(ApiUrls.baseUrl + "v7/onetoone/status?", param, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                try {
                    Gson gson = new Gson();
                    OtoInfoResponse status = gson.fromJson(result, OtoInfoResponse.class);
                    if (status.getApi_code().equals("200")) {
                        userOtoInfoData.info = status;
                    }
                } catch (Exception e) {
                    HttpManager.getInstance(app).logParseError(callMessage, result);
                }
                EventBus.getDefault().post(userOtoInfoData);
            }

            @Override
            public void onError(CallMessage callMessage, Throwable e) {
            }
        });
    }

    /**
     * PK rank lookup. userid and roomnumber are both stored on the event, and each is sent only
     * when non-empty. The event is posted on every outcome, with pkLevelInfo null unless the reply
     * is "200".
     */
    public void loadPkLevel(String userid, String roomnumber) {
        if (pkLevelData == null) {
            pkLevelData = new PKLevelData();
        }
        pkLevelData.userid = userid;
        pkLevelData.roomnumber = roomnumber;
        RequestParam params = new HttpManager.ActionParams();
        if (!StringUtil.isEmptyOrNull(userid)) {
            params.addParam("userid", userid);
        }
        if (!StringUtil.isEmptyOrNull(roomnumber)) {
            params.addParam("roomnumber", roomnumber);
        }
        HttpManager.getInstance(app).getAsync(ApiUrls.baseUrl + "v7/person/pkrankinfo?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable e) {
                super.onError(callMessage, e);
                pkLevelData.pkLevelInfo = null;
                EventBus.getDefault().post(pkLevelData);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                super.onSuccess(callMessage, result);
                try {
                    Gson gson = new Gson();
                    PKLevelInfo status = gson.fromJson(result, PKLevelInfo.class);
                    if ("200".equals(status.getApi_code())) {
                        pkLevelData.pkLevelInfo = status;
                    } else {
                        pkLevelData.pkLevelInfo = null;
                    }
                } catch (Exception e) {
                    HttpManager.getInstance(app).logParseError(callMessage, result);
                    pkLevelData.pkLevelInfo = null;

                }
                EventBus.getDefault().post(pkLevelData);
            }
        });
    }

    /**
     * Loads a user's video and voice data with method=get. Every outcome ends in updateVideoVoice,
     * with null data for errors, other codes or bad JSON.
     */
    public void loadVideoVoice(String userid) {
        if (userVideoVoiceData == null) {
            userVideoVoiceData = new UserVideoVoiceData();
        }
        userVideoVoiceData.userid = userid;
        RequestParam params = new HttpManager.ActionParams();
        params.addParam("userid", userid);
        params.addParam("method", "get");
        HttpManager.getInstance(app).getAsync(ApiUrls.baseUrl + "v7/person/video?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable e) {
                super.onError(callMessage, e);
                updateVideoVoice(null);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                super.onSuccess(callMessage, result);
                VideoVoiceData data = null;
                try {
                    Gson gson = new Gson();
                    VideoVoiceResponse response = gson.fromJson(result, VideoVoiceResponse.class);
                    if (response.getApi_code().equals("200")) {
                        data = response.data;
                    }
                } catch (Exception e) {
                    HttpManager.getInstance(app).logParseError(callMessage, result);
                }
                updateVideoVoice(data);
            }
        });
    }

    /**
     * Single exit point for loadVideoVoice: it stores data, which may be null, on the shared event
     * and posts it. The null guard matters only if this runs before loadVideoVoice has created the
     * event.
     */
    private void updateVideoVoice(VideoVoiceData data) {
        if (userVideoVoiceData != null) {
            userVideoVoiceData.data = data;
            EventBus.getDefault().post(userVideoVoiceData);
        }
    }

    /**
     * Reports a user without a reason and shows the outcome as toasts on the passed activity.
     * userid must be non-null. Reporting yourself is refused locally.
     */
    public void reportUser(Activity activity, String userid) {
        if (userid.equals(UserCache.getInstance().getCache().userid)) {
            showToastShortMsg(activity, activity.getResources().getString(R.string.report_self_tip));
            return;
        }
        HttpManager.getInstance(app).getAsync(ApiUrls.baseUrl + "v7/report/person/" + userid + "?", null, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable e) {
                showNetErrorToast(activity);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                try {
                    Gson gson = new Gson();
                    ResponseResult userRsult = gson.fromJson(result, ResponseResult.class);
                    if (userRsult.getApi_code().equals("200")) {
                        showSuccessToast(activity, userRsult.getApi_msg());
                    } else {
                        showErrorToast(activity, userRsult.getApi_msg());
                    }
                } catch (Exception e) {
                    showJsonErrorToast(activity);
                    HttpManager.getInstance(app).logParseError(callMessage, result);
                }

            }
        });
    }

    /**
     * Same report endpoint with an optional reason. The outcome goes to the stored BaseActivity's
     * own messages instead of toasts.
     */
    public void reportUserWithReason(BaseActivity activity, String userid, String reason) {
        this.activity = activity;
        if (userid.equals(UserCache.getInstance().getCache().userid)) {
            activity.showToastShort(activity.getResources().getString(R.string.report_self_tip));
            return;
        }
        RequestParam params = new HttpManager.ActionParams();
        if (!StringUtil.isEmptyOrNull(reason)) {
            params.addParam("reason", reason);
        }
        HttpManager.getInstance(app).getAsync(ApiUrls.baseUrl + "v7/report/person/" + userid + "?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable e) {
                UserRemoteManager.this.activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                try {
                    Gson gson = new Gson();
                    ResponseResult userRsult = gson.fromJson(result, ResponseResult.class);
                    if (userRsult.getApi_code().equals("200")) {
                        UserRemoteManager.this.activity.showApiSuccess(userRsult.getApi_msg());
                    } else {
                        UserRemoteManager.this.activity.showApiError(userRsult.getApi_msg());
                    }
                } catch (Exception e) {
                    UserRemoteManager.this.activity.showJsonError();
                    HttpManager.getInstance(app).logParseError(callMessage, result);
                }

            }
        });
    }

    /**
     * Submits special application data as a POST that may carry a cover file. summary goes out as
     * autograph and mobile as number. type is 1 when a nickname is given and 2 when an email is
     * given; with both, both type values are added in that order. A progress message is shown
     * before sending and dismissed on both outcomes. Success posts the reused specialSubmitData.
     */
    public void submitSpecialApply(BaseActivity activity, UserSaveParams usp) {
        this.activity = activity;
        if (specialSubmitData == null) {
            specialSubmitData = new SpecialSubmitData();
        }
        specialSubmitData.hashCode = requestHash;
        RequestParam params = new HttpManager.ActionParams();
        if (!StringUtil.isEmptyOrNull(usp.nickname)) {
            params.addParam("nickname", usp.nickname);
            params.addParam("type", "1");
        }
        if (!StringUtil.isEmptyOrNull(usp.livecover)) {
            // livecover is a local file path, attached as a file part named cover.
            params.addFile("cover", new File(usp.livecover));
        }

        if (!StringUtil.isEmptyOrNull(usp.summary)) {
            params.addParam("autograph", usp.summary);
        }

        if (!StringUtil.isEmptyOrNull(usp.email)) {
            params.addParam("email", usp.email);
            params.addParam("type", "2");
        }
        if (!StringUtil.isEmptyOrNull(usp.mobile)) {
            params.addParam("number", usp.mobile);
        }
        // The tip is kept in progressTip so that onUploadProgress can put it in front of each
        // percentage update.
        progressTip = activity.getResources().getString(R.string.up_image_ing);
        this.activity.showProgress(progressTip);
        HttpManager.getInstance(app).postAsync(ApiUrls.baseUrl + "v7/apply/upload?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable e) {
                super.onError(callMessage, e);
                UserRemoteManager.this.activity.dismissProgressAll();
                UserRemoteManager.this.activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                super.onSuccess(callMessage, result);
                UserRemoteManager.this.activity.dismissProgressAll();
                try {
                    Gson gson = new Gson();
                    ResponseResult userRsult = gson.fromJson(result, ResponseResult.class);
                    if (userRsult.getApi_code().equals("200")) {
                        EventBus.getDefault().post(specialSubmitData);
                    } else {
                        UserRemoteManager.this.activity.showApiError(userRsult.getMsg());
                    }
                } catch (Exception e) {
                    UserRemoteManager.this.activity.showJsonError();
                    HttpManager.getInstance(app).logParseError(callMessage, result);
                }

            }

            // Converts bytes sent into a percentage and cuts its text to 5 characters. For
            // example, 1 of 3 gives about 33.333 and shows as "33.33%", while 512 of 1024 gives
            // "50.0", which stays as it is.
            @Override
            public void onUploadProgress(long cur, long total, boolean finish) {
                super.onUploadProgress(cur, total, finish);
                float curl = (float) cur;
                float totall = (float) total;
                float per = curl / totall * 100f;
                String percent = String.valueOf(per);
                if (percent.length() > 5) {
                    percent = percent.substring(0, 5);
                }
                UserRemoteManager.this.activity.showProgress(progressTip + " " + percent + "%");
            }
        });
    }

    /**
     * Saves profile fields without storing the activity. Failures show toasts on the passed
     * activity.
     */
    public void saveUserProfile(Activity activity, UserSaveParams saveinfo) {
        HttpManager.ActionParams params = buildSaveParams(saveinfo);
        postUserSave(activity, params);
    }

    /**
     * Same as saveUserProfile, but also stores the activity in the field, where later callbacks
     * that read the field will use it.
     */
    public void saveUserProfileWithActivity(BaseActivity activity, UserSaveParams saveinfo) {
        this.activity = activity;
        HttpManager.ActionParams params = buildSaveParams(saveinfo);
        postUserSave(activity, params);
    }

    /**
     * Sends only photo_pics, without the emptiness check that buildSaveParams applies and without
     * resetting pendingRecommend first. The reply is applied like any other save.
     */
    public void savePhotoPics(BaseActivity activity, UserSaveParams saveinfo) {
        this.activity = activity;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("photo_pics", saveinfo.photo_pics);
        postUserSave(activity, params);
    }


    /**
     * Sends the greeting request with a null callback, so its reply is ignored.
     */
    public void sendSayHi() {
        HttpManager.getInstance(app).getAsync(ApiUrls.baseUrl + "v7/immsg/sayHi?", null, null);
    }

    /**
     * Invites userid to a one-to-one call, adding is_voice=1 only for voice. On "200" the dialog
     * is opened through runOnUiThread on the stored activity, so it is built and shown on that
     * activity's main thread.
     */
    public void inviteOneToOne(BaseActivity activity, String userid, boolean isvoice) {
        this.activity = activity;
        RequestParam params = new HttpManager.ActionParams();
        params.addParam("touserid", userid);
        if (isvoice) {
            params.addParam("is_voice", "1");
        }
        HttpManager.getInstance(app).getAsync(ApiUrls.baseUrl + "v7/onetoone/invite?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable e) {
                super.onError(callMessage, e);
                UserRemoteManager.this.activity.showNetError();
            }

            // Bridge from the anonymous callback to the outer showInviteDialog.
            private void openInviteDialog() {
                showInviteDialog();
            }

            @Override
            public void onSuccess(CallMessage callMessage, final String result) {
                super.onSuccess(callMessage, result);
                try {
                    Gson gson = new Gson();
                    ResponseResult userRsult = gson.fromJson(result, ResponseResult.class);
                    if (userRsult.getApi_code().equals("200")) {
                        UserRemoteManager.this.activity.runOnUiThread(() -> openInviteDialog());
                    } else {
                        UserRemoteManager.this.activity.showApiError(userRsult.getApi_msg());
                    }
                } catch (Exception e) {
                    UserRemoteManager.this.activity.showJsonError();
                    HttpManager.getInstance(app).logParseError(callMessage, result);
                }

            }
        });
    }


    /**
     * Sets the tag that later requests copy into their events. Each request method reads it when
     * it starts, not when the reply arrives, so changing it afterwards does not retag a pending
     * request.
     */
    public void setRequestHash(int requestHash) {
        this.requestHash = requestHash;
    }

    /**
     * Sends the city code with a null callback, so the reply is not checked.
     */
    public void updateCity(String cityCode) {
        RequestParam params = new HttpManager.ActionParams();
        params.addParam("city", cityCode);
        HttpManager.getInstance(app).getAsync(ApiUrls.baseUrl + "v7/person/setCity?", params, null);
    }

    /**
     * Unfollows by id placed in the URL path. On "200" it removes the local follow row, posts a
     * FollowUserData with isfollow "0", and reloads the own profile.
     */
    public void unfollowUser(BaseActivity activity, String followuserID) {
        this.activity = activity;
        HttpManager.getInstance(app).getAsync(ApiUrls.baseUrl + "v7/unfollow/" + followuserID + "?", null, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable e) {
                UserRemoteManager.this.activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                try {
                    Gson gson = new Gson();
                    ResponseResult userRsult = gson.fromJson(result, ResponseResult.class);
                    if (userRsult.getApi_code().equals("200")) {
                        removeFollowLocal(followuserID);

                        FollowUserData followUserData = new FollowUserData();
                        followUserData.isfollow = "0";
                        followUserData.userid = followuserID;
                        EventBus.getDefault().post(followUserData);
                        refreshUserInfo();
                    } else {
                        UserRemoteManager.this.activity.showApiError(userRsult.getApi_msg());
                    }
                } catch (Exception e) {
                    UserRemoteManager.this.activity.showJsonError();
                    HttpManager.getInstance(app).logParseError(callMessage, result);
                }

            }
        });
    }

    /**
     * Number-based unfollow through path id 0. Like the number-based follow, it leaves the local
     * follow table alone and posts usernumber instead of userid.
     */
    public void unfollowByNumber(BaseActivity activity, final String usernumber) {
        this.activity = activity;
        RequestParam params = new HttpManager.ActionParams();
        params.addParam("usernumber", usernumber);

        HttpManager.getInstance(app).getAsync(ApiUrls.baseUrl + "v7/unfollow/0?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable e) {
                UserRemoteManager.this.activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                try {
                    Gson gson = new Gson();
                    ResponseResult userRsult = gson.fromJson(result, ResponseResult.class);
                    if (userRsult.getApi_code().equals("200")) {
                        FollowUserData followUserData = new FollowUserData();
                        followUserData.isfollow = "0";
                        followUserData.usernumber = usernumber;
                        EventBus.getDefault().post(followUserData);
                        refreshUserInfo();
                    } else {
                        UserRemoteManager.this.activity.showApiError(userRsult.getApi_msg());
                    }
                } catch (Exception e) {
                    UserRemoteManager.this.activity.showJsonError();
                    HttpManager.getInstance(app).logParseError(callMessage, result);
                }

            }
        });
    }

    /**
     * Creates the dialog once, with the activity stored at that time. It then rebinds the dialog
     * with setActivity before every show, so the dialog follows the latest stored activity.
     */
    private void showInviteDialog() {
        if (inviteDialog == null) {
            inviteDialog = new SayHelloDialog(activity);
        }
        inviteDialog.setActivity(activity);
        inviteDialog.showOk();
        inviteDialog.show();
    }

    /**
     * Posts a new, empty UserQueryData to subscribers. Being static, it needs no instance and
     * sends no request.
     */
    public static void requestUserQuery() {
        UserQueryData data = new UserQueryData();
        EventBus.getDefault().post(data);
    }

    /**
     * Applies for shop status, sending text fields and up to three image files from sjp; a null
     * sjp sends the request with no parameters. tip becomes the progress prefix, but no progress
     * appears until the first upload progress callback. Progress is dismissed after every outcome,
     * and success reloads the own profile.
     */
    public void applyShop(BaseActivity activity, String tip, ShangJiaInfoParam sjp) {
        this.progressTip = tip;
        this.activity = activity;
        shangJiaInfoParam = sjp;

        RequestParam params = new HttpManager.ActionParams();
        if (sjp != null) {
            if (!StringUtil.isEmptyOrNull(sjp.place)) {
                params.addParam("place", sjp.place);
            }
            if (!StringUtil.isEmptyOrNull(sjp.player)) {
                params.addParam("player", sjp.player);
            }
            if (!StringUtil.isEmptyOrNull(sjp.legal_person)) {
                params.addParam("legal_person", sjp.legal_person);
            }
            if (!StringUtil.isEmptyOrNull(sjp.shop_age)) {
                params.addParam("shop_age", sjp.shop_age);
            }

            // business_license, sfz_zm and sfz_fm are local file paths sent as file parts. The
            // rest are plain parameters, several under other names: shenfen as shop_player,
            // address as shop_address, fanwei as shop_range.
            if (!StringUtil.isEmptyOrNull(sjp.business_license)) {
                params.addFile("business_license", new File(sjp.business_license));
            }

            if (!StringUtil.isEmptyOrNull(sjp.sfz_zm)) {
                params.addFile("sfz_zm", new File(sjp.sfz_zm));
            }
            if (!StringUtil.isEmptyOrNull(sjp.sfz_fm)) {
                params.addFile("sfz_fm", new File(sjp.sfz_fm));
            }
            if (!StringUtil.isEmptyOrNull(sjp.shenfen)) {
                params.addParam("shop_player", sjp.shenfen);
            }
            if (!StringUtil.isEmptyOrNull(sjp.address)) {
                params.addParam("shop_address", sjp.address);
            }
            if (!StringUtil.isEmptyOrNull(sjp.fanwei)) {
                params.addParam("shop_range", sjp.fanwei);
            }
        }
        HttpManager.getInstance(app).postAsync(ApiUrls.baseUrl + "v7/apply/shoper?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable e) {
                UserRemoteManager.this.activity.dismissProgressAll();
                UserRemoteManager.this.activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                try {
                    Gson gson = new Gson();
                    ResponseResult userRsult = gson.fromJson(result, ResponseResult.class);
                    if (userRsult.getApi_code().equals("200")) {
                        UserRemoteManager.this.activity.showApiSuccess(userRsult.getApi_msg());
                        refreshUserInfo();
                    } else {
                        UserRemoteManager.this.activity.showApiError(userRsult.getApi_msg());
                    }
                } catch (Exception e) {
                    UserRemoteManager.this.activity.showJsonError();
                    HttpManager.getInstance(app).logParseError(callMessage, result);
                }
                UserRemoteManager.this.activity.dismissProgressAll();
            }

            // Same percentage text as in submitSpecialApply, cut to its first 5 characters before
            // the tip is prefixed.
            @Override
            public void onUploadProgress(long cur, long total, boolean finish) {
                float curl = (float) cur;
                float totall = (float) total;
                float per = curl / totall * 100f;
                String percent = String.valueOf(per);
                if (percent.length() > 5) {
                    percent = percent.substring(0, 5);
                }
                UserRemoteManager.this.activity.showProgress(progressTip + " " + percent + "%");
            }
        });
    }

    /**
     * Submits a skill application, sending every field as it is, without emptiness checks. On
     * "200" it shows the message and finishes the stored activity, so the calling screen closes
     * only on success.
     */
    public void applySkill(BaseActivity activity, UpSkillParams skillParams) {
        this.activity = activity;
        RequestParam params = new HttpManager.ActionParams();
        params.addParam("skill_type", skillParams.skilltype);
        params.addParam("skill_cover", skillParams.skillcover);
        params.addParam("skill_video", skillParams.skillvideo);
        params.addParam("skill_video_cover", skillParams.skillvideocover);
        params.addParam("skill_radio", skillParams.skillradio);
        params.addParam("price", skillParams.skillprice);
        params.addParam("radio_time", skillParams.radio_time);
        HttpManager.getInstance(app).getAsync(ApiUrls.baseUrl + "v7/skill/apply?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable e) {
                super.onError(callMessage, e);
                UserRemoteManager.this.activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                super.onSuccess(callMessage, result);
                try {
                    Gson gson = new Gson();
                    ResponseResult r = gson.fromJson(result, ResponseResult.class);
                    if ("200".equals(r.getApi_code())) {
                        UserRemoteManager.this.activity.showApiSuccess(r.getApi_msg());
                        UserRemoteManager.this.activity.finish();
                    } else {
                        UserRemoteManager.this.activity.showApiError(r.getApi_msg());
                    }
                } catch (Exception e) {
                    UserRemoteManager.this.activity.showJsonError();
                    HttpManager.getInstance(app).logParseError(callMessage, result);
                }
            }
        });
    }
}
