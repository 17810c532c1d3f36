/*
 * Builds three sets of fan and follow tabs as replies with api code "200", using the Resources the
 * caller passes in. The default and cached sets hold the same two tabs in the same order and
 * differ only in which one has defaulton "1". The fallback set repeats the default's first two
 * tabs and adds shouhu and tuijian after them.
 */
package com.bratetix.commonapp.flavors;

import android.content.res.Resources;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.user.friend.FriendTopItem;
import com.bratetix.commonapp.pojo.user.friend.FriendTopListResponse;

import java.util.ArrayList;

/**
 * Tabs of the fan and follow lists, in the form of a server reply: the default set opens on the
 * fans, the cached set on the follows, and the fallback set adds guardians and recommendations.
 */
public class FriendTopDefaults {

    /**
     * fan comes first and is selected.
     */
    public static FriendTopListResponse defaultItems(Resources res) {
        return response(item(res, R.string.flav_friend_tab_fan, "fan", true),
                item(res, R.string.flav_friend_tab_fav, "fav", false));
    }

    /**
     * The order stays fan then fav, so each tab keeps its index; only the selection moves to fav
     * at index 1.
     */
    public static FriendTopListResponse cachedItems(Resources res) {
        return response(item(res, R.string.flav_friend_tab_fan, "fan", false),
                item(res, R.string.flav_friend_tab_fav, "fav", true));
    }

    /**
     * Positions 0 and 1 match the default set, so the extra tabs sit at 2 and 3.
     */
    public static FriendTopListResponse fallbackItems(Resources res) {
        return response(item(res, R.string.flav_friend_tab_fan, "fan", true),
                item(res, R.string.flav_friend_tab_fav, "fav", false),
                item(res, R.string.flav_friend_tab_shouhu, "shouhu", false),
                item(res, R.string.flav_friend_tab_tuijian, "tuijian", false));
    }

    /**
     * The boolean becomes the string flag "1" or "0".
     */
    private static FriendTopItem item(Resources res, int nameRes, String type, boolean defaultOn) {
        FriendTopItem item = new FriendTopItem();
        item.name = res.getString(nameRes);
        item.type = type;
        item.defaulton = defaultOn ? "1" : "0";
        return item;
    }

    /**
     * Adds the items in argument order and wraps them with the success code "200".
     */
    private static FriendTopListResponse response(FriendTopItem... items) {
        FriendTopListResponse response = new FriendTopListResponse();
        response.setApi_code("200");
        response.data = new ArrayList<>();
        for (FriendTopItem item : items) {
            response.data.add(item);
        }
        return response;
    }
}
