package com.bratetix.commonapp.widget.view.roomlux;

/**
 * Hands an mp4 gift of LuxGiftView's queue to the main thread for playback.
 */
public class PlayMp4GiftEvent {
    public LuxGift gift;
}
