package com.bratetix.commonapp.widget.view.roomflymsg;

import java.io.Serializable;

/**
 * A coloured range of a fly message: characters start (inclusive) to end (exclusive) in color
 * ("#RRGGBB").
 */
public class MColor implements Serializable {
    public String color;
    public int start;
    public int end;
}
