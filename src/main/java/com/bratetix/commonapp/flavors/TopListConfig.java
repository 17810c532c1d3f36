/*
 * Builds the two tab lists of the post screens as replies with api code "200", each holding two
 * tabs. The items carry only the resolved display text and a defaulton flag; no type is set.
 * Within each list, the tabs therefore differ only by position and text.
 */
package com.bratetix.commonapp.flavors;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.pojo.dynamic.top.DynamicTopItem;
import com.bratetix.commonapp.pojo.dynamic.top.DynamicTopListResponse;
import com.bratetix.commonapp.pojo.dynamic.top.extra.DynamicExTopItem;
import com.bratetix.commonapp.pojo.dynamic.top.extra.DynamicExTopListResponse;

import java.util.ArrayList;

/**
 * Tabs of the dynamic (posts) screens, in the form of a server reply.
 */
public class TopListConfig {

    /**
     * Hot is first and selected, then follow.
     */
    public static DynamicTopListResponse getTopListResponse() {
        DynamicTopListResponse response = new DynamicTopListResponse();
        response.setApi_code("200");
        response.data = new ArrayList<>();
        response.data.add(topItem(R.string.flav_dynamic_tab_hot, true));
        response.data.add(topItem(R.string.flav_dynamic_tab_follow, false));
        return response;
    }

    /**
     * The extra set has new first and selected, then near.
     */
    public static DynamicExTopListResponse getExTopListResponse() {
        DynamicExTopListResponse response = new DynamicExTopListResponse();
        response.setApi_code("200");
        response.data = new ArrayList<>();
        response.data.add(exTopItem(R.string.flav_dynamic_tab_new, true));
        response.data.add(exTopItem(R.string.flav_dynamic_tab_near, false));
        return response;
    }

    /**
     * Unlike the other tab builders in this package, no type is set. The text comes from
     * App.getApp() resources when the item is built, so the application object must already exist.
     */
    private static DynamicTopItem topItem(int nameRes, boolean defaultOn) {
        DynamicTopItem item = new DynamicTopItem();
        item.name = App.getApp().getResources().getString(nameRes);
        item.defaulton = defaultOn ? "1" : "0";
        return item;
    }

    /**
     * Builds the same way as topItem, but for the extra list's item type.
     */
    private static DynamicExTopItem exTopItem(int nameRes, boolean defaultOn) {
        DynamicExTopItem item = new DynamicExTopItem();
        item.name = App.getApp().getResources().getString(nameRes);
        item.defaulton = defaultOn ? "1" : "0";
        return item;
    }
}
