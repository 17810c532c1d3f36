package com.bratetix.commonapp.module.room.extra.music.scan;

import java.util.ArrayList;

/**
 * Posted on EventBus with the audio files picked in MusicScanActivity.
 */
public class MusicScanResult {
    public ArrayList<MusicScanItem> list;
}
