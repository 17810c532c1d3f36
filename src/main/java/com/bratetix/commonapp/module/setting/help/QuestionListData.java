/*
 * An event carrying the help question rows; subscribers must handle a null list.
 */
package com.bratetix.commonapp.module.setting.help;

import com.bratetix.commonapp.pojo.setting.help.QuestionItem;

import java.util.ArrayList;

/**
 * 帮助问题列表，请求失败时为null
 */
public class QuestionListData {
    public ArrayList<QuestionItem> list;
}
