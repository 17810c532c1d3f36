package com.bratetix.commonapp.widget.activity.largepic;

/**
 * Load progress of one picture in LargePicFragment, posted on EventBus.
 * status: 1 loaded, 2 failed, 3 loading (progress 0-100).
 */
public class PicLoadEvent {
    public PicItem picItem;
    public int status;
    public int progress;
}
