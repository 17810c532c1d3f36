package com.bratetix.commonapp.module.room.extra.music.scan;

/**
 * One audio file found on the device by MusicScanActivity.
 */
public class MusicScanItem {
    public String filepath;
    public String musicname;
    public String singer;
    public boolean selected;
}
