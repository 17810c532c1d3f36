package com.bratetix.commonapp.widget.view.roomgift;

/**
 * Posted on EventBus once the room gift panel has loaded its gifts.
 */
public class RoomGiftInitOkEvent {
}
