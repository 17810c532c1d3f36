/*
 * Serializable report option holding a type, normal or other, a name, a description and a selected
 * flag.
 */
package com.bratetix.commonapp.module.course;

import java.io.Serializable;

public class ReportItem implements Serializable {

    public static final int TYPE_NORMAL=0;

    public static final int TYPE_OTHER=1;

    public int type=TYPE_NORMAL;

    public String name;//投诉类型
    public String content;//描述

    public boolean selected;

}
