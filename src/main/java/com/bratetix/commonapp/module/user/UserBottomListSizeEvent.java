/*
 * Event carrying a list size with a type label. setListSizeEvent builds a fresh instance each time
 * and posts it on the default EventBus.
 */
package com.bratetix.commonapp.module.user;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

public class UserBottomListSizeEvent implements Serializable {

    public String type;
    public int listSize;

    public static void setListSizeEvent(int size, String type) {
        UserBottomListSizeEvent bottomViewEvent = new UserBottomListSizeEvent();
        bottomViewEvent.type = type;
        bottomViewEvent.listSize = size;
        EventBus.getDefault().post(bottomViewEvent);
    }

}
