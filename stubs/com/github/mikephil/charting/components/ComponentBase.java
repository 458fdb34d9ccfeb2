// Stand-in for MPAndroidChart's ComponentBase (not served by any registry here); see the README.
package com.github.mikephil.charting.components;

/** A part of the chart that can be switched off: an axis, the legend, the description. */
public class ComponentBase {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
