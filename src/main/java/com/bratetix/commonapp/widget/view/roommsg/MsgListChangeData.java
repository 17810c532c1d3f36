package com.bratetix.commonapp.widget.view.roommsg;

/**
 * A change of RoomMsgRL's message list, applied on the main thread by onCallNotifyAdapter.
 * notifyStatus 0: add roomMsgItem; 1: refresh the row at notifyIndex.
 */
public class MsgListChangeData {
    public int notifyStatus;
    public int notifyIndex;
    public RoomMsgItem roomMsgItem;
}
