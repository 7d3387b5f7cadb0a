/*
 * Lists recorded videos in pages and toggles screen recording. A load spawns a LoadVideosThread
 * that holds the lock of videoAlbums and calls queryVideos to append rows not yet listed;
 * notifyAdapter then posts a NotifyAdapterRunnable to the UI thread to sort and bind them. Loads
 * start at 0 on the first view, on refresh, on visibility and on recorder events, and at the next
 * page when the scroll listener reaches the end. Starting a recording asks for screen-capture
 * consent, then storage and audio permissions, then broadcasts a start action; stopping broadcasts
 * a stop action. The helper classes read and write this fragment's package-private fields
 * directly.
 */
package com.ixrara.liverecorder.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixrara.liverecorder.R;
import com.ixrara.liverecorder.broadcastreceiver.RecordingBroadcastReceiver;
import com.ixrara.liverecorder.data.RecordingStore;
import com.ixrara.liverecorder.model.VideoAlbum;
import com.ixrara.liverecorder.service.ScreenRecorderService;
import com.ixrara.liverecorder.util.EventBus;
import com.ixrara.liverecorder.util.Logger;
import com.ixrara.liverecorder.util.MediaUtils;
import com.ixrara.liverecorder.util.RecorderEventListener;
import com.ixrara.liverecorder.util.RecordingActions;
import com.ixrara.liverecorder.util.VideoDurationUtils;
import com.ixrara.liverecorder.view.App;
import com.ixrara.liverecorder.view.activity.VideoViewActivity;
import com.ixrara.liverecorder.view.videolist.VideoListAdapter;

import java.util.ArrayList;

public class RecordedListFragment extends Fragment implements View.OnClickListener, RecorderEventListener {

    /**
     * Request code for the screen-capture consent screen; onActivityResult handles only this code
     * and logs any other.
     */
    final static int REQUEST_CODE_SCREEN_CAPTURE = 1001;

    /**
     * Rows on screen. Load threads append to it and the UI thread sorts it, each while holding
     * this list's lock; nothing here removes rows, and queryVideos skips keys already present.
     */
    ArrayList<VideoAlbum> videoAlbums = new ArrayList<>();
    RecyclerView videoRecycler;
    /**
     * Kept as a field because loadNextPage and the scroll listener read visible positions from it.
     */
    LinearLayoutManager layoutManager;
    /**
     * Null until the first NotifyAdapterRunnable builds it; later runs reuse it.
     */
    VideoListAdapter adapter;
    protected ImageView recordButton;
    protected CardView welcomeTips, welcomeTips2;
    protected Activity activity;
    /**
     * Last downward scroll delta from RecordedScrollListener; it is set to -1 after each page
     * load, so the next page needs a fresh downward scroll.
     */
    int scrollDy;
    LinearLayout bannerContainer;
    /**
     * Whether the recorder service was found running at the last check or event; it decides what
     * the record button does and is passed to the adapter.
     */
    boolean recording = false;
    MediaProjectionManager projectionManager;
    private RecordingStore videoDao;
    /**
     * Set only by an accepted consent result and kept for this instance's life; until then, each
     * start asks for consent again.
     */
    private boolean projectionGranted = false;
    /**
     * Denotes the 1st load after the fragment is created
     */
    protected boolean firstLoad = true;
    /**
     * Passed to both the query and a newly built adapter; FirstRunFragment sets it before the
     * first load.
     */
    protected boolean includeHidden = false;

