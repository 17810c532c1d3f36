package com.bratetix.commonapp.widget.dialog.emoji;

/**
 * Told by EmojiSvgaListDialog which emoji was picked.
 */
public class EmojiSvgaListener {
    public void onItemSelected(EmojiSvgaItem item) {
    }
}
