package com.bratetix.commonapp.module.room.extra.audio.dialog;

/**
 * The voice picked in VoiceChangerDialog: 0 original, 1 old boy, 2 little boy, 3 little girl,
 * 4 bajie, 5 kongling.
 */
public class VoiceChangerParam {
    public int role;
}
