package com.bratetix.commonapp.module.identy.merge.assist;

import com.bratetix.commonapp.pojo.iden.QuestionItem;

import java.util.ArrayList;

/**
 * Posted on EventBus with the auto-reply questions and their answers (v7/reply/questions).
 */
public class QuestionsData {
    public int hashCode;
    public ArrayList<QuestionItem> data;
}
