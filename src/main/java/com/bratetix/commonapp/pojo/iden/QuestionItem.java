/*
 * Holds one question's id and content with its own list of AnswerItem entries.
 */
package com.bratetix.commonapp.pojo.iden;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionItem implements Serializable {
    public ArrayList<AnswerItem> answer;
    public String question_content;
    public String question_id;
}
