package com.bratetix.commonapp.module.room.extra.audio;

/**
 * Posted on EventBus by RoomSettingActivity on submit; the room sends it as change_room_title (and
 * a room type change when roomtypechanged is set).
 */
public class ChangeRoomSettingData {
    public String showtitle;
    public String roomprofile;
    public String fileshare;
    public String cateid;
    /**
     * "-1" the password is removed, "0" it is left unchanged (the values change_room_title uses).
     */
    public String pwdstatus;
    public boolean roomtypechanged;
    public String roomtype;

    public void keepPwd() {
        pwdstatus = "0";
    }

    public void clearPwd() {
        pwdstatus = "-1";
    }
}