    /**
     * Both attach overloads store the same host, so either call path leaves activity set.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recorded_fragment, container, false);

        bannerContainer = rootView.findViewById(R.id.banner_container);
        welcomeTips = rootView.findViewById(R.id.welcome_tips);
        welcomeTips2 = rootView.findViewById(R.id.welcome_tips_2);
        videoRecycler = rootView.findViewById(R.id.recycle_view_video);
        layoutManager = new LinearLayoutManager(activity);
        videoRecycler.setLayoutManager(layoutManager);
        recordButton = rootView.findViewById(R.id.recorded_btn);
        recordButton.setOnClickListener(this);
        //Register Event Bus
        EventBus.getInstance().register(this);

        // The scroll listener pages in more rows, and the refresh listener reloads from 0.
        videoRecycler.addOnScrollListener(new RecordedScrollListener(this));

        SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new RecordedRefreshListener(this, swipeRefreshLayout));


        return rootView;
    }

    /**
     * Starts one past the last visible position: with rows 0 to 4 on screen, 4 + 1 gives a request
     * for 5 rows from position 5.
     */
    final void loadNextPage() {
        int start = layoutManager.findLastVisibleItemPosition() + 1;
        loadVideos(start, 5);
    }

    /**
     * Request code 11 is handled in onRequestPermissionsResult, which calls this again once both
     * are granted. The load always starts at 0; rows already listed are skipped,
     * so only new ones are added.
     */
    public void checkPermissionsAndLoad() {
        //Check the permissions to be 100% sure
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            loadVideos(0, 5);
        } else {
            // Also asks for read access, though only write and audio are checked; the code 11
            // handler reads just the first two results, which are write and audio.
            String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE};
            requestPermissions(permission, 11);
        }
    }

    /**
     * Skipped while firstLoad is true, because onViewCreated does the first load itself. Later,
     * each time the page becomes visible, it rereads whether the recorder service runs and reloads
     * from 0.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.log("FB_ADS", "isVisibleToUser:" + isVisibleToUser);
        // Make sure that we are currently visible
        if (isVisibleToUser) {
            if (!firstLoad) {
                if (MediaUtils.isServiceRunning(ScreenRecorderService.class)) {
                    recording = true;
                } else {
                    recording = false;
                }
                updateRecordButton(recording);
                // Any exception from the permission check or load start is ignored, so a failed
                // reload leaves the list as it was.
                try {
                    checkPermissionsAndLoad();
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        //Init video store
        videoDao = new RecordingStore(activity);

        // The store must exist before this first load, since the load thread's queryVideos reads
        // videoDao. Clearing firstLoad afterwards hands later reloads to setUserVisibleHint.
        if (firstLoad) {
            checkPermissionsAndLoad();
        }

        firstLoad = false;

        if (MediaUtils.isServiceRunning(ScreenRecorderService.class)) {
            recording = true;
        } else {
            recording = false;
        }
        updateRecordButton(recording);

        // Shown on each view creation; NotifyAdapterRunnable hides it once rows exist, and
        // FirstRunFragment hides it right after this returns.
        welcomeTips.setVisibility(View.VISIBLE);
    }

    /**
     * Each call starts a new thread. Overlapping loads wait on the lock of videoAlbums, and
     * repeated keys are skipped, so an overlapping call adds no duplicate rows.
     */
    private void loadVideos(int start, int length) {
        new LoadVideosThread(this, start, length).start();


    }

    /**
     * Called from the load thread; it posts the sort and bind to the UI thread, and does nothing
     * if no host was ever attached.
     */
    final void notifyAdapter() {
        if (activity != null) activity.runOnUiThread(new NotifyAdapterRunnable(this));
    }

    /**
     * The record button toggles by the cached recording flag, not by a fresh service check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recorded_btn:
                if (recording) {
                    stopRecording();
                } else {
                    startRecording();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The first tap in this instance only requests consent, and onActivityResult launches
     * recording when consent is granted. Later taps check storage and audio permissions before
     * launching.
     */
    private void startRecording() {
        if (!projectionGranted) {
            projectionManager = (MediaProjectionManager) activity.getSystemService
                    (Context.MEDIA_PROJECTION_SERVICE);
            startActivityForResult(projectionManager.createScreenCaptureIntent(),
                    REQUEST_CODE_SCREEN_CAPTURE);
        } else {
            //Starting the service
            int recordPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) + ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
            if (recordPermission != PackageManager.PERMISSION_GRANTED) {
                Logger.log("FB_ADS", "1");
                // Provide an additional rationale to the user. This would happen if the user denied the
                // request previously, but didn't check the "Don't ask again" checkbox.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                        ) {
                    Logger.log("FB_ADS", "2");
                    // The snackbar stays until dismissed; its action asks again under code 10.
                    Snackbar.make(activity.findViewById(android.R.id.content), R.string.permission,
                            Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.enable,
                                    new PermissionRationaleClickListener(this)).show();
                } else {
                    Logger.log("FB_ADS", "3");
                    // Never asked before: ask now; code 10 starts the recording once granted.
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 10);
                }
            } else {
                launchRecordingService();
            }
        }
    }

    /**
     * Stopping goes through a broadcast to the receiver. The button and recording flag are not
     * changed here, so they stay as they are until an event or a visibility check updates them.
     */
    final void stopRecording() {
        Intent intent = new Intent(App.getAppContext(), RecordingBroadcastReceiver.class);
        intent.setAction(RecordingActions.ACTION_STOP);
        activity.sendBroadcast(intent);
        MediaUtils.notifyRecordingStopped();
    }

    /**
     * Opens the viewer with the path and an auto-start flag set to true.
     */
    void openVideo(String videoPath) {
        Intent intent = new Intent(activity, VideoViewActivity.class);
        intent.putExtra("video_path", videoPath);
        intent.putExtra("is_auto_start", true);
        activity.startActivity(intent);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_SCREEN_CAPTURE: {

                if (resultCode == Activity.RESULT_OK) {
                    // Set before launching, so later taps skip the consent request.
                    projectionGranted = true;
                    // Fetched here if still null, since getMediaProjection needs it.
                    if (projectionManager == null) {
                        projectionManager = (MediaProjectionManager) this.activity.getSystemService
                                (Context.MEDIA_PROJECTION_SERVICE);
                    }
                    MediaProjection mediaProjection = projectionManager.getMediaProjection
                            (resultCode, data);
                    // Stored in App before launchRecordingService sends the start broadcast, so it
                    // is in place before that broadcast goes out.
                    App.setMediaProjection(mediaProjection);
                    launchRecordingService();
                } else {
                    // On refusal projectionGranted stays false, so the next tap asks for consent
                    // again.
                    Toast.makeText(activity, "Screen Cast Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                Logger.log("FB_ADS", "Unknown request code: " + requestCode);
                break;

        }
    }

    /**
     * Sends the start action to the receiver, then gives the host a back press.
     */
    private void launchRecordingService() {
        Intent intent = new Intent(App.getAppContext(), RecordingBroadcastReceiver.class);
        intent.setAction(RecordingActions.ACTION_START);
        activity.sendBroadcast(intent);
        activity.onBackPressed();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 10: {
                // The two results are added as in startRecording: 0 + 0 passes, while a denial in
                // either gives a negative sum and shows the rationale snackbar again. An empty
                // result array, as from an interrupted request, also shows the snackbar.
                if (grantResults.length > 0 &&
                        grantResults[0] + grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    launchRecordingService();
                } else {
                    Snackbar.make(activity.findViewById(android.R.id.content), getString(R.string
                                    .permission), Snackbar.LENGTH_INDEFINITE)
                            .setAction(getString(R.string
                                    .enable), new PermissionRationaleClickListener(this)).show();
                }

                break;
            }
            // Code 11 comes from checkPermissionsAndLoad, which loads only with both granted, so
            // both are checked here too; otherwise a refused microphone would ask again forever.
            case 11: {
                // The length check guards both reads; an empty result array skips the reload.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    checkPermissionsAndLoad();
                }
                break;
            }
        }
    }

    /**
     * Runs on a LoadVideosThread, which holds the lock of videoAlbums, and appends new rows to it.
     */
    final void queryVideos(int start, int length) {
        Cursor cursor = null;
        try {
            cursor = videoDao.query(start, length, includeHidden);
            // A null or empty cursor adds nothing; the cursor is still closed in finally.
            if (cursor != null && cursor.moveToFirst()) {

                do {
                    MediaMetadataRetriever retriever = null;
                    String videoId = cursor.getString(cursor
                            .getColumnIndex("file_id"));
                    // Keys compare case-insensitively, so reloading from 0 adds only rows not yet
                    // listed; continue jumps to the moveToNext test and skips this row.
                    if (isAlreadyListed(videoId)) {
                        //This is already listed
                        continue;
                    }

                    long size = 0;
                    String filePath = cursor.getString(cursor
                            .getColumnIndex("file_path"));
                    long createdDate = cursor.getLong(cursor
                            .getColumnIndex("cre_date"));
                    // A failed size lookup leaves size at 0, which drops the row below.
                    try {
                        size = VideoDurationUtils.getFileSize(filePath);
                    } catch (Exception e) {

                    }
                    // Only a stored 1 counts as visible; any other value, for example 0, is
                    // hidden.
                    boolean visibility = cursor.getInt(cursor.getColumnIndex("visibility")) == 1 ? true : false;

                    Logger.log("FB_ADS", "getVideoListFromDirectory>>size:" + size + ":visibility:" + visibility);
                    // Rows whose file has no positive size are left out of the list.
                    if (size > 0) {
                        VideoAlbum videoAlbum = new VideoAlbum(1);
                        // A new retriever is made for each listed row and handed to the duration
                        // lookup.
                        retriever = new MediaMetadataRetriever();
                        videoAlbum.setKey(videoId);
                        videoAlbum.setVisible(visibility);
                        videoAlbum.setDuration(VideoDurationUtils.getDuration(filePath, retriever));
                        videoAlbum.setSize(size);
                        videoAlbum.setFormattedSize(VideoDurationUtils.formatSize(size));
                        videoAlbum.setPath(filePath);
                        videoAlbum.setCreatedDate(createdDate);
                        videoAlbum.setFormattedDate(VideoDurationUtils.formatDate(createdDate));
                        Logger.log("FB_ADS", "VideoAlbum:" + videoAlbum.toString());
                        // Appended while the calling LoadVideosThread holds the list's lock;
                        // NotifyAdapterRunnable's sort fixes the order later.
                        videoAlbums.add(videoAlbum);
                    }

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // An exception ends this page, but rows already appended stay in the list.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Scans all listed rows for each cursor row; rows with a null key never match.
     */
    private boolean isAlreadyListed(String id) {
        for (VideoAlbum videoAlbum : videoAlbums) {
            Logger.log("FB_ADS", "isExist>>>" + videoAlbum.getKey() + ": id:" + id);
            if (videoAlbum.getKey() != null && videoAlbum.getKey().equalsIgnoreCase(id)) {
                Logger.log("FB_ADS", "isExist>>>return");
                return true;
            }
        }
        return false;
    }

    private void updateRecordButton(boolean recording) {
        // The field is set before the try, so it updates even if the icon change throws, for
        // example when recordButton is still null before onCreateView.
        this.recording = recording;
        //If Recording then show the Stop button.
        try {
            if (this.recording) {
                recordButton.setImageResource(R.drawable.stop_rec);
            } else {
                recordButton.setImageResource(R.drawable.record_btn);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onRecorderEvent(int eventType) {
        // Event 4 shows the stop icon and event 5 the record icon; both then reload from 0 so the
        // list picks up new rows.
        switch (eventType) {
            case 4:
                updateRecordButton(true);
                checkPermissionsAndLoad();
                break;
            case 5:
                updateRecordButton(false);
                checkPermissionsAndLoad();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        //Unregister Event Bus
        EventBus.getInstance().unregister(this);
        // Pairs with the registration in onCreateView, so each view lifetime registers once and
        // unregisters once.
        super.onDestroyView();
    }
}
