package com.bratetix.commonapp.module.room.extra.likeyy;

/**
 * Posted on EventBus when the choosers of the marry mode change.
 */
public class MarryChooserStatusData {
}
