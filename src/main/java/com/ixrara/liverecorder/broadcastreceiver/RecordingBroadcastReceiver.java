/*
 * Turns the recording broadcasts into calls on ScreenRecorderService. Either start action starts
 * the service after a delay, passing on the call type it came with. The stop action stops the
 * service at once, and any other action is ignored.
 */
package com.ixrara.liverecorder.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ixrara.liverecorder.service.ScreenRecorderService;
import com.ixrara.liverecorder.util.MediaUtils;
import com.ixrara.liverecorder.util.RecordingActions;
import com.ixrara.liverecorder.util.SettingsStore;

/**
 * Starts a recording, after the start delay chosen in settings, or stops it.
 */
public class RecordingBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The runnable runs after onReceive has returned, so it holds the application context
        // rather than the receiver's.
        final Context appContext = context.getApplicationContext();
        String action = intent.getAction();
        if (RecordingActions.ACTION_START.equals(action) || RecordingActions.ACTION_START_RECORDING.equals(action)) {
            final Intent serviceIntent = new Intent(appContext, ScreenRecorderService.class);
            // A broadcast without extra_call_type passes 0 on to the service.
            serviceIntent.putExtra("extra_call_type", intent.getIntExtra("extra_call_type", 0));
            // MediaUtils turns the stored key_start_time choice into seconds; multiplying by 1000L
            // keeps the millisecond delay in long arithmetic.
            int delaySeconds = MediaUtils.getStartTimeSeconds(SettingsStore.getInstance(appContext).getInt("key_start_time"));
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    appContext.startService(serviceIntent);
                }
            }, delaySeconds * 1000L);
        } else if (RecordingActions.ACTION_STOP.equals(action)) {
            appContext.stopService(new Intent(appContext, ScreenRecorderService.class));
        }
    }
}
