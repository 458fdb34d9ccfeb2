/*
 * Paints coloured bands across the track before the normal seek bar drawing, so the thumb and
 * progress draw over them; initData supplies the bands.
 */
package com.symero.homeworkout.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.symero.homeworkout.model.ProgressItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A seek bar that draws coloured bands, left to right, under its thumb. Each band takes its
 * percentage of the track; the last one takes what is left.
 */
public class CustomSeekBar extends AppCompatSeekBar {

    private List<ProgressItem> progressItemList = new ArrayList<>();
    private final Paint paint = new Paint();

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initData(List<ProgressItem> progressItemList) {
        this.progressItemList = progressItemList;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        // Bands fill the middle third of the height: a 60 px tall bar gets top 20 and bottom 40.
        float top = getHeight() / 2f - getHeight() / 6f;
        float bottom = getHeight() / 2f + getHeight() / 6f;
        for (int i = 0; i < progressItemList.size(); i++) {
            ProgressItem item = progressItemList.get(i);
            // Each band ends at its share of the padded width: with 300 px inside the padding and
            // 40 percent, a band starting at the left padding ends 120 px later. The last band
            // always ends at the right padding, whatever its percentage.
            float end = i == progressItemList.size() - 1 ? right
                    : left + (getWidth() - getPaddingLeft() - getPaddingRight()) * item.progressItemPercentage / 100;
            // color is a resource id, resolved to a colour on each draw.
            paint.setColor(ContextCompat.getColor(getContext(), item.color));
            canvas.drawRect(left, top, end, bottom, paint);
            left = end;
        }
        super.onDraw(canvas);
    }
}
