/*
 * Serializable advertisement record filled from server fields, with helpers to check its link and
 * whether its end time has passed.
 */
package com.bratetix.commonapp.pojo.adv;

import android.app.Activity;

import com.bratetix.commonapp.util.LogUtil;

import java.io.Serializable;

import lib.util.DateUtil;
import lib.util.StringUtil;

public class AdvItem implements Serializable {
    public static final String TAG_GAMEROOM = "gameroom";
    public static final String TAG_SYSWEB = "browser";
    public static final String TAG_LCWEB = "webview";
    public String id;
    public String title;//标题
    public String url;//网址
    public String picSrc;//广告图
    public String app_open;
    public String open_url;
    public String start_date;//开始时间
    public String end_date;//结束时间
    public String need_apply;
    public String order;//排列方式
    public String rank;
    public String status;
    public String bannerSrc;
    public String banner;
    public String created_at;
    public String updated_at;
    public String current;
    public boolean isEndAct;

    /**
     * The result depends only on whether url is empty or null.
     */
    public static boolean checkIsUrl(Activity activity, String url) {
        return !StringUtil.isEmptyOrNull(url);
    }

    /**
     * end_date is read as seconds and multiplied by 1000 to compare with the current time in
     * milliseconds. For example, "1000" becomes 1,000,000 ms. Returns true once now is at or past
     * that time. A missing or unparsable end_date is logged and returns false, so the ad counts as
     * not ended.
     */
    public boolean isEnd() {
        try {
            long end = Long.valueOf(end_date) * 1000;
            long cu = DateUtil.getCurrentMS();
            long j = end - cu;
            return j <= 0;
        } catch (Exception e) {
            LogUtil.log(e.toString());
        }
        return false;
    }
}
