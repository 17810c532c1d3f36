/*
 * Holds one level entry parsed from level JSON; LevelCache.getLevel calls getRealInfo on each
 * lookup, which copies img into realimg.
 */
package com.bratetix.commonapp.cache.level;

import java.io.Serializable;

public class UserLevel implements Serializable {
    public String id;
    public String min;
    public String max;
    public String level;
    public String img;
    public String realimg;
    public String type;//用户menuleveicon  主播liveicon
    public String name;

    public void getRealInfo(String extension, String strappend) {
        realimg = img;
    }
}
