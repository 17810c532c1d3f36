package com.bratetix.commonapp.flavors;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.user.bottomtag.UserBottomItem;
import com.bratetix.commonapp.pojo.user.bottomtag.UserBottomListResponse;

import java.util.ArrayList;

/**
 * Tabs under a user's page, in the form of a server reply: the profile (selected at first) and
 * the user's posts. Names are string resources (nameId).
 */
public class CommonParams {

    public static UserBottomListResponse getUserBottomList() {
        UserBottomListResponse response = new UserBottomListResponse();
        response.setApi_code("200");
        response.data = new ArrayList<>();
        response.data.add(item(R.string.flav_user_tab_profile, "profile", true));
        response.data.add(item(R.string.flav_user_tab_dynamic, "normal", false));
        return response;
    }

    private static UserBottomItem item(int nameRes, String type, boolean defaultOn) {
        UserBottomItem item = new UserBottomItem();
        item.nameId = nameRes;
        item.type = type;
        item.defaulton = defaultOn ? "1" : "0";
        return item;
    }
}
