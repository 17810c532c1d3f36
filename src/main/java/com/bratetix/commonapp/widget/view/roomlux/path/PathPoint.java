/*
 * Mutable x/y float pair for a path point; the no-argument constructor leaves both at 0, and the
 * two-argument one sets them directly.
 */
package com.bratetix.commonapp.widget.view.roomlux.path;

/**
 * description: 路径点
 */
public class PathPoint {
    private float x;
    private float y;


    public PathPoint() {
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public PathPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
