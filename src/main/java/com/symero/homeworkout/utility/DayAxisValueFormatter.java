package com.symero.homeworkout.utility;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/**
 * The calories chart's x labels: bar i gets the i-th label, and nothing outside the list.
 */
public class DayAxisValueFormatter extends ValueFormatter {

    private final List<String> labels;

    public DayAxisValueFormatter(List<String> labels) {
        this.labels = labels;
    }

    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        return index >= 0 && index < labels.size() ? labels.get(index) : "";
    }
}
