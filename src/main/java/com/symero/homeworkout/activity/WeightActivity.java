/*
 * Second step of the profile setup: the user drags a ruler to pick a weight, and the floating
 * button stores it as an int under "weight" in the "YOGA" preferences, then slides to
 * HeightActivity. The ruler's listener keeps two values apart: the label follows every
 * intermediate value, while the weight field changes only when the ruler settles. The button
 * therefore saves the last settled value.
 */
package com.symero.homeworkout.activity;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kevalpatel2106.rulerpicker.RulerValuePicker;
import com.kevalpatel2106.rulerpicker.RulerValuePickerListener;
import com.symero.homeworkout.R;

/**
 * Second profile setup step. It saves the weight in kg in "YOGA" preferences and opens
 * HeightActivity.
 */
public class WeightActivity extends AppCompatActivity {

    //intial view
    private FloatingActionButton fab_next;
    private TextView tv_weight;
    /**
     * Stays 0 only until selectValue(60) below. After that it holds the last value the ruler
     * settled on, in kg.
     */
    private int weight = 0;
    private RulerValuePicker weight_ruler_picker;

    //object of class
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //bind xml to java
        setContentView(R.layout.activity_weight);

        //light status bar icons
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(uiOptions);

        context = this;

        tv_weight = findViewById(R.id.tv_weight);

        weight_ruler_picker = findViewById(R.id.weight_ruler_picker);
        weight_ruler_picker.setValuePickerListener(new RulerValuePickerListener() {
            @Override
            public void onValueChange(int selectedValue) {
                // Only a settled value is kept, so a drag still in motion does not change what the
                // button saves.
                weight = selectedValue;
            }

            @Override
            public void onIntermediateValueChange(int selectedValue) {
                tv_weight.setText(selectedValue + " kg");
            }
        });
        // Selected after the listener is set, so the start value reaches weight and the label.
        weight_ruler_picker.selectValue(60);

        fab_next = findViewById(R.id.fab_next);
        fab_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply() writes to disk in the background but updates the in-memory preferences
                // at once, so HeightActivity can read the weight right away.
                SharedPreferences.Editor editor = getSharedPreferences("YOGA", Context.MODE_PRIVATE).edit();
                editor.putInt("weight", weight);
                editor.apply();

                Intent i = new Intent(context, HeightActivity.class);
                ActivityOptions options = ActivityOptions.makeCustomAnimation(context, R.anim.slide_in_right, R.anim.slide_out_left);
                startActivity(i, options.toBundle());
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse of the forward slide, so this screen leaves to the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
