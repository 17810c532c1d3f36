/*
 * A receiver must null-check list, and it can match the result to its request by userid and
 * skilltype.
 */
package com.bratetix.commonapp.module.dynamic.user.skill;

import com.bratetix.commonapp.pojo.user.skill.SkillEditItem;

import java.util.ArrayList;

/**
 * 某个用户的技能列表，空列表时为null
 */
public class UserSkillListData {
    public String userid;
    public String skilltype;
    public ArrayList<SkillEditItem> list;
}
