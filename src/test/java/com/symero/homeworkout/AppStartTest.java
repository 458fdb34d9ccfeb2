/*
 * Robolectric tests of the launch path. With empty preferences, the launcher activity opens the
 * profile setup screen and finishes itself. With a saved profile, it reaches MainActivity after
 * storing the workout catalogue in the Firestore cache. Both tests rely on TestApp to build each
 * activity and drain the main looper.
 */
package com.symero.homeworkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;
import com.symero.homeworkout.activity.CaloriesCalculatorActivity;
import com.symero.homeworkout.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start: the launcher opens the profile setup, or the main screen once the catalogue is read. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Prints the opened screen's class and its visible texts, gathered by TestApp.texts, so a
     * failing run can be read.
     */
    private static void print(Activity activity) {
        System.out.println("Screen opened: " + activity.getClass().getSimpleName());
        System.out.println("It shows: " + TestApp.texts(activity.getWindow().getDecorView()));
    }

    @Test
    public void freshInstallOpensProfileSetup() throws Exception {
        Activity splash = TestApp.launch();
        print(TestApp.follow(splash, CaloriesCalculatorActivity.class));
        // The splash finishes, so going back from the setup screen does not return to it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void setProfileReadsCatalogueThenOpensMainScreen() throws Exception {
        MainActivity main = TestApp.startWithProfile(70, 175);
        print(main);
        // Source.CACHE reads only the local cache, so success shows that the launch itself stored
        // the document.
        Task<DocumentSnapshot> cached = FirebaseFirestore.getInstance().collection("workout_details").document("details").get(Source.CACHE);
        assertTrue(cached.isSuccessful());
        // The cached document's data field is a list, and it must hold nine entries.
        assertEquals(9, ((java.util.List<?>) cached.getResult().get("data")).size());
    }
}
