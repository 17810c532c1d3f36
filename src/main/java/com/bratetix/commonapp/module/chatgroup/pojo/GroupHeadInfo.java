package com.bratetix.commonapp.module.chatgroup.pojo;

/**
 * Header of a block of rows in a grouped list: the block id and title, the size of the block and
 * the place of the current row in it.
 */
public class GroupHeadInfo {
    private int groupID;
    private String title;
    private int groupLength;
    private int position;

    public GroupHeadInfo(int groupID, String title) {
        this.groupID = groupID;
        this.title = title;
    }

    public int getGroupID() {
        return groupID;
    }

    public String getTitle() {
        return title;
    }

    public void setGroupLength(int groupLength) {
        this.groupLength = groupLength;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isFirstViewInGroup() {
        return position == 0;
    }

    public boolean isLastViewInGroup() {
        return position == groupLength - 1 && position >= 0;
    }
}
