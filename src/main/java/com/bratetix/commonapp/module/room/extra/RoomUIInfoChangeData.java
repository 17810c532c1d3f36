/*
 * Serializable bundle of room UI values, including viewer count, ads and room point, that post()
 * sends as an event on the default EventBus instance.
 */
package com.bratetix.commonapp.module.room.extra;

import com.bratetix.commonapp.pojo.room.RoomAdv;

import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class RoomUIInfoChangeData implements Serializable {
    public String shouhunum;
    public String guizunum;
    public String viewnum;
    public ArrayList<RoomAdv> roomadvs;
    public String roompoint;

    public void post() {
        EventBus.getDefault().post(this);
    }
}
