/*
 * Runs a guided workout screen that steps through a list of Workout poses passed in the launching
 * intent. Each pose gets a rest countdown from the "rest_time" preference, then either a timed
 * countdown of the pose's value in milliseconds or, for rep-based poses, a pause until the user
 * taps. One CountDownTimer in mCountDownTimer and one delayed Runnable on mHandler carry control
 * from phase to phase. index, isPoseComplete, is_reps and tickCount are the state that onTick,
 * onFinish, the container tap and the next/previous methods read and reset, so any pose change
 * must cancel the running timer and clear mHandler first. Background music, ding and whistle
 * sounds and text-to-speech mark each phase and follow the saved volume and TTS preferences. After
 * the last pose, finishExercise shows the duration and estimated calories, stores at most one date
 * and calorie entry per day as JSON in SharedPreferences, and fires confetti.
 */
package com.symero.homeworkout.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.MenuItem;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.symero.homeworkout.R;
import com.symero.homeworkout.model.Workout;
import com.symero.homeworkout.utility.PermissionDialog;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

/**
 * The title and pose list come from the intent extras "stretch_name" and "poses_list"; every other
 * setting comes from the "YOGA" SharedPreferences file, which the sound button and finishExercise
 * also write.
 */
public class PlayActivity extends AppCompatActivity {

    private Context context;

    private Toolbar toolbar;
    private TextView tv_toolbar_title, txt_progress_number, tv_status, tv_exercise_count, tv_cal_total, tv_exercise_duration;
    private ImageView iv_banner_image, img_circle;
    private TextView txtgetready, yoga_heading, btn_home;
    private Button btn_prev, btn_next, btn_sound;
    private ProgressBar progressBar, seek_progress_count;
    private RelativeLayout relativeLayout1;
    private RelativeLayout container;
    private MediaPlayer mediaPlayer, dingMediaPlayer, whistleMediaPlayer;
    private ScrollView scrollView;
    private TextToSpeech textToSpeech;

    private String stretch_name;
    /**
     * Static, so it is shared by every instance of this activity; onCreate resets it to 0 before
     * the first pose is loaded, and each pose lookup reads posesLists.get(index).
     */
    private static int index;

    /**
     * Remaining milliseconds of the current countdown, updated on each tick; a container tap
     * restarts the timer from this value, which is how a pause resumes. It is set from rest_time
     * at each pose change and from the pose's value when its timed phase starts.
     */
    private long mTimeLeftInMillis;
    /**
     * True from startTimer until pauseTimer, onPause or the timer's onFinish; the container tap
     * handler uses it to choose between pausing and starting.
     */
    private boolean mTimerRunning = false;

    private ArrayList<Workout> posesLists = new ArrayList<>();
    /**
     * tickCount counts ticks since the current countdown started. poseNumber is the 1-based
     * position of the current pose and drives the overall progress bar.
     */
    private int tickCount = 0, poseNumber = 1, progressTime = 0;
    /**
     * isPoseComplete is false during a pose's rest countdown and true during its timed pose
     * countdown, and onTick and onFinish branch on it. isFinished switches the toolbar home button
     * from going back to opening MainActivity.
     */
    private boolean isPoseComplete = false, isFinished = false, is_volume_on = false;
    private boolean is_tts_on = true;
    /**
     * True while a rep-based pose (getIs_timer() not "1") waits for the user; the next container
     * tap then advances instead of restarting a countdown.
     */
    private boolean is_reps = false;
    private String str_background_music = "";
    private int weight = 0;
    /**
     * Only one countdown is tracked; startTimer overwrites this reference, so the old timer must
     * be cancelled before another is started.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Carries only the delayed step posted from onFinish, so removeCallbacksAndMessages(null)
     * drops that step without touching the separate Handlers used for sound and speech cues.
     */
    private final Handler mHandler = new Handler();
    /**
     * startTime is taken in onCreate and endTime in finishExercise; their difference is the
     * duration shown in the summary and used for calories.
     */
    private long startTime;
    private long endTime;
    private long totalExerciseTimeInMillis;
    private KonfettiView konfettiView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // Elapsed time counts from screen creation, so rests and pauses are included in the
        // reported duration.
        startTime = Calendar.getInstance().getTimeInMillis();

