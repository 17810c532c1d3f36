package com.bratetix.commonapp.widget.view.roomgift;

/**
 * 礼物接收者：a user on the gift panel's receiver list.
 */
public class GiftReceUser {
    public String userid;
    public String nickname;
    /**
     * 麦位角色(显示用)
     */
    public String role;
    public String update_avatar_time;
    public boolean isSelected;
    /**
     * 排序权重
     */
    public int weight;
}
