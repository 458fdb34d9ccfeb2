/*
 * Collects the user's height in centimetres from a ruler picker, saves it with a profile_set flag
 * in the "YOGA" preferences, and then opens SplashScreenActivity. The picker listener updates the
 * label while scrolling and stores only the settled value in the height field, which the finish
 * button writes.
 */
package com.symero.homeworkout.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.symero.homeworkout.R;
import com.kevalpatel2106.rulerpicker.RulerValuePicker;
import com.kevalpatel2106.rulerpicker.RulerValuePickerListener;

public class HeightActivity extends AppCompatActivity {

    //intial view
    private FloatingActionButton fab_finish;
    private TextView tv_height;
    /**
     * Holds the last settled picker value and stays 0 until the picker reports one.
     */
    private int height = 0;
    private RulerValuePicker height_ruler_picker;

    //object of class
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //bind xml to java
        setContentView(R.layout.activity_height);

        //light status bar icons
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(uiOptions);

        context = this;

        height_ruler_picker = findViewById(R.id.height_ruler_picker);

        height_ruler_picker.setValuePickerListener(new RulerValuePickerListener() {
            @Override
            public void onValueChange(int selectedValue) {
                // Fires when the ruler settles, so only this value is saved, not each position
                // passed while scrolling.
                height = selectedValue;
            }

            @Override
            public void onIntermediateValueChange(int selectedValue) {
                // Updates the label for each position while the ruler moves, e.g. "172 cm".
                tv_height.setText(selectedValue + " cm");
            }
        });

        tv_height = findViewById(R.id.tv_height);
        // Selected once the listener and the label are in place, so the 160 start value reaches
        // height and confirming without moving the ruler saves it.
        height_ruler_picker.selectValue(160);

        fab_finish = findViewById(R.id.fab_finish);
        fab_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences preferences = getSharedPreferences("YOGA", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("height", height);
                // profile_set is written as true in the same apply as the height, so both land
                // together.
                editor.putBoolean("profile_set", true);
                editor.apply();

                // SplashScreenActivity is started without finishing this screen or clearing the
                // back stack.
                Intent i = new Intent(context, SplashScreenActivity.class);
                startActivity(i);
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Going back plays the reverse slide, with the previous screen entering from the left and
        // this one leaving to the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
