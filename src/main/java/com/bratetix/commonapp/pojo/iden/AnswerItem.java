/*
 * Holds one answer's answer_id and answer_content, both strings.
 */
package com.bratetix.commonapp.pojo.iden;

import java.io.Serializable;

public class AnswerItem implements Serializable {
    public String answer_content;
    public String answer_id;
}
