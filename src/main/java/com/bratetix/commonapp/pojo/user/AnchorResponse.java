package com.bratetix.commonapp.pojo.user;

import com.bratetix.commonapp.application.App;

import java.io.Serializable;

import lib.util.DateUtil;

public class AnchorResponse implements Serializable {
    public User anchor;
    public String visit_time; // seconds

    /**
     * "just now", "5 minutes ago" and so on; "" when visit_time is missing.
     */
    public String getFormatVisitTime() {
        try {
            return DateUtil.getFixedTime(App.getApp().getResources(), Long.valueOf(visit_time) * 1000);
        } catch (Exception e) {
        }
        return "";
    }
}
