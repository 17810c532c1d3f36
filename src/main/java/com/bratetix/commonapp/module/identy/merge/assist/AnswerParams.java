package com.bratetix.commonapp.module.identy.merge.assist;

/**
 * The answers picked for the auto-reply questions, sent to v7/reply/setting as a comma-separated
 * list of answer ids.
 */
public class AnswerParams {
    public String st_answer;
}
