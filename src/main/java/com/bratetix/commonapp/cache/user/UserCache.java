package com.bratetix.commonapp.cache.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.config.ConfigCache;
import com.bratetix.commonapp.cache.SaveCache;
import com.bratetix.commonapp.pojo.user.WXOAuth;
import com.bratetix.commonapp.pojo.user.YingXiang;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import lib.util.DateUtil;
import lib.util.StringUtil;

/**
 * The logged-in user, stored as one JSON string under key "USERCACHE" in the private preferences
 * file "USERCACHE". getInstance() loads it on first use; saveCache() replaces and stores it. The
 * field names follow the user JSON of the server (v7/users), so Gson reads and writes them as
 * they are.
 */
public class UserCache implements Serializable {
    private static final String PREF_NAME = "USERCACHE";
    private static final String PREF_KEY = "USERCACHE";
    /**
     * The mobile-data tip is shown again one day after the user confirmed it.
     */
    private static final long TIP_4G_INTERVAL_MS = 24 * 60 * 60 * 1000L;

    private static UserCache instance;

    /* login */
    public String token;
    public String userid;
    public String usernumber;
    public String unique_id;
    public String logintype;
    public String wannenghuitoken;
    /**
     * False until the own user was loaded once from the server; cleared when the server refuses
     * the token.
     */
    public boolean isValied = false;
    /**
     * Placeholder entry of the saved-account list (SwitchAccountActivity's "add account").
     */
    public boolean isNull = false;

    /* profile */
    public String nickname;
    public String update_avatar_time;
    public String live_banner;
    public String summary;
    public String age;
    public String gender;
    public String emotion;
    public String birthday;
    public String constellation;
    public String character;
    public String hobby;
    public String shengao;
    public String tizhong;
    public String income;
    public String job;
    public String school;
    public String hometown_province;
    public String hometown_city;
    public String hello_text;
    public String video_name;
    public String video_cover;
    public String video_intro;
    public String radio_intro;
    public String radio_time;
    public ArrayList<YingXiang> yinxiang;
    public ArrayList<String> photo_pics;
    public String photo_num;
    public String video_num;
    public String qr_code;
    public String qr_link;
    public String bindmobile;
    public WXOAuth wxOAuth;

    /* levels and counters */
    public String rank_id;
    public String anchor_rank_id;
    public String exp;
    public String fans_num;
    public String follow_num;
    public String haoyou_num;
    public String total_send_gift;
    public String totalpoint;
    public String point;
    public String chatpoint;
    public String imstatus;
    public String guizhu;
    public String guizhu_vailddate;
    public String vip_util;
    public String viplevel;

    /* money */
    public String balance;
    public String balance2;
    public String chatbalance;
    public String diamondmoney;
    public String gamemoney;
    public String nengliang;
    public String buy_point;

    /* verification and roles */
    public String person_verify;
    public String person_verify2;
    public String company_verify;
    public String teacher_verify;
    public String ds_verify;
    public String hy_verify;
    public String company_name;
    public String company_id;
    public String teacher_id;
    /**
     * 0 or empty: visitor, 1: parent, 2: teacher, 4: company.
     */
    public String player;
    public String playerpass;
    /**
     * Merchant state: 4 passed, 6 in review.
     */
    public int user_role;
    public String isrootuser;
    public String tuijianren;
    public String tuijianrentip;

    /* settings */
    public String push_video_add;
    public boolean ispushon = true;
    public boolean isyinshen = false;
    public boolean isotoon = false;
    public String otoprice;
    public String otovoiceprice;
    public boolean totalrank_show = false;
    public boolean isprivateon = false;
    public boolean isprotecton = false;
    public boolean is_no_play = false;
    public String pass3;
    public String shoufei_price;
    public String shoufei_time_price;
    public String shoufei_type;
    public String im_free;
    public String friend_cost;
    public String red_dot;
    public String chat_top;

    /* local state */
    public boolean isLocationOn = false;
    public boolean isgift_ani_on = true;
    public String cacheKaiboTitle;
    public long tip4GTime = 0;

    public static synchronized UserCache getInstance() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    private static UserCache load() {
        SharedPreferences sp = App.getApp().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String json = sp.getString(PREF_KEY, "");
        if (!StringUtil.isEmptyOrNull(json)) {
            try {
                UserCache cache = new Gson().fromJson(json, UserCache.class);
                if (cache != null) {
                    return cache;
                }
            } catch (Exception e) {
            }
        }
        return new UserCache();
    }

    /**
     * The stored user (the same object getInstance() returns).
     */
    public UserCache getCache() {
        return getInstance();
    }

    /**
     * Makes cache the current user and stores it.
     */
    public void saveCache(UserCache cache) {
        synchronized (UserCache.class) {
            instance = cache;
        }
        SharedPreferences sp = App.getApp().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        try {
            sp.edit().putString(PREF_KEY, new Gson().toJson(cache)).commit();
        } catch (Exception e) {
        }
        if (cache.validUser()) {
            HashMap<String, UserCache> accounts = SaveCache.getAccountCache();
            accounts.put(cache.userid, cache);
            SaveCache.saveAccountCache(accounts);
        }
    }

    public boolean validUser() {
        return !StringUtil.isEmptyOrNull(userid) && !StringUtil.isEmptyOrNull(token);
    }

    public boolean hasGender() {
        return !StringUtil.isEmptyOrNull(gender) && !"0".equals(gender);
    }

    /* ---------------- verification: 0 none, 1 in review, 2 passed, 3 refused ---------------- */

    public boolean isVerified() {
        return "2".equals(person_verify);
    }

    public boolean isVerifing() {
        return "1".equals(person_verify);
    }

