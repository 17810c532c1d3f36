/*
 * Serializable order record; the two status checks match "0" and "1", so any other or null status
 * makes both false, and the start time getter turns seconds into a formatted string.
 */
package com.bratetix.commonapp.pojo.paidan;

import android.content.res.Resources;

import java.io.Serializable;

import lib.util.DateUtil;

public class OrderInfo implements Serializable {
    public String num;
    public String orderid;
    public String showerid;
    public String skill;
    public String skill_icon;
    public String status; // "0" waiting for the host, "1" taken
    public String unit;
    public String unit_num;
    public String start_time; // seconds

    public String getFixedStartTime(Resources resources) {
        try {
            // Seconds become milliseconds; a null or non-numeric start_time ends in an empty
            // string.
            return DateUtil.getFixedTime(resources, Long.valueOf(start_time) * 1000, "yyyy-MM-dd HH:mm");
        } catch (Exception e) {
        }
        return "";
    }

    public boolean isNeedJieDan() {
        return "0".equals(status);
    }

    public boolean isNeedDone() {
        return "1".equals(status);
    }
}
