package com.bratetix.commonapp.config;

import android.content.res.Resources;

import com.bratetix.commonapp.R;

/**
 * Display name of a VIP level; level 0 or less means no VIP.
 */
public class VipColorNames {

    public static String getVipColorName(Resources resources, int level) {
        if (level <= 0) {
            return resources.getString(R.string.my_daoju_not_vip);
        }
        return resources.getString(R.string.vip_level_name, level);
    }
}
