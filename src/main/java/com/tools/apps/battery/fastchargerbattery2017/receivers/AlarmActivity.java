/*
 * Shows an alarm screen that loops a three-frame clock animation and a looping sound until the
 * dismiss button is pressed. onCreate queues playAlarm on a main-thread Handler, and playAlarm
 * builds the animation on clockImage and then calls playSound. Dismissing stops the sound, drops
 * any still-queued playAlarm and finishes the activity. onDestroy also stops the sound and clears
 * the static activity reference. playSound releases any earlier MediaPlayer before creating a new
 * one, so at most one player is held.
 */
package com.tools.apps.battery.fastchargerbattery2017.receivers;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.tools.apps.battery.fastchargerbattery2017.R;

public class AlarmActivity extends Activity {

    /**
     * Set in onCreate, cleared in onDestroy. PlugInControlReceiver checks it for null before
     * starting ChargeStatus.
     */
    public static Activity activity;
    private Button dismissButton;
    private MediaPlayer mPlayer;
    private int ringResId;
    private Context context;
    private ImageView clockImage;
    private BitmapDrawable[] bitmapDrawables;
    private AnimationDrawable animationDrawable;

    /**
     * Each of the three frames shows for 100 ms, so one cycle takes 300 ms, and it repeats because
     * one-shot is off. playSound runs only after the animation setup succeeds, so an exception in
     * the drawable casts skips the sound too.
     */
    final Runnable playAlarm = new Runnable() {
        @Override
        public void run() {
            try {
                Log.e("playAlarm", "playAlarm");
                animationDrawable = new AnimationDrawable();
                bitmapDrawables = new BitmapDrawable[3];
                bitmapDrawables[0] = (BitmapDrawable) getResources().getDrawable(R.drawable.alarm1);
                bitmapDrawables[1] = (BitmapDrawable) getResources().getDrawable(R.drawable.alarm2);
                bitmapDrawables[2] = (BitmapDrawable) getResources().getDrawable(R.drawable.alarm3);
                for (int i = 0; i < bitmapDrawables.length; i++)
                    animationDrawable.addFrame(bitmapDrawables[i], 100);
                clockImage.setBackgroundDrawable(animationDrawable);
                animationDrawable.setOneShot(false);
                animationDrawable.start();
                playSound(R.raw.alarm);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.activity_alarm);
        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.appicon);
        context = AlarmActivity.this;
        activity = this;
        mHandler = new Handler();
        clockImage = findViewById(R.id.clockImage);
        dismissButton = findViewById(R.id.dismissButton);
        clockImage.setAnimation(null);
        // Posting the Runnable instead of calling it runs the setup after onCreate returns, from
        // the main thread's message queue.
        mHandler.post(playAlarm);
        dismissButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    stopSound();
                    clockImage.setAnimation(null);
                    // If playAlarm is still queued, this removes it so it cannot start the sound
                    // after dismissal.
                    mHandler.removeCallbacks(playAlarm);
                    finish();
                } catch (Exception e) {
                    Log.e("", "" + e.getMessage());
                }
            }
        });

        try {
            // This keeps touches outside a dialog-styled window from closing the alarm without the
            // dismiss button.
            setFinishOnTouchOutside(false);
        } catch (Exception e) {
            Log.e("", "" + e.getMessage());
        }
    }

    public void playSound(int sound) {
        try {
            // Releasing the old player first means repeated calls do not leave earlier players
            // holding media resources.
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }

            ringResId = sound;
            mPlayer = MediaPlayer.create(context, ringResId);
            mPlayer.setLooping(true);
            mPlayer.setVolume(100, 100);
            if (!mPlayer.isPlaying()) {
                // runOnUiThread runs the start at once when already on the main thread and posts
                // it otherwise.
                runOnUiThread(new Runnable() {
                    public void run() {
                        mPlayer.start();
                    }
                });
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // Restart playback whenever it completes
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.start();
            }
        });
    }

    public void stopSound() {
        try {
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
        } catch (IllegalStateException e) {

            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping here also releases the player when the activity ends without the dismiss
        // button. Clearing the static reference lets PlugInControlReceiver start ChargeStatus
        // again.
        stopSound();
        activity = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.e("back key pressed", "Back key pressed");
        }
        // This returns without calling super, so Activity's default key handling is not invoked
        // for any key.
        return false;
    }
}