        context = PlayActivity.this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            stretch_name = bundle.getString("stretch_name");
            // The unchecked cast depends on the sender putting an ArrayList of Workout under this
            // key.
            posesLists = (ArrayList<Workout>) bundle.getSerializable("poses_list");
        }

        toolbar = findViewById(R.id.toolbar);
        tv_toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        tv_toolbar_title.setText(stretch_name);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tv_exercise_duration = findViewById(R.id.tv_exercise_duration);
        tv_cal_total = findViewById(R.id.tv_cal_total);
        tv_exercise_count = findViewById(R.id.tv_exercise_count);

        // The background track below is read from shared external storage, so storage permission
        // is checked first.
        if (!new PermissionDialog(PlayActivity.this).checkStoragePermission()) {
            new PermissionDialog(PlayActivity.this).storagePermissionDialogShow(PlayActivity.this);
        }

        index = 0;

        is_volume_on = getSharedPreferences("YOGA", MODE_PRIVATE).getBoolean("is_volume_on", true);
        is_tts_on = getSharedPreferences("YOGA", MODE_PRIVATE).getBoolean("is_tts_on", true);

        str_background_music = getSharedPreferences("YOGA", MODE_PRIVATE).getString("music_to_play", "fv_background");

        mediaPlayer = new MediaPlayer();

        // A missing or unreadable file only logs the IOException, and the activity carries on
        // without a prepared track.
        try {

            mediaPlayer.setDataSource(Environment.getExternalStorageDirectory() + "/Home Exercise/background_music.mp3");
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }

        mediaPlayer.setLooping(true);
        mediaPlayer.setVolume(100, 100);

        dingMediaPlayer = MediaPlayer.create(PlayActivity.this, R.raw.ding);
        whistleMediaPlayer = MediaPlayer.create(PlayActivity.this, R.raw.whistle);

        // Every pose begins with a rest phase of this many milliseconds; progressTime keeps the
        // full length so the progress bar can be computed as ticks pass.
        mTimeLeftInMillis = getSharedPreferences("YOGA", MODE_PRIVATE).getInt("rest_time", 0);
        progressTime = (int) mTimeLeftInMillis;

        progressBar = findViewById(R.id.progressBarCircle);
        seek_progress_count = findViewById(R.id.seek_progress_count);

        // Overall progress is the 1-based pose number as a percentage of the list, e.g. pose 1 of
        // 4 gives 25; the else branch avoids dividing by zero on an empty list.
        if (posesLists.size() != 0) {
            seek_progress_count.setProgress(poseNumber * 100 / posesLists.size());
        } else {
            seek_progress_count.setProgress(1);
        }

        iv_banner_image = findViewById(R.id.iv_banner_image);
        yoga_heading = findViewById(R.id.yoga_heading);
        tv_status = findViewById(R.id.tv_status);
        txtgetready = findViewById(R.id.txtgetready);
        img_circle = findViewById(R.id.img_circle);
        txt_progress_number = findViewById(R.id.txt_progress_number);
        relativeLayout1 = findViewById(R.id.relativeLayout1);
        scrollView = findViewById(R.id.final_view);

        btn_home = findViewById(R.id.btn_home);
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallMainActivity();
            }
        });

        btn_prev = findViewById(R.id.btn_prev);
        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playPrevYoga();
            }
        });
        weight = context.getSharedPreferences("YOGA", MODE_PRIVATE).getInt("weight", 0);

        // The larger hit area is set in a posted Runnable because getHitRect needs the button laid
        // out; it grows 500 px up, down and to the left.
        final View parent = (View) btn_prev.getParent();
        parent.post(new Runnable() {
            public void run() {
                final Rect rect = new Rect();
                btn_prev.getHitRect(rect);
                rect.top -= 500;    // increase top hit area
                rect.left -= 500;   // increase left hit area
                rect.bottom += 500; // increase bottom hit area
                parent.setTouchDelegate(new TouchDelegate(rect, btn_prev));
            }
        });


        btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playNextYoga("button");
            }
        });

        // Mirrors the previous button, growing the hit area up, down and to the right.
        final View parent1 = (View) btn_next.getParent();
        parent1.post(new Runnable() {
            public void run() {
                final Rect rect = new Rect();
                btn_next.getHitRect(rect);
                rect.top -= 500;    // increase top hit area
                rect.bottom += 500; // increase bottom hit area
                rect.right += 500;
                parent1.setTouchDelegate(new TouchDelegate(rect, btn_next));
            }
        });

        container = findViewById(R.id.container);
        // A tap here is the main control: it pauses a running countdown, ends the workout after
        // the last rep-based pose, advances from any other waiting rep-based pose, or otherwise
        // starts or resumes the countdown from mTimeLeftInMillis.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTimerRunning) {
                    pauseTimer();
                } else {
                    if (index == posesLists.size() - 1 && is_reps) {
                        finishExercise();
                    } else if (is_reps) {
                        is_reps = false;
                        playNextYoga("timer");
                    } else {
                        startTimer(mTimeLeftInMillis, 1000);
                    }
                }
            }
        });

        // Setup finishes asynchronously; "Get Ready" is spoken only once US English is reported as
        // available.
        textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {

                if (status == TextToSpeech.SUCCESS) {

                    int result = textToSpeech.setLanguage(Locale.US);

                    if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {

                        Log.i("TTS", "Language Supported.");
                        speakOut("Get Ready");
                    } else {
                        Log.e("TTS", "The Language is not supported!");
                    }

                    Log.i("TTS", "Initialization success.");
                } else {
                    Toast.makeText(getApplicationContext(), "TTS Initialization failed!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The first pose is shown, then the simulated tap starts its rest countdown because
        // mTimerRunning and is_reps are both false at this point.
        fetchYogaDetails();
        container.performClick();

        btn_sound = findViewById(R.id.btn_sound);
        if (!is_volume_on) {
            btn_sound.setBackgroundResource(R.drawable.ic_mute);
        }

        // The toggle only pauses or starts the background track and saves the choice; startTimer
        // and the cue Runnables read is_volume_on to decide whether to restart music.
        btn_sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (is_volume_on) {
                    btn_sound.setBackgroundResource(R.drawable.ic_mute);
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        }
                    }
                    is_volume_on = false;
                } else {
                    btn_sound.setBackgroundResource(R.drawable.ic_volume);
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                    is_volume_on = true;
                }

                SharedPreferences.Editor spe = getSharedPreferences("YOGA", MODE_PRIVATE).edit();
                spe.putBoolean("is_volume_on", is_volume_on);
                spe.apply();
            }
        });

        konfettiView = findViewById(R.id.viewKonfetti);
    }

    /**
     * Opens MainActivity; this activity is not finished here.
     */
    public void CallMainActivity() {
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Goes back one pose and restarts its rest phase from rest_time, doing nothing at the first
     * pose. Unlike playNextYoga it plays no ding or rest cue and always starts the timer directly.
     */
    public void playPrevYoga() {
        if (index != 0) {
            index = index - 1;

            mTimeLeftInMillis = getSharedPreferences("YOGA", MODE_PRIVATE).getInt("rest_time", 0);
            progressTime = (int) mTimeLeftInMillis;
            progressBar.setProgress(0);
            txtgetready.setText("Get Ready");
            tickCount = 0;
            poseNumber = poseNumber - 1;
            seek_progress_count.setProgress(poseNumber * 100 / posesLists.size());
            fetchYogaDetails();
            if (isPoseComplete) {
                isPoseComplete = false;
            }
            is_reps = false;

            // Cancelling first keeps the old countdown's onFinish, and its pending step, from
            // acting on the new index.
            mCountDownTimer.cancel();
            mHandler.removeCallbacksAndMessages(null);
            startTimer(mTimeLeftInMillis, 1000);
        }
    }

    /**
     * Shows the image and name of the pose at index, so index must already be inside the list.
     */
    public void fetchYogaDetails() {
        Workout mWorkout = posesLists.get(index);

        Glide.with(getApplicationContext()).load(mWorkout.getThumbnail_url()).into(iv_banner_image);
        yoga_heading.setText(mWorkout.getName());
    }

    /**
     * Starts or resumes a countdown of millisInFuture ms ticking every countDownInterval ms,
     * restarting music only when sound is on. Both callbacks read isPoseComplete to tell whether
     * this countdown is the rest phase or the pose phase.
     */
    private void startTimer(final long millisInFuture, int countDownInterval) {
        if (is_volume_on) {
            if (mediaPlayer != null)
                mediaPlayer.start();
        }

        mCountDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long l) {
                mTimeLeftInMillis = l;

                tickCount++;

                // The third tick announces what comes: in the rest phase, the seconds for a timed
                // pose or the raw value for others, plus the name; in the pose phase, the seconds
                // and name. A value of "30000" speaks "30 sec".
                if (tickCount == 3) {
                    Workout mWorkout = posesLists.get(index);

                    if (!isPoseComplete) {
                        if (mWorkout.getIs_timer().equals("1")) {
                            speakOut("Next Step . " + Integer.parseInt(mWorkout.getValue()) / 1000 + " sec " + mWorkout.getName());
                        } else {
                            speakOut("Next Step . " + mWorkout.getValue() + mWorkout.getName());
                        }
                    } else {
                        speakOut((Integer.parseInt(mWorkout.getValue()) / 1000) + " sec " + mWorkout.getName());
                    }
                }

                // The bar fills by ticks elapsed over whole seconds in the phase. For example,
                // progressTime 10000 and tickCount 5 gives 5 * 100 / 10 = 50.
                progressBar.setProgress(tickCount * 100 / (progressTime / 1000));
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                mTimerRunning = false;

                // The workout ends only when the last pose's timed phase finishes; a rest phase
                // ending on the last pose still falls through to start that pose.
                if (index == posesLists.size() - 1 && isPoseComplete) {
                    finishExercise();
                } else {
                    // pose is the entry after index, or index itself on the last pose, and is used
                    // only for the "Next Up" label.
                    Workout pose;
                    if (posesLists.size() - 1 == index) {
                        pose = posesLists.get(index);
                    } else {
                        pose = posesLists.get(index + 1);
                    }

                    // The follow-up waits one second on mHandler, so a pose change in between can
                    // drop it with removeCallbacksAndMessages.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // !isPoseComplete means the rest phase just ended and the current pose
                            // starts now; otherwise its pose phase ended and the workout moves to
                            // the next pose.
                            if (!isPoseComplete) {
                                txtgetready.setText("Next Up: " + pose.getName());

                                // Rep-based pose: no countdown runs. The timer is paused and a
                                // whistle plays; after one second "Start ." is spoken, and after
                                // another second the value and name. is_reps makes the next tap
                                // advance.
                                if (!posesLists.get(index).getIs_timer().equals("1")) {
                                    pauseTimer();
                                    if (whistleMediaPlayer != null) {
                                        whistleMediaPlayer.start();
                                    }

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            speakOut("Start .");
                                            if (whistleMediaPlayer != null) {
                                                whistleMediaPlayer.pause();

                                                if (is_volume_on) {
                                                    if (mediaPlayer != null) {
                                                        mediaPlayer.start();
                                                    }
                                                }
                                            }

                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    speakOut(posesLists.get(index).getValue() + posesLists.get(index).getName());
                                                }
                                            }, 1000);
                                        }
                                    }, 1000);
                                    // Replaces the play icon that pauseTimer just set, showing
                                    // that a tap completes this pose.
                                    img_circle.setImageDrawable(getResources().getDrawable(R.drawable.ic_correct));
                                    is_reps = true;
                                } else {
                                    // Timed pose: its value is its length in milliseconds, e.g.
                                    // "30000" gives a 30-second countdown. The simulated tap
                                    // starts it because onFinish cleared mTimerRunning and is_reps
                                    // is false.
                                    mTimeLeftInMillis = Long.parseLong(posesLists.get(index).getValue());
                                    progressTime = (int) mTimeLeftInMillis;
                                    container.performClick();
                                    progressBar.setProgress(0);
                                    // This flag and tickCount are set after performClick(). The new
                                    // timer's ticks arrive as later messages, so the first tick
                                    // already sees the pose phase with a zeroed counter.
                                    isPoseComplete = true;
                                    tickCount = 0;

                                    if (whistleMediaPlayer != null) {
                                        whistleMediaPlayer.start();
                                    }

                                    // The whistle is paused after one second, then the start cue
                                    // is spoken and music resumes if sound is on.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            speakOut("Start .");
                                            if (whistleMediaPlayer != null) {
                                                whistleMediaPlayer.pause();

                                                if (is_volume_on) {
                                                    if (mediaPlayer != null) {
                                                        mediaPlayer.start();
                                                    }
                                                }
                                            }
                                        }
                                    }, 1000);
                                }
                            } else {
                                // The pose phase has ended, so the next pose's rest phase starts
                                // with the ding path of playNextYoga.
                                isPoseComplete = false;
                                playNextYoga("timer");
                            }
                        }
                    }, 1000);
                }
            }
        }.start();

        // These run right after start(), so the status text and countdown number appear
        // immediately for the running timer.
        mTimerRunning = true;
        tv_status.setText("Touch to pause");
        img_circle.setVisibility(View.INVISIBLE);
        txt_progress_number.setVisibility(View.VISIBLE);
    }

    /**
     * Cancels the countdown but keeps mTimeLeftInMillis and tickCount, so the next container tap
     * resumes from the time left and the bar continues from where it stopped.
     */
    private void pauseTimer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        mCountDownTimer.cancel();
        mTimerRunning = false;
        tv_status.setText("Touch to start");
        img_circle.setVisibility(View.VISIBLE);
        img_circle.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
        txt_progress_number.setVisibility(View.INVISIBLE);
    }

    /**
     * Only the seconds part is shown, as two digits: 9500 ms gives "09", and 75000 ms gives "15"
     * because % 60 drops the minutes.
     */
    private void updateCountDownText() {
        int seconds = (int) (mTimeLeftInMillis / 1000) % 60;
        String timeLeftFormatted = String.format(Locale.getDefault(), "%02d", seconds);
        txt_progress_number.setText(timeLeftFormatted);
    }

    /**
     * Advances to the next pose and starts its rest phase. check "timer" marks an automatic
     * advance: a ding plays, "Rest ." is spoken after one second, and the countdown starts through
     * the container tap. Any other value, as from the next button, starts the timer directly. On
     * the last pose it only shows a toast.
     */
    public void playNextYoga(String check) {
        if (posesLists.size() - 1 != index) {
            index = index + 1;

            mTimeLeftInMillis = getSharedPreferences("YOGA", MODE_PRIVATE).getInt("rest_time", 0);

            progressTime = (int) mTimeLeftInMillis;
            progressBar.setProgress(0);
            tickCount = 0;
            txtgetready.setText("Get Ready");
            fetchYogaDetails();
            // poseNumber follows index + 1 and is changed only together with index.
            poseNumber = poseNumber + 1;
            seek_progress_count.setProgress(poseNumber * 100 / posesLists.size());

            if (isPoseComplete) {
                isPoseComplete = false;
            }
            is_reps = false;

            // mCountDownTimer is non-null here because onCreate has already started one. The old
            // timer and its pending step must be cancelled so they cannot act for the wrong pose.
            mCountDownTimer.cancel();
            mHandler.removeCallbacksAndMessages(null);

            if (check.equals("timer")) {

                if (dingMediaPlayer != null) {
                    dingMediaPlayer.start();
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        speakOut("Rest .");
                        if (dingMediaPlayer != null) {
                            dingMediaPlayer.pause();

                            if (is_volume_on) {
                                if (mediaPlayer != null) {
                                    mediaPlayer.start();
                                }
                            }
                        }
                    }
                }, 1000);
                // The tap starts the rest countdown because is_reps was just cleared and both
                // callers that pass "timer" get here with no countdown running.
                container.performClick();
            } else {
                startTimer(mTimeLeftInMillis, 1000);
            }
        } else {
            Toast.makeText(context, "Sorry, Next Workout is not available", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * QUEUE_FLUSH drops any speech still playing or queued, so each cue replaces the one before.
     * Nothing is spoken when the TTS preference is off.
     */
    private void speakOut(String str) {
        if (is_tts_on)
            textToSpeech.speak(str, TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * Releases the three players and the TTS engine and stops the countdown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        if (dingMediaPlayer != null) {
            dingMediaPlayer.stop();
            dingMediaPlayer.reset();
            dingMediaPlayer.release();
            dingMediaPlayer = null;
        }
        if (whistleMediaPlayer != null) {
            whistleMediaPlayer.stop();
            whistleMediaPlayer.reset();
            whistleMediaPlayer.release();
            whistleMediaPlayer = null;
        }
        mCountDownTimer.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The countdown and its pending step are cancelled but mTimeLeftInMillis is kept, so a
        // tap after returning resumes from the remaining time.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        if (dingMediaPlayer != null) {
            dingMediaPlayer.pause();
        }
        if (whistleMediaPlayer != null) {
            whistleMediaPlayer.pause();
        }

        mCountDownTimer.cancel();
        mHandler.removeCallbacksAndMessages(null);
        mTimerRunning = false;
        tv_status.setText("Touch to start");
        img_circle.setVisibility(View.VISIBLE);
        img_circle.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
        txt_progress_number.setVisibility(View.INVISIBLE);
    }

    /**
     * After the workout has finished, the home arrow opens MainActivity; before that it acts as
     * the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {

            if (!isFinished) {
                onBackPressed();
            } else {
                CallMainActivity();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the summary and stores history. Duration is the wall time since onCreate, split into
     * minutes and seconds, each modulo 60. Hours are dropped and seconds are not zero-padded, so
     * 65 s shows as 1:5.
     */
    public void finishExercise() {
        endTime = Calendar.getInstance().getTimeInMillis();
        tv_exercise_count.setText("" + posesLists.size());

        totalExerciseTimeInMillis = endTime - startTime;

        int sec = (int) (totalExerciseTimeInMillis / 1000) % 60;
        int min = (int) ((totalExerciseTimeInMillis / (1000 * 60)) % 60);

        //Cal Burned Calculation
        double cal_total = min * (weight * 3.5) / 200;

        // %.2f follows the default locale, so the decimal separator can differ between devices;
        // history stores the same formatting.
        tv_cal_total.setText(String.format("%.2f", cal_total));
        tv_exercise_duration.setText(min + ":" + sec);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startKonfetti();
            }
        }, 1000);

        // Music is stopped and reset only if it is playing; onDestroy releases it later.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
        }

        relativeLayout1.setVisibility(View.GONE);
        container.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);

        // History is two parallel JSON string arrays: exercise_date holds dd-MM-yyyy days, and cal
        // holds the calorie text for the same position.
        SharedPreferences.Editor spe = getSharedPreferences("YOGA", MODE_PRIVATE).edit();
        Gson gson = new Gson();
        SimpleDateFormat my_date_format = new SimpleDateFormat("dd-MM-yyyy");

        // An empty exercise_date means there is no history yet, so both arrays are created holding
        // only today's entry.
        if (getSharedPreferences("YOGA", MODE_PRIVATE).getString("exercise_date", "").equals("")) {
            ArrayList<String> textDates = new ArrayList<>();
            textDates.add(my_date_format.format(new Date()));
            ArrayList<String> textCal = new ArrayList<>();
            textCal.add(String.format("%.2f", cal_total));

            String gsonDates = gson.toJson(textDates);
            String gsonCal = gson.toJson(textCal);

            spe.putString("exercise_date", gsonDates);
            spe.putString("cal", gsonCal);
            spe.apply();
        } else {
            String str_exercise_date = getSharedPreferences("YOGA", MODE_PRIVATE).getString("exercise_date", "");
            String str_exercise_cal = getSharedPreferences("YOGA", MODE_PRIVATE).getString("cal", "");

            String[] exercise_date = gson.fromJson(str_exercise_date, String[].class);
            String[] exercise_cal = gson.fromJson(str_exercise_cal, String[].class);

            ArrayList<String> textDates = new ArrayList<>(Arrays.asList(exercise_date));
            ArrayList<String> textCal = new ArrayList<>(Arrays.asList(exercise_cal));

            // Each stored date is parsed and compared with today parsed the same way, so only the
            // day matters. If today is already present, nothing is added and the day's first
            // workout keeps its calories; unparseable entries are logged and skipped.
            boolean isExerciseAddable = true;
            for (int i = 0; i < textDates.size(); i++) {
                try {
                    Date date1 = my_date_format.parse(textDates.get(i));
                    if (date1 != null) {
                        if (date1.compareTo(my_date_format.parse(my_date_format.format(new Date()))) == 0)
                            isExerciseAddable = false;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            if (isExerciseAddable) {
                textDates.add(my_date_format.format(new Date()));
                textCal.add(String.format("%.2f", cal_total));
            }

            String gsonDates = gson.toJson(textDates);
            String gsonCal = gson.toJson(textCal);

            spe.putString("exercise_date", gsonDates);
            spe.putString("cal", gsonCal);
            spe.apply();
        }

        // Set last, so the toolbar home button opens MainActivity only once the summary has been
        // shown and history saved.
        isFinished = true;
    }

    /**
     * Streams squares and circles in eight colors from a line just above the view, 50 px wider on
     * each side, in all directions at speeds 4 to 7. It emits 70 pieces per second for 50 seconds,
     * and each piece fades out over 2 seconds.
     */
    public void startKonfetti() {
        konfettiView.build()
                .addColors(getResources().getColor(R.color.lt_yellow), getResources().getColor(R.color.lt_orange), getResources().getColor(R.color.lt_purple), getResources().getColor(R.color.lt_pink), getResources().getColor(R.color.dk_cyan), getResources().getColor(R.color.dk_green), getResources().getColor(R.color.dk_red), getResources().getColor(R.color.dk_blue))
                .setDirection(0.0, 359.0)
                .setSpeed(4f, 7f)
                .setFadeOutEnabled(true)
                .setTimeToLive(2000L)
                .addShapes(Shape.Square.INSTANCE, Shape.Circle.INSTANCE)
                .addSizes(new Size(12, 5f))
                .setPosition(-50f, konfettiView.getWidth() + 50f, -50f, -50f)
                .streamFor(70, 50000L);
    }
}
