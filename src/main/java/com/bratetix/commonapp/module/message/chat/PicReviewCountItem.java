package com.bratetix.commonapp.module.message.chat;

import java.io.Serializable;

/**
 * A burn-after-reading picture opened from the chat list: how many views are left for the item at
 * itemPosition, and whether the viewer took a screenshot.
 */
public class PicReviewCountItem implements Serializable {
    public int itemPosition;
    public int reviewCount;
    public boolean isScreenShot;
}
