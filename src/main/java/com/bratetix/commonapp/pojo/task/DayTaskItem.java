/*
 * One day task whose num, max and other fields all arrive as text.
 */
package com.bratetix.commonapp.pojo.task;

import java.io.Serializable;

public class DayTaskItem implements Serializable {
    public String giftid;
    public String icon;
    public String max;
    public String name;
    public String num;
    public String type;
}
