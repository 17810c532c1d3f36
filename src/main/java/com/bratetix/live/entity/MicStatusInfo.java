/*
 * Serializable mic status snapshot: one status code string per mic slot, the users on each slot
 * keyed by slot index, every user in the room and the waiting list. The static helpers compare a
 * status string against the code constants, so a null code matches none of them. shouldIgnore
 * combines two of these checks to compare an old code with a new one.
 */
package com.bratetix.live.entity;

import com.bratetix.commonapp.config.ApiUrls;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import lib.util.StringUtil;

public class MicStatusInfo implements Serializable {

    /**
     * Each negative code undoes its positive counterpart, so the pairs are 1/-1, 2/-2 and 4/-4.
     */
    public static final String DEFAULT = "";
    public static final String LOCK = "1";
    public static final String VOICE = "2";
    public static final String MUTE = "4";
    public static final String UNLOCK = "-1";
    public static final String UNVOICE = "-2";
    public static final String UNMUTE = "-4";

    public ArrayList<String> status;// 0 : 关闭的麦 ,空字符串 : 跳过麦序 ,1:上锁 , -1:开锁 , 2:发言 , -2禁止发言 , 4:停麦 , -4解除停麦
    public HashMap<String, ArrayList<User>> waitspos;// 麦位信息 key:麦的序号 从0开始 ,list 该麦序上的用户信息
    public ArrayList<User> users;// 该房间所有人的状态信息
    public ArrayList<User> waitusers;// 等待上麦列表

    public static boolean isLock(String status) {
        return LOCK.equals(status);
    }

    public static boolean isMute(String status) {
        return MUTE.equals(status);
    }

    public static boolean isVoice(String status) {
        return VOICE.equals(status);
    }


    /**
     * Returns true only when the old code is LOCK or MUTE and the new one is VOICE or UNVOICE;
     * e.g. ("1","2") gives true, ("2","1") gives false, and null inputs give false because the
     * constants are the receivers of equals.
     */
    public static boolean shouldIgnore(String statusold, String statusnew) {
        if (isLock(statusold) || isMute(statusold)) {
            if (VOICE.equals(statusnew) || UNVOICE.equals(statusnew)) {
                return true;
            }
        }
        return false;
    }


    public static class User implements Serializable {
        public String microle;
        public String userid;
        public String usernumber;// 房间号
        public String update_avatar_time;
        public String avatar_update_time;
        public String nickname;
        public String mute;// 是否禁用 1 禁用
        public String voice;// 是否有状态 1 有
        public String gender;// 性别  1:男
        public int giftweight;// 进麦等级 返回>0 的情况下使用
        /**
         * Defaults to false.
         */
        public boolean isOffline = false;

        // 获取头像
        public String getAvatar() {
            // Prefers update_avatar_time and falls back to avatar_update_time when it is null or
            // empty.
            if (StringUtil.isEmptyOrNull(update_avatar_time)) {
                return ApiUrls.avatarUrl(userid, avatar_update_time);
            }
            return ApiUrls.avatarUrl(userid, update_avatar_time);
        }

        public boolean isBoy() {
            // Only "1" counts; null or any other value gives false.
            return "1".equals(gender);
        }
    }
}
