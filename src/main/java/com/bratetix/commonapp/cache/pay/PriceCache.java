package com.bratetix.commonapp.cache.pay;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.Serializable;

import lib.util.StringUtil;

/**
 * Prices and exchange ratios from the server config (v7/config) and the own user (JF_XNB),
 * stored as JSON under "PRICECACHE". The ratios arrive as text; empty or unreadable text keeps
 * the ratio at 1.
 */
public class PriceCache implements Serializable {
    /**
     * Balance units per unit of money (RMB_XNB).
     */
    public float chongzhi_bili = 1;
    /**
     * Red packet balance units per unit of money (RMB_XNB2).
     */
    public float balance2_bili = 1;
    /**
     * Game coins per unit of money (RMB_GAME).
     */
    public float gamebi_bili = 1;
    /**
     * Balance units per point when exchanging points (JF_XNB of the user).
     */
    public float duihuan_bili = 1;
    public String flymsg_price;
    public String announce_price;
    public String quanfu_hongbao_price;
    /**
     * Recharge instructions. While set, online payment is closed and this text is shown instead.
     */
    public String pay_manual;
    /**
     * Gift given on the first login.
     */
    public String reg_give;

    public static PriceCache getCache(Application app) {
        SharedPreferences sp = app.getSharedPreferences("PRICECACHE", Context.MODE_PRIVATE);
        String json = sp.getString("PRICECACHE", "");
        if (!StringUtil.isEmptyOrNull(json)) {
            try {
                PriceCache cache = new Gson().fromJson(json, PriceCache.class);
                if (cache != null) {
                    return cache;
                }
            } catch (Exception e) {
            }
        }
        return new PriceCache();
    }

    public static void saveCache(Application app, PriceCache cache) {
        SharedPreferences sp = app.getSharedPreferences("PRICECACHE", Context.MODE_PRIVATE);
        try {
            sp.edit().putString("PRICECACHE", new Gson().toJson(cache)).commit();
        } catch (Exception e) {
        }
    }

    /**
     * Online payment is open unless recharge instructions are configured.
     */
    public boolean canPay() {
        return StringUtil.isEmptyOrNull(pay_manual);
    }

    public String getPayTip() {
        return pay_manual;
    }

    private static float ratio(String value) {
        try {
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return 1;
        }
    }

    public void setChongzhi_bili(String value) {
        this.chongzhi_bili = ratio(value);
    }

    public void setBalance2_bili(String value) {
        this.balance2_bili = ratio(value);
    }

    public void setGamebi_bili(String value) {
        this.gamebi_bili = ratio(value);
    }

    public void setDuihuan_bili(String value) {
        this.duihuan_bili = ratio(value);
    }

    public void setFlymsg_price(String flymsg_price) {
        this.flymsg_price = flymsg_price;
    }

    public void setAnnounce_price(String announce_price) {
        this.announce_price = announce_price;
    }

    public void setQuanfu_hongbao_price(String quanfu_hongbao_price) {
        this.quanfu_hongbao_price = quanfu_hongbao_price;
    }

    public void setPay_manual(String pay_manual) {
        this.pay_manual = pay_manual;
    }

    public void setReg_give(String reg_give) {
        this.reg_give = reg_give;
    }
}
