/*
 * Server result whose data holds the SkillCommentItem list.
 */
package com.bratetix.commonapp.pojo.user.skill;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class SKillCommentListResponse extends ResponseResult {
    public ArrayList<SkillCommentItem> data;
}
