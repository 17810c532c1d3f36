/*
 * Serializable question entry with id, title and url, plus its typeid and typename.
 */
package com.bratetix.commonapp.pojo.setting.help;

import java.io.Serializable;

public class QuestionItem implements Serializable {
    public String id;
    public String title;
    public String typeid;
    public String typename;
    public String url;
}
