/*
 * Tests the first-run profile flow: the setup screen leads to the weight ruler, then to the height
 * ruler. Finishing passes through the splash to MainActivity and saves weight, height and
 * profile_set in preferences. Rulers are moved by firing their inner SeekBar's listener in the
 * order a touch produces: start, change, stop. A further test checks that a weight left untouched
 * is saved at the ruler's start value.
 */
package com.symero.homeworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kevalpatel2106.rulerpicker.RulerValuePicker;
import com.symero.homeworkout.activity.CaloriesCalculatorActivity;
import com.symero.homeworkout.activity.HeightActivity;
import com.symero.homeworkout.activity.MainActivity;
import com.symero.homeworkout.activity.SplashScreenActivity;
import com.symero.homeworkout.activity.WeightActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileSetupTest {

    /** Drags the ruler to value and lets it go, as a finger would. */
    private static void drag(Activity activity, int rulerId, int value) {
        // The picker's first child is its SeekBar; the listener comes from the shadow so the
        // callbacks can be fired by hand.
        SeekBar bar = (SeekBar) ((RulerValuePicker) activity.findViewById(rulerId)).getChildAt(0);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(value);
        // fromUser is true, as a finger's change reports; setProgress alone reports false.
        listener.onProgressChanged(bar, value, true);
        listener.onStopTrackingTouch(bar);
    }

    private static HeightActivity throughWeight(int weight) throws Exception {
        CaloriesCalculatorActivity setup = TestApp.follow(TestApp.launch(), CaloriesCalculatorActivity.class);
        TestApp.click(setup, R.id.btn_setup);
        WeightActivity weightActivity = TestApp.follow(setup, WeightActivity.class);
        drag(weightActivity, R.id.weight_ruler_picker, weight);
        // The label follows the ruler as the value plus kg.
        assertEquals(weight + " kg", ((TextView) weightActivity.findViewById(R.id.tv_weight)).getText().toString());
        TestApp.click(weightActivity, R.id.fab_next);
        return TestApp.follow(weightActivity, HeightActivity.class);
    }

    @Test
    public void newUserSetsUpProfileAndReachesMainScreen() throws Exception {
        HeightActivity height = throughWeight(72);
        // An untouched height shows its start value, 160.
        assertEquals("160 cm", ((TextView) height.findViewById(R.id.tv_height)).getText().toString());
        TestApp.click(height, R.id.fab_finish);
        // Finishing the height goes through the splash, which now finds the profile and opens
        // main.
        TestApp.follow(TestApp.follow(height, SplashScreenActivity.class), MainActivity.class);

        assertEquals(72, TestApp.prefs().getInt("weight", 0));
        assertEquals(160, TestApp.prefs().getInt("height", 0));
        assertTrue(TestApp.prefs().getBoolean("profile_set", false));

        // Clearing preferences restarts the flow as a fresh install, so a dragged height can be
        // checked on its own.
        TestApp.prefs().edit().clear().commit();
        height = throughWeight(72);
        drag(height, R.id.height_ruler_picker, 180);
        TestApp.click(height, R.id.fab_finish);
        assertEquals(180, TestApp.prefs().getInt("height", 0));
    }

    @Test
    public void weightLeftAtItsStartValueIsSaved() throws Exception {
        CaloriesCalculatorActivity setup = TestApp.follow(TestApp.launch(), CaloriesCalculatorActivity.class);
        TestApp.click(setup, R.id.btn_setup);
        WeightActivity weight = TestApp.follow(setup, WeightActivity.class);
        TestApp.click(weight, R.id.fab_next);
        // Next without a drag must store the start value 60, not getInt's 0 default.
        assertEquals(60, TestApp.prefs().getInt("weight", 0));
    }
}
