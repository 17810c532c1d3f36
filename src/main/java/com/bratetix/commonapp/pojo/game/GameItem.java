/*
 * Describes one game entry and derives values from its string fields: getGameHW parses height as a
 * float, getRealGameUrl builds the game page address from ApiUrls.baseUrl plus the caller's user
 * and room values, and isAdv and isFullScreenGame test adv and full.
 */
package com.bratetix.commonapp.pojo.game;

import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.adv.AdvManager;
import com.bratetix.commonapp.pojo.adv.AdvResponse;

import java.io.Serializable;

import lib.util.StringUtil;

public class GameItem implements Serializable {

    public String gameid;
    public String name;
    public String icon;    //图标地址
    public String imgbig;  //大图地址
    public String browser_url; //浏览器地址
    public String ranklist; //排行榜
    public String room_count;
    public String roomnumber; //直播房间号
    public String online;
    public String http_address; //游戏程序的url
    public String height;
    public String touch_height;
    public String full;//是否是全屏显示，0，1
    public AdvResponse adv;
    /**
     * Marked transient, so Java serialization skips it and a deserialized copy has it null.
     */
    public transient AdvManager advHelper;


    public float getGameHW() {
        if (StringUtil.isEmptyOrNull(height)) {
            return 0;
        }
        try {
            // For example "1.5" gives 1.5f; null, empty or non-numeric text ends up as 0.
            return Float.valueOf(height);
        } catch (Exception e) {
            // 非数字时按 0 处理
        }
        return 0;
    }

    public String getRealGameUrl(String token, String userid, String usernumber, String roomnumber) {
        // Values are joined without URL encoding, and a null argument appears as the text "null"
        // in the query.
        return ApiUrls.baseUrl + "v7/goto_game_page?gameid=" + gameid + "&token=" + token + "&userid=" + userid + "&usernumber=" + usernumber + "&roomnumber=" + roomnumber + "&platform=android&refresh_balance=1";
    }


    public boolean isAdv() {
        return adv != null;
    }

    public boolean isFullScreenGame() {
        return "1".equals(full);
    }
}
