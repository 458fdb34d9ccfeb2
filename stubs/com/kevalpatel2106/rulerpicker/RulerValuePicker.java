// Stand-in for the RulerPicker library's ruler view (not served by any registry here): a SeekBar the
// user drags, over one range that covers both weight in kg and height in cm; see the README.
package com.kevalpatel2106.rulerpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.SeekBar;

public class RulerValuePicker extends FrameLayout {

    private static final int MAX_VALUE = 250;

    private final SeekBar seekBar;
    private RulerValuePickerListener listener;

    public RulerValuePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        seekBar = new SeekBar(context);
        seekBar.setMax(MAX_VALUE);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && listener != null) {
                    listener.onIntermediateValueChange(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) {
                    listener.onValueChange(bar.getProgress());
                }
            }
        });
    }

    public void setValuePickerListener(RulerValuePickerListener listener) {
        this.listener = listener;
    }

    /** Moves the ruler to value and tells the listener, if one is set, as if it settled there. */
    public void selectValue(int value) {
        seekBar.setProgress(value);
        if (listener != null) {
            listener.onIntermediateValueChange(seekBar.getProgress());
            listener.onValueChange(seekBar.getProgress());
        }
    }
}
