/*
 * Fetches the remote launch configuration, copies its fields into several local caches, and
 * announces the outcome on the default EventBus as a ConfigEvent. requestConfig issues the request
 * and calls itself again until the retry limit is spent, then posts failure. It retries on a
 * network error, a non-200 code, a parse or save exception, or an empty level list. A successful
 * pass writes the host, text, price, upload, share, config, tip and level caches in that order.
 * The config step also switches which launcher alias component is enabled according to the icon
 * tag. The retry counter, the activity used for error feedback and the posted event object are
 * shared by all attempts of one instance.
 */
package com.bratetix.commonapp.navigation.launch.config;

import android.app.Application;
import android.content.ComponentName;

import com.google.gson.Gson;
import com.bratetix.commonapp.cache.config.ConfigCache;
import com.bratetix.commonapp.cache.host.HostCache;
import com.bratetix.commonapp.cache.level.LevelCache;
import com.bratetix.commonapp.cache.level.UserLevel;
import com.bratetix.commonapp.cache.pay.PriceCache;
import com.bratetix.commonapp.cache.txt.TipCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.launcher.launch.icon1;
import com.bratetix.commonapp.module.launcher.launch.icon10;
import com.bratetix.commonapp.module.launcher.launch.icon11;
import com.bratetix.commonapp.module.launcher.launch.icon12;
import com.bratetix.commonapp.module.launcher.launch.icon13;
import com.bratetix.commonapp.module.launcher.launch.icon14;
import com.bratetix.commonapp.module.launcher.launch.icon15;
import com.bratetix.commonapp.module.launcher.launch.icon16;
import com.bratetix.commonapp.module.launcher.launch.icon17;
import com.bratetix.commonapp.module.launcher.launch.icon18;
import com.bratetix.commonapp.module.launcher.launch.icon19;
import com.bratetix.commonapp.module.launcher.launch.icon2;
import com.bratetix.commonapp.module.launcher.launch.icon3;
import com.bratetix.commonapp.module.launcher.launch.icon4;
import com.bratetix.commonapp.module.launcher.launch.icon5;
import com.bratetix.commonapp.module.launcher.launch.icon6;
import com.bratetix.commonapp.module.launcher.launch.icon7;
import com.bratetix.commonapp.module.launcher.launch.icon8;
import com.bratetix.commonapp.module.launcher.launch.icon9;
import com.bratetix.commonapp.module.launcher.launch.icondefault;
import com.bratetix.commonapp.pojo.launcher.Config;
import com.bratetix.commonapp.pojo.launcher.ConfigResponse;
import com.bratetix.commonapp.pojo.launcher.Level;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.cache.OssCache;
import com.bratetix.commonbase.cache.ShareCache;

