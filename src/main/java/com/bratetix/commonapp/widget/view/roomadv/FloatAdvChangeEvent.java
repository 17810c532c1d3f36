/*
 * Event object carrying a replacement ad list; FloatAdvFL renders it when received on EventBus.
 */
package com.bratetix.commonapp.widget.view.roomadv;

import com.bratetix.commonapp.pojo.room.RoomAdv;

import java.io.Serializable;
import java.util.ArrayList;

public class FloatAdvChangeEvent implements Serializable {

    public ArrayList<RoomAdv> advs;

    public FloatAdvChangeEvent(ArrayList<RoomAdv> advs) {
        this.advs = advs;
    }
}
