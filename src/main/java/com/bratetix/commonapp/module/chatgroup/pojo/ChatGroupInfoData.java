package com.bratetix.commonapp.module.chatgroup.pojo;

import java.io.Serializable;
import java.util.ArrayList;

import lib.util.ListUtil;
import lib.util.StringUtil;

/**
 * A group as v7/chatGroup/getInfo returns it. player is this user's role in the group (the codes of
 * GroupMember); the "1"/"0" flags are the group's options and this user's settings.
 */
public class ChatGroupInfoData implements Serializable {
    public String groupid;
    public String name;
    public String avatar;
    public String userid;
    public String announcement;
    public String member_num;
    public String photo_num;
    public String pic_banner;
    public String money;
    public String player;
    public String parent_groupid;
    public String parent_avatar;
    public String msg_ignore;
    public String is_sign;
    public String is_forbidden_words;
    public String son_group_option;
    public String dynamic_option;
    public ArrayList<GroupMember> member_arr;
    public ArrayList<GroupMember> son_group_arr;
    public ArrayList<RequireStrItem> require_str;

    public boolean isMaster() {
        return GroupMember.GROUP_MASTER.equals(player);
    }

    public boolean isVisitor() {
        return GroupMember.GROUP_VISITOR.equals(player);
    }

    /**
     * No role at all in the group.
     */
    public boolean isNotMember() {
        return StringUtil.isEmptyOrNull(player) || GroupMember.GROUP_NOT_MEMBER.equals(player);
    }

    /**
     * Not joined: no role, or only a visitor.
     */
    public boolean isNotJoined() {
        return isNotMember() || isVisitor();
    }

    /**
     * A top-level group (it has no parent group).
     */
    public boolean noParentGroup() {
        return StringUtil.isEmptyOrNull(parent_groupid) || "0".equals(parent_groupid);
    }

    public boolean isNeedRequire() {
        return !ListUtil.isEmptyOrNull(require_str);
    }

    /**
     * Joining costs money.
     */
    public boolean isNeedMoney() {
        if (StringUtil.isEmptyOrNull(money)) {
            return false;
        }
        try {
            return Double.parseDouble(money) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public boolean isMsgIgnore() {
        return "1".equals(msg_ignore);
    }

    public boolean isSign() {
        return "1".equals(is_sign);
    }

    public boolean isCanSpeak() {
        return !"1".equals(is_forbidden_words);
    }

    public boolean isCanApplySonGroup() {
        return "1".equals(son_group_option);
    }

    public boolean isCanPublishDynamic() {
        return "1".equals(dynamic_option);
    }
}
