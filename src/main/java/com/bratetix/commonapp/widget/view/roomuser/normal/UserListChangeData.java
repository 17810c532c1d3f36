package com.bratetix.commonapp.widget.view.roomuser.normal;

/**
 * Posted on EventBus after the room's user list changed in the background, so that the shown list
 * is rebuilt on the main thread.
 */
public class UserListChangeData {
}
