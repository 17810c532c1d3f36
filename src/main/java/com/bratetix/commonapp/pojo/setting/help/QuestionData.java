/*
 * Serializable question entry with id, title, type and url strings.
 */
package com.bratetix.commonapp.pojo.setting.help;

import java.io.Serializable;

public class QuestionData implements Serializable {
    public String id;
    public String title;
    public String type;
    public String url;
}
