/*
 * Server result with three SkillEditItem lists: pass_arr, unpass_arr and skill_type, all of the
 * same item type.
 */
package com.bratetix.commonapp.pojo.user.skill;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class MySkillEditListResponse extends ResponseResult {
    public ArrayList<SkillEditItem> pass_arr;
    public ArrayList<SkillEditItem> skill_type;
    public ArrayList<SkillEditItem> unpass_arr;
}
