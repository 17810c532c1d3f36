package com.bratetix.commonapp.module.room.extra;

/**
 * Posted on EventBus when the anchor pauses or resumes the video; isOn is true while the video is on.
 */
public class VideoPauseData {
    public boolean isOn;
}
