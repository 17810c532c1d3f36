/*
 * Serializable question category with a cateid and a name.
 */
package com.bratetix.commonapp.pojo.setting.help;

import java.io.Serializable;

public class QuestionCate implements Serializable {
    public String cateid;
    public String name;
}
