/*
 * Builds the shop's five tabs as a reply with api code "200", reading each name from the Resources
 * the caller passes in. Only the first tab, vip, gets defaulton "1".
 */
package com.bratetix.commonapp.flavors;

import android.content.res.Resources;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.shop.top.ShopTopItem;
import com.bratetix.commonapp.pojo.shop.top.ShopTopListResponse;

import java.util.ArrayList;

/**
 * Tabs of the shop, in the form of a server reply; the shop builds them locally.
 */
public class SampleDataProvider {

    /**
     * Each call builds a new reply and new items. The order of the adds is the display order: vip,
     * guizu, zuojia, lianghao, emoticon.
     */
    public static ShopTopListResponse getSampleData(Resources res) {
        ShopTopListResponse response = new ShopTopListResponse();
        response.setApi_code("200");
        response.data = new ArrayList<>();
        response.data.add(item(res, R.string.flav_shop_tab_vip, "vip", true));
        response.data.add(item(res, R.string.flav_shop_tab_guizu, "guizu", false));
        response.data.add(item(res, R.string.flav_shop_tab_zuojia, "zuojia", false));
        response.data.add(item(res, R.string.flav_shop_tab_lianghao, "lianghao", false));
        response.data.add(item(res, R.string.flav_shop_tab_emoticon, "emoticon", false));
        return response;
    }

    /**
     * The name is read from res when the item is built. The boolean is stored as "1" or "0", since
     * defaulton holds a string.
     */
    private static ShopTopItem item(Resources res, int nameRes, String type, boolean defaultOn) {
        ShopTopItem item = new ShopTopItem();
        item.name = res.getString(nameRes);
        item.type = type;
        item.defaulton = defaultOn ? "1" : "0";
        return item;
    }
}
