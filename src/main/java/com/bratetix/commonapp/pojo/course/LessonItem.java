/*
 * Serializable lesson entry whose class_list can hold nested lessons, with helpers for watch,
 * learned and free flags and for formatting the lesson length.
 */
package com.bratetix.commonapp.pojo.course;

import com.bratetix.commonapp.widget.view.time.TimeFormat;

import java.io.Serializable;
import java.util.ArrayList;

public class LessonItem implements Serializable {
    /**
     * TYPE_HEAD and TYPE_CLASS are the values used for the type field.
     */
    public static final int TYPE_HEAD = 0;
    public static final int TYPE_CLASS = 1;
    public static final String FREE_0 = "0";//真免费
    public static final String FREE_1 = "1";//vip免费
    public static final String FREE_2 = "2";
    public static final String FREE_3 = "3";

    public int type;
    public boolean native_isHead;
    public int position;

    public String classid;
    public String showid;
    public String videoid;
    public String videocover;
    public String showtitle;
    public String class_num;//第几节课
    public String class_time;//课时长
    public String point;
    public String isfree;
    public String playauth;
    public String sub_cate;
    public ArrayList<LessonItem> class_list;
    /**
     * Stored as an int, unlike the other flags; canWatch is true only when it equals 1.
     */
    public int can_watch;
    public String have_learnd;
    public String viewer_source;

    public boolean canWatch() {
        return 1 == can_watch;
    }

    public boolean haveLearned() {
        return "1".equals(have_learnd);
    }

    /**
     * Only FREE_0 makes isFree true and only FREE_1 makes isVipFree true; FREE_2 and FREE_3
     * satisfy neither.
     */
    public boolean isFree() {
        return FREE_0.equals(isfree);
    }

    public boolean isVipFree() {
        return FREE_1.equals(isfree);
    }

    /**
     * class_time is read as whole seconds and formatted by TimeFormat.formatSeconds. A null or
     * non-integer value returns "00:00".
     */
    public String getTime() {
        int seconds;
        try {
            seconds = Integer.parseInt(class_time);

            return TimeFormat.formatSeconds(seconds);
        } catch (NumberFormatException e) {

        }
        return "00:00";
    }

}
