package com.bratetix.commonapp.flavors;

import android.content.res.Resources;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.rank.top.RankTopListResponse;

/**
 * Second-level rank tabs of this build, in the form of a server reply. Mode 0 splits a period rank
 * into anchors and rich users; the other modes split a rank into periods. The basic sets are the
 * ones used inside a clan.
 */
public class RankLocalData {

    public static RankTopListResponse getMode0Tops(Resources res) {
        return categories(res);
    }

    public static RankTopListResponse getMode0BasicTops(Resources res) {
        return categories(res);
    }

    public static RankTopListResponse getMode1Tops(Resources res) {
        return periods(res);
    }

    public static RankTopListResponse getMode1BasicTops(Resources res) {
        return periods(res);
    }

    public static RankTopListResponse getMode5Tops(Resources res) {
        return periods(res);
    }

    public static RankTopListResponse getMode6Tops(Resources res) {
        return periods(res);
    }

    public static RankTopListResponse getSharedTops(Resources res) {
        return periods(res);
    }

    private static RankTopListResponse categories(Resources res) {
        return FlavorRankTabs.response(FlavorRankTabs.item(res, R.string.flav_rank_tab_zhubo, "zhubo", true),
                FlavorRankTabs.item(res, R.string.flav_rank_tab_tuhao, "tuhao", false));
    }

    private static RankTopListResponse periods(Resources res) {
        return FlavorRankTabs.response(FlavorRankTabs.item(res, R.string.flav_rank_tab_day, "day", true),
                FlavorRankTabs.item(res, R.string.flav_rank_tab_week, "week", false),
                FlavorRankTabs.item(res, R.string.flav_rank_tab_month, "month", false),
                FlavorRankTabs.item(res, R.string.flav_rank_tab_total, "tatal", false));
    }
}
