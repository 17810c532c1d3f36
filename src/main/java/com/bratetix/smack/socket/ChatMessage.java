/*
 * Chat payload that Gson serializes to JSON. setToUserId sets action "chat" with a plain user id,
 * while setToGroupId and setToRoom set action "groupchat" with a "G"-prefixed target. The static
 * deGroupId and genGroupId convert between bare and prefixed group ids and are used by the other
 * group commands. The mode constructor sets either the sendhongbao or the gethongbao flag to "1".
 */
package com.bratetix.smack.socket;

import com.google.gson.Gson;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.smack.xml.FileXML;
import com.bratetix.smack.xml.GiftXML;
import com.bratetix.smack.xml.InformXML;
import com.bratetix.smack.xml.InviteInfoXML;
import com.bratetix.smack.xml.LocationInfoXML;
import com.bratetix.smack.xml.UserInfoXML;

import java.io.Serializable;

import lib.util.StringUtil;

public class ChatMessage implements Serializable {

    public static final int HONGBAO_SEND = 0;
    public static final int HONGBAO_TAKE = 1;
    public static final String ROOMCHAT_ID = "1";
    public String from;
    public String to;
    public ChatBody body;
    public GiftXML giftinfo;
    public LocationInfoXML locationinfo;
    public InviteInfoXML inviteinfo;
    public UserInfoXML userinfo;
    public FileXML fileinfo;
    public InformXML informinfo;
    public int mode;
    public String sendhongbao;
    public String gethongbao;
    public String sid;
    public String money;
    public String num;
    public String words;
    public String isWelcome;
    public String action;
    public static final String GROUP_PRE = "G";
    public static final int GROUP_PAGE_NUM = 10;

    public boolean isRoomChat() {
        // True only when to equals "1".
        return ROOMCHAT_ID.equalsIgnoreCase(to);
    }

    public static String deGroupId(String groupid) {
        // replace removes every "G" in the string, not just the leading one, so "G12" becomes
        // "12"; a null id throws NullPointerException.
        if (groupid.startsWith(GROUP_PRE)) {
            return groupid.replace(GROUP_PRE, "");
        }
        return groupid;
    }

    public static String genGroupId(String groupid) {
        // Adding the prefix is idempotent: "12" becomes "G12" and "G12" stays as it is.
        if (groupid.startsWith(GROUP_PRE)) {
            return groupid;
        }
        return GROUP_PRE + groupid;
    }

    public void setToGroupId(String groupid) {
        action = "groupchat";
        to = genGroupId(groupid);
    }

    public void setToRoom() {
        action = "groupchat";
        // The room target is the fixed group id 1 in prefixed form.
        to = "G1";
    }

    public void setToUserId(String userid) {
        action = "chat";
        to = userid;
    }

    public ChatMessage() {
    }

    public ChatMessage(int mode) {
        this.mode = mode;
        // Any other mode value leaves both flags null.
        if (mode == HONGBAO_SEND) {
            sendhongbao = "1";
            gethongbao = null;
        } else if (mode == HONGBAO_TAKE) {
            gethongbao = "1";
            sendhongbao = null;
        }
    }

    @Override
    public String toString() {
        // An empty from is filled from the user cache on the first serialization, so toString
        // changes the object and later calls reuse that id.
        if (StringUtil.isEmptyOrNull(from)) {
            from = UserCache.getInstance().getCache().userid;
        }
        return new Gson().toJson(this);
    }
}
