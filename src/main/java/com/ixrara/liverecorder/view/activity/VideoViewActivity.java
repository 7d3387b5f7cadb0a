/*
 * Full-screen player for one recorded file, whose path comes in the "video_path" extra. It shows a
 * thumbnail and a play button until playback starts, either at once when "is_auto_start" is true
 * or on a tap. startPlayback wires a VideoView with media controls and a prepared listener, and
 * mediaPlayer is touched only when it is non-null. Back goes through the interstitial check with
 * finishCallback, and the floating widget is stopped on resume and started on pause when
 * "key_floating_show" is set. It extends AppCompatActivity directly, so it has no banner and loads
 * the interstitial itself.
 */
package com.ixrara.liverecorder.view.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.ixrara.liverecorder.R;
import com.ixrara.liverecorder.job.EventTracker;
import com.ixrara.liverecorder.util.CloseCallback;
import com.ixrara.liverecorder.util.InterstitialAdManager;
import com.ixrara.liverecorder.util.Logger;
import com.ixrara.liverecorder.util.MediaUtils;
import com.ixrara.liverecorder.util.PointsHelper;
import com.ixrara.liverecorder.util.SettingsStore;
import com.ixrara.liverecorder.util.VideoDurationUtils;
import com.ixrara.liverecorder.service.FloatingViewService;
import com.ixrara.liverecorder.view.App;

public class VideoViewActivity extends AppCompatActivity implements View.OnClickListener {
    VideoView videoView;
    private ImageView thumbView;
    private ImageView playButton;
    private RelativeLayout mainBackground;
    private String videoPath;
    private boolean playbackStarted = false;
    MediaPlayer mediaPlayer;
    private int videoDuration = 0;
    private CloseCallback finishCallback = new VideoViewCloseListener(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen flag and the no-title request come before super.onCreate and
        // setContentView, since a window feature must be requested before content is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_view_activity);
        mainBackground = findViewById(R.id.main_bg);
        videoPath = getIntent().getStringExtra("video_path");
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // The duration is read once here and used only in the onResume log, together with the
        // points it maps to.
        videoDuration = VideoDurationUtils.getDuration(videoPath, retriever);
        boolean autoStart = getIntent().getBooleanExtra("is_auto_start", false);

        videoView = findViewById(R.id.video_view);
        thumbView = findViewById(R.id.image_view_thumb);
        ImageView closeView = findViewById(R.id.close_btn);
        closeView.setOnClickListener(this);
        ImageView rotateView = findViewById(R.id.imb_rotate);
        rotateView.setOnClickListener(this);
        playButton = findViewById(R.id.play_btn);
        playButton.setOnClickListener(this);
        if (autoStart) {
            playButton.setVisibility(View.GONE);
            startPlayback();
        } else {
            thumbView.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
        }

        // The thumbnail is loaded even with autoStart, though startPlayback has already hidden its
        // view.
        MediaUtils.loadImage(videoPath, thumbView);

        InterstitialAdManager.getInstance().load();
    }


    private void startPlayback() {
        thumbView.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        mainBackground.setBackgroundResource(R.color.transparent);
        // Passing false leaves the fast-forward and rewind buttons out of the controller.
        MediaController mediaController = new MediaController(this, false);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(videoPath));
        videoView.requestFocus();

        videoView.setOnPreparedListener(new VideoViewPreparedListener(this));
    }

    @Override
    public void onBackPressed() {
        if (InterstitialAdManager.getInstance().shouldShowAd()) {
            InterstitialAdManager.getInstance().show(finishCallback);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_btn:
                onBackPressed();
                break;
            case R.id.imb_rotate:

                try {
                    // Flips by the current orientation: landscape asks for sensor portrait, and
                    // anything else, including undefined, asks for sensor landscape.
                    int orientation = getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }
                } catch (Exception e) {
                    // Any exception from the orientation request ends in this toast rather than a
                    // crash.
                    Toast.makeText(this, "This device not support this option", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.play_btn:
                // The player only exists once playback has been prepared
                if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                    startPlayback();
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both the view and the player are paused, and any exception, such as one from a player in
        // the wrong state, is ignored.
        if (mediaPlayer != null) {
            try {
                videoView.pause();
                mediaPlayer.pause();
            } catch (Exception e) {
                // ignore
            }
        }
        // Leaving this screen with the flag set starts the widget: through the "floating_job"
        // schedule from O, or as a direct service below O.
        if (SettingsStore.getInstance(App.getAppContext()).getBoolean("key_floating_show")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                EventTracker.schedule("floating_job");
            } else {
                startService(new Intent(VideoViewActivity.this, FloatingViewService.class));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mediaPlayer != null) {
            try {
                // Resumes a player that onPause paused; a player not in a startable state throws
                // IllegalStateException, which is ignored.
                mediaPlayer.start();
            } catch (IllegalStateException e) {
                // ignore
            }
        }
        if (SettingsStore.getInstance(App.getAppContext()).getBoolean("key_floating_show")) {
            stopService(new Intent(VideoViewActivity.this, FloatingViewService.class));
        }

        // Log only: shows the duration and the points PointsHelper gives for it.
        Logger.log("VideoScreen", "onResume>>>" + videoDuration + ":value:" + PointsHelper.getPoints(videoDuration));
    }

}
