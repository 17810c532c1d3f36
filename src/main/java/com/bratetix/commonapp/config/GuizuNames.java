/*
 * Turns a nobility level number into a display name by a switch over six string resources, with
 * separate answers for levels at or below zero and for levels above six.
 */
package com.bratetix.commonapp.config;

import android.content.res.Resources;

import com.bratetix.commonapp.R;

/**
 * Display names of the nobility levels 1 to 6; level 0 or less means no nobility.
 */
public class GuizuNames {

    /**
     * Levels 1 to 6 map one to one onto the Shop_guizu_name resources; any other level falls to
     * the default branch.
     */
    public static String getGuizuName(Resources resources, int level) {
        switch (level) {
            case 1:
                return resources.getString(R.string.Shop_guizu_name1);
            case 2:
                return resources.getString(R.string.Shop_guizu_name2);
            case 3:
                return resources.getString(R.string.Shop_guizu_name3);
            case 4:
                return resources.getString(R.string.Shop_guizu_name4);
            case 5:
                return resources.getString(R.string.Shop_guizu_name5);
            case 6:
                return resources.getString(R.string.Shop_guizu_name6);
            default:
                // Only zero or negative levels reach this branch, so level 0 or -1 gives the
                // no-nobility text, while level 7 skips it and returns the literal "UnKnow" below.
                if (level <= 0) {
                    return resources.getString(R.string.my_daoju_not_guizu);
                }
                return "UnKnow";
        }
    }
}
