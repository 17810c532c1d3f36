/*
 * One entry holding a total_time value as text.
 */
package com.bratetix.commonapp.pojo.user;

import java.io.Serializable;

public class LiveTimeItem implements Serializable {
    public String total_time;
}
