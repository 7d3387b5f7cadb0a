/*
 * Records the screen, or audio when callType is 1, into an MP4 file using the MediaProjection held
 * by App. onCreate fixes the capture size from the saved key_device_res setting or the display
 * metrics, then registers a shake detector. Each start command runs startRecording, which builds
 * the recorder through RecorderFactory, stores a RecordingInfo entry, prepares the recorder,
 * creates the virtual display and starts recording. A failed prepare or an IllegalStateException
 * gets one retry with the alternative setup before handleRecordingFailure stops the service.
 * onDestroy runs cleanupService, which stops and releases everything through stopRecording, can
 * relaunch the floating widget, and unregisters the shake listener.
 */
package com.ixrara.liverecorder.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixrara.liverecorder.data.RecordingInfo;
import com.ixrara.liverecorder.data.RecordingStore;
import com.ixrara.liverecorder.job.EventTracker;
import com.ixrara.liverecorder.util.Logger;
import com.ixrara.liverecorder.util.MediaUtils;
import com.ixrara.liverecorder.util.RecorderFactory;
import com.ixrara.liverecorder.util.RecordingActions;
import com.ixrara.liverecorder.util.SettingsStore;
import com.ixrara.liverecorder.util.ShakeDetector;
import com.ixrara.liverecorder.view.App;
import com.ixrara.liverecorder.view.activity.VideoViewActivity;
import com.ixrara.liverecorder.view.activity.WindowPermissionActivity;

import java.io.IOException;

public class ScreenRecorderService extends Service {

    /**
     * Taken from App on each start and set to null by releaseProjection; stopRecording treats a
     * non-null projection together with a non-null recorder as a live recording.
     */
    private MediaProjection projection;
    /**
     * Created once and reused across retries, but registered on each new projection.
     */
    private ProjectionStopCallback projectionCallback;
    private MediaRecorder mediaRecorder;
    private ScreenOrientationListener orientationDetector;
    VirtualDisplay virtualDisplay;
    private WindowManager windowManager;
    private int screenWidth, screenHeight, densityDpi;
    Display display;

    /**
     * Output path of the current recording, later used by stopRecording for the gallery scan and
     * the preview.
     */
    private String lastFilePath;

    // 0: screen recording, 1: audio recording
    private int callType = 0;
    private RecordingStore recordingStore;

    private SensorManager mSensorManager;
    private ShakeDetector mShakeDetector;
    /**
     * Handed to RecordingActions.onRecordingEnd; each start sets it true and
     * handleRecordingFailure sets it false.
     */
    private boolean shouldRestart = true;
    
    @Override
    public void onCreate() {
        Logger.log("ScreenRecorderService", "onCreate");
        super.onCreate();

        recordingStore = new RecordingStore(this);

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // Expected as "WxH", so "1280x720" gives 1280 by 720; an empty value falls back to the
        // display size. The prepare fallback writes "640x640" here, so later service instances
        // start at that size.
        String resolution = SettingsStore.getInstance(this).getString("key_device_res");
        if (TextUtils.isEmpty(resolution)) {
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        } else {

            final String[] resArr = resolution.split("x");


            screenWidth = Integer.parseInt(resArr[0]);
            screenHeight = Integer.parseInt(resArr[1]);

        }

        // Density always comes from the real display, even when a saved resolution overrides width
        // and height.
        densityDpi = metrics.densityDpi;

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();

        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor mAccelerometer = mSensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        mShakeDetector = new ShakeDetector();
        mShakeDetector.setOnShakeListener(new ShakeRecorderListener(this));

        // The shake listener stays registered for the whole service lifetime and is removed in
        // cleanupService.
        mSensorManager.registerListener(mShakeDetector, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding required
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {

            // If reading the extra throws, for example on a null intent, the exception is
            // swallowed and callType keeps its previous value.
            callType = intent.getIntExtra("extra_call_type", 0);
        } catch (Exception e) {
        }

        // Every start command begins a new recording attempt.
        startRecording(true);
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        // Resets the retry budget that startRecording shares between its failure paths.
        failureCount = 0;

        // Cancels the job tag FloatingViewService schedules to start this service on API 26 and
        // later.
        EventTracker.cancel("cleaner_service_job_tag");
        cleanupService();
        super.onDestroy();
    }

    private void cleanupService() {

        // onRecordingEnd is told whether a restart is wanted before stopRecording releases the
        // recorder.
        RecordingActions.onRecordingEnd(this, shouldRestart);
        stopRecording("destroyProcess");

        // getBoolean defaults to false, so the widget comes back only after key_floating_show was
        // stored as true; the widget's close button clears it.
        if (SettingsStore.getInstance(App.getAppContext()).getBoolean("key_floating_show")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                EventTracker.schedule("floating_job");
            } else {
                startService(new Intent(ScreenRecorderService.this, FloatingViewService.class));
            }
        }
        mSensorManager.unregisterListener(mShakeDetector);

    }

    int lastRotation;

