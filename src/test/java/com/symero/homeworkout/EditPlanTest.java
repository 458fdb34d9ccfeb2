/*
 * Tests editing a saved custom plan in WorkoutListActivity. Edit mode shows the add button and
 * drag handles. Rows are reordered through ItemMoveCallback and deleted, the picker opens with the
 * plan's current ids and its result is appended, and SAVE writes the new id order back into the
 * plan JSON. A second test checks that leaving with unsaved changes asks first and that the
 * negative answer discards them. Both tests seed own_exercise_plan before launch, so the plan sits
 * at list position 3, after the three categories.
 */
package com.symero.homeworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.symero.homeworkout.activity.CreateOwnExerciseActivity;
import com.symero.homeworkout.activity.MainActivity;
import com.symero.homeworkout.activity.WorkoutListActivity;
import com.symero.homeworkout.adapter.WorkoutListAdapter;
import com.symero.homeworkout.utility.ItemMoveCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditPlanTest {

    /**
     * One plan whose ids 5,2,7 are not in catalogue order, so the first assertion shows that rows
     * follow the id string.
     */
    private static final String PLAN = "[{\"plan_id\":\"1\",\"plan_name\":\"Morning\",\"exercise_ids\":\"5,2,7\"}]";

    /**
     * Finds a view inside the RecyclerView row at that layout position; only rows currently laid
     * out exist as children.
     */
    private static View row(WorkoutListActivity list, int position, int id) {
        return ((RecyclerView) list.findViewById(R.id.rvPosesList)).getChildAt(position).findViewById(id);
    }

    @Test
    public void editedPlanIsSavedInItsShownOrder() throws Exception {
        TestApp.prefs().edit().putString("own_exercise_plan", PLAN).commit();
        MainActivity main = TestApp.startWithProfile(70, 175);
        WorkoutListActivity plan = WorkoutListTest.open(main, 3);
        // Rows follow the plan's ids, not the catalogue's order.
        assertEquals("Plank | 00:20 | Push Ups | x12 | Lunges | x10 | ", WorkoutListTest.rows(plan));

        TestApp.menu(plan, R.id.action_edit);
        assertEquals(View.VISIBLE, plan.findViewById(R.id.fab_add_workout).getVisibility());
        assertEquals(View.VISIBLE, row(plan, 0, R.id.iv_drag).getVisibility());

        // Drag Plank by its handle below Lunges, then delete Push Ups.
        RecyclerView list = plan.findViewById(R.id.rvPosesList);
        // The touch on the handle comes first, as a drag would start. The moves are then applied
        // by calling onMove on a new callback bound to the same adapter.
        row(plan, 0, R.id.iv_drag).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        WorkoutListAdapter adapter = (WorkoutListAdapter) list.getAdapter();
        ItemMoveCallback callback = new ItemMoveCallback(adapter);
        // Two adjacent swaps carry Plank from position 0 to 2: Plank, Push Ups, Lunges becomes
        // Push Ups, Plank, Lunges, then Push Ups, Lunges, Plank.
        callback.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        callback.onMove(list, list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(2));
        TestApp.idle();
        // Row 0 is now Push Ups, so this deletes it, leaving Lunges then Plank.
        row(plan, 0, R.id.iv_delete).performClick();
        TestApp.idle();
        assertEquals("Lunges | x10 | Plank | 00:20 | ", WorkoutListTest.rows(plan));

        // The picker, for this plan: its ids come back after the plan's own.
        TestApp.click(plan, R.id.fab_add_workout);
        CreateOwnExerciseActivity picker = TestApp.follow(plan, CreateOwnExerciseActivity.class);
        assertEquals("custom", picker.getIntent().getStringExtra("source"));
        // The picker receives the edited order, Lunges then Plank, not the stored 5,2,7.
        assertEquals("7,5", picker.getIntent().getStringExtra("exercise_id"));
        PlanPickerTest.tick(picker, 0, 0); // Crunches
        TestApp.click(picker, R.id.btn_add);
        Intent result = shadowOf(picker).getResultIntent();
        // Ticking Crunches, id 4, appends it after the ids the picker was given, giving 7,5,4.
        assertEquals("7,5,4", result.getStringExtra("exercise_id"));
        // Delivers the picker's result to the plan screen as its onActivityResult would receive
        // it.
        shadowOf(plan).receiveResult(picker.getIntent(), Activity.RESULT_OK, result);
        TestApp.idle();
        assertEquals("Lunges | x10 | Plank | 00:20 | Crunches | x20 | ", WorkoutListTest.rows(plan));

        // A second press of the edit item saves. It replaces only exercise_ids in the stored JSON
        // and keeps plan_id and plan_name.
        TestApp.menu(plan, R.id.action_edit); // SAVE
        assertEquals(PLAN.replace("5,2,7", "7,5,4"), TestApp.prefs().getString("own_exercise_plan", ""));
        plan.finish();
        // The plan screen is finished, main resumes, and the plan is opened again, so the rows
        // must come from preferences rather than the old screen.
        TestApp.comeBack(main);
        assertEquals("Lunges | x10 | Plank | 00:20 | Crunches | x20 | ", WorkoutListTest.rows(WorkoutListTest.open(main, 3)));
    }

    @Test
    public void upAfterAChangeAsksAndCancelKeepsTheStoredPlan() throws Exception {
        TestApp.prefs().edit().putString("own_exercise_plan", PLAN).commit();
        WorkoutListActivity plan = WorkoutListTest.open(TestApp.startWithProfile(70, 175), 3);
        TestApp.menu(plan, R.id.action_edit);
        row(plan, 0, R.id.iv_delete).performClick();
        // Up after a deletion shows the save prompt instead of leaving at once.
        shadowOf(plan).clickMenuItem(android.R.id.home);
        TestApp.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Save Changes ?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button discards the edit: the stored JSON stays unchanged and the screen
        // still finishes.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestApp.idle();
        assertEquals(PLAN, TestApp.prefs().getString("own_exercise_plan", ""));
        assertTrue(plan.isFinishing());
    }
}
