package com.bratetix.commonapp.widget.view.roomgift;

/**
 * Asks the gift panel to update its "send all" button: enabled when checkHasBagGift.
 */
public class CheckSendAllEnableEvent {
    public boolean checkHasBagGift;
}
