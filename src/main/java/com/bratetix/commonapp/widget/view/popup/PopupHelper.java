package com.bratetix.commonapp.widget.view.popup;

/**
 * Helper for room popups held by the live room screen (FullPullActivity keeps a field of this type but
 * calls none of its members).
 */
public class PopupHelper {
}
