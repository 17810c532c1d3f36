/*
 * Response holding QuestionCate categories under cate and QuestionData entries under data.
 */
package com.bratetix.commonapp.pojo.setting.help;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class QuestionListResponse extends ResponseResult {
    public ArrayList<QuestionCate> cate;
    public ArrayList<QuestionData> data;
}
