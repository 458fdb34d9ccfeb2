/*
 * Robolectric test that starts the app with a profile of 70 and 175, opens the first category from
 * the main list, then checks the exercise rows, the hidden toolbar item and add button, the detail
 * screen of the second row, and the list the start button passes on. The static helpers open and
 * rows carry a MainActivity through the item click to its WorkoutListActivity and read that
 * screen's recycler view as one string.
 */
package com.symero.homeworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.symero.homeworkout.activity.ExcersiseActivity;
import com.symero.homeworkout.activity.MainActivity;
import com.symero.homeworkout.activity.WorkoutListActivity;
import com.symero.homeworkout.model.Workout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorkoutListTest {

    /**
     * The item click is sent with a null view and id 0, so only the row position picks the
     * category.
     */
    static WorkoutListActivity open(MainActivity main, int row) {
        ((ListView) main.findViewById(R.id.lv_workouts)).performItemClick(null, row, 0);
        return TestApp.follow(main, WorkoutListActivity.class);
    }

    static String rows(WorkoutListActivity list) {
        return TestApp.texts(list.findViewById(R.id.rvPosesList));
    }

    @Test
    public void categoryShowsItsExercisesAndARowOpensItsDetails() throws Exception {
        WorkoutListActivity abs = open(TestApp.startWithProfile(70, 175), 0);
        assertEquals("Crunches | x20 | Plank | 00:20 | Mountain Climbers | 00:30 | ", rows(abs));
        assertFalse(((Toolbar) abs.findViewById(R.id.toolbar)).getMenu().getItem(0).isVisible());
        assertEquals(View.GONE, abs.findViewById(R.id.fab_add_workout).getVisibility());

        RecyclerView list = abs.findViewById(R.id.rvPosesList);
        list.getChildAt(1).performClick();
        ExcersiseActivity plank = TestApp.follow(abs, ExcersiseActivity.class);
        assertEquals("Plank", ((TextView) plank.findViewById(R.id.tv_pose_name)).getText().toString());
        assertEquals("Hold your body straight on your forearms and toes.", ((TextView) plank.findViewById(R.id.tv_how_to_perform)).getText().toString());
        // Nothing serves the image here, so the load fails and the spinner goes.
        for (int i = 0; i < 200 && plank.findViewById(R.id.progressBar).getVisibility() != View.GONE; i++) {
            // The wait gives up after 200 rounds of 50 ms, about ten seconds, and the assertion
            // below then fails.
            Thread.sleep(50);
            TestApp.idle();
        }
        assertEquals(View.GONE, plank.findViewById(R.id.progressBar).getVisibility());

        TestApp.click(abs, R.id.btn_start);
        // The start button's intent is read from the shadow of the list screen, not the exercise
        // screen, because the button was clicked on the list screen.
        List<Workout> poses = (List<Workout>) shadowOf(abs).getNextStartedActivity().getSerializableExtra("poses_list");
        assertEquals(3, poses.size());
        assertEquals("Crunches", poses.get(0).getName());
    }
}
