/*
 * Serializable course record holding its lesson list, with helpers that turn string fields into a
 * display rating, a purchase flag and a free flag.
 */
package com.bratetix.commonapp.pojo.course;

import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;
import java.util.ArrayList;

import lib.util.StringUtil;

public class CourseItem implements Serializable {


    public String videoid;
    public String isfollow;
    public String iseva;
    public String classid;
    public String class_name;
    public String class_point;
    public String live_banner;
    public String sub_name;
    public String intro;
    public String user_number;
    public User anchor;
    public String teacher_name;
    public String total_time;
    public ArrayList<LessonItem> lesson_list;
    public String is_buy;
    public String price;
    public String class_favorable_price;
    public String class_favorable_point;
    public String paytype;
    public String androidwxtype;
    public String androidalitype;
    public String playauth;
    public String free_video_id;
    public String class_roomnumber;
    public String learn_num;
    public String count_num;
    public boolean native_isHead;
    public String viewer_source;

    /**
     * class_point is halved and formatted with pattern "0.0", so "8" gives 4.0, shown as "4.0". A
     * null or non-numeric value returns "0", with no decimal part.
     */
    public String getPingFen() {
        try {
            float score = Float.valueOf(class_point) / 2;
            return StringUtil.formatDecimal(score, "0.0");
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Only the exact string "1" counts as bought; null and any other value do not.
     */
    public boolean isBuy() {
        return "1".equals(is_buy);
    }

    /**
     * The price is parsed as a float, so "0" and "0.00" are both free. A null or unparsable price
     * also returns true, so a missing price counts as free.
     */
    public boolean isFree() {
        try {
            float num = Float.valueOf(price);
            return num == 0;
        } catch (Exception e) {
            return true;
        }
    }
}
