package com.bratetix.commonapp.module.skilluser.view;

import com.bratetix.commonapp.pojo.user.skill.SkillEditItem;

/**
 * One cell of the skill type grid. A null skill is the trailing "more" cell.
 */
public class SkillTypeItem {
    public SkillEditItem skill;
}
