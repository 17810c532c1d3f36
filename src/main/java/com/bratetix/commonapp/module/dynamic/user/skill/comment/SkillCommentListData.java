/*
 * Tagged with both skill and userid, so a receiver can match the list to the request.
 */
package com.bratetix.commonapp.module.dynamic.user.skill.comment;

import com.bratetix.commonapp.pojo.user.skill.SkillCommentItem;

import java.util.ArrayList;

/**
 * 某个用户某项技能的评价列表
 */
public class SkillCommentListData {
    public String skill;
    public String userid;
    public ArrayList<SkillCommentItem> list;
}
