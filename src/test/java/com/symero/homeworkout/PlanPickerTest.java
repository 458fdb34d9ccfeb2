/*
 * Tests CreateOwnExerciseActivity, the picker that turns ticked exercises into a named custom
 * plan. Rows sit in an ExpandableListView grouped by category, and the test reads them through the
 * adapter's static parentItems and childItems. Add opens a naming dialog, and its OK saves the
 * plan into own_exercise_plan and finishes the picker. After each plan, main is resumed so the
 * next picker starts from the main screen. Plans receive plan_ids counting from 1 in creation
 * order.
 */
package com.symero.homeworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AlertDialog;

import com.symero.homeworkout.activity.CreateOwnExerciseActivity;
import com.symero.homeworkout.activity.MainActivity;
import com.symero.homeworkout.adapter.MyCategoriesExpandableListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlanPickerTest {

    private static CreateOwnExerciseActivity openPicker(MainActivity main) {
        TestApp.click(main, R.id.fab_create_plan);
        return TestApp.follow(main, CreateOwnExerciseActivity.class);
    }

    /** Ticks an exercise of a group, or with child -1 the group itself. */
    static void tick(CreateOwnExerciseActivity picker, int group, int child) {
        ExpandableListView groups = picker.findViewById(R.id.lvCategory);
        if (child < 0) {
            // The group view is built fresh from the adapter with no convertView, so the checkbox
            // click reaches the adapter's listener without the list being expanded or laid out.
            groups.getExpandableListAdapter().getGroupView(group, true, null, groups).findViewById(R.id.cb_main_category).performClick();
        } else {
            // isLastChild is passed as false; the group and child indices alone select the
            // exercise.
            groups.getExpandableListAdapter().getChildView(group, child, false, null, groups).findViewById(R.id.cb_sub_category).performClick();
        }
    }

    /** Types the plan's name into the dialog that Add opened, and taps OK. */
    private static void nameThePlan(String name) {
        // The latest dialog is the name prompt that Add just opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextDialogUserInput)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the main looper so work queued by OK has run before the caller checks the picker
        // or preferences.
        TestApp.idle();
    }

    /** Ticks these {group, child} rows, then Add, and names the plan. */
    private static void createPlan(MainActivity main, String name, int[]... rows) {
        CreateOwnExerciseActivity picker = openPicker(main);
        for (int[] row : rows) tick(picker, row[0], row[1]);
        TestApp.click(picker, R.id.btn_add);
        nameThePlan(name);
        // A named plan finishes the picker; comeBack then resumes main so it rereads the plans
        // before the next picker opens.
        assertTrue(picker.isFinishing());
        TestApp.comeBack(main);
    }

    @Test
    public void ticksGroupedByCategoryBecomeANamedPlan() throws Exception {
        MainActivity main = TestApp.startWithProfile(70, 175);
        CreateOwnExerciseActivity picker = openPicker(main);
        // Groups in category order; Squats under both its categories; the inactive category absent.
        StringBuilder shown = new StringBuilder();
        // parentItems and childItems are static on the adapter, so they hold the rows of the
        // picker just opened.
        for (int g = 0; g < MyCategoriesExpandableListAdapter.parentItems.size(); g++) {
            shown.append(MyCategoriesExpandableListAdapter.parentItems.get(g).get("category_name")).append(":");
            for (Map<String, String> child : MyCategoriesExpandableListAdapter.childItems.get(g)) {
                shown.append(" ").append(child.get("sub_category_name")).append(" ").append(child.get("sub_category_value"));
            }
            shown.append(". ");
        }
        // Each child shows its name then its value: a bare number is a rep count and mm:ss is a
        // duration.
        assertEquals("Abs: Crunches 20 Plank 00:20 Mountain Climbers 00:30. Full Body: Jumping Jacks 00:30 Push Ups 12 Squats 15. "
                + "Legs: Squats 15 Lunges 10 Wall Sit 00:40. ", shown.toString());

        // Add with nothing ticked saves no plan.
        TestApp.click(picker, R.id.btn_add);
        // With nothing ticked, Add finishes without a dialog, and no plan is written.
        assertTrue(picker.isFinishing());
        assertEquals("", TestApp.prefs().getString("own_exercise_plan", ""));

        // Abs child 1 is Plank, id 5, and Full Body child 0 is Jumping Jacks, id 1, giving 5,1.
        createPlan(main, "Morning", new int[]{0, 1}, new int[]{1, 0});
        // Child -1 ticks the whole Legs group: Squats, Lunges and Wall Sit, ids 3,7,8.
        createPlan(main, "Evening", new int[]{2, -1});
        assertEquals("[{\"plan_id\":\"1\",\"plan_name\":\"Morning\",\"exercise_ids\":\"5,1\"},"
                + "{\"plan_id\":\"2\",\"plan_name\":\"Evening\",\"exercise_ids\":\"3,7,8\"}]", TestApp.prefs().getString("own_exercise_plan", ""));
        assertEquals("Abs | 3 exercises | Full Body | 3 exercises | Legs | 3 exercises | Morning | My plan | Evening | My plan | ",
                TestApp.texts(main.findViewById(R.id.lv_workouts)));
        // Position 3 is the first plan, Morning.
        assertEquals("Plank | 00:20 | Jumping Jacks | 00:30 | ", WorkoutListTest.rows(WorkoutListTest.open(main, 3)));
    }

    @Test
    public void addAgainAfterCancellingTheNameSavesEachExerciseOnce() throws Exception {
        CreateOwnExerciseActivity picker = openPicker(TestApp.startWithProfile(70, 175));
        // Crunches, id 4.
        tick(picker, 0, 0);
        TestApp.click(picker, R.id.btn_add);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestApp.idle();
        // A second Add after a cancelled name must not append the ticked ids again; id 4 must
        // appear once.
        TestApp.click(picker, R.id.btn_add);
        nameThePlan("Core");
        assertEquals("[{\"plan_id\":\"1\",\"plan_name\":\"Core\",\"exercise_ids\":\"4\"}]", TestApp.prefs().getString("own_exercise_plan", ""));
    }
}
