package com.bratetix.commonapp.module.shop.activity.fansgroup;

/**
 * Posted on EventBus to ask the room screen to open the fan group member list.
 */
public class ShowFGListEvent {
}
