/*
 * Serializable system news entry; both date getters pass a pattern to one helper, which reads
 * created_at as seconds and formats it.
 */
package com.bratetix.commonapp.pojo.message;

import java.io.Serializable;

import lib.util.DateUtil;

public class SysNewItem implements Serializable {
    public String content;
    public String id;
    public String img;
    public String nickname;
    public String place;
    public String title;
    public String created_at;
    public String url;

    /**
     * created_at is in seconds; an unreadable value gives "".
     */
    public String getStrdate() {
        return format("yyyy-MM-dd HH:mm");
    }

    public String getStrdate2() {
        return format("yyyy-MM-dd");
    }

    private String format(String pattern) {
        try {
            // Seconds times 1000 gives milliseconds, e.g. 60 becomes 60000, before DateUtil
            // formats it.
            return DateUtil.formatDate(Long.valueOf(created_at) * 1000, pattern);
        } catch (Exception e) {
        }
        return "";
    }

    public String getUrl() {
        return url;
    }
}
