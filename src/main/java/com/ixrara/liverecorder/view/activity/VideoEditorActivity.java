/*
 * Trimming screen: startEditor packs the source path, the name and a duration from
 * VideoDurationUtils into the intent, and onCreate feeds them to the HgLVideoTrimmer view along
 * with an output path built from the name. The trimmer reports back through the listener methods
 * here. A start shows a blocking progress dialog, a finish records the new clip in RecordingStore
 * as an edited entry, and a cancel or failure closes the dialog. Toasts go through runOnUiThread,
 * and the shared TrimmerState.outputPath is read on success and cleared in onDestroy.
 */
package com.ixrara.liverecorder.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.ixrara.liverecorder.R;
import com.ixrara.liverecorder.data.RecordingInfo;
import com.ixrara.liverecorder.data.RecordingStore;
import com.ixrara.liverecorder.util.InterstitialAdManager;
import com.ixrara.liverecorder.util.MediaUtils;
import com.ixrara.liverecorder.util.VideoDurationUtils;
import com.ixrara.videoTrimmer.HgLVideoTrimmer;
import com.ixrara.videoTrimmer.listener.TrimProgressListener;
import com.ixrara.videoTrimmer.listener.TrimVideoListener;
import com.ixrara.videoTrimmer.util.TrimmerState;


public class VideoEditorActivity extends BaseActivity implements TrimVideoListener, TrimProgressListener {
    private HgLVideoTrimmer trimmer;
    private ProgressDialog progressDialog;
    private RecordingStore videoRepository;
    private String videoName;
    private String destinationPath;

    public static void startEditor(Activity activity, String videoPath, String videoName) {
        Intent intent = new Intent(activity, VideoEditorActivity.class);
        intent.putExtra("video_path", videoPath);
        intent.putExtra("video_name", videoName);
        intent.putExtra("video_total_dur", VideoDurationUtils.getDuration(videoPath, new MediaMetadataRetriever()));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithAds(R.layout.activity_editor, savedInstanceState);
        Intent extraIntent = getIntent();
        String path = "";
        videoRepository = new RecordingStore(this);
        // This fallback is used when there is no intent or no duration extra; setMaxDuration below
        // receives it times 1000, so the fallback gives 10000.
        int maxDuration = 10;

        if (extraIntent != null) {
            path = extraIntent.getStringExtra("video_path");
            videoName = extraIntent.getStringExtra("video_name");
            // With no "video_name" extra, Java string joining gives "null_edited" as the name
            // passed on.
            destinationPath = MediaUtils.getEditedVideoDir(videoName + "_edited");
            maxDuration = extraIntent.getIntExtra("video_total_dur", 10);
        }
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it during a trim; in this class, only the
        // finish, cancel and failure callbacks close it.
        progressDialog.setCancelable(false);
        trimmer = findViewById(R.id.timeLine);
        // A layout without the timeLine view skips all trimmer setup but still gets the banner.
        if (trimmer != null) {

            trimmer.setMaxDuration(maxDuration * 1000);
            trimmer.setOnTrimVideoListener(this);
            trimmer.setOnHgLVideoListener(this);
            trimmer.setDestinationPath(destinationPath);
            trimmer.setVideoURI(Uri.parse(path));
            trimmer.setVideoInformationVisibility(true);
        }
        attachAdBanner(findViewById(R.id.container_view));
    }

    @Override
    public void onTrimStarted() {
        progressDialog.show();
    }

    @Override
    public void onTrimFinished(Uri editedUri) {
        progressDialog.cancel();

        // A null URI counts as a failure: the toast runs and nothing is stored.
        if (editedUri == null) {
            runOnUiThread(new EditFailToast(this));
            return;
        }
        RecordingInfo editedInfo = new RecordingInfo();
        long millis = System.currentTimeMillis();
        editedInfo.setTitle("edited_"+millis);
        editedInfo.setCreatedAt(millis);
        // The stored path is the shared TrimmerState.outputPath, not editedUri.
        editedInfo.setPath(TrimmerState.outputPath);
        editedInfo.setEdited(true);
        videoRepository.add(editedInfo);

        runOnUiThread(new EditSuccessRunnable(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("tg", "resultCode = " + resultCode + " data " + data);
    }

    @Override
    public void onTrimCancelled() {
        progressDialog.cancel();
        // The trimmer is released before going back, and going back may still show an interstitial
        // first.
        trimmer.release();
        onBackPressed();
    }

    @Override
    public void onTrimFailed(String error) {
        progressDialog.cancel();
        runOnUiThread(new MessageToastRunnable(this, error));
    }


    @Override
    public void onVideoPrepared() {
        runOnUiThread(new VideoPreparedToastRunnable(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared output path so that a later onTrimFinished does not pick up this
        // session's path.
        TrimmerState.outputPath = "";
        destroyAds();
    }

    @Override
    public void onBackPressed() {
        if (InterstitialAdManager.getInstance().shouldShowAd()) {
            InterstitialAdManager.getInstance().show(new VideoEditorCloseListener(this));
        } else {
            super.onBackPressed();
        }
    }
}
