package com.bratetix.commonapp.module.skilluser;

import com.bratetix.commonapp.pojo.user.skill.SkillUserItem;

import java.util.ArrayList;

/**
 * Posted on EventBus by SkillUserApi with a page of skill users (null when it could not be
 * loaded). type is the kind of its own request: 0 hot, 1 new, 2 near.
 */
public class SkillUserListData {
    public ArrayList<SkillUserItem> list;
    public int type;
}
