/*
 * Runs each way of starting and stopping a recording through Robolectric. Activities and services
 * are built by their controllers, the intents they send are read back from the shadow application,
 * and ScreenRecorderService's mediaRecorder and projection fields are read by reflection.
 * ConsentingProjectionManager applies to the whole class and turns an OK consent into a
 * projection; EmptyStopRecorder applies to one test and makes stop throw. startedService builds
 * the service from the last start intent, assertStopped checks the last stop request, and imageOf
 * tells which drawable a button shows.
 */
package com.ixrara.liverecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.ixrara.liverecorder.data.RecordingStore;
import com.ixrara.liverecorder.service.FloatingViewService;
import com.ixrara.liverecorder.service.ScreenRecorderService;
import com.ixrara.liverecorder.util.RecordingActions;
import com.ixrara.liverecorder.view.App;
import com.ixrara.liverecorder.view.activity.MainActivity;
import com.ixrara.liverecorder.view.activity.VideoViewActivity;
import com.ixrara.liverecorder.view.activity.WindowPermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/**
 * Recording the screen: started and stopped from the list, the permission screen, the
 * notification, the floating widget and a shake.
 */
@Config(shadows = RecordingTest.ConsentingProjectionManager.class)
public class RecordingTest extends AppTestCase {

    /**
     * The user's consent to capture the screen gives a projection, as on a device.
     */
    @Implements(MediaProjectionManager.class)
    public static class ConsentingProjectionManager {
        /**
         * Any result other than RESULT_OK gives null, so a cancelled consent leaves App without a
         * projection.
         */
        @Implementation
        protected MediaProjection getMediaProjection(int resultCode, Intent resultData) throws Exception {
            return resultCode == Activity.RESULT_OK ? projection() : null;
        }
    }

    /**
     * A device's recorder whose stop throws, as it does when the recording holds no data yet.
     */
    @Implements(MediaRecorder.class)
    public static class EmptyStopRecorder extends ShadowMediaRecorder {
        /**
         * A throwing stop lets a test check that teardown still releases the recorder and drops
         * the capture when stopping fails.
         */
        @Implementation
        @Override
        protected void stop() {
            throw new RuntimeException("stop failed");
        }
    }

