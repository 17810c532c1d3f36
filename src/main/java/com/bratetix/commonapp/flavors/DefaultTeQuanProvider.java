/*
 * Builds a new list of six privilege items on each call, reading each name and description from
 * the application's resources. The entries are added in rising order of the level string that
 * grants them.
 */
package com.bratetix.commonapp.flavors;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.pojo.shop.guizu.TeQuanItem;

import java.util.ArrayList;

/**
 * Nobility privileges shown when the server sends none; level is the lowest nobility level (1 to
 * 6) that has the privilege.
 */
public class DefaultTeQuanProvider {

    /**
     * The list is new on each call, so a caller can change it without affecting later calls.
     * Levels rise by one per entry, so list order matches the required level: the badge entry
     * needs "1" and the stealth entry needs "6".
     */
    public static ArrayList<TeQuanItem> getTeQuanList() {
        ArrayList<TeQuanItem> list = new ArrayList<>();
        list.add(item(R.string.flav_tequan_badge, R.string.flav_tequan_badge_txt, "1"));
        list.add(item(R.string.flav_tequan_entrance, R.string.flav_tequan_entrance_txt, "2"));
        list.add(item(R.string.flav_tequan_gift, R.string.flav_tequan_gift_txt, "3"));
        list.add(item(R.string.flav_tequan_noban, R.string.flav_tequan_noban_txt, "4"));
        list.add(item(R.string.flav_tequan_nokick, R.string.flav_tequan_nokick_txt, "5"));
        list.add(item(R.string.flav_tequan_stealth, R.string.flav_tequan_stealth_txt, "6"));
        return list;
    }

    /**
     * The text is read through App.getApp() at call time, so the application object must already
     * exist. Level stays a string because the item's field takes one.
     */
    private static TeQuanItem item(int nameRes, int txtRes, String level) {
        TeQuanItem item = new TeQuanItem();
        item.name = App.getApp().getResources().getString(nameRes);
        item.txt = App.getApp().getResources().getString(txtRes);
        item.level = level;
        return item;
    }
}
