/*
 * Feed mode constants; implementers report which one they use via getMode.
 */
package com.bratetix.commonapp.module.dynamic.feed;

public interface DynamicMode {
    public static final int MODE_FIRST = 0;
    public static final int MODE_SECOND = 1;
    public static final int MODE_THIRD = 2;

    int getMode();
}
