/*
 * User profile as sent by the server, used as a full response and nested in lists, login results
 * and other replies. Almost every field is kept as text; the parsing getters convert on demand
 * inside a try and fall back to a default (0, "", "0" or the raw text) when anything throws. Flags
 * are read by exact match against "1", or "2" for verification, so null, "" and "true" all read as
 * off. Times from the server are in seconds and are multiplied by 1000 before DateUtil sees them.
 */
package com.bratetix.commonapp.pojo.user;

import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.pojo.ResponseResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import lib.util.DateUtil;
import lib.util.StringUtil;

public class User extends ResponseResult {
    public String JF_XNB;
    public String age;
    public String anchor_rank_id;
    public String avatar;
    public String balance;
    public String balance2;
    public String beibei_verify; // second identity check, same codes as person_verify
    public String birthday;
    public String black_level;
    public String buy_point;
    public String character;
    public String chat_top;
    public String chatbalance;
    public String chatpoint;
    public String company_id;
    public String company_name;
    public String company_verify;
    public String constellation;
    public String diamondmoney;
    public String distance; // metres
    public String emotion;
    public String exp;
    public String fans_num;
    public String follow_num;
    public boolean follow_to_msg;
    public String friend_cost;
    public String gamemoney;
    public String gender;
    public String groupid;
    public String guizhu;
    public String guizhu_vailddate;
    public String haoma;
    public String haoyou_num;
    public String hello_text;
    public String hobby;
    public String hometown_city;
    public String hometown_province;
    public String id; // user id; some lists send it as userid
    public String im_free;
    public String im_tip;
    public String imstatus;
    public String income;
    public String is_follow; // "1": followed
    public String is_no_play;
    public String isblock;
    public String isfollow;
    public String isrootuser;
    public String job;
    public String learn_num;
    public String like_character;
    public String like_physique;
    public String live_banner;
    public String locat;
    public String name;
    public String nengliang;
    public String nickname;
    public ArrayList<Oauths> oauths;
    public String onetoone_money;
    public String onetoone_success_percent;
    public String onetoone_voice_money;
    public String onlinetime; // last time online, seconds
    public String pass3;
    public String person_verify; // 0 none, 1 in review, 2 passed, 3 refused
    public String photo_num;
    public ArrayList<String> photo_pics;
    public String physique;
    public String player; // role: 1 parent, 2 teacher, 4 company, 6 company in review
    public String playerpass;
    public String price;
    public String privacy;
    public String protect;
    public String push_video_IFrame;
    public String push_video_KBitrate_h;
    public String push_video_KBitrate_l;
    public String push_video_KBitrate_m;
    public String push_video_add;
    public String push_video_fps;
    public String push_video_w;
    public String pwd;
    public String qr_code;
    public String qr_link;
    public String radio_intro;
    public String radio_time;
    public String rank_id;
    public String rank_show;
    public String red_dot;
    public String role;
    public String room_share_des;
    public String room_share_name;
    public String school;
    public String shengao;
    public String shoufei_price;
    public String shoufei_time_price;
    public String shoufei_type;
    public String skill_price;
    public String skill_price_unit;
    public String summary;
    public Switchs switchs;
    public String teacher_id;
    public String teacher_verify;
    public String ticket;
    public String tizhong;
    public String total_num;
    public String total_send_gift;
    public String total_ticket;
    public String tuijianren;
    public String tuijianrentip;
    public String unique_id;
    public String unit_num;
    public String update_avatar_time;
    /**
     * Read through getUserId, which prefers this over id whenever it is non-empty.
     */
    public String userid;
    public String video_cover;
    public String video_intro;
    public String video_name;
    public String video_num;
    public String vip_util;
    public String viplevel;
    public String want_to;
    public ArrayList<YingXiang> yinxiang;
    public String isliving; // "1": on air
    public String is_friend; // "1": both follow each other
    public String onetoone; // "1": takes one-to-one calls
    public String onetoone_status; // "1" free, "2" busy
    public String yinshen; // "1": hidden when online
    public String shop_time; // shop opening time, seconds
    public String total_time; // course length, minutes

