package com.bratetix.commonapp.module.room.extra.audio.edit;

import java.io.Serializable;

/**
 * One room text that is edited in RoomTxtEditActivity; it goes there as the "ROOMTXTEDIT" extra and
 * comes back on EventBus. edit_type 0 is the title, 1 the profile, 2 the file share.
 */
public class RoomTxtEditData implements Serializable {
    public int edit_type;
    public String edit_content;
}
