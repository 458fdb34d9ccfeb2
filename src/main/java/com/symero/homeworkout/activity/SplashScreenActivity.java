package com.symero.homeworkout.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;
import com.symero.homeworkout.R;

import java.util.List;

/**
 * The launcher. Without a profile it opens the profile setup; with one it reads the workout
 * catalogue from the server, so the screens that read only the Firestore cache find it, and then
 * opens MainActivity.
 */
public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //bind xml to java
        setContentView(R.layout.activity_splash_screen);

        if (!getSharedPreferences("YOGA", Context.MODE_PRIVATE).getBoolean("profile_set", false)) {
            startActivity(new Intent(this, CaloriesCalculatorActivity.class));
            finish();
            return;
        }

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        Tasks.whenAllComplete(db.collection("workout_category").document("category").get(Source.SERVER),
                db.collection("workout_details").document("details").get(Source.SERVER))
                .addOnCompleteListener(this, new OnCompleteListener<List<Task<?>>>() {
                    @Override
                    public void onComplete(Task<List<Task<?>>> task) {
                        startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
                        finish();
                    }
                });
    }
}
