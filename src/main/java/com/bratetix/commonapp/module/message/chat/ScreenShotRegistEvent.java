package com.bratetix.commonapp.module.message.chat;

/**
 * A screenshot was taken of the picture at itemPosition (of the visitor list when isVisitorMsg).
 */
public class ScreenShotRegistEvent {
    public int itemPosition;
    public boolean isVisitorMsg;
}
