/*
 * Builds a fixed home tab list response with code "200", holding the 推荐 tab with type hot and the
 * 附近 tab with type near.
 */
package com.bratetix.commonapp.flavors;

import com.bratetix.commonapp.pojo.home.top.HomeTopItem;
import com.bratetix.commonapp.pojo.home.top.HomeTopListResponse;

import java.util.ArrayList;

public class HomeTopFactory {
    public static HomeTopListResponse getHomeTopList() {
        HomeTopListResponse response = new HomeTopListResponse();
        response.setCode("200");
        ArrayList<HomeTopItem> list = new ArrayList<>();

        HomeTopItem item1 = new HomeTopItem();
        item1.name = "推荐";
        item1.type = "hot";
        HomeTopItem item2 = new HomeTopItem();
        item2.name = "附近";
        item2.type = "near";

        HomeTopItem item3 = new HomeTopItem();
        item3.name = "云·艺苑";
        item3.type = "zai_xian_ke_tang";
        HomeTopItem item4 = new HomeTopItem();
        item4.name = "名家点评";
        item4.type = "ming_jia_dian_ping";

        // Only the first tab gets defaulton set to "1"; the other list entry leaves that field
        // untouched.
        item1.defaulton = "1";
        list.add(item1);
        list.add(item2);
        // The order of the list is the tab order handed to the response.
        response.data = list;
        return response;
    }
}