    /**
     * Retries pass firstAttempt false, so onRecordingStart runs once and RecorderFactory gets the
     * alternative setup.
     */
    private void startRecording(boolean firstAttempt) {
        // The catches below split failures: SecurityException reopens the permission screen,
        // IllegalStateException retries once, and anything else gives up.
        try {
            if (firstAttempt) {
                RecordingActions.onRecordingStart(this);
            }
            shouldRestart=true;
            if (projectionCallback == null) {
                projectionCallback = new ProjectionStopCallback(ScreenRecorderService.this);
            }
            projection = App.getMediaProjection();

            // No projection means no capture grant is held, so handleRecordingFailure(false)
            // reopens the permission activity.
            if (projection == null) {

                handleRecordingFailure(false);
                return;
            }

            mediaRecorder = new MediaRecorder();

            // Registering the callback routes a projection stop to stopRecording through
            // ProjectionStopCallback.
            projection.registerCallback(projectionCallback, null);
            orientationDetector = new ScreenOrientationListener(this, this);
            if (orientationDetector.canDetectOrientation()) {
                orientationDetector.enable();
            }

            long time = System.currentTimeMillis();

            // Names use whole seconds of the current time: a time of 12345678 ms gives
            // "Recording-12345", or "Audio-12345" for audio.
            String fileName = "Recording-" + time / 1000;
            if (callType == 1) {
                fileName = "Audio-" + time / 1000;
            }

            lastFilePath = MediaUtils.getRecordingFilePath(fileName, callType);

            RecordingInfo recordingInfo=new RecordingInfo();
            recordingInfo.setTitle(fileName);
            recordingInfo.setCreatedAt(time);
            recordingInfo.setPath(lastFilePath);
            // The entry is stored before the recorder is configured or prepared.
            recordingStore.add(recordingInfo);

            // firstAttempt selects the normal or the alternative recorder setup inside
            // RecorderFactory.
            mediaRecorder = RecorderFactory.configure(mediaRecorder, windowManager, screenWidth, screenHeight, firstAttempt, null, lastFilePath, callType);


            try {
                mediaRecorder.prepare();
            } catch (IOException e) {
                // failureCount counts both IOException and IllegalStateException failures and is
                // reset only in onDestroy. For example, a first prepare failure makes it 1 and
                // retries at 640x640; a second failure makes it 2 and gives up with
                // handleRecordingFailure(true).
                failureCount++;
                if (failureCount > 1) {

                    handleRecordingFailure(true);
                    return;
                } else {

                    // The fallback size is saved so later onCreate calls read it instead of the
                    // display size.
                    SettingsStore.getInstance(this).putString("key_device_res", "640x640");
                    // The retry makes its own recorder and orientation listener.
                    mediaRecorder.release();
                    orientationDetector.disable();
                    screenWidth=640;
                    screenHeight=640;
                    startRecording(false);
                    return;
                }

            }


            // Order matters: the recorder is prepared, then the virtual display is built from the
            // projection and recorder, and only then does recording start.
            virtualDisplay = createVirtualDisplay(); //start projection
            mediaRecorder.start(); //start recording

        } catch (SecurityException e) {
            handleRecordingFailure(false);

        } catch (IllegalStateException e) {
            failureCount++;
            if (failureCount > 1) {

                handleRecordingFailure(true);

            } else {
                // This retry keeps the current resolution, unlike the prepare fallback.
                Toast.makeText(this, "Recording only video formate", Toast.LENGTH_SHORT).show();
                mediaRecorder.release();
                orientationDetector.disable();
                startRecording(false);
            }
        } catch (Exception e) {
            e.printStackTrace();

            handleRecordingFailure(true);

        }

    }

    /**
     * Delegates to RecorderFactory with the current projection, recorder and capture size.
     */
    final VirtualDisplay createVirtualDisplay() {
        return RecorderFactory.createVirtualDisplay(projection, mediaRecorder, this,
                screenWidth, screenHeight, densityDpi);
    }




    /**
     * Unregistering first keeps projection.stop() from calling back into stopRecording through
     * ProjectionStopCallback; clearing the field makes repeated calls do nothing.
     */
    private void releaseProjection() {
        if (projection != null) {
            projection.unregisterCallback(projectionCallback);
            projection.stop();

            projection = null;
        }
    }


    /**
     * stops the projection and recording of the screen
     */

    void stopRecording(String methodName) {

        Logger.log("ScreenRecorderService", "stopRecorderAndScreen>>>" + methodName);
        // After the first successful pass mediaRecorder is null, so repeated calls, such as from
        // the projection callback and then cleanupService, do nothing.
        if (projection != null && mediaRecorder != null) {

            MediaUtils.addToGallery(this, lastFilePath);

            Logger.log("ScreenRecorderService", "show preview>>>" + lastFilePath);

            // key_preview defaults to false, so the preview opens only when it was turned on.
            boolean preview = SettingsStore.getInstance(App.getAppContext()).getBoolean("key_preview");
            if (preview) {
                Intent videoIntent = new Intent(this, VideoViewActivity.class);
                // NEW_TASK is needed to start an activity from a service context.
                videoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                videoIntent.putExtra("video_path", lastFilePath);
                startActivity(videoIntent);

            }

            try {

                // stop() throws when the recording is too short to hold any data; the releases
                // below still run.
                try {
                    mediaRecorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                mediaRecorder.release();

                // Clearing the recorder reference closes the guard above for later calls.
                mediaRecorder = null;
                releaseProjection();

                if (virtualDisplay != null) {
                    virtualDisplay.release();
                }

                if (orientationDetector != null) {

                    orientationDetector.disable();
                }

                shouldRestart=true;

            } catch (Exception e) {
                e.printStackTrace();

            }


        }
    }


    int failureCount = 0;

    /**
     * Setting shouldRestart false makes the onRecordingEnd call in onDestroy see no restart. With
     * showAlert false the permission activity reopens and receives callType, so the new request
     * keeps screen or audio mode.
     */
    private void handleRecordingFailure(boolean showAlert) {


        shouldRestart = false;
        if (!showAlert) { //to show permission dialog again
            stopSelf();
            Intent intent = new Intent(App.getAppContext(), WindowPermissionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("extra_call_type", callType);
            startActivity(intent);
        } else
        {

            stopSelf();
        }

    }

}
