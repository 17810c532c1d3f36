package com.bratetix.commonapp.flavors;

import com.bratetix.commonapp.pojo.shop.guizu.TeQuanItem;

import java.util.ArrayList;

/**
 * Nobility privileges of this build's flavor. It has no list of its own and shows the default
 * privileges.
 */
public class FlavorTeQuanProvider {

    public static ArrayList<TeQuanItem> getTeQuanList() {
        return DefaultTeQuanProvider.getTeQuanList();
    }
}
