package com.vallenix.android.leo.data;

/**
 * One sampled point of a handwritten stroke, in view coordinates.
 */
public class Point {
    private float x;
    private float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
