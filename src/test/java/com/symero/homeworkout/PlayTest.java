/*
 * Tests PlayActivity running a workout. It covers the storage permission prompt and each pose's
 * rest countdown. Reps poses wait for a tap, and timed poses count down and advance on their own.
 * Previous, next and mute are exercised, and the summary shows calories and confetti and records
 * the day. The @Before method registers fake media so ShadowMediaPlayer can prepare the two tones
 * and the music, and sets rest_time to 5000 ms, so each idleFor(6500) runs past one rest. The last
 * test calls finishExercise twice directly.
 */
package com.symero.homeworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.symero.homeworkout.activity.MainActivity;
import com.symero.homeworkout.activity.PlayActivity;
import com.symero.homeworkout.activity.WorkoutListActivity;
import com.symero.homeworkout.model.Workout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import nl.dionsegijn.konfetti.KonfettiView;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    /**
     * Uses the same day-month-year pattern as the stored exercise_date entries, so the expected
     * JSON can be built.
     */
    private static final String TODAY = new SimpleDateFormat("dd-MM-yyyy").format(new Date());

    /** The device: the two tones and the background music file play. */
    @Before
    public void device() {
        for (int tone : new int[]{R.raw.ding, R.raw.whistle}) {
            // Each tone is addressed by an android.resource URI built from its resource id and
            // given a 500 ms duration.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.symero.homeworkout/" + tone), new ShadowMediaPlayer.MediaInfo(500, 0));
        }
        // The path must match the one PlayActivity opens, so that the shadow player finds a
        // ten-minute track.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Environment.getExternalStorageDirectory() + "/Home Exercise/background_music.mp3"),
                new ShadowMediaPlayer.MediaInfo(600_000, 0));
        // Sets 5000 ms of rest before each pose; the tests wait 6500 ms to pass it.
        TestApp.prefs().edit().putInt("rest_time", 5000).commit();
    }

    private static String text(PlayActivity play, int id) {
        return ((TextView) play.findViewById(id)).getText().toString();
    }

    private static int progress(PlayActivity play) {
        return ((ProgressBar) play.findViewById(R.id.seek_progress_count)).getProgress();
    }

    /** Opens the first category, Abs, from the main screen and taps Start. */
    private static PlayActivity playAbs() throws Exception {
        // Position 0 on the main list is the Abs category.
        WorkoutListActivity abs = WorkoutListTest.open(TestApp.startWithProfile(70, 175), 0);
        TestApp.click(abs, R.id.btn_start);
        return TestApp.follow(abs, PlayActivity.class);
    }

    @Test
    public void categoryWorkoutPlaysToTheSummary() throws Exception {
        PlayActivity play = playAbs();

        // Storage is not granted, so the first dialog is PermissionDialog's, and its OK sends the
        // request.
        AlertDialog permission = (AlertDialog) ShadowDialog.getLatestDialog();
        permission.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(play).getLastRequestedPermission().requestedPermissions[0]);

        // Crunches, a reps pose, after its rest: it waits with the tick for a tap.
        assertEquals("Crunches", text(play, R.id.yoga_heading));
        assertEquals("Touch to pause", text(play, R.id.tv_status));
        TestApp.idleFor(6500);
        // After the rest, Crunches, a reps pose, stops and waits for a tap, showing the tick
        // image.
        assertEquals("Touch to start", text(play, R.id.tv_status));
        assertEquals(R.drawable.ic_correct, shadowOf(((android.widget.ImageView) play.findViewById(R.id.img_circle)).getDrawable()).getCreatedFromResId());
        TestApp.click(play, R.id.container);
        assertEquals("Plank", text(play, R.id.yoga_heading));
        // Progress is (position + 1) × 100 / 3 with integer division: the second of three poses
        // gives 66, the third gives 100.
        assertEquals(66, progress(play));

        // Plank's rest, then its own 20 s; a tap pauses and another resumes.
        TestApp.idleFor(6500);
        // A tap during the countdown pauses it, and a second tap resumes it.
        TestApp.click(play, R.id.container);
        assertEquals("Touch to start", text(play, R.id.tv_status));
        TestApp.click(play, R.id.container);
        assertEquals("Touch to pause", text(play, R.id.tv_status));
        // Plank's 20 s runs out, and the screen moves to Mountain Climbers by itself.
        TestApp.idleFor(21500);
        assertEquals("Mountain Climbers", text(play, R.id.yoga_heading));

        // Previous returns to Plank and its progress; next moves back to the third pose.
        TestApp.click(play, R.id.btn_prev);
        assertEquals("Plank", text(play, R.id.yoga_heading));
        assertEquals(66, progress(play));
        TestApp.click(play, R.id.btn_next);
        assertEquals(100, progress(play));

        TestApp.click(play, R.id.btn_sound);
        // Muting swaps the icon and stores is_volume_on as false.
        assertEquals(R.drawable.ic_mute, shadowOf(play.findViewById(R.id.btn_sound).getBackground()).getCreatedFromResId());
        assertEquals(false, TestApp.prefs().getBoolean("is_volume_on", true));

        // One rest plus Mountain Climbers' 30 s reaches the summary.
        TestApp.idleFor(6500 + 31000);
        assertEquals(View.VISIBLE, play.findViewById(R.id.final_view).getVisibility());
        assertEquals("3", text(play, R.id.tv_exercise_count));
        int minutes = Integer.parseInt(text(play, R.id.tv_exercise_duration).split(":")[0]);
        // Calories are minutes × 70 kg × 3.5 / 200, printed with two decimals; for example, 2
        // minutes gives 2.45.
        assertEquals(String.format("%.2f", minutes * 70 * 3.5 / 200), text(play, R.id.tv_cal_total));
        // The confetti starts one more second after the summary.
        TestApp.idleFor(1000);
        assertTrue(((KonfettiView) play.findViewById(R.id.viewKonfetti)).isActive());
        // Today is recorded once in exercise_date.
        assertEquals("[\"" + TODAY + "\"]", TestApp.prefs().getString("exercise_date", ""));
        assertTrue(ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
        // Text-to-speech announced both the start and the rest cues.
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList().containsAll(java.util.Arrays.asList("Start .", "Rest .")));

        TestApp.click(play, R.id.btn_home);
        // Home opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nextOnAWaitingRepsPoseStillPlaysTheFollowingPose() throws Exception {
        PlayActivity play = playAbs();
        TestApp.idleFor(6500); // Crunches waits for its tap
        TestApp.click(play, R.id.btn_next);
        TestApp.idleFor(6500); // Plank's rest ends: its own countdown runs
        assertEquals("Plank", text(play, R.id.yoga_heading));
        assertEquals("Touch to pause", text(play, R.id.tv_status));
    }

    @Test
    public void onlyTheDaysFirstWorkoutIsRecorded() {
        // One earlier day with its calories is seeded. Weight is written directly, since this
        // activity is built without the profile flow.
        TestApp.prefs().edit().putInt("weight", 70).putString("exercise_date", "[\"01-12-2026\"]").putString("cal", "[\"4.90\"]").commit();
        ArrayList<Workout> poses = new ArrayList<>();
        poses.add(new Workout("1", "Jumping Jacks", "1", "1", "", "", "1", "30000", "1"));
        Bundle bundle = new Bundle();
        bundle.putSerializable("poses_list", poses);
        // PlayActivity is built directly with the poses_list extra, bypassing the list screen.
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class, new Intent().putExtras(bundle)).setup().get();
        play.finishExercise();
        // A second call on the same day must add neither a date nor a calorie entry.
        play.finishExercise();
        assertEquals("[\"01-12-2026\",\"" + TODAY + "\"]", TestApp.prefs().getString("exercise_date", ""));
        // No time elapsed between setup and finishing, so the appended calories are 0.00.
        assertEquals("[\"4.90\",\"0.00\"]", TestApp.prefs().getString("cal", ""));
    }
}
