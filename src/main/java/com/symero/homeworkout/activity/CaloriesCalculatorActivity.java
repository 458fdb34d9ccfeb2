/*
 * Shows a setup screen whose single button opens WeightActivity with a slide-in-from-right
 * transition; the context field holds the activity so the click listener can build the intent.
 */
package com.symero.homeworkout.activity;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.symero.homeworkout.R;

public class CaloriesCalculatorActivity extends AppCompatActivity {

    //intial view
    private Button btn_setup;

    //objects of class
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //bind xml to java
        setContentView(R.layout.activity_calories_calculator);

        //light status bar icons
        View decorView = getWindow().getDecorView();
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR asks for dark status bar icons over a light bar, and
        // passing it alone clears any other system UI flags on the decor view.
        int uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(uiOptions);

        context = this;

        btn_setup = findViewById(R.id.btn_setup);
        btn_setup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, WeightActivity.class);
                // The new screen enters from the right while this one leaves to the left.
                ActivityOptions options = ActivityOptions.makeCustomAnimation(context, R.anim.slide_in_right, R.anim.slide_out_left);
                startActivity(i, options.toBundle());
            }
        });
    }
}
