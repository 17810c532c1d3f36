/*
 * Holds the app's configurable display texts and contact strings, persisted as JSON in a private
 * SharedPreferences file. getCache reads and parses the stored JSON, returning a blank instance
 * when nothing is stored or parsing fails, and re-attaches the Application after parsing. Setters
 * replace null or empty input with a default, usually a string resource, so they need the
 * Application set first. saveCache writes the @Expose fields back under the same file and key that
 * getCache reads.
 */
package com.bratetix.commonapp.cache.txt;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;

import java.io.Serializable;

import lib.util.StringUtil;

public class TxtCache implements Serializable {
    private Application mApp;
    @Expose
    public String company_name;
    @Expose
    public String balance_name;
    @Expose
    public String diamond_name;
    @Expose
    public String k_balance_name;
    @Expose
    public String point_name;
    @Expose
    public String k_point_name;
    @Expose
    public String default_kaibo_title;
    @Expose
    public String usernumber_name;
    @Expose
    public String money_name5;
    @Expose
    public String money_name;

    /**
     * Kept as a string. setSayHiNum stores "5" when given null or empty input.
     */
    @Expose
    public String say_hi_num;
    @Expose
    public String kefu_phone_number; //客服
    @Expose
    public String kefu_wx_1; //客服
    @Expose
    public String kefu_wx_2; //客服

    @Expose
    public String room_share_title;
    @Expose
    public String room_share_des;

    @Expose
    public String im_tip;

    /**
     * Leaves every exposed field null. Callers see nulls until setters fill them.
     */
    public TxtCache(Application app) {
        mApp = app;
    }

    /**
     * Same as getCache(Application) with the application returned by App.getApp().
     */
    public static TxtCache getCache() {
        return getCache(App.getApp());
    }

    public static TxtCache getCache(Application app) {
        // File name and key are both "TXTCACHE". saveCache writes the same pair, so both must
        // change together.
        SharedPreferences sp = app.getSharedPreferences("TXTCACHE", Context.MODE_PRIVATE);
        String json = sp.getString("TXTCACHE", "");
        // Nothing saved yet (null or empty): returns a fresh instance with all texts null.
        if (StringUtil.isEmptyOrNull(json)) {
            return new TxtCache(app);
        }
        try {
            // Uses the same Expose-only filter as saveCache, so reading and writing agree on which
            // fields exist.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            TxtCache config = gson.fromJson(json, TxtCache.class);
            // Parsing leaves mApp null because it is not exposed. Without this call, any later
            // setter that falls back to a resource would throw.
            config.setmApp(app);
            return config;
        } catch (Exception e) {

        }
        // Any failure inside the try ends here and yields a blank instance. For example, stored
        // JSON "null" parses to null, and setmApp then throws.
        return new TxtCache(app);
    }

    public void setmApp(Application mApp) {
        this.mApp = mApp;
    }

    /**
     * Null or empty input stores the resource default. For example, setCompany_name("") stores the
     * text of R.string.default_company_name. Any other value is stored unchanged.
     */
    public void setCompany_name(String company_name) {
        if (StringUtil.isEmptyOrNull(company_name)) {
            this.company_name = mApp.getResources().getString(R.string.default_company_name);
        } else {
            this.company_name = company_name;
        }
    }

    /**
     * Falls back to "" rather than a resource, so after this setter im_tip is never null and mApp
     * is not needed.
     */
    public void setIm_tip(String im_tip) {
        if (StringUtil.isEmptyOrNull(im_tip)) {
            this.im_tip = "";
        } else {
            this.im_tip = im_tip;
        }
    }

    public void setBalance_name(String balance_name) {
        if (StringUtil.isEmptyOrNull(balance_name)) {
            this.balance_name = mApp.getResources().getString(R.string.default_balance_name);
        } else {
            this.balance_name = balance_name;
        }
    }

    /**
     * The parameter is named balance_name but is written to diamond_name, with the
     * default_diamond_name resource as the fallback.
     */
    public void setDiamond_name(String balance_name) {
        if (StringUtil.isEmptyOrNull(balance_name)) {
            this.diamond_name = mApp.getResources().getString(R.string.default_diamond_name);
        } else {
            this.diamond_name = balance_name;
        }
    }

    public void setKBalance_name(String balance_name) {
        if (StringUtil.isEmptyOrNull(balance_name)) {
            this.k_balance_name = mApp.getResources().getString(R.string.default_kb_name);
        } else {
            this.k_balance_name = balance_name;
        }
    }

    public void setPoint_name(String point_name) {
        if (StringUtil.isEmptyOrNull(point_name)) {
            this.point_name = mApp.getResources().getString(R.string.default_point_name);
        } else {
            this.point_name = point_name;
        }
    }

    public void setKPoint_name(String point_name) {
        if (StringUtil.isEmptyOrNull(point_name)) {
            this.k_point_name = mApp.getResources().getString(R.string.default_kpoint_name);
        } else {
            this.k_point_name = point_name;
        }
    }

    public void setDefault_kaibo_title(String default_kaibo_title) {
        if (StringUtil.isEmptyOrNull(default_kaibo_title)) {
            this.default_kaibo_title = mApp.getResources().getString(R.string.default_kaibo_title);
        } else {
            this.default_kaibo_title = default_kaibo_title;
        }
    }

    public void setUserNumber_name(String usernumber_name) {
        if (StringUtil.isEmptyOrNull(usernumber_name)) {
            this.usernumber_name = mApp.getResources().getString(R.string.default_usernumber_name);
        } else {
            this.usernumber_name = usernumber_name;
        }
    }

    /**
     * Has no fallback, so null or empty input is stored as given.
     */
    public void setMoney_name5(String money_name5) {
        this.money_name5 = money_name5;
    }

    public void setKefu_wx_1(String kefu_wx_1) {
        if (StringUtil.isEmptyOrNull(kefu_wx_1)) {
            this.kefu_wx_1 = mApp.getResources().getString(R.string.default_kefu_wx_1);
        } else {
            this.kefu_wx_1 = kefu_wx_1;
        }
    }

    public void setKefu_wx_2(String kefu_wx_2) {
        if (StringUtil.isEmptyOrNull(kefu_wx_2)) {
            this.kefu_wx_2 = mApp.getResources().getString(R.string.default_kefu_wx_2);
        } else {
            this.kefu_wx_2 = kefu_wx_2;
        }
    }

    public void setKefu_phone_number(String kefu_phone_number) {
        if (StringUtil.isEmptyOrNull(kefu_phone_number)) {
            this.kefu_phone_number = mApp.getResources().getString(R.string.default_kefu_phone);
        } else {
            this.kefu_phone_number = kefu_phone_number;
        }
    }

    public void setMoney_name(String money_name) {
        if (StringUtil.isEmptyOrNull(money_name)) {
            this.money_name = mApp.getResources().getString(R.string.money_name);
        } else {
            this.money_name = money_name;
        }
    }

    public static void saveCache(Application application, TxtCache txtCache) {
        SharedPreferences sharedPreferences = application.getSharedPreferences("TXTCACHE", Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            String json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(txtCache);
            edit.putString("TXTCACHE", json);
            edit.commit();
        } catch (Exception e) {

        }
    }

    /**
     * Empty or null input becomes the literal "5", not a resource string.
     */
    public void setSayHiNum(String say_hi_num) {
        if (StringUtil.isEmptyOrNull(say_hi_num)) {
            this.say_hi_num = "5";
        } else {
            this.say_hi_num = say_hi_num;
        }
    }
}
