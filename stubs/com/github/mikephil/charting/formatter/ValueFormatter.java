// Stand-in for MPAndroidChart's ValueFormatter (not served by any registry here); see the README.
package com.github.mikephil.charting.formatter;

/** Turns an axis value into its label. */
public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
