package com.bratetix.commonapp.module.skilluser.view;

import com.bratetix.commonapp.pojo.user.skill.SkillEditItem;

import java.util.ArrayList;

/**
 * Posted on EventBus by SkillDataLoader with all skill types; list is null when they could not be
 * loaded.
 */
public class AllSkillTypeData {
    public ArrayList<SkillEditItem> list;
}
