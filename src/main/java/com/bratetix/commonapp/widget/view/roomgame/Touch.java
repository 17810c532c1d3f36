package com.bratetix.commonapp.widget.view.roomgame;

/**
 * One recorded touch point of a gesture: position and time (ms).
 */
public class Touch {
    public float x;
    public float y;
    public long time;

    public Touch(float x, float y, long time) {
        this.x = x;
        this.y = y;
        this.time = time;
    }
}
