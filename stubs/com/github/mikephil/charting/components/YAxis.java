// Stand-in for MPAndroidChart's YAxis (not served by any registry here); see the README.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
