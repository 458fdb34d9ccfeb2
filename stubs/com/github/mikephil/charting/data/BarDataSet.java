// Stand-in for MPAndroidChart's BarDataSet (not served by any registry here); see the README.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class BarDataSet {

    private final List<BarEntry> entries;
    private final String label;
    private int color = Color.rgb(140, 234, 255);

    /**
     * Keeps the list exactly as given, including null. MPAndroidChart's DataSet replaces a null
     * list with an empty one and computes the entries' y minimum and maximum here.
     */
    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public List<BarEntry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }
}
