// Stand-in for MPAndroidChart's BarEntry (not served by any registry here); see the README.
package com.github.mikephil.charting.data;

/** One bar: its place on the x axis and its height. */
public class BarEntry {

    private final float x, y;

    public BarEntry(float x, float y) {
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
