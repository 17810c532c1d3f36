/*
 * Holds one room user's profile as string fields and derives display values from them. The fix
 * methods each return a primary field and fall back to an alternate field when the primary is null
 * or empty, so either set of fields yields a value. Guard expiry is read from vailddate as epoch
 * seconds and shown either as days left or as a yyyy.MM.dd date. getSortvalue builds a key from
 * level, rich level, contribution and user number, and caches it in sortvalue.
 */
package com.bratetix.commonapp.pojo.user.roomuser;

import android.text.TextUtils;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;

import java.io.Serializable;

import lib.util.DateUtil;
import lib.util.StringUtil;

public class RoomUser implements Serializable {
    public String userid;// "userid": "1",
    public String nickname;// "nickname": "...",
    public String usertype;// "usertype": "1",
    public String tietiao;// "tietiao": "0",
    public String guizhu;// "guizhu": "0"
    public String id;
    public String haoma;


    public String rank_id;
    public String vip_util;
    public String viplevel;   //vip等级
    public String totalcost;//贡献值
    public String anum;//贵族数量

    public String guard_time;//守护剩余时间

    public String update_avatar_time;//头像更新时间
    public String summary;//签名

    public String gender;//0未知1男2女

    public String richlevel;  //财富等级
    public String usernumber;

    public String vailddate;
    public String level;//0，普通用户 1.贵族守护  2 天使守护

    public String is_follow;//1是 0否
    public String is_admin;//1是 0否

    public String medalname;// 徽章名称
    public String medalvalid;// 徽章有效期

    public String sortvalue;//排序值
    public String clantype;

    /**
     * Returns usernumber unless it is null or empty, otherwise haoma, which may itself be null.
     */
    public String fixUserNumber() {
        if (!StringUtil.isEmptyOrNull(usernumber)) {
            return usernumber;
        }
        return haoma;
    }

    public String fixUserId() {
        if (!StringUtil.isEmptyOrNull(userid)) {
            return userid;
        }
        return id;
    }

    public String fixRichLevel() {
        if (!StringUtil.isEmptyOrNull(richlevel)) {
            return richlevel;
        }
        return rank_id;
    }

    /**
     * A non-empty guard_time is returned unchanged; only without it are the days left worked out
     * from vailddate.
     */
    public String getGuardLeftDay() {
        if (StringUtil.isEmptyOrNull(guard_time)) {
            if (!StringUtil.isEmptyOrNull(vailddate)) {
                // vailddate is in seconds, so it is scaled to milliseconds before the current time
                // is subtracted. Integer division then truncates toward zero: 1.9 days left gives
                // "1", and an expiry already past gives zero or a negative count.
                long d = Long.valueOf(vailddate) * 1000 - DateUtil.getCurrentMS();
                d = d / 1000 / 60 / 60 / 24;
                return d + App.getApp().getResources().getString(R.string.shop_unit_tian);
            }
            return "0" + App.getApp().getResources().getString(R.string.shop_unit_tian);
        }
        return guard_time;
    }

    /**
     * Without a vailddate the current date is returned in the same pattern.
     */
    public String getGuardValidTime() {
        if (StringUtil.isEmptyOrNull(vailddate)) {
            return DateUtil.getCurrentDate("yyyy.MM.dd");
        }
        return DateUtil.formatDate(Long.valueOf(vailddate) * 1000, "yyyy.MM.dd");
    }

    /**
     * 截取，只取_前面的财富等级，后面的不管
     */
    public String getRealRichLevel() {
        // Unlike fixRichLevel, only a null richlevel falls back to rank_id, and an empty one is
        // kept. Example: "12_3" becomes "12".
        String rich = richlevel == null ? rank_id : richlevel;
        if (rich.contains("_")) {
            String[] arr = rich.split("_");
            rich = arr[0];
        }
        return rich;
    }

    /**
     * The key is built once and cached in sortvalue, so later changes to the source fields do not
     * change it. Example: viplevel "3", rich level "12", totalcost "500" and usernumber "1000"
     * give "3,|12,|500,|2147482647".
     */
    public String getSortvalue() {
        if (TextUtils.isEmpty(sortvalue)) {
            StringBuilder sb = new StringBuilder();
            sb.append(viplevel).append(",|");// vip等级
            sb.append(getRealRichLevel()).append(",|");//财富等级
            sb.append(totalcost).append(",|");//贡献值
            // Subtracting the user number from 2147483647 reverses its order, so a smaller number
            // gives a larger suffix.
            long flag = 0x7fffffff;
            flag -= Long.valueOf(usernumber);
            sb.append(flag);//用户ID排序是升序所以要倒过来
            sortvalue = sb.toString();
        }
        return sortvalue;
    }

    /**
     * level is compared as an exact string, so any value other than "1" or "2", null included,
     * makes both guard checks false.
     */
    public boolean isJianXiShouHu() {
        if ("1".equals(level)) {
            return true;
        }
        return false;
    }

    public boolean isTianShiShouHu() {
        if ("2".equals(level)) {
            return true;
        }
        return false;

    }

    public boolean isFollow() {
        if ("1".equals(is_follow)) {
            return true;
        }
        return false;
    }

    public boolean isAdmin() {
        return "1".equals(is_admin);
    }
}
