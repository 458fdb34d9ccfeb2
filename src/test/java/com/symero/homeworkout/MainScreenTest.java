/*
 * Tests MainActivity's list: the catalogue's categories come first in order, then the custom plans
 * read from own_exercise_plan. Tapping either kind starts WorkoutListActivity with extras that
 * tell them apart. The test also checks that the create button opens the picker outside custom
 * mode and that resuming rereads the plans. Finally, the report menu item must add ReportFragment,
 * and back must remove it.
 */
package com.symero.homeworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.symero.homeworkout.activity.CreateOwnExerciseActivity;
import com.symero.homeworkout.activity.MainActivity;
import com.symero.homeworkout.activity.WorkoutListActivity;
import com.symero.homeworkout.fragment.ReportFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Taps a list row and returns the intent it started, failing unless that intent targets
     * WorkoutListActivity. getNextStartedActivity consumes the intent, so each tap is read once.
     */
    private static Intent tap(MainActivity main, int position) {
        ((ListView) main.findViewById(R.id.lv_workouts)).performItemClick(null, position, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WorkoutListActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void listsCategoriesInOrderThenPlansAndOpensEach() throws Exception {
        TestApp.prefs().edit().putString("own_exercise_plan", "[{\"plan_id\":\"1\",\"plan_name\":\"Morning\",\"exercise_ids\":\"5,2\"}]").commit();
        MainActivity main = TestApp.startWithProfile(70, 175);
        ListView list = main.findViewById(R.id.lv_workouts);
        // Three category rows, each with its exercise count, then the plan labelled My plan.
        assertEquals("Abs | 3 exercises | Full Body | 3 exercises | Legs | 3 exercises | Morning | My plan | ", TestApp.texts(list));

        Intent category = tap(main, 1);
        assertEquals("fixed", category.getStringExtra("source"));
        // A category passes its own id in id; the second row, Full Body, carries id 1.
        assertEquals("1", category.getStringExtra("id"));
        assertEquals("Full Body", category.getStringExtra("name"));

        Intent plan = tap(main, 3);
        assertEquals("custom", plan.getStringExtra("source"));
        // For a plan, id carries the plan's exercise id string and plan_id carries the plan's own
        // key.
        assertEquals("5,2", plan.getStringExtra("id"));
        assertEquals("1", plan.getStringExtra("plan_id"));
        assertEquals("Morning", plan.getStringExtra("name"));

        TestApp.click(main, R.id.fab_create_plan);
        Intent create = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateOwnExerciseActivity.class.getName(), create.getComponent().getClassName());
        assertNotNull(create.getStringExtra("source"));
        // A new plan opens the picker with a source other than custom, the value the edit flow
        // uses.
        assertNotEquals("custom", create.getStringExtra("source"));

        // Coming back reads the plans again.
        TestApp.prefs().edit().putString("own_exercise_plan", "[{\"plan_id\":\"1\",\"plan_name\":\"Evening\",\"exercise_ids\":\"1\"}]").commit();
        // Returning through stop, restart and resume rereads preferences, so position 3 now shows
        // the replaced plan's name.
        TestApp.comeBack(main);
        assertEquals("Evening", tap(main, 3).getStringExtra("name"));

        TestApp.menu(main, R.id.action_report);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.report_container) instanceof ReportFragment);
        // Back pops the report fragment instead of finishing main.
        main.onBackPressed();
        TestApp.idle();
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.report_container));
    }
}
