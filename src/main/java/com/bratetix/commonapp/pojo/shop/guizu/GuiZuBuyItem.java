/*
 * Serializable shop entry for one purchase tier, keyed by a level string expected to be "1" to
 * "6". Helpers map that level to an int, a large drawable and a localized name, and pick a
 * currency label from TxtCache. A non-empty giftname from the server overrides the name derived
 * from the level.
 */
package com.bratetix.commonapp.pojo.shop.guizu;

import android.content.res.Resources;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.txt.TxtCache;

import java.io.Serializable;

import lib.util.StringUtil;

public class GuiZuBuyItem implements Serializable {
    public String id; //贵族ID
    public String level;  //贵族等级  等级 传 1-6
    public String buy_type;//币种
    public String price;
    public String aging; //会员时长
    public String aging_unit;
    public String dihuang_recommend;
    public String vip_id;
    public String typeid;
    public String money;
    public String giftname;
    public String name;
    public String info;
    public String intr;
    public String title;
    public String subTitle;
    public String shouyue;
    public String xufei;
    public String isusing;
    public boolean selected;

    /**
     * A non-numeric, empty or null level is swallowed and returns 0, so level "abc" reads the same
     * as a missing level.
     */
    public int getLevel() {
        int Clevel = 0;
        try {
            Clevel = Integer.valueOf(level);
        } catch (Exception e) {

        }
        return Clevel;
    }

    /**
     * Replaces a null intr with "" in the field itself, so later direct reads of intr also see "".
     */
    public String getIntr() {
        if (intr == null) {
            intr = "";
        }
        return intr;
    }

    /**
     * Levels "2" to "6" map to guibin2 through guibin6 whatever the flag is. Level "1" and any
     * unknown level use icon_vip_new when isNewVIP is true and guibin1 otherwise. For example,
     * level "7" with isNewVIP false gives guibin1, while level "7" with true gives icon_vip_new.
     */
    public int getLargeImgResId(boolean isNewVIP) {
        int drawId = R.drawable.guibin1;
        if ("1".equals(level)) {
            if (isNewVIP) {
                drawId = R.drawable.icon_vip_new;
            } else {
                drawId = R.drawable.guibin1;
            }
        } else if ("2".equals(level)) {
            drawId = R.drawable.guibin2;
        } else if ("3".equals(level)) {
            drawId = R.drawable.guibin3;
        } else if ("4".equals(level)) {
            drawId = R.drawable.guibin4;
        } else if ("5".equals(level)) {
            drawId = R.drawable.guibin5;
        } else if ("6".equals(level)) {
            drawId = R.drawable.guibin6;
        } else {
            if (isNewVIP) {
                drawId = R.drawable.icon_vip_new;
            }
        }
        return drawId;
    }

    /**
     * "jinbi" gives balance_name, and every other value, including null and "money", gives
     * money_name. This is the reverse of the default in AvatarItem's getPriceUnit.
     */
    public String getPriceUnit() {
        TxtCache cache = TxtCache.getCache(App.getApp());
        if ("jinbi".equals(buy_type)) {
            return cache.balance_name;
        } else if ("jinbi".equals(buy_type)) {
            return cache.money_name;
        }
        return cache.money_name;
    }

    /**
     * A non-empty giftname wins. Otherwise levels "1" to "6" map to the strings Shop_guizu_name1
     * through Shop_guizu_name6, and any other level, including null, returns the literal "UnKnow".
     */
    public String getGuiZuName(Resources resources) {
        if (StringUtil.isEmptyOrNull(giftname)) {
            if ("1".equals(level)) {
                return resources.getString(R.string.Shop_guizu_name1);
            } else if ("2".equals(level)) {
                return resources.getString(R.string.Shop_guizu_name2);
            } else if ("3".equals(level)) {
                return resources.getString(R.string.Shop_guizu_name3);
            } else if ("4".equals(level)) {
                return resources.getString(R.string.Shop_guizu_name4);
            } else if ("5".equals(level)) {
                return resources.getString(R.string.Shop_guizu_name5);
            } else if ("6".equals(level)) {
                return resources.getString(R.string.Shop_guizu_name6);
            } else {
                return "UnKnow";
            }
        }
        return giftname;
    }
}
