package com.bratetix.commonapp.widget.view.redpack;

import com.bratetix.live.entity.HBFInfo;

/**
 * A red packet that arrived in the room, handed to RedPackFramLayout on the main thread through EventBus.
 */
public class NewRedPackData {
    public HBFInfo hbfInfo;
}
