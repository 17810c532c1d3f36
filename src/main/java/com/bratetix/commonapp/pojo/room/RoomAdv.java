/*
 * Serializable description of one in-room advert or entry tile, with layout values kept as raw
 * strings, a jump type in app_open and claim counters. The string constants name jump types and
 * game kinds, but this class compares app_open only with TYPE_DAILY_WISH. The float *_real fields
 * hold scaled values that nothing in this class computes, and the two methods read app_open and
 * the counters.
 */
package com.bratetix.commonapp.pojo.room;

import java.io.Serializable;

public class RoomAdv implements Serializable {

    public static final String TAG_GAME_URL = "game_url";
    public static final String TAG_GAME_CHOUJIANG = "game_choujiang";
    public static final String TAG_GAME_ZADAN = "game_zadan";
    public static final String TAG_GAME_SHAIZI = "game_shaizi";
    public static final String TAG_OPENGAME = "opengame";
    public static final String TAG_SVGA_EMOJI = "emoji_svga";
    public static final String TAG_OPENRANK = "ranklist";
    public static final String TAG_OPENGUIZU = "openguizu";
    public static final String TAG_OPENSHOUHU = "openshouhu";
    public static final String TAG_LCWEB = "webview";
    public static final String TAG_SYSWEB = "browser";
    public static final String TAG_HONGBAO = "hongbao";
    public static final String GAME_CHOUJIANG = "choujiang";
    public static final String GAME_SHAIZI = "shaizi";
    public static final String GAME_ZADAN = "zadan";
    public static final String GAME_URL = "url";
    public static final String GAME_CHOUMAIXU = "choumaixu";

    public String img;
    public String img_bg;
    public String x;
    public String y;
    public String in_x;
    public String in_y;
    public String in_t_size;
    public String in_txt;
    public String in_h;
    public String in_w;
    public String uimgh;
    public String img_w_scale;
    public String address;
    public String app_open;//跳转类型 game_url  game_choujiang game_zadan
    public String product_id;//游戏id
    public String web_h_w;//游戏跳转类型  竖屏 横屏
    public String or_w;

    public String getnum; //已领取人数
    public String max_num;//最大可领取人数



    public String giftid;//如果跳转为礼物弹则为礼物ID

    //缩放后的数据
    public float in_x_real;
    public float in_y_real;
    public float in_t_size_real;
    public float in_h_real;
    public float in_w_real;
    public float w_real;
    public float h_real;


    public static final String TYPE_DAILY_WISH="daily_wish";

    /**
     * True only when app_open is exactly "daily_wish". A null app_open gives false.
     */
    public boolean isDailyWish() {
        return TYPE_DAILY_WISH.equals(app_open);
    }

    /**
     * Parses both counters as ints and reports the wish finished once the claimed count reaches
     * the maximum. For example, "5" and "5" give true, while "4" and "5" give false. Any parse
     * failure, including null or "", is swallowed and reads as not finished.
     */
    public boolean isFinishWish() {
        try {
            int getNum = Integer.valueOf(getnum);
            int maxNum = Integer.valueOf(max_num);
            if (getNum >= maxNum) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }
}
