/*
 * Serializable holder of a time string and a seconds value, tagged with one of START, END or
 * NOTIFY.
 */
package com.bratetix.commonapp.widget.view.roomgift;

import java.io.Serializable;

public class TimeData implements Serializable {
    public static final int START = 0;    //开始
    public static final int END = 1;    //结束
    public static final int NOTIFY = 2; //通知
    public String time;
    public int tag; //标签，区分是开始，结束还是通知
    public int second;
}
