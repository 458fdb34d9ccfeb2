// Stand-in for the RulerPicker library's listener (not served by any registry here); see the README.
package com.kevalpatel2106.rulerpicker;

public interface RulerValuePickerListener {

    /** The value the ruler settled on. */
    void onValueChange(int selectedValue);

    /** The value under the ruler's pointer while it moves. */
    void onIntermediateValueChange(int selectedValue);
}
