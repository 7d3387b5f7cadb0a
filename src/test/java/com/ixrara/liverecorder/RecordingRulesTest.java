/*
 * Feeds ShakeDetector with built accelerometer events, configures a bare MediaRecorder through
 * RecorderFactory and reads its settings back from Robolectric's shadow, and calls
 * RecordingBroadcastReceiver directly with intents. The receiver test depends on the main looper's
 * paused clock. A delayed service start shows up in the shadow application only after the looper's
 * clock has moved past the delay read from settings.
 */
package com.ixrara.liverecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.WindowManager;

import com.ixrara.liverecorder.broadcastreceiver.RecordingBroadcastReceiver;
import com.ixrara.liverecorder.util.RecorderFactory;
import com.ixrara.liverecorder.util.RecordingActions;
import com.ixrara.liverecorder.util.ShakeDetector;
import com.ixrara.liverecorder.util.ShakeListener;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules recording rests on: shake counting, the recorder's settings, the receiver's actions
 * and start delay.
 */
public class RecordingRulesTest extends AppTestCase {

    @Test
    public void shakesAreCountedInSeries() {
        final List<Integer> counts = new ArrayList<>();
        ShakeDetector detector = new ShakeDetector();
        detector.setOnShakeListener(new ShakeListener() {
            @Override
            public void onShake(int count) {
                counts.add(count);
            }
        });
        Sensor sensor = Shadow.newInstanceOf(Sensor.class);
        // These times are in milliseconds and are multiplied into nanoseconds below, the unit that
        // SensorEvent timestamps use.
        long[] millis = {1000, 1100, 1200, 1700, 2500, 6000};
        // The first value is the x force; z stays at 9.8 m/s², about one g of gravity.
        float[] force = {30, 20, 30, 30, 30, 30};
        for (int i = 0; i < millis.length; i++) {
            // The detector is fed directly, with no SensorManager registration. Of the six events,
            // 1000, 1700 and 2500 each add one to a series, and 6000 begins another.
            detector.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(sensor)
                    .setTimestamp(millis[i] * 1000000).setValues(new float[]{force[i], 0, 9.8f}).build());
        }
        // 20 m/s² is under 2.7 g; 1200 comes within 500 ms of a shake; 6000 starts a new series.
        assertEquals(Arrays.asList(1, 2, 3, 1), counts);
    }

    /**
     * Uses a fixed 720×1280 size and output path, varies only firstAttempt and callType, and
     * returns the shadow so the chosen sources, encoders and size can be read without a device.
     */
    private ShadowMediaRecorder configure(boolean firstAttempt, int callType) {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        MediaRecorder recorder = RecorderFactory.configure(new MediaRecorder(), windowManager, 720, 1280,
                firstAttempt, null, "/sdcard/x.mp4", callType);
        return shadowOf(recorder);
    }

    @Test
    public void recorderTakesTheScreenAndTheMicrophoneWhenAsked() {
        ShadowMediaRecorder videoOnly = configure(true, 0);
        assertEquals(MediaRecorder.VideoSource.SURFACE, videoOnly.getVideoSource());
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, videoOnly.getOutputFormat());
        assertEquals(MediaRecorder.VideoEncoder.H264, videoOnly.getVideoEncoder());
        assertEquals(720, videoOnly.getVideoWidth());
        assertEquals(1280, videoOnly.getVideoHeight());
        assertEquals("/sdcard/x.mp4", videoOnly.getOutputPath());
        // With call type 0 and the mic setting not yet stored, the microphone is not chosen as the
        // audio source.
        assertNotEquals(MediaRecorder.AudioSource.MIC, videoOnly.getAudioSource());

        // Call type 1 alone brings in the microphone; for call type 0, storing key_mic_call as
        // true does the same, and the next configure reads it.
        assertEquals(MediaRecorder.AudioSource.MIC, configure(true, 1).getAudioSource());
        settings().putBoolean("key_mic_call", true);
        ShadowMediaRecorder withMic = configure(true, 0);
        assertEquals(MediaRecorder.AudioSource.MIC, withMic.getAudioSource());
        assertEquals(MediaRecorder.AudioEncoder.AAC, withMic.getAudioEncoder());
        // The retry records video only.
        assertNotEquals(MediaRecorder.AudioSource.MIC, configure(false, 0).getAudioSource());
    }

    private void receive(String action) {
        new RecordingBroadcastReceiver().onReceive(app, new Intent(action).putExtra("extra_call_type", 1));
    }

    @Test
    public void receiverStartsAfterTheChosenDelayAndStops() throws Exception {
        // The delay is stored as index 2. After 100 ms plus 4500 ms nothing has started, and the
        // next 500 ms does start it, so the start falls between 4.6 s and 5.1 s, which fits five
        // seconds.
        settings().putInt("key_start_time", 2); // "5s"
        receive(RecordingActions.ACTION_START_RECORDING);
        idleFor(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertNull(shadowOf(app).getNextStartedService());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The started intent carries the extra_call_type of 1 that receive put on the broadcast.
        assertEquals(1, shadowOf(app).getNextStartedService().getIntExtra("extra_call_type", 0));

        // ACTION_STOP stops ScreenRecorderService at once, with no looper step in between.
        receive(RecordingActions.ACTION_STOP);
        assertEquals("com.ixrara.liverecorder.service.ScreenRecorderService",
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // An action the receiver does not know neither starts nor stops a service, even after the
        // looper runs.
        receive("other");
        idleFor(50);
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStoppedService());
    }
}
