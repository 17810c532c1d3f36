/*
 * Payment result event posted on the default EventBus by two static helpers; both leave idCode at
 * its default 0.
 */
package com.bratetix.commonbase.event;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

public class PayBackStatusData implements Serializable {
    public boolean success;
    public int idCode;

    public static void postFalure() {
        PayBackStatusData d = new PayBackStatusData();
        d.success = false;
        EventBus.getDefault().post(d);
    }

    public static void postSuccess() {
        PayBackStatusData d = new PayBackStatusData();
        d.success = true;
        EventBus.getDefault().post(d);
    }
}
