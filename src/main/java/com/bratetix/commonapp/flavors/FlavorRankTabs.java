/*
 * Builds three fixed rank tab sets as replies with api code "200". Each public method passes its
 * items to response, which adds them in argument order, so the first argument becomes the first
 * tab. That first tab is also the only one created with defaultOn true. The item and response
 * helpers are package-visible, and RankLocalData builds its tab sets with them.
 */
package com.bratetix.commonapp.flavors;

import android.content.res.Resources;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.rank.top.RankTopItem;
import com.bratetix.commonapp.pojo.rank.top.RankTopListResponse;

import java.util.ArrayList;

/**
 * Rank tab sets of this build, in the form of a server reply: primary (by period), secondary (by
 * category) and tertiary (room ranks). The first tab of each set is selected at first.
 */
public class FlavorRankTabs {

    public static RankTopListResponse getPrimaryTabs(Resources res) {
        // Four period tabs: day (selected), week, month and total.
        return response(item(res, R.string.flav_rank_tab_day, "day", true),
                item(res, R.string.flav_rank_tab_week, "week", false),
                item(res, R.string.flav_rank_tab_month, "month", false),
                item(res, R.string.flav_rank_tab_total, "tatal", false));
    }

    /**
     * Five category tabs, with the zhubo tab first and selected.
     */
    public static RankTopListResponse getSecondaryTabs(Resources res) {
        return response(item(res, R.string.flav_rank_tab_zhubo, "zhubo", true),
                item(res, R.string.flav_rank_tab_tuhao, "tuhao", false),
                item(res, R.string.flav_rank_tab_gift, "gift", false),
                item(res, R.string.flav_rank_tab_game, "game", false),
                item(res, R.string.flav_rank_tab_online, "online", false));
    }

    /**
     * Three room-rank tabs, with room_co first and selected.
     */
    public static RankTopListResponse getTertiaryTabs(Resources res) {
        return response(item(res, R.string.flav_rank_tab_room_co, "room_co", true),
                item(res, R.string.flav_rank_tab_room_co_new, "room_co_new", false),
                item(res, R.string.flav_rank_tab_room_meili, "room_meili", false));
    }

    /**
     * defaulton is a string field, so the flag is stored as "1" for true and "0" for false.
     */
    static RankTopItem item(Resources res, int nameRes, String type, boolean defaultOn) {
        RankTopItem item = new RankTopItem();
        item.name = res.getString(nameRes);
        item.type = type;
        item.defaulton = defaultOn ? "1" : "0";
        return item;
    }

    /**
     * Items are added in the order given. With no arguments, data is an empty list, not null.
     */
    static RankTopListResponse response(RankTopItem... items) {
        RankTopListResponse response = new RankTopListResponse();
        response.setApi_code("200");
        response.data = new ArrayList<>();
        for (RankTopItem item : items) {
            response.data.add(item);
        }
        return response;
    }
}
