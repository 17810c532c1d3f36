/*
 * Holds one comment entry as strings plus the booleans native_isHead and showReport; isZan reads
 * iszan as true only for "1".
 */
package com.bratetix.commonapp.pojo.course;

import java.io.Serializable;

public class PinLunItem implements Serializable {
    public String evaluate_content;
    public String evaluate_point;
    public String evaluate_time;
    public String id;
    public boolean native_isHead;
    public String nickname;
    public boolean showReport;
    public String update_avatar_time;
    public String userid;
    public String viewer_source;
    public String zan_num;
    public String iszan;

    public boolean isZan() {
        return "1".equals(iszan);
    }
}
