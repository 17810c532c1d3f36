/*
 * Describes one editable skill entry and turns its review status, price and rating fields into
 * display text. The class constants hold the review status codes that are compared with pass.
 * avgpoint is parsed and halved before it is shown.
 */
package com.bratetix.commonapp.pojo.user.skill;

import android.content.res.Resources;

import com.bratetix.commonapp.R;

import java.io.Serializable;

import lib.util.StringUtil;

public class SkillEditItem implements Serializable {
    public static final String PASS_STATUS_DEFAULT = "-1";
    public static final String PASS_STATUS_ING = "0";
    public static final String PASS_STATUS_OK = "1";
    public static final String PASS_STATUS_REFUSE = "2";
    public String id;// "1",
    public String ordernum;// "0",
    public String cate_icon;
    public String skill_cover;
    public String skill_icon;
    public String skill_video_cover;
    public String skill_video;
    public String price;// "3.00",
    public String price_unit;// "分钟",
    public String skill_name;//信封魔术,
    public String cover_bg;
    public String skill_radio;// "理发店部分v",
    public String skill_img;
    public String skill_type;
    public String pass;// "-1",
    public String unit_num;
    public String avgpoint;

    public boolean isEmpty;

    /**
     * 1通过，2未通过，0审核中
     */
    public String getSkillInfo(Resources r, String mPriceUnit) {
        // Any pass value other than the three codes, such as PASS_STATUS_DEFAULT or null, gives an
        // empty string. For an approved skill, price "3.00", mPriceUnit "coins", unit_num "30" and
        // price_unit "min" give "3.00coins/30min".
        String info = "";
        if (PASS_STATUS_OK.equals(pass)) {
            info = price + mPriceUnit + "/" + unit_num + price_unit;
        } else if (PASS_STATUS_REFUSE.equals(pass)) {
            info = r.getString(R.string.skill_edit_status_no);
        } else if (PASS_STATUS_ING.equals(pass)) {
            info = r.getString(R.string.skill_edit_status_ing);
        }
        return info;
    }

    public String getShowPingFen() {
        String pingfen = "0.0";
        float f = getShowPingFenF();
        pingfen = StringUtil.formatDecimal(f, pingfen);
        return pingfen;
    }

    public float getShowPingFenF() {
        float f = 0;
        // A null or non-numeric avgpoint is caught here and leaves f at 0, so the rating comes out
        // as zero instead of throwing.
        try {
            f = Float.valueOf(avgpoint);
        } catch (Exception e) {
        }
        // The stored point is halved, so "9" becomes 4.5.
        f = f / 2f;
        return f;
    }

    /**
     * Falls back to id when skill_type is null or empty.
     */
    public String getSkillType() {
        if (StringUtil.isEmptyOrNull(skill_type)) {
            return id;
        }
        return skill_type;
    }
}
