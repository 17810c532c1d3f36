package com.bratetix.commonapp.widget.view.redpack;

/**
 * Helper for room red packets held by the live room screen (FullPullActivity keeps a field of this type but
 * calls none of its members).
 */
public class RedPackHelper {
}
