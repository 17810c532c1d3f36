package com.bratetix.commonapp.widget.view.user.detail.uservoice;

/**
 * Posted on EventBus when the user's voice intro has been downloaded to filepath.
 */
public class VoiceDownData {
    public String filepath;
}
