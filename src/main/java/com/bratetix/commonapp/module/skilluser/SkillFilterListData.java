package com.bratetix.commonapp.module.skilluser;

import com.bratetix.commonapp.pojo.user.skill.SkillUserItem;

import java.util.ArrayList;

/**
 * Posted on EventBus by SkillUserApi with a page of the filtered skill user list (null when it
 * could not be loaded).
 */
public class SkillFilterListData {
    public ArrayList<SkillUserItem> list;
}
