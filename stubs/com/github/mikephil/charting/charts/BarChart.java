// Stand-in for MPAndroidChart's BarChart (not served by any registry here): a plain view that draws
// the bars of one data set, its x labels from the axis formatter, and the parts left enabled; see
// the README.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/**
 * Extends View directly, unlike the library's BarChart, which builds on BarLineChartBase, so only
 * the methods shown here exist.
 */
public class BarChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final ComponentBase description = new ComponentBase(), legend = new ComponentBase();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private boolean fitBars = false;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    /** The x value at the left edge of the content, moved by dragging. */
    private float lowestVisibleX;
    private float lastTouchX;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public ComponentBase getDescription() {
        return description;
    }

    public ComponentBase getLegend() {
        return legend;
    }

    public void setData(BarData data) {
        this.data = data;
        lowestVisibleX = axisMinimum();
    }

    /** Widens the x range by half a bar on each side so the outer bars show whole. */
    public void setFitBars(boolean fitBars) {
        this.fitBars = fitBars;
        lowestVisibleX = axisMinimum();
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
    }

    /** This chart never scales; there is nothing to switch off. */
    public void setScaleEnabled(boolean enabled) {
    }

    private List<BarEntry> entries() {
        return data.getDataSet().getEntries();
    }

    private float axisMinimum() {
        if (data == null || entries().isEmpty()) return 0;
        return entries().get(0).getX() - (fitBars ? data.getBarWidth() / 2 : 0);
    }

    private float axisMaximum() {
        if (data == null || entries().isEmpty()) return 1;
        return entries().get(entries().size() - 1).getX() + (fitBars ? data.getBarWidth() / 2 : 0);
    }

    private float visibleRange() {
        return Math.max(Math.min(visibleXRangeMaximum, axisMaximum() - axisMinimum()), 1f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float unitsPerPixel = visibleRange() / Math.max(getWidth(), 1);
            float max = Math.max(axisMaximum() - visibleRange(), axisMinimum());
            lowestVisibleX = Math.min(Math.max(lowestVisibleX - (event.getX() - lastTouchX) * unitsPerPixel, axisMinimum()), max);
            invalidate();
        }
        lastTouchX = event.getX();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float text = paint.getTextSize();
        if (data == null) {
            paint.setColor(Color.DKGRAY);
            canvas.drawText("No chart data available.", text, getHeight() / 2f, paint);
            return;
        }
        float left = axisLeft.isEnabled() ? text * 3 : text;
        float right = getWidth() - (axisRight.isEnabled() ? text * 3 : text);
        float top = xAxis.isEnabled() && xAxis.getPosition() == XAxis.XAxisPosition.TOP ? text * 2 : text;
        float bottom = getHeight() - (legend.isEnabled() || description.isEnabled() ? text * 2 : 0)
                - (xAxis.isEnabled() && xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? text * 2 : text);
        float maxY = 1;
        // The y scale runs from 0 to the highest bar, or to 1, with no headroom, whereas the
        // library adds space above the top value by default.
        for (BarEntry entry : entries()) maxY = Math.max(maxY, entry.getY());
        float pixelsPerX = (right - left) / visibleRange();
        float highestVisibleX = lowestVisibleX + visibleRange();

        paint.setColor(Color.LTGRAY);
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (!axis.isEnabled()) continue;
            float x = axis == axisLeft ? left : right;
            canvas.drawLine(x, top, x, bottom, paint);
            // Each enabled y axis gets one label, the top value, and at most one grid line at the
            // top, where the library spreads several labels and grid lines along the axis.
            canvas.drawText(axis.getValueFormatter().getFormattedValue(maxY), axis == axisLeft ? 0 : right + 2, top + text, paint);
            if (axis.isDrawGridLinesEnabled()) canvas.drawLine(left, top, right, top, paint);
        }
        canvas.drawLine(left, bottom, right, bottom, paint);

        canvas.save();
        canvas.clipRect(left, 0, right, getHeight());
        paint.setColor(data.getDataSet().getColor());
        for (BarEntry entry : entries()) {
            if (entry.getX() + data.getBarWidth() / 2 < lowestVisibleX || entry.getX() - data.getBarWidth() / 2 > highestVisibleX) continue;
            float x = left + (entry.getX() - lowestVisibleX) * pixelsPerX;
            canvas.drawRect(x - data.getBarWidth() / 2 * pixelsPerX, bottom - (bottom - top) * entry.getY() / maxY,
                    x + data.getBarWidth() / 2 * pixelsPerX, bottom, paint);
        }
        if (xAxis.isEnabled()) {
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            float labelY = xAxis.getPosition() == XAxis.XAxisPosition.TOP ? top - text / 2 : bottom + text * 1.5f;
            float step = Math.max(xAxis.getGranularity(), 1f);
            for (float value = (float) Math.ceil(lowestVisibleX); value <= highestVisibleX; value += step) {
                float x = left + (value - lowestVisibleX) * pixelsPerX;
                if (xAxis.isDrawGridLinesEnabled()) canvas.drawLine(x, top, x, bottom, paint);
                canvas.drawText(xAxis.getValueFormatter().getFormattedValue(value), x, labelY, paint);
            }
            paint.setTextAlign(Paint.Align.LEFT);
        }
        canvas.restore();

        if (legend.isEnabled()) {
            paint.setColor(data.getDataSet().getColor());
            canvas.drawRect(left, getHeight() - text * 1.5f, left + text, getHeight() - text / 2, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(data.getDataSet().getLabel(), left + text * 1.5f, getHeight() - text / 2, paint);
        }
        if (description.isEnabled()) {
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText("Description Label", right, getHeight() - text / 2, paint);
            paint.setTextAlign(Paint.Align.LEFT);
        }
    }
}