    public boolean isPVerified() {
        return "2".equals(person_verify2);
    }

    public boolean isPVerifing() {
        return "1".equals(person_verify2);
    }

    public boolean isQyVerified() {
        return "2".equals(company_verify);
    }

    public boolean isQyVerifing() {
        return "1".equals(company_verify);
    }

    public boolean isTeacherVerified() {
        return "2".equals(teacher_verify);
    }

    public boolean isTeacherVerifing() {
        return "1".equals(teacher_verify);
    }

    public String getVerify_Txt(Resources resources) {
        return verifyText(resources, person_verify);
    }

    public String getPverify_Txt(Resources resources) {
        return verifyText(resources, person_verify2);
    }

    public String getQiYeVerify_Txt(Resources resources) {
        return verifyText(resources, company_verify);
    }

    public String getTeacherVerify_Txt(Resources resources) {
        return verifyText(resources, teacher_verify);
    }

    public String getDsVerify_Txt(Resources resources) {
        return verifyText(resources, ds_verify);
    }

    public String getHyVerify_Txt(Resources resources) {
        return verifyText(resources, hy_verify);
    }

    private String verifyText(Resources resources, String status) {
        if ("1".equals(status)) {
            return resources.getString(R.string.Verify_txt_ing);
        }
        if ("2".equals(status)) {
            return resources.getString(R.string.Verify_txt_ok);
        }
        if ("3".equals(status)) {
            return resources.getString(R.string.Verify_txt_fail);
        }
        return resources.getString(R.string.Verify_txt_null);
    }

    /* ---------------- roles ---------------- */

    public boolean isVisitor() {
        return StringUtil.isEmptyOrNull(player) || "0".equals(player);
    }

    public boolean isParent() {
        return "1".equals(player);
    }

    public boolean isTeacher() {
        return "2".equals(player);
    }

    public boolean isCompany() {
        return "4".equals(player);
    }

    public int getUserRole() {
        return user_role;
    }

    public boolean isRootUser() {
        return "1".equals(isrootuser);
    }

    public boolean isNoPlay() {
        return is_no_play;
    }

    /* ---------------- recommender ---------------- */

    public boolean noTuiJianRen() {
        return StringUtil.isEmptyOrNull(tuijianren);
    }

    /**
     * The recommender page is shown when the server asks for it and none is set yet.
     */
    public boolean shouldShowRecommendPage() {
        return "1".equals(tuijianrentip) && noTuiJianRen();
    }

    /**
     * Leaving the recommender page is blocked while the config forces a recommender and none is
     * set.
     */
    public boolean canExitFromRecommentPage() {
        if (!noTuiJianRen()) {
            return true;
        }
        return !ConfigCache.getCache(App.getApp()).forceTuiJianRen();
    }

    /* ---------------- vip and nobility ---------------- */

    /**
     * vip_util is the end of the VIP time in seconds; 0 when unset or unreadable.
     */
    public long getVipTimeUtilMS() {
        try {
            return Long.parseLong(vip_util) * 1000L;
        } catch (Exception e) {
            return 0;
        }
    }

    public boolean isVip() {
        return getVipTimeUtilMS() > DateUtil.getCurrentMS();
    }

    public boolean isSearchVip() {
        return isVip();
    }

    public int getGuiZhuLevel() {
        try {
            return Integer.parseInt(guizhu);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * End date of the nobility (guizhu_vailddate, seconds) as yyyy-MM-dd; "" when unset.
     */
    public String getGuiZhuDate() {
        try {
            long seconds = Long.parseLong(guizhu_vailddate);
            if (seconds > 0) {
                return DateUtil.formatDate(seconds * 1000L, "yyyy-MM-dd");
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Whole days of nobility left, as text; "0" when none.
     */
    public String getGuiZhuTime() {
        try {
            long remain = Long.parseLong(guizhu_vailddate) * 1000L - DateUtil.getCurrentMS();
            if (remain > 0) {
                return String.valueOf(remain / (24 * 60 * 60 * 1000L));
            }
        } catch (Exception e) {
        }
        return "0";
    }

    /* ---------------- money ---------------- */

    /**
     * True when buy_point covers price.
     */
    public boolean isBuyPointOk(String price) {
        try {
            return Double.parseDouble(buy_point) >= Double.parseDouble(price);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean showRedDot() {
        return "1".equals(red_dot);
    }

    /* ---------------- display values ---------------- */

    public String getConstellation() {
        return constellation == null ? "" : constellation;
    }

    public String getNoUnitShengGao() {
        return StringUtil.isEmptyOrNull(shengao) ? "" : StringUtil.stringFilterNumber(shengao);
    }

    public String getNoUnitTiZhong() {
        return StringUtil.isEmptyOrNull(tizhong) ? "" : StringUtil.stringFilterNumber(tizhong);
    }

    public String getPhoto_num() {
        return StringUtil.isEmptyOrNull(photo_num) ? "0" : photo_num;
    }

    public String getVideo_num() {
        return StringUtil.isEmptyOrNull(video_num) ? "0" : video_num;
    }

    /**
     * The Agora user id is the numeric user id; 0 lets Agora pick one.
     */
    public int getAgoraUid() {
        try {
            return Integer.parseInt(userid);
        } catch (Exception e) {
            return 0;
        }
    }

    /* ---------------- mobile-data tip ---------------- */

    public boolean shouldShow4GTip() {
        return DateUtil.getCurrentMS() - tip4GTime > TIP_4G_INTERVAL_MS;
    }

    /**
     * Records that the user confirmed the mobile-data tip.
     */
    public void notify4GTipTime() {
        tip4GTime = DateUtil.getCurrentMS();
        saveCache(this);
    }
}
