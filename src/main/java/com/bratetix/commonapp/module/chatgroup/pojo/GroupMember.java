/*
 * Serializable group-member record whose role lives in the string field player, coded "0" to "5".
 * The role helpers compare player against those codes, and the drawable helpers map each code to a
 * badge icon. The boolean-style flags msg_ignore and is_top are kept as strings and read as true
 * only when equal to "1".
 */
package com.bratetix.commonapp.module.chatgroup.pojo;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bratetix.commonapp.R;

import java.io.Serializable;

import lib.util.StringUtil;

public class GroupMember implements Serializable {
    /**
     * Role codes are strings, so they are compared with equals and string switch cases, never
     * numerically.
     */
    public static final String GROUP_MASTER = "1";   //群主
    public static final String GROUP_ADMIN = "2";    //管理员
    public static final String GROUP_VIP = "3";      //vip
    public static final String GROUP_MEMBER = "4";   //群成员
    public static final String GROUP_VISITOR = "5";  //游客
    public static final String GROUP_NOT_MEMBER = "0";      //非成员

    /**
     * This field is separate from the isTopAdmin() method, which derives its answer from player
     * and never reads this flag.
     */
    public boolean isTopAdmin;//是否是第一管理
    public String avatar;
    public String name;
    public String nickname;
    public String gender;
    public String catename;
    public String info;
    public String player;
    public String require_str;
    public String userid;
    public String usernumber;
    public String msg_ignore;

    public String groupid;
    public String groupnumber;
    public String is_top;
    public String top_time;//置顶时间

    public String fistLetter;

    /**
     * Prefers nickname and falls back to name when nickname is null or empty; the result is null
     * if both are missing.
     */
    public String getName() {
        if (StringUtil.isEmptyOrNull(nickname)) {
            return name;
        }
        return nickname;
    }

    /**
     * Returns null for an empty player or any code outside "1" to "5", including GROUP_NOT_MEMBER
     * "0".
     */
    public Drawable getPlayerDrawable(Context context) {
        if (StringUtil.isEmptyOrNull(player)) {
            return null;
        }
        switch (player) {
            case GROUP_MASTER:
                return context.getDrawable(R.drawable.ic_group_master);
            case GROUP_ADMIN:
                return context.getDrawable(R.drawable.ic_group_admin);
            case GROUP_VIP:
                return context.getDrawable(R.drawable.ic_group_vip);
            case GROUP_MEMBER:
                return context.getDrawable(R.drawable.ic_group_member);
            case GROUP_VISITOR:
                return context.getDrawable(R.drawable.ic_group_visitor);
        }
        return null;
    }

    /**
     * Same mapping as getPlayerDrawable, except visitors "5" get no badge.
     */
    public Drawable getPlayerDrawableNoVisitor(Context context) {
        if (StringUtil.isEmptyOrNull(player)) {
            return null;
        }
        switch (player) {
            case GROUP_MASTER:
                return context.getDrawable(R.drawable.ic_group_master);
            case GROUP_ADMIN:
                return context.getDrawable(R.drawable.ic_group_admin);
            case GROUP_VIP:
                return context.getDrawable(R.drawable.ic_group_vip);
            case GROUP_MEMBER:
                return context.getDrawable(R.drawable.ic_group_member);
            case GROUP_VISITOR:
                return null;
        }
        return null;
    }

    /**
     * @return true是群主 false不是
     */
    public boolean isMaster() {
        // Throws NullPointerException when player is null, unlike the drawable helpers, which
        // guard against it.
        return player.equals(GROUP_MASTER);
    }

    /**
     * @return true是管理 false不是
     */
    public boolean isTopAdmin() {
        // True for master "1" as well as admin "2", so a group owner counts as an admin here.
        return player.equals(GROUP_MASTER) || player.equals(GROUP_ADMIN);
    }

    public boolean isMsgIgnore() {
        // Only the exact string "1" counts; a null msg_ignore throws NullPointerException.
        return msg_ignore.equals("1");
    }

    public boolean isTop() {
        // Same rule as isMsgIgnore: only "1" is true, and null throws.
        return is_top.equals("1");
    }

    /**
     * True when require_str is null or empty.
     */
    public boolean isNoRequire(){
        return StringUtil.isEmptyOrNull(require_str);
    }

}
