/*
 * Tests ReportFragment as opened by MainActivity's report menu item. It checks the BMI figure,
 * which BMI table row is coloured with the accent, and the gauge seek bar. It also checks the
 * calendar's selected days and the calories bar chart, both built from exercise_date and cal. The
 * second test pins the zone boundaries and the case with no height or weight.
 */
package com.symero.homeworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.symero.homeworkout.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    /**
     * Sets the profile, opens main and taps the report item; the fragment's views are then found
     * through main.
     */
    private static MainActivity report(int weight, int height) throws Exception {
        MainActivity main = TestApp.startWithProfile(weight, height);
        TestApp.menu(main, R.id.action_report);
        return main;
    }

    /** The zone of the table row in the accent colour. */
    private static String highlighted(MainActivity main) {
        // Reads cell 1 of each row, the zone name, and joins those drawn in colorAccent; a double
        // highlight would show as joined names.
        TableLayout table = main.findViewById(R.id.table_layout);
        String zone = "";
        for (int i = 0; i < table.getChildCount(); i++) {
            TextView cell = (TextView) ((TableRow) table.getChildAt(i)).getChildAt(1);
            if (cell.getCurrentTextColor() == ContextCompat.getColor(main, R.color.colorAccent)) zone += cell.getText();
        }
        return zone;
    }

    @Test
    public void reportShowsBmiCalendarAndCaloriesByDay() throws Exception {
        TestApp.prefs().edit().putString("exercise_date", "[\"15-12-2026\",\"16-12-2026\",\"17-12-2026\"]")
                .putString("cal", "[\"4.90\",\"6.13\",\"3.50\"]").commit();
        MainActivity main = report(70, 175);
        // 70 / 1.75² = 22.857, shown as 22.86.
        assertEquals("22.86", ((TextView) main.findViewById(R.id.bmi)).getText().toString());
        assertEquals("Normal", highlighted(main));
        SeekBar gauge = main.findViewById(R.id.customSeekBar);
        // The gauge holds the BMI truncated to 22, on a maximum of 54.
        assertEquals(22, gauge.getProgress());
        assertEquals(54, gauge.getMax());
        // One selected date for each stored exercise day.
        assertEquals(3, ((MaterialCalendarView) main.findViewById(R.id.calendarView)).getSelectedDates().size());

        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_cal_y_axis).getVisibility());
        BarChart chart = main.findViewById(R.id.calories_bar_chart);
        // X-axis labels index the stored days in order as day, short month and two-digit year; an
        // index past the last day gives an empty label.
        assertEquals("15, Dec 26", chart.getXAxis().getValueFormatter().getFormattedValue(0));
        assertEquals("17, Dec 26", chart.getXAxis().getValueFormatter().getFormattedValue(2));
        assertEquals("", chart.getXAxis().getValueFormatter().getFormattedValue(3));
    }

    @Test
    public void zoneBoundsBelongToTheLowerZone() throws Exception {
        MainActivity main = report(100, 200);
        // 100 / 2.0² is exactly 25.00, and it falls in Normal, so a zone's upper bound belongs to
        // the lower zone.
        assertEquals("25.00", ((TextView) main.findViewById(R.id.bmi)).getText().toString());
        assertEquals("Normal", highlighted(main));
        // With no stored days, the calories axis label is not shown.
        assertNotEquals(View.VISIBLE, main.findViewById(R.id.tv_cal_y_axis).getVisibility());

        main = report(120, 200);
        // 120 / 2.0² = 30.00, again the upper bound, so it stays in Overweight.
        assertEquals("Overweight", highlighted(main));

        // No height or weight yet: no NaN, and not the top zone.
        main = report(0, 0);
        // Zero height must show 0.00 rather than the NaN a division by zero would give.
        assertEquals("0.00", ((TextView) main.findViewById(R.id.bmi)).getText().toString());
        // The zero case must also not fall into the top zone.
        assertNotEquals("Obess Class III", highlighted(main));
    }
}
