/*
 * Base callbacks with empty defaults; the adapter calls onItemPreview with an item id.
 */
package com.bratetix.commonapp.emoticon.preview;

public class PreviewListener {
    public void onShow() {
    }

    public void onItemPreview(String id) {
    }

    public void onHide() {
    }
}
