package com.bratetix.commonapp.module.user.skill.mineedit;

import com.bratetix.commonapp.pojo.user.skill.SkillEditItem;

import java.util.ArrayList;

/**
 * Posted on EventBus with the skill types a user can apply for; skills is null when they could not
 * be loaded.
 */
public class SkillTypesData {
    public ArrayList<SkillEditItem> skills;
}