    /**
     * The 50 ms run comes first so that a start posted to the main thread has been sent. The
     * service is then built from that exact intent, and onStartCommand runs with flags 0 and start
     * id 1.
     */
    private ServiceController<ScreenRecorderService> startedService() throws InterruptedException {
        idleFor(50);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ScreenRecorderService.class.getName(), start.getComponent().getClassName());
        return Robolectric.buildService(ScreenRecorderService.class, start).create().startCommand(0, 1);
    }

    /**
     * Only the stop request is checked; the service is not destroyed here, so tests that need its
     * teardown call destroy themselves.
     */
    private void assertStopped() throws InterruptedException {
        idleFor(50);
        Intent stop = shadowOf(app).getNextStoppedService();
        assertEquals(ScreenRecorderService.class.getName(), stop.getComponent().getClassName());
    }

    /**
     * Gives null when the service holds no recorder, so a caller can tell that no recording was
     * set up.
     */
    private static ShadowMediaRecorder recorderOf(ScreenRecorderService service) {
        MediaRecorder recorder = ReflectionHelpers.getField(service, "mediaRecorder");
        return recorder == null ? null : shadowOf(recorder);
    }

    /**
     * The resource id that the drawable was created from tells the record image from the stop
     * image.
     */
    private static int imageOf(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startFromTheListRecordsTheScreenIntoAStoredFile() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.recorded_btn).performClick();
        // Clicking record asks for capture consent through startActivityForResult; returning
        // RESULT_OK makes ConsentingProjectionManager hand out a projection.
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, new Intent());

        ScreenRecorderService service = startedService().get();
        ShadowMediaRecorder recorder = recorderOf(service);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(MediaRecorder.VideoSource.SURFACE, recorder.getVideoSource());
        // The file is a Recording- name with digits inside Game_Recorder_videos, and while the
        // recording still runs the same path must already be the store's newest row.
        assertTrue(recorder.getOutputPath().matches(".*/Game_Recorder_videos/Recording-\\d+\\.mp4"));
        try (Cursor rows = new RecordingStore(app).query(0, 5, false)) {
            assertTrue(rows.moveToFirst());
            assertEquals(recorder.getOutputPath(), rows.getString(rows.getColumnIndex("file_path")));
        }
        assertEquals(R.drawable.stop_rec, imageOf(activity.findViewById(R.id.recorded_btn)));
    }

    @Test
    public void stopFromTheListEndsTheRecordingAndListsIt() throws Exception {
        // With key_preview on, the stop must open VideoViewActivity on the new file.
        settings().putBoolean("key_preview", true);
        // A projection stored beforehand lets the service record at once without asking for
        // consent.
        App.setMediaProjection(projection());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServiceController<ScreenRecorderService> controller =
                Robolectric.buildService(ScreenRecorderService.class).create().startCommand(0, 1);
        ShadowMediaRecorder recorder = recorderOf(controller.get());
        // the list's load on the start ends while the recording runs
        idleFor(50);
        // Puts three bytes at the recorder's output path so that a real file exists there when the
        // stop lists it.
        Files.write(new File(recorder.getOutputPath()).toPath(), new byte[]{1, 2, 3});

        activity.findViewById(R.id.recorded_btn).performClick();
        assertStopped();
        // The stop request does not run the service's teardown; destroy does, and only after it
        // are the released recorder and the preview asserted.
        controller.destroy();

        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(recorder.getOutputPath(), preview.getStringExtra("video_path"));
        // Gives the list's reload time to finish, so the button image and the single row show the
        // finished recording.
        idleFor(200);
        assertEquals(R.drawable.record_btn, imageOf(activity.findViewById(R.id.recorded_btn)));
        RecyclerView list = activity.findViewById(R.id.recycle_view_video);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void withoutProjectionThePermissionScreenStartsTheRecording() throws Exception {
        // With no projection set, a start alone opens WindowPermissionActivity. The call type 1
        // must survive the consent and come back on the service start intent.
        Robolectric.buildService(ScreenRecorderService.class, new Intent().putExtra("extra_call_type", 1))
                .create().startCommand(0, 1);
        Intent permission = shadowOf(app).getNextStartedActivity();
        assertEquals(WindowPermissionActivity.class.getName(), permission.getComponent().getClassName());

        WindowPermissionActivity activity = Robolectric.buildActivity(WindowPermissionActivity.class, permission).setup().get();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        // The consent request uses request code 1001, while the runtime-permission request in
        // refusedConsentRecordsNothing uses 11.
        assertEquals(1001, consent.requestCode);
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, new Intent());

        assertNotNull(App.getMediaProjection());
        // Once it has handed the projection to App the activity finishes, and the service start
        // follows when the looper runs.
        assertTrue(activity.isFinishing());
        idleFor(50);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(1, start.getIntExtra("extra_call_type", 0));
    }

    @Test
    @Config(shadows = EmptyStopRecorder.class)
    public void aStopRightAfterTheStartStillReleasesTheRecorderAndTheCapture() throws Exception {
        App.setMediaProjection(projection());
        ScreenRecorderService service = Robolectric.buildService(ScreenRecorderService.class).create().startCommand(0, 1).get();
        ShadowMediaRecorder recorder = recorderOf(service);
        // onDestroy is called directly, straight after the start, so the throwing stop comes
        // before anything was recorded; release and the cleared projection field must still
        // follow.
        service.onDestroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertNull(ReflectionHelpers.getField(service, "projection"));
    }

    @Test
    public void refusedConsentRecordsNothing() throws Exception {
        // With RECORD_AUDIO denied, the activity first asks for runtime permissions with code 11
        // and does not yet ask for capture consent.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        WindowPermissionActivity refused = Robolectric.buildActivity(WindowPermissionActivity.class).setup().get();
        assertEquals(11, shadowOf(refused).getNextStartedActivityForResult().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result array marks the microphone -1 (PERMISSION_DENIED) and the two storage
        // permissions 0 (PERMISSION_GRANTED), so no consent request follows.
        refused.onRequestPermissionsResult(11, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0, -1, 0});
        assertNull(shadowOf(refused).getNextStartedActivityForResult());
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        // With the microphone granted again, a new activity goes straight to the consent request.
        WindowPermissionActivity activity = Robolectric.buildActivity(WindowPermissionActivity.class).setup().get();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        // RESULT_CANCELED with null data makes the shadow manager return no projection, so a toast
        // reports the refusal and no service starts.
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);

        assertEquals("Screen Cast Permission Denied", ShadowToast.getTextOfLatestToast());
        idleFor(50);
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(App.getMediaProjection());
    }

    @Test
    public void notificationActionStartsAndStopsARecording() throws Exception {
        settings().putBoolean("key_noti_show", true);
        // onCreate runs again so the App posts its idle notification with key_noti_show now
        // stored.
        app.onCreate();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification idle = shadowOf(notifications).getAllNotifications().get(0);
        // FLAG_ONGOING_EVENT keeps the idle notification from being swiped away.
        assertTrue((idle.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The idle notification's first action sends the start.
        idle.actions[0].actionIntent.send();
        ServiceController<ScreenRecorderService> controller = startedService();
        // No projection yet: the service asks for one through the permission screen.
        assertEquals(WindowPermissionActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // With a projection now set, a second start command (start id 2) on the same service
        // records, and the notification's first action becomes ACTION_STOP.
        App.setMediaProjection(projection());
        controller.startCommand(0, 2);
        Notification recording = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(RecordingActions.ACTION_STOP,
                shadowOf(recording.actions[0].actionIntent).getSavedIntent().getAction());
        recording.actions[0].actionIntent.send();
        assertStopped();
    }

    @Test
    public void floatingWidgetRecordsAndStops() throws Exception {
        // setupService creates and starts the widget, and its rootView is read by reflection to
        // reach the record button.
        FloatingViewService widget = Robolectric.setupService(FloatingViewService.class);
        View record = ((View) ReflectionHelpers.getField(widget, "rootView")).findViewById(R.id.record_btn);
        record.performClick();
        assertEquals(R.drawable.stop_rec, imageOf(record));

        // Android O and later: the job of the tag starts the recording, run here as the platform would.
        JobRequest job = JobManager.instance().getAllJobRequestsForTag("cleaner_service_job_tag").iterator().next();
        // Runs the job at once under its id, with the widget as context; afterwards the start
        // intent for ScreenRecorderService must have been sent.
        new JobProxy.Common(widget, new JobCat("test"), job.getJobId()).executeJobRequest(job, null);
        assertEquals(ScreenRecorderService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A second click on the same button requests the stop and brings the record image back.
        record.performClick();
        assertStopped();
        assertEquals(R.drawable.record_btn, imageOf(record));
    }

    @Test
    public void floatingWidgetHidesWhileTheMainScreenIsInFront() throws Exception {
        // With key_floating_show on, resuming MainActivity stops the widget service and pausing it
        // starts the service again.
        settings().putBoolean("key_floating_show", true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(FloatingViewService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        main.pause();
        assertEquals(FloatingViewService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void shakeStopsTheRecordingWhileShakeToStopIsOn() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is a bare shadow Sensor given TYPE_ACCELEROMETER by reflection and
        // added to the shadow SensorManager, so a lookup for that type finds it.
        Sensor accelerometer = Shadow.newInstanceOf(Sensor.class);
        ReflectionHelpers.setField(accelerometer, "mType", Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        App.setMediaProjection(projection());
        Robolectric.buildService(ScreenRecorderService.class).create().startCommand(0, 1);

        // A single 30 m/s² event on x at 10 s stops the recording, even though key_shake_phone was
        // never set in this test.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setTimestamp(10_000_000_000L).setValues(new float[]{30f, 0f, 0f}).build());
        assertStopped();

        // With key_shake_phone off, the same event 10 s later leads to no stop request.
        settings().putBoolean("key_shake_phone", false);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setTimestamp(20_000_000_000L).setValues(new float[]{30f, 0f, 0f}).build());
        idleFor(50);
        assertNull(shadowOf(app).getNextStoppedService());
    }
}