    public String getAge() {
        return age;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getGender() {
        return gender;
    }

    public String getHometown_city() {
        return hometown_city;
    }

    public String getIncome() {
        return income;
    }

    public String getShenGao() {
        return shengao;
    }

    public String getTiZhong() {
        return tizhong;
    }

    /**
     * The role number as the text the server uses for player.
     */
    public static String genUserRole(int role) {
        // Counterpart of getUserRole for valid numbers: 2 becomes "2", which getUserRole reads
        // back as 2.
        return String.valueOf(role);
    }

    /**
     * player as a number; 0 when empty or unreadable.
     */
    public int getUserRole() {
        // Integer.valueOf throws NumberFormatException on null, "" or text like "2a"; all three
        // end in the 0 below.
        try {
            return Integer.valueOf(player);
        } catch (Exception e) {
        }
        // 0 matches none of the role codes listed on player, so it reads as no role.
        return 0;
    }

    /**
     * Falls back to id when userid is empty.
     */
    public String getUserId() {
        // Some lists send only userid and others only id, so the non-empty one is used; if both
        // are empty, id is returned as it is, possibly null.
        if (!StringUtil.isEmptyOrNull(userid)) {
            return userid;
        }
        return id;
    }

    public boolean isFollow() {
        return "1".equals(is_follow);
    }

    public boolean isFriend() {
        return "1".equals(is_friend);
    }

    /**
     * Any non-empty groupid counts; its value is not checked.
     */
    public boolean isChatGroup() {
        return !StringUtil.isEmptyOrNull(groupid);
    }

    public boolean isLiving() {
        return "1".equals(isliving);
    }

    /**
     * Only the passed code "2" counts; "1", in review, still reads false.
     */
    public boolean isVerified() {
        return "2".equals(person_verify);
    }

    /**
     * Reads beibei_verify with the same codes, independently of person_verify.
     */
    public boolean isPVerified() {
        return "2".equals(beibei_verify);
    }

    public boolean isOTOOn() {
        return "1".equals(onetoone);
    }

    /**
     * Reads only onetoone_status, independently of isOTOOn.
     */
    public boolean isOtoFree() {
        return "1".equals(onetoone_status);
    }

    public boolean isYinShenOn() {
        return "1".equals(yinshen);
    }

    /**
     * birthday as yyyy-MM-dd; text that does not parse that way is shown as it is.
     */
    public String getFormatBirthDay() {
        try {
            // A new instance per call keeps the non-thread-safe SimpleDateFormat unshared.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // Parse then format normalises the text: "1990-1-5" becomes "1990-01-05"; a null
            // birthday throws and falls through to the raw value.
            return format.format(format.parse(birthday));
        } catch (Exception e) {
        }
        // Returns null when birthday is null.
        return birthday;
    }

    /**
     * distance is in metres: under 1000 it reads "350m", above it "1.2km".
     */
    public String getFormatDistance1() {
        try {
            // Double.valueOf throws on null or non-numeric text, which ends in the fallback below.
            double metres = Double.valueOf(distance);
            if (metres < 1000) {
                // The cast truncates: 350.9 becomes "350m".
                return (int) metres + "m";
            }
            // 1234 metres becomes 1.234 before formatting with the "0.0" pattern, giving the
            // "1.2km" form.
            return StringUtil.formatDecimal(metres / 1000, "0.0") + "km";
        } catch (Exception e) {
        }
        // Unparseable text is shown unchanged and null becomes "", so this method never returns
        // null.
        return distance == null ? "" : distance;
    }

    /**
     * How long ago the user was online, e.g. "5 minutes ago"; "" when onlinetime is missing.
     */
    public String getFormatOnlineTime() {
        try {
            // Seconds to milliseconds in long math: 1583590000 becomes 1583590000000 with no int
            // overflow.
            return DateUtil.getFixedTime(App.getApp().getResources(), Long.valueOf(onlinetime) * 1000);
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * The last online time as a date, e.g. "2020-03-07 14:05".
     */
    public String getFormatOnlineTime1() {
        try {
            // Same seconds-to-milliseconds step as getFormatOnlineTime, formatted as a fixed date
            // instead of a relative time.
            return DateUtil.formatDate(Long.valueOf(onlinetime) * 1000, "yyyy-MM-dd HH:mm");
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Whole years since the shop opened (shop_time, seconds), e.g. "2"; "0" when unknown.
     */
    public String getShopAge() {
        try {
            // Elapsed ms since opening; a shop_time in the future gives a negative value and ends
            // in "0".
            long ms = DateUtil.getCurrentMS() - Long.valueOf(shop_time) * 1000;
            if (ms > 0) {
                // Integer division by a 365-day year drops the remainder and ignores leap days:
                // 800 days gives "2".
                return String.valueOf(ms / (365L * 24 * 60 * 60 * 1000));
            }
        } catch (Exception e) {
        }
        return "0";
    }

    public long getTotalTime() {
        try {
            // Minutes as stored; no unit conversion here, unlike the second-based fields.
            return Long.valueOf(total_time);
        } catch (Exception e) {
        }
        // 0 for a null or non-numeric total_time.
        return 0;
    }
}
