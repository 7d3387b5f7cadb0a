package com.ixrara.liverecorder.util;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.view.WindowManager;

import com.ixrara.liverecorder.view.App;

/**
 * Sets up the MediaRecorder of a screen recording and the virtual display that feeds it.
 */
public class RecorderFactory {

    /**
     * The recorder takes the screen's surface at width x height into path, MPEG-4 with H.264. The
     * microphone is added when key_mic_call is on or callType is 1 (an audio recording), except
     * on the retry (firstAttempt false), which records video only. A profile, when given,
     * sets the bit and frame rates.
     */
    public static MediaRecorder configure(MediaRecorder recorder, WindowManager windowManager, int width, int height,
                                          boolean firstAttempt, CamcorderProfile profile, String path, int callType) {
        boolean withAudio = firstAttempt
                && (callType == 1 || SettingsStore.getInstance(App.getAppContext()).getBoolean("key_mic_call"));
        if (withAudio) {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        }
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(path);
        recorder.setVideoSize(width, height);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        if (withAudio) {
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }
        recorder.setVideoEncodingBitRate(profile != null ? profile.videoBitRate : 5 * width * height);
        recorder.setVideoFrameRate(profile != null ? profile.videoFrameRate : 30);
        return recorder;
    }

    /**
     * Mirrors the screen into the recorder's surface.
     */
    public static VirtualDisplay createVirtualDisplay(MediaProjection projection, MediaRecorder recorder, Context context,
                                                      int width, int height, int dpi) {
        return projection.createVirtualDisplay("ScreenRecorder", width, height, dpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.getSurface(), null, null);
    }
}
