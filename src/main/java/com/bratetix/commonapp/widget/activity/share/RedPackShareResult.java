package com.bratetix.commonapp.widget.activity.share;

/**
 * 红包分享结果, posted on EventBus to the room screens.
 * status 0: shared, the room confirms the share with the server; 1: the server confirmed it and
 * the grabbed amount is credited.
 */
public class RedPackShareResult {
    public int status;

    public RedPackShareResult() {
    }

    public RedPackShareResult(int status) {
        this.status = status;
    }
}
