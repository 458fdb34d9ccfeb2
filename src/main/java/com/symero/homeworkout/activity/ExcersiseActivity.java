/*
 * Shows one exercise from launch extras: its name in the toolbar and a text view, its
 * instructions, and a banner image that Glide loads while a progress bar spins. URLs containing
 * ".gif" go through Glide's animated GIF decoding and all others through the default drawable
 * path. In both paths the listener hides the progress bar on success or failure and leaves display
 * to Glide.
 */
package com.symero.homeworkout.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.symero.homeworkout.R;

public class ExcersiseActivity extends AppCompatActivity {

    //initial view
    private TextView tv_pose_name, tv_how_to_perform, tv_toolbar_title;
    private String name, banner_image, how_to_perform;
    private ImageView iv_banner_image;
    private ProgressBar progressBar;
    private Toolbar toolbar;
    private Intent intent;

    //object of class
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //bind xml to java
        setContentView(R.layout.activity_excersise);

        //light status bar icons
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(uiOptions);
        context = this;

        intent = getIntent();
        // The extras are read without checks, and banner_image must be non-null because the
        // contains call below dereferences it.
        name = intent.getStringExtra("name");
        how_to_perform = intent.getStringExtra("how_to_perform");
        banner_image = intent.getStringExtra("banner_image");

        //Toolbar
        toolbar = findViewById(R.id.toolbar);
        tv_toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        tv_toolbar_title.setText(name);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Sets the action bar title as well as the custom toolbar title view, both to the exercise
        // name.
        getSupportActionBar().setTitle(name);

        progressBar = findViewById(R.id.progressBar);
        iv_banner_image = findViewById(R.id.iv_banner_image);

        // The test matches ".gif" anywhere in the string, so a URL such as pose.gif?v=2 also takes
        // the GIF path.
        if (banner_image.contains(".gif")) {
            // asGif makes Glide decode an animated GifDrawable, which is why this listener is
            // typed to GifDrawable.
            Glide.with(this).asGif().load(banner_image).listener(new RequestListener<GifDrawable>() {

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    // Returning false lets Glide continue its normal failure handling on the
                    // target; the listener only hides the spinner.
                    return false;
                }

                @Override
                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    // Returning false leaves Glide to put the GIF into iv_banner_image itself.
                    return false;
                }

            }).into(iv_banner_image);
        } else {
            // Static images load as a plain Drawable with the same spinner handling; context and
            // this refer to the same activity.
            Glide.with(context).load(banner_image).listener(new RequestListener<Drawable>() {

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    return false;
                }

            }).into(iv_banner_image);
        }

        tv_pose_name = findViewById(R.id.tv_pose_name);
        tv_pose_name.setText(name);

        tv_how_to_perform = findViewById(R.id.tv_how_to_perform);
        tv_how_to_perform.setText(how_to_perform);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home acts like Back, then falls through to the superclass handler.
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
