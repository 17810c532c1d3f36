package com.bratetix.commonapp.widget.view.showinggift;

/**
 * Posted by a ShowingGiftView when its gift banner has been shown long enough and hidden, so that
 * ShowingGiftRL frees the slot (viewId is the view's id).
 */
public class GiftHideData {
    public int viewId;
}