import java.util.ArrayList;
import java.util.HashMap;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.ListUtil;
import lib.util.PackageUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class ConfigLoader {
    private Application app;
    private BaseActivity activity;
    /**
     * Counts requests already issued and is never reset, so maxRetries caps requests over the
     * object's whole life: with 2, at most two go out and the next call posts failure.
     */
    private int retryCount = 0;//当前请求了多少次
    private int maxRetries = 2;//一共请求多少次
    /**
     * Outcome of the current attempt; set true at the start of each HTTP reply and cleared by a
     * non-200 code, an exception or an empty level list.
     */
    private boolean lastSucceeded=true;
    /**
     * One event object is reused for every post; only its result is overwritten.
     */
    private ConfigEvent event;

    public ConfigLoader(Application application) {
        this.app = application;
        event=new ConfigEvent();
    }

    /**
     * Starts without an activity, so errors show nothing on screen; retries still happen.
     */
    public void loadConfig() {
        requestConfig(null);
    }

    /**
     * Trace with maxRetries 2: first call, count 0, request sent, count 1; error, second call,
     * count 1, request sent, count 2; error again, third call, count 2 reaches the limit and
     * failure is posted. A success posts success once and ends the chain.
     */
    public void requestConfig(BaseActivity base) {//失败后，重试
        // Replaced on each call; retries pass the current value back in, so it stays the same
        // through one chain.
        this.activity = base;
        if (retryCount >= maxRetries) {
            postFailure();
            return;
        }
        HttpManager.getInstance(app).getAsync(ApiUrls.baseUrl + "v7/config?", null, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                if (activity != null) {
                    activity.showNetError();
                }
                // A network error retries at once, with no delay.
                requestConfig(activity);
            }

            @Override
            public void onSuccess(CallMessage call, String message) {
                // Reset first so a failure from an earlier attempt does not carry over.
                lastSucceeded=true;
                try {
                    // Any exception from parsing or from the save steps below lands in the catch
                    // and counts as a failed attempt.
                    ConfigResponse configBean = new Gson().fromJson(message, ConfigResponse.class);
                    // Only the string "200" counts as success; any other code shows the server
                    // message and retries.
                    if (configBean.getApi_code().equals("200")) {
                        Config beanData = configBean.config;
                        saveHostCache(beanData);
                        saveTxtCache(beanData);
                        savePriceCache(beanData);
                        saveOssCache(beanData);
                        saveShareCache(beanData);
                        saveConfigCache(beanData);
                        saveTipCache(beanData);
                        // Runs last; an empty level list fails the attempt even though the caches
                        // above are already written, so the retry writes them again.
                        saveLevelCache(configBean);
                    } else {
                        lastSucceeded=false;
                        if (activity != null) {
                            activity.showToastShort(configBean.getApi_msg());
                        }
                    }
                } catch (Exception e) {
                    if (activity != null) {
                        activity.showJsonError();
                    }
                    lastSucceeded=false;
                    HttpManager.getInstance(app).logParseError(call, message);
                }
                // Either posts success and stops, or tries again; a retry past the limit becomes a
                // failure event.
                if (lastSucceeded) {
                    postSuccess();
                } else {
                    requestConfig(activity);//请求失败了
                }
            }
        });
        // Counts the request just issued; the check at the top of requestConfig compares against
        // this count.
        retryCount++;
    }

    /**
     * Each numbered alias icon1 to icon19 is enabled only when the tag equals its number and
     * disabled otherwise, and hasExist keeps what enableComponent returned for the match. Example:
     * tag "3" enables icon3 and disables the other eighteen, and icondefault is disabled if
     * enabling icon3 returned true. Tag "25" matches none, hasExist stays false, and icondefault
     * is enabled.
     */
    private void updateLauncherIcons(String appicon_tag) {
        String icon1_name = icon1.class.getName();
        ComponentName component1 = new ComponentName(app, icon1_name);
        // Only one branch can match a given tag, so at most one assignment below sets this.
        boolean hasExist = false;
        if ("1".equals(appicon_tag)) {
            //启用主启动
            hasExist = PackageUtil.enableComponent(app.getPackageManager(), component1);
        } else {
            PackageUtil.disableComponent(app.getPackageManager(), component1);
        }

        String icon2_name = icon2.class.getName();
        ComponentName component2 = new ComponentName(app, icon2_name);
        if ("2".equals(appicon_tag)) {
            //启用主启动
            hasExist = PackageUtil.enableComponent(app.getPackageManager(), component2);
        } else {
            PackageUtil.disableComponent(app.getPackageManager(), component2);
        }

        String icon3_name = icon3.class.getName();
        ComponentName component3 = new ComponentName(app, icon3_name);
        if ("3".equals(appicon_tag)) {
            //启用主启动
            hasExist = PackageUtil.enableComponent(app.getPackageManager(), component3);
        } else {
            PackageUtil.disableComponent(app.getPackageManager(), component3);
        }
        String icon4_name = icon4.class.getName();
        ComponentName component4 = new ComponentName(app, icon4_name);
        if ("4".equals(appicon_tag)) {
            //启用主启动
            hasExist = PackageUtil.enableComponent(app.getPackageManager(), component4);
        } else {
            PackageUtil.disableComponent(app.getPackageManager(), component4);
        }

        String icon5_name = icon5.class.getName();
        ComponentName component5 = new ComponentName(app, icon5_name);
        if ("5".equals(appicon_tag)) {
            //启用主启动
            hasExist = PackageUtil.enableComponent(app.getPackageManager(), component5);
        } else {
            PackageUtil.disableComponent(app.getPackageManager(), component5);
        }

        String icon6_name = icon6.class.getName();
        ComponentName component6 = new ComponentName(app, icon6_name);
        if ("6".equals(appicon_tag)) {
            //启用主启动
            hasExist = PackageUtil.enableComponent(app.getPackageManager(), component6);
        } else {
            PackageUtil.disableComponent(app.getPackageManager(), component6);
        }

        String icon7_name = icon7.class.getName();
        ComponentName component7 = new ComponentName(app, icon7_name);
        if ("7".equals(appicon_tag)) {
            //启用主启动
            hasExist = PackageUtil.enableComponent(app.getPackageManager(), component7);
        } else {
            PackageUtil.disableComponent(app.getPackageManager(), component7);
        }

        String icon8_name = icon8.class.getName();
        ComponentName component8 = new ComponentName(app, icon8_name);
        if ("8".equals(appicon_tag)) {
            //启用主启动
            hasExist = PackageUtil.enableComponent(app.getPackageManager(), component8);
        } else {
            PackageUtil.disableComponent(app.getPackageManager(), component8);
        }
        String icon9_name = icon9.class.getName();
        ComponentName component9 = new ComponentName(app, icon9_name);
        if ("9".equals(appicon_tag)) {
            //启用主启动
            hasExist = PackageUtil.enableComponent(app.getPackageManager(), component9);
        } else {
            PackageUtil.disableComponent(app.getPackageManager(), component9);
        }


        String icon10_name = icon10.class.getName();
        ComponentName component10 = new ComponentName(app, icon10_name);
        if ("10".equals(appicon_tag)) {
            //启用主启动
            hasExist = PackageUtil.enableComponent(app.getPackageManager(), component10);
        } else {
            PackageUtil.disableComponent(app.getPackageManager(), component10);
        }

        String icon11_name = icon11.class.getName();
        ComponentName component11 = new ComponentName(app, icon11_name);
        if ("11".equals(appicon_tag)) {
            //启用主启动
            hasExist = PackageUtil.enableComponent(app.getPackageManager(), component11);
        } else {
            PackageUtil.disableComponent(app.getPackageManager(), component11);
        }

        String icon12_name = icon12.class.getName();
        ComponentName component12 = new ComponentName(app, icon12_name);
        if ("12".equals(appicon_tag)) {
            //启用主启动
            hasExist = PackageUtil.enableComponent(app.getPackageManager(), component12);
        } else {
            PackageUtil.disableComponent(app.getPackageManager(), component12);
        }

        String icon13_name = icon13.class.getName();
        ComponentName component13 = new ComponentName(app, icon13_name);
        if ("13".equals(appicon_tag)) {
            //启用主启动
            hasExist = PackageUtil.enableComponent(app.getPackageManager(), component13);
        } else {
            PackageUtil.disableComponent(app.getPackageManager(), component13);
        }
        String icon14_name = icon14.class.getName();
        ComponentName component14 = new ComponentName(app, icon14_name);
        if ("14".equals(appicon_tag)) {
            //启用主启动
            hasExist = PackageUtil.enableComponent(app.getPackageManager(), component14);
        } else {
            PackageUtil.disableComponent(app.getPackageManager(), component14);
        }

        String icon15_name = icon15.class.getName();
        ComponentName component15 = new ComponentName(app, icon15_name);
        if ("15".equals(appicon_tag)) {
            //启用主启动
            hasExist = PackageUtil.enableComponent(app.getPackageManager(), component15);
        } else {
            PackageUtil.disableComponent(app.getPackageManager(), component15);
        }
        String icon16_name = icon16.class.getName();
        ComponentName component16 = new ComponentName(app, icon16_name);
        if ("16".equals(appicon_tag)) {
            //启用主启动
            hasExist = PackageUtil.enableComponent(app.getPackageManager(), component16);
        } else {
            PackageUtil.disableComponent(app.getPackageManager(), component16);
        }
        String icon17_name = icon17.class.getName();
        ComponentName component17 = new ComponentName(app, icon17_name);
        if ("17".equals(appicon_tag)) {
            //启用主启动
            hasExist = PackageUtil.enableComponent(app.getPackageManager(), component17);
        } else {
            PackageUtil.disableComponent(app.getPackageManager(), component17);
        }
        String icon18_name = icon18.class.getName();
        ComponentName component18 = new ComponentName(app, icon18_name);
        if ("18".equals(appicon_tag)) {
            //启用主启动
            hasExist = PackageUtil.enableComponent(app.getPackageManager(), component18);
        } else {
            PackageUtil.disableComponent(app.getPackageManager(), component18);
        }
        String icon19_name = icon19.class.getName();
        ComponentName component19 = new ComponentName(app, icon19_name);
        if ("19".equals(appicon_tag)) {
            //启用主启动
            hasExist = PackageUtil.enableComponent(app.getPackageManager(), component19);
        } else {
            PackageUtil.disableComponent(app.getPackageManager(), component19);
        }


        String icondefault_name = icondefault.class.getName();
        ComponentName componentdefault = new ComponentName(app, icondefault_name);
        // The default alias is enabled for an empty or null tag, for "0", for a tag with no
        // numbered alias, or when enabling the matched alias returned false.
        if (StringUtil.isEmptyOrNull(appicon_tag) || ("0").equals(appicon_tag) || !hasExist) {//使用默认的
            PackageUtil.enableComponent(app.getPackageManager(), componentdefault);
        } else {//没有的话，禁用默认
            PackageUtil.disableComponent(app.getPackageManager(), componentdefault);
        }
    }

    /**
     * Reuses the shared event with result 1.
     */
    private void postFailure() {
        event.result=ConfigEvent.RESULT_FAILURE;
        EventBus.getDefault().post(event);
    }

    /**
     * Runs after the share cache and before the tip cache in the save chain.
     */
    private void saveConfigCache(Config beanData) {
        ConfigCache cache = ConfigCache.getCache(app);
        // Server flags are strings; only "1" turns this one on.
        cache.need_person_verify = "1".equals(beanData.person_verify);
        // PK defaults to on when the field is empty or null; otherwise only "1" enables it, so "0"
        // or any other value turns it off.
        if (StringUtil.isEmptyOrNull(beanData.isPk)) {
            cache.isPkOn = true;//默认开启
        } else {
            cache.isPkOn = "1".equals(beanData.isPk);
        }

        cache.little_video_time = beanData.playlet_time;
        cache.tuijianrenforce = beanData.tuijianrenforce;
        cache.needGiftBag = beanData.needGiftBag;
        cache.needGiftCate = beanData.needGiftCate;
        cache.show_info_level = beanData.show_info_level;
        cache.payroom_free_guizu = beanData.payroom_free_guizu;
        cache.site_info_email= beanData.site_info_email;
        cache.photo_gift_id= beanData.photo_gift_id;
        cache.photo_gift_num= beanData.photo_gift_num;
        cache.setForceMobile(beanData.force_mobile);
        cache.setIsInAppStore(beanData.androidstore_ing);
        cache.award_check_start = beanData.award_check_start;
        cache.award_check_end = beanData.award_check_end;
        // Aliases are switched before this cache is saved, so an exception from the switch leaves
        // the cache unsaved and fails the attempt.
        updateLauncherIcons(beanData.appicon_tag);
        ConfigCache.saveCache(app, cache);
    }

    /**
     * Server addresses are copied as given, empty or null values included.
     */
    private void saveHostCache(Config beanData) {
        HostCache cache = HostCache.getCache(app);
        cache.room_share_address = beanData.room_share_address;
        cache.gamehallurl = beanData.gamehall_url;
        cache.img_host = beanData.cdn_domain;
        cache.websocket_host = beanData.chat_address;
        cache.websocket_1v1 = beanData.address_1v1;
        cache.rtc_url = beanData.rtc_url;
        cache.websocket_secret = beanData.secret_room;
        cache.websocket_yuyin = beanData.yuyin;
        cache.im_host = beanData.im_domain;
        cache.list_host=beanData.userlist_domain;
        HostCache.saveCache(app, cache);
    }

    /**
     * Merges level definitions into the stored maps rather than replacing them: entries absent
     * from the response stay, and one with the same key is overwritten. Viewer levels are keyed by
     * id.
     */
    private void saveLevelCache(ConfigResponse configResponse) {
        ArrayList<Level> levels = configResponse.data;
        ArrayList<Level> levels_show = configResponse.data_show;

        // An empty or missing viewer level list fails the whole attempt and skips the anchor
        // levels too.
        if (ListUtil.isEmptyOrNull(levels)) {//等级数据为空
            lastSucceeded = false;
            return;
        }
        // Starts from the stored map, or from a new one when nothing is stored yet.
        HashMap<String, UserLevel> level_map=LevelCache.getInstance(app).getCache();
        if (level_map==null){
            level_map=new HashMap<>();
        }
        for (Level level:levels){
            UserLevel userLevel=new UserLevel();
            userLevel.id=level.id;
            userLevel.img=level.img;
            userLevel.level=level.level;
            userLevel.max=level.max;
            userLevel.min=level.min;
            userLevel.name=level.name;
            userLevel.type=level.type;
            level_map.put(userLevel.id,userLevel);
        }
        // Viewer levels are saved before the anchor levels are read; anchor levels are optional,
        // so an empty list leaves the stored anchor map unchanged and the attempt still succeeds.
        LevelCache.getInstance(app).saveCache(level_map);

        //主播等级
        if (!ListUtil.isEmptyOrNull(levels_show)) {
            HashMap<String, UserLevel> level_anchor=LevelCache.getInstance(app).getCacheAnchor();
            if (level_anchor==null){
                level_anchor=new HashMap<>();
            }
            for (Level level:levels_show) {
                UserLevel userLevel = new UserLevel();
                userLevel.id = level.id;
                userLevel.img = level.img;
                userLevel.level = level.level;
                userLevel.max = level.max;
                userLevel.min = level.min;
                userLevel.name = level.name;
                userLevel.type = level.type;
                // Keyed by level, not id; two anchor entries with the same level keep only the
                // last one.
                level_anchor.put(userLevel.level, userLevel);
            }
            LevelCache.getInstance(app).saveCacheAnchor(level_anchor);
        }
    }

    /**
     * Upload settings, including the access id and key fields, are copied into OssCache unchanged.
     */
    private void saveOssCache(Config beanData) {
        OssCache cache = OssCache.getCache(app);
        cache.upload_file_type = beanData.upload_file_type;
        cache.upload_file_api_address = beanData.upload_file_api_address;
        cache.upload_mult_file_api_address = beanData.upload_mult_file_api_address;
        cache.upload_file_api_radio_address = beanData.upload_file_api_radio_address;
        cache.upload_file_aliyun_access_id = beanData.upload_file_aliyun_access_id;
        cache.upload_file_aliyun_access_key = beanData.upload_file_aliyun_access_key;
        cache.upload_file_aliyun_oss_domain = beanData.upload_file_aliyun_oss_domain;
        cache.upload_file_aliyun_oss_name = beanData.upload_file_aliyun_oss_name;
        OssCache.saveCache(app, cache);
    }

    /**
     * Exchange ratios and prices go straight to the cache's setters.
     */
    private void savePriceCache(Config beanData) {
        PriceCache cache = PriceCache.getCache(app);
        cache.setChongzhi_bili(beanData.RMB_XNB);
        cache.setBalance2_bili(beanData.RMB_XNB2);
        cache.setGamebi_bili(beanData.RMB_GAME);
        cache.setFlymsg_price(beanData.flymsg_price);
        cache.setAnnounce_price(beanData.announce_price);
        cache.setQuanfu_hongbao_price(beanData.quanfu_hongbao_price);
        cache.setPay_manual(beanData.pay_manual);
        cache.setReg_give(beanData.first_login_gift);
        PriceCache.saveCache(app, cache);
    }

    /**
     * Empty or null login keys are normalised: the QQ and Weibo fields become empty strings, while
     * the WeChat id and secret fall back to fixed text.
     */
    private void saveShareCache(Config beanData) {
        ShareCache cache = ShareCache.getCache(app);

        if (!StringUtil.isEmptyOrNull(beanData.qq_oauth_consumer_key)) {
            cache.QQ_APP_ID = beanData.qq_oauth_consumer_key;
        } else {
            cache.QQ_APP_ID = "";
        }
        if (!StringUtil.isEmptyOrNull(beanData.qq_oauth_consumer_secret)) {
            cache.QQ_APP_sec = beanData.qq_oauth_consumer_secret;
        } else {
            cache.QQ_APP_sec = "";
        }

        if (!StringUtil.isEmptyOrNull(beanData.wx_login_AppID)) {
            cache.WEIXIN_APP_ID = beanData.wx_login_AppID;
        } else {
            cache.WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
        }
        if (!StringUtil.isEmptyOrNull(beanData.wx_login_AppSecret)) {
            cache.WEIXIN_APP_sec = beanData.wx_login_AppSecret;
        } else {
            cache.WEIXIN_APP_sec = "YOUR_WEIXIN_APP_SECRET";
        }

        if (!StringUtil.isEmptyOrNull(beanData.weibo_AKEY)) {
            cache.SINA_APP_ID = beanData.weibo_AKEY;
        } else {
            cache.SINA_APP_ID = "";
        }

        if (!StringUtil.isEmptyOrNull(beanData.weibo_SKEY)) {
            cache.SINA_APP_sec = beanData.weibo_SKEY;
        } else {
            cache.SINA_APP_sec = "";
        }

        if (!StringUtil.isEmptyOrNull(beanData.weibo_REDICT_URL)) {
            cache.SINA_REDICT_URL = beanData.weibo_REDICT_URL;
        } else {
            cache.SINA_REDICT_URL = "";
        }
        // Each login switch is on only for "1".
        cache.useQQ = "1".equals(beanData.use_qq_login);
        cache.useWx = "1".equals(beanData.use_weixin_login);
        cache.useSina = "1".equals(beanData.use_weibo_login);

        ShareCache.saveCache(app, cache);
    }

    private void saveTipCache(Config beanData) {
        TipCache cache = TipCache.getCache(app);
        cache.home_tip = beanData.home_tip;
        cache.home_tip_url = beanData.home_tip_url;
        cache.app_launch_tip = beanData.app_launch_tip;
        TipCache.saveCache(app, cache);
    }

    private void saveTxtCache(Config beanData) {
        TxtCache cache = TxtCache.getCache(app);
        cache.setBalance_name(beanData.money_name);
        cache.setPoint_name(beanData.money_name2);
        cache.setKBalance_name(beanData.money_name3);
        cache.setKPoint_name(beanData.money_name4);
        cache.setMoney_name5(beanData.money_name5);
        cache.setDiamond_name(beanData.diamond_money_name);
        cache.setUserNumber_name(beanData.usernumber_name);
        // Always set to an empty string, not read from the response.
        cache.setMoney_name("");
        cache.setKefu_phone_number(beanData.phone_number);
        cache.setKefu_wx_1(beanData.kefu_wx_1);
        cache.setKefu_wx_2(beanData.kefu_wx_2);
        cache.setDefault_kaibo_title(beanData.kaibo_title);
        cache.setCompany_name(beanData.company_name);
        cache.setIm_tip(beanData.im_tip);
        cache.setSayHiNum(beanData.say_hi_num);
        TxtCache.saveCache(app, cache);
    }


    /**
     * Reuses the shared event with RESULT_SUCCESS, which is 0.
     */
    private void postSuccess() {
        event.result=ConfigEvent.RESULT_SUCCESS;
        EventBus.getDefault().post(event);
    }
}
