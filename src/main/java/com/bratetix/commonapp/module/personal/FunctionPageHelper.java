/*
 * Routes taps on personal-page function items to screens, and loads the function list for that
 * page from the server. handleFunctionItem saves the item's up-time through PersonalFunCache and
 * stores the item in the static currentItem. It then switches on item.tag to build an Intent and
 * start a screen, mostly through an ActivityRegistry key. Some tags first pass through
 * checkAccessWithType, which can show a permission dialog or a number dialog instead; the dialog
 * callbacks chain into openMergeAuth, setPlayerMode, showNumberDialog or openShop.
 * loadFunctionList fetches the list asynchronously, fills a reused PersonalFuncData in
 * onFuncListLoaded and posts it on the default EventBus. The static fields are shared by every
 * caller and instance.
 */
package com.bratetix.commonapp.module.personal;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.alibaba.security.biometrics.util.HandlerUtils;
import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.function.PersonalFunCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.course.activity.MyCourseActivity;
import com.bratetix.commonapp.module.identy.merge.MergeAuthActivity;
import com.bratetix.commonapp.module.personalfunc.myorganization.MyOrganizationActivity;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.module.room.extra.audio.activity.OrderListH5Activity;
import com.bratetix.commonapp.module.setting.shoufei.ShouFeiEditActivity;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.module.user.UserSaveParams;
import com.bratetix.commonapp.module.yushang.YuShangDataManager;
import com.bratetix.commonapp.module.yushang.activity.YXTH5Activity;
import com.bratetix.commonapp.navigation.FlutterNavigator;
import com.bratetix.commonapp.navigation.ShareNavigator;
import com.bratetix.commonapp.pojo.personalfunction.FunctionItem;
import com.bratetix.commonapp.pojo.personalfunction.FunctionListResponse;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.widget.dialog.InviteDialog;
import com.bratetix.commonapp.widget.dialog.SubmitTipDialog;
import com.bratetix.commonbase.config.UrlBuilder;
import com.bratetix.commonbase.toast.ToastManager;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.IntentUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class FunctionPageHelper {
    /**
     * Used to look up the HttpManager for the list request and for logging parse errors.
     */
    public Application application;
    private int code;
    /**
     * Created on the first loadFunctionList call and then kept, so every post sends this same
     * instance with its lists overwritten.
     */
    private PersonalFuncData funcData;
    /**
     * Kept across calls and recreated only when a different activity asks for it; see
     * numberDialogOwner.
     */
    private static InviteDialog numberDialog;
    /**
     * hashCode of the activity that created numberDialog, which ties the dialog to that activity's
     * window.
     */
    private static int numberDialogOwner;
    /**
     * Built lazily from the first caller's Application and then reused; each use first sets the
     * request hash to the calling activity.
     */
    private static UserRemoteManager userService;
    /**
     * Last item passed to handleFunctionItem; openMergeAuth reads its name, so handleFunctionItem
     * must have run before any path reaches openMergeAuth.
     */
    private static FunctionItem currentItem;

    public FunctionPageHelper(Application application) {
        this.application = application;
    }


    /**
     * Runs when the number dialog is confirmed: it tags the request with the activity's hashCode,
     * then sends the entered number through bindTeacher.
     */
    private static void submitNumber(Activity activity, String number) {
        if (userService == null) {
            userService = new UserRemoteManager(activity.getApplication());
        }
        userService.setRequestHash(activity.hashCode());
        userService.bindTeacher(activity, number);
    }

    /**
     * Type 2 means that, in the permission dialog, "ok" opens merge auth and "no" sets player
     * mode.
     */
    public static boolean checkAccess(Activity activity) {
        return checkAccessWithType(activity, 2);
    }

    /**
     * The visitor check runs first, so a visitor only ever sees the permission dialog here, never
     * the number dialog. Returns true only when the cached user is not a visitor and is not a
     * parent lacking a tuijianren. Callers must drop the navigation on false because a dialog has
     * already been shown.
     */
    public static boolean checkAccessWithType(Activity activity, int type) {// 检查是否可以进入页面
        if (UserCache.getInstance().getCache().isVisitor()) {
            showPermissionDialog(activity, type);
            return false;
        }
        if (UserCache.getInstance().getCache().isParent() && UserCache.getInstance().getCache().noTuiJianRen()) {
            showNumberDialog(activity);
            return false;
        }
        return true;
    }


    /**
     * The lists are replaced only when api_code is "200"; on any other code they keep their
     * earlier values. A parse failure is logged instead of thrown, and that includes an empty
     * body, for which Gson returns null so the next line throws. funcData is still posted
     * afterwards in every case, so subscribers always get an event, possibly with stale or empty
     * lists.
     */
    private void onFuncListLoaded(CallMessage call, String string) {
        try {
            FunctionListResponse response = new Gson().fromJson(string, FunctionListResponse.class);
            if (response.getApi_code().equals("200")) {
                funcData.list = response.data;
                funcData.list_top = response.data_top;
            }
        } catch (Exception e) {
            HttpManager.getInstance(application).logParseError(call, string);
        }
        EventBus.getDefault().post(funcData);
    }

    /**
     * Takes its title from currentItem rather than a parameter, because the permission dialog
     * callback that calls it has no item.
     */
    private static void openMergeAuth(Activity activity) {
        Intent intent = new Intent();
        intent.putExtra("TITLE", currentItem.name);
        intent.setClass(activity, MergeAuthActivity.class);
        activity.startActivity(intent);
    }

    private static void openCertPage(Activity activity) {
        new ShareNavigator().shareQrCode(activity);
    }

    /**
     * TYPE 2 picks which user list the screen shows.
     */
    private static void openUserListByType(Activity activity) {
        Intent intent = new Intent();
        intent.putExtra("TYPE", 2);
        intent.setClass(activity, UserListByTypeActivity.class);
        activity.startActivity(intent);
    }

    private static void openMyCourse(Activity activity, FunctionItem item) {// 打开在线学习
        Intent intent = new Intent();
        intent.putExtra("TITLE", item.name);
        intent.setClass(activity, MyCourseActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Opens the same registry key as the propmall tag, but without a TITLE extra.
     */
    private static void openShop(Activity activity) {
        Intent intent = new Intent();
        ActivityRegistry.createActivity("SHOPSINGLEACTIVITY").start(activity, intent);
    }

    /**
     * The up-time is saved and currentItem is replaced before the switch, so this happens even for
     * a tag that matches no case and for taps that a later access check blocks. A tag with no case
     * opens nothing.
     */
    public static void handleFunctionItem(Activity activity, FunctionItem item) {
        PersonalFunCache.saveUpTime(App.getApp(), item);

        currentItem = item;
        Intent intent;
        switch (item.tag) {
            case "feedback": // 意见反馈
                intent = new Intent();
                intent.putExtra("TITLE", item.name);
                ActivityRegistry.createActivity("FEEDBACKACTIVITY").start(activity, intent);
                break;
            case "help": // 帮助中心
                intent = new Intent();
                intent.putExtra("TITLE", item.name);
                ActivityRegistry.createActivity("HELPACTIVITY").start(activity, intent);
                break;
            case "about": // 关于
                intent = new Intent();
                intent.putExtra("TITLE", item.name);
                ActivityRegistry.createActivity("ABOUTACTIVITY").start(activity, intent);
                break;
            case "setting": // 设置
                intent = new Intent();
                intent.putExtra("TITLE", item.name);
                ActivityRegistry.createActivity("SETTINGACTIVITY").start(activity, intent);
                break;
            case "account":// 账户
                intent = new Intent();
                intent.putExtra("TITLE", item.name);
                ActivityRegistry.createActivity("BALANCEACTIVITY").start(activity, intent);
                break;
            case "diamond":// 钻石流水
                intent = new Intent();
                // diamond passes RECORDRECEIVEINDEX 1 instead of a title.
                intent.putExtra("RECORDRECEIVEINDEX", 1);
                ActivityRegistry.createActivity("BALANCERECORDACTIVITY").start(activity, intent);
                break;
            case "income":// 收益
                intent = new Intent();
                intent.putExtra("TITLE", item.name);
                ActivityRegistry.createActivity("MYSHOUYIACTIVITY").start(activity, intent);
                break;
            case "clan":// 家族
                intent = new Intent();
                intent.putExtra("TITLE", item.name);
                ActivityRegistry.createActivity("JIAZULISTACTIVITY").start(activity, intent);
                break;
            case "adlist":// 播放列表
                intent = new Intent();
                intent.putExtra("TITLE", item.name);
                ActivityRegistry.createActivity("MYADLISTACTIVITY").start(activity, intent);
                break;
            case "mgirl":// MG小姐
                intent = new Intent();
                intent.putExtra("TITLE", item.name);
                ActivityRegistry.createActivity("MGIRLEDITACTIVITY").start(activity, intent);
                break;
            case "task":// 任务
                intent = new Intent();
                intent.putExtra("TITLE", item.name);
                ActivityRegistry.createActivity("MYTASKACTIVITY").start(activity, intent);
                break;
            case "prop":// 道具
                intent = new Intent();
                intent.putExtra("TITLE", item.name);
                ActivityRegistry.createActivity("MYDAOJUACTIVITY").start(activity, intent);
                break;
            case "level":// 等级
                intent = new Intent();
                intent.putExtra("TITLE", item.name);
                ActivityRegistry.createActivity("MYLEVELACTIVITY").start(activity, intent);
                break;
            case "gameroom":// 游戏房
                intent = new Intent();
                // For gameroom, item.url carries the room number rather than a web address.
                intent.putExtra("ROOMNUMBER", item.url);
                intent.putExtra("MODE2", 1);
                WatchLiveActivity.start(activity, intent);
                break;
            case "roompaymode":// 收费设置
                // Starts the class directly with no extras, unlike the registry-based cases.
                activity.startActivity(new Intent(activity, ShouFeiEditActivity.class));
                break;
            case "message":// 消息
                intent = new Intent();
                intent.putExtra("TITLE", item.name);
                ActivityRegistry.createActivity("MESSAGESINGLEACTIVITY").start(activity, intent);
                break;
            case "merchantscertification":// 商户认证
                // Role 4 shows the passed toast, role 6 shows the in-progress toast, and any other
                // role opens the registry screen. String.format puts item.name into the resource
                // string, so that string must contain a placeholder.
                int userRole = UserCache.getInstance().getCache().getUserRole();
                if (userRole == 4) {
                    showToast(String.format(activity.getResources().getString(R.string.shangjia_iden_passed), item.name));
                } else if (userRole == 6) {
                    showToast(String.format(activity.getResources().getString(R.string.shangjia_iden_ing), item.name));
                } else {
                    intent = new Intent();
                    intent.putExtra("TITLE", item.name);
                    ActivityRegistry.createActivity("YUSHANGNEXTACTIVITY").start(activity, intent);
                }
                break;
            case "vip":// vip
                // vip and propmall open the same registry key, but vip is gated by checkAccess and
                // sends no title.
                if (checkAccess(activity)) {
                    openShop(activity);
                }
                break;
            case "propmall":// 道具商城
                intent = new Intent();
                intent.putExtra("TITLE", item.name);
                ActivityRegistry.createActivity("SHOPSINGLEACTIVITY").start(activity, intent);
                break;
            case "livetime":// 直播时长
                intent = new Intent();
                intent.putExtra("TITLE", item.name);
                ActivityRegistry.createActivity("LIVETIMEACTIVITY").start(activity, intent);
                break;
            case "dynamic_collect":// 动态收藏
                intent = new Intent();
                intent.putExtra("TITLE", item.name);
                intent.putExtra("MODE", 4);
                ActivityRegistry.createActivity("MYDYNAMICACTIVITY").start(activity, intent);
                break;
            case "signin":// 我的签约
                intent = new Intent();
                intent.putExtra("TITLE", item.name);
                ActivityRegistry.createActivity("MYSIGNACTIVITY").start(activity, intent);
                break;
            case "merge_auth":// 合并认证
                intent = new Intent();
                intent.putExtra("TITLE", item.name);
                intent.setClass(activity, MergeAuthActivity.class);
                activity.startActivity(intent);
                break;
            case "browser": // 外部浏览器打开
                // The token is appended to the URL before it is handed to an external browser
                // intent.
                activity.startActivity(IntentUtil.getExplorerIntent(UrlBuilder.appendToken(item.url,
                        UserCache.getInstance().getCache().token)));
                break;
            case "qrcode": // 二维码页面
                // Passes a null Intent, so this screen gets no title or other extras.
                ActivityRegistry.createActivity("QRCODEACTIVITY").start(activity, null);
                break;
            case "bindweixin": // 绑定微信
                intent = new Intent();
                intent.putExtra("TITLE", item.name);
                ActivityRegistry.createActivity("BINDWXACTIVITY").start(activity, intent);
                break;
            case "bindmobile": // 绑定手机号
                intent = new Intent();
                intent.putExtra("TITLE", item.name);
                ActivityRegistry.createActivity("BINDMOBILEACTIVITY").start(activity, intent);
                break;
            case "setpwd": //	修改密码
                intent = new Intent();
                intent.putExtra("TITLE", item.name);
                ActivityRegistry.createActivity("SETPWDACTIVITY").start(activity, intent);
                break;
            case "authentication": //		实名认证
                openMergeAuth(activity);
                break;
            case "promotion": //		我的推广
                intent = new Intent();
                intent.putExtra("TITLE", item.name);
                ActivityRegistry.createActivity("TUIGUANGACTIVITY").start(activity, intent);
                break;
            case "lan_v": //		蓝v
                intent = new Intent();
                // Sends the cached pass3 value instead of a title.
                intent.putExtra("pass3", UserCache.getInstance().getCache().pass3);
                ActivityRegistry.createActivity("LANVAUTHACTIVITY").start(activity, intent);
                break;
            case "tuijianren": //		推荐人
                // Opens the edit screen only when the cached tuijianren is null or empty;
                // otherwise the tap does nothing beyond the up-time save.
                if (StringUtil.isEmptyOrNull(UserCache.getInstance().getCache().tuijianren)) {
                    intent = new Intent();
                    intent.putExtra("TITLE", item.name);
                    ActivityRegistry.createActivity("EDITRECOMMENDACTIVITY").start(activity, intent);
                }
                break;
            case "invite":
                // Gated by checkAccess (type 2); on success it opens the web screen with the item
                // URL plus the user token.
                if (checkAccess(activity)) {
                    intent = new Intent();
                    intent.putExtra("TITLE", item.name);
                    UserCache cache = UserCache.getInstance().getCache();
                    intent.putExtra("URL", UrlBuilder.appendToken(item.url, cache.token));
                    ActivityRegistry.createActivity("WEBACTIVITY").start(activity, intent);
                }
                break;
            case "skilledit": //		编辑技能
                intent = new Intent();
                intent.putExtra("TITLE", item.name);
                ActivityRegistry.createActivity("MYSKILLLISTACTIVITY").start(activity, intent);
                break;
            case "nvitedusers": //		我邀请的用户
                // Type 3 means that, in the permission dialog, "ok" does nothing extra, while "no"
                // still sets player mode.
                if (checkAccessWithType(activity, 3)) {
                    openUserListByType(activity);
                }
                break;
            case "myjoin": //		我加入的机构
                intent = new Intent();
                intent.setClass(activity, MyOrganizationActivity.class);
                activity.startActivity(intent);
                break;
            case "video_fav": //		我的收藏
                intent = new Intent();
                intent.putExtra("TITLE", item.name);
                ActivityRegistry.createActivity("FAVVIDEOLISTACTIVITY").start(activity, intent);
                break;
            case "release": //		发布动态
                intent = new Intent();
                intent.putExtra("TITLE", item.name);
                ActivityRegistry.createActivity("MYDYNAMICACTIVITY").start(activity, intent);
                break;
            case "playlet": //		短剧
                intent = new Intent();
                intent.putExtra("TITLE", item.name);
                intent.putExtra("MODE", 2);
                ActivityRegistry.createActivity("MYDYNAMICACTIVITY").start(activity, intent);
                break;
            case "attention": //		关注列表
                // A local declared in one case is in scope for the whole switch block, so the
                // later cases assign this same cache variable instead of declaring their own.
                UserCache cache = UserCache.getInstance().getCache();
                intent = new Intent();
                intent.putExtra("USERID", cache.userid);
                // ROOMNUMBER is filled from usernumber, and FRIENDINDEX 1 selects the list index
                // the screen opens on.
                intent.putExtra("ROOMNUMBER", cache.usernumber);
                intent.putExtra("TITLE", item.name);
                intent.putExtra("NICKNAME", cache.nickname);
                intent.putExtra("FRIENDINDEX", 1);
                ActivityRegistry.createActivity("FRIENDLISTACTIVITY").start(activity, intent);
                break;
            // Both tags fall through to the same course screen.
            case "education": //	我的学习
            case "mylearning":
                openMyCourse(activity, item);
                break;
            case "check_player": // 验证选手
                checkAccessWithType(activity, 3);
                break;
            case "callRecords"://我的通话记录
                intent = new Intent();
                intent.putExtra("TITLE", item.name);
                ActivityRegistry.createActivity("OTORECORDACTIVITY").start(activity, intent);
                break;
            case "contribution"://我的贡献
                cache = UserCache.getInstance().getCache();
                intent = new Intent();
                intent.putExtra("USERID", cache.userid);
                intent.putExtra("TITLE", item.name);
                ActivityRegistry.createActivity("USERCONTRIBUTIONACTIVITY").start(activity, intent);
                break;
            case "personalcertification"://个人认证
                cache = UserCache.getInstance().getCache();
                // The order of the checks matters. An unverified user gets the first toast even if
                // other flags are set, and the PIDENTITY screen opens only when the user is
                // verified but neither in progress nor passed.
                if (!cache.isVerified()) {
                    showToast(activity.getResources().getString(R.string.default_iden_no));
                } else if (cache.isPVerifing()) {
                    showToast(activity.getResources().getString(R.string.default_piden_ing));
                } else if (cache.isPVerified()) {
                    showToast(activity.getResources().getString(R.string.default_piden_passed));
                } else {
                    intent = new Intent();
                    intent.putExtra("TITLE", item.name);
                    ActivityRegistry.createActivity("PIDENTITYACTIVITY").start(activity, intent);
                }
                break;
            case "price_set":
                intent = new Intent();
                intent.putExtra("TITLE", item.name);
                // MODE 1 is sent along with the tokenized URL, unlike the plain webview case.
                intent.putExtra("MODE", 1);
                cache = UserCache.getInstance().getCache();
                intent.putExtra("URL", UrlBuilder.appendToken(item.url, cache.token));

                ActivityRegistry.createActivity("WEBACTIVITY").start(activity, intent);
                break;
            case "webview"://网页
                intent = new Intent();
                intent.putExtra("TITLE", item.name);
                cache = UserCache.getInstance().getCache();
                intent.putExtra("URL", UrlBuilder.appendToken(item.url, cache.token));
                // The mall check uses the raw item.url, before the token is added, to choose
                // between YXTH5Activity and the generic web screen; both get the tokenized URL.
                if (YuShangDataManager.isMallUrl(item.url)) {
                    YXTH5Activity.start(activity, intent);
                } else {
                    ActivityRegistry.createActivity("WEBACTIVITY").start(activity, intent);
                }
                break;
            case "voice_order":
                // Launched with an empty Intent, so no title is passed.
                OrderListH5Activity.launch(activity, new Intent());
                break;
            case "kaibo": //开播设置/开播权限
                intent = new Intent();
                intent.putExtra("TITLE", item.name);
                ActivityRegistry.createActivity("PERSONALMYROOMACTIVITY").start(activity, intent);
                break;
            case "videotop"://视频置顶
                intent = new Intent();
                intent.putExtra("TITLE", item.name);
                ActivityRegistry.createActivity("MYVIDEOTOPACTIVITY").start(activity, intent);
                break;
            case "talent"://选人
                // Opens the Flutter page by its route name, and only after the type 3 access check
                // passes.
                if (checkAccessWithType(activity, 3)) {
                    FlutterNavigator.openPage(activity, "talentReport");
                }
                break;
        }
    }


    /**
     * Saves the profile with player set to "1". The permission dialog calls this when "no" is
     * chosen for types 2 and 3.
     */
    private static void setPlayerMode(Activity activity) {
        if (userService == null) {
            userService = new UserRemoteManager(activity.getApplication());
        }
        userService.setRequestHash(activity.hashCode());
        UserSaveParams params = new UserSaveParams();
        params.player = String.valueOf(1);
        userService.saveUserProfile(activity, params);
    }

    private static void showNumberDialog(final Activity activity) {
        // Reuses the cached dialog only for the same activity hash. For example, opening it from
        // activity A and then from activity B builds a new dialog bound to B.
        if (numberDialog == null || numberDialogOwner != activity.hashCode()) {
            numberDialog = new InviteDialog(activity);
            numberDialogOwner = activity.hashCode();
        }
        // The listener is replaced on every call, so a confirm always submits for the activity of
        // the latest call, even when the dialog is reused.
        numberDialog.setListener(new InviteDialog.InviteListener() {
            @Override
            public void onConfirm(String number) {
                super.onConfirm(number);
                submitNumber(activity, number);
            }
        });
        numberDialog.show();
    }

    public static void showPermissionDialog(final Activity activity, final int type) {
        // A new dialog is built on each call. setType decides which buttons lead where in the
        // callbacks below.
        SubmitTipDialog tipDialog = new SubmitTipDialog(activity);
        tipDialog.setType(type);
        tipDialog.setSubmitTipListener(new SubmitTipDialog.SubmitTipListener() {
            @Override
            public void onOk() {
                super.onOk();
                // Only type 2 acts on "ok"; for other types "ok" does nothing beyond the
                // superclass behaviour.
                if (type == 2) {
                    openMergeAuth(activity);
                }
            }

            @Override
            public void onNo() {
                super.onNo();
                // For types 2 and 3, "no" saves player mode first and then, if the user still has
                // no tuijianren, chains into the number dialog. Type 7 opens the shop, and other
                // types do nothing extra.
                if (type == 2 || type == 3) {
                    setPlayerMode(activity);
                    UserCache cache = UserCache.getInstance().getCache();
                    if (cache.noTuiJianRen()) {
                        showNumberDialog(activity);
                    }
                } else if (type == 7) {
                    openShop(activity);
                }
            }
        });
        tipDialog.show();
    }

    public static void showToast(final String message) {
        // Posts to the UI thread, so this can be called from network callbacks on any thread. The
        // toast uses the long duration.
        HandlerUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Exceptions from showing the toast are logged and swallowed, so a failed
                    // toast never reaches the caller.
                    ToastManager.getInstance(App.getApp()).showLong(message);
                } catch (Exception e) {
                    Log.e("GifHeaderParser", "showToastShort: ", e);
                }
            }
        });
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * funcData is created once and reused, so each load overwrites the same object that
     * subscribers receive. A failed request is not re-sent, and nothing is posted for it.
     */
    public void loadFunctionList() {
        if (funcData == null) {
            funcData = new PersonalFuncData();
        }
        // The request goes to the base URL plus a path ending in "?", with null params. The
        // callback runs when the response arrives, so funcData is filled some time after this
        // method returns.
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/personal_function_list?", null, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage call, String string) {
                // Parsing, the list update and the EventBus post all happen inside
                // onFuncListLoaded.
                onFuncListLoaded(call, string);
            }

            @Override
            public void onError(CallMessage call, Throwable t) {
            }
        });
    }

}
