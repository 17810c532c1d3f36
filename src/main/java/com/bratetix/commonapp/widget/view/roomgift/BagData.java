package com.bratetix.commonapp.widget.view.roomgift;

/**
 * Posted on EventBus when the bag gifts were reloaded, so that the gift panel drops a stale bag
 * selection and redraws.
 */
public class BagData {
}
