/*
 * Stops the recording when the phone is shaken, if the key_shake_phone setting allows it. It sends
 * the same ACTION_STOP broadcast as the floating widget's stop button through the service's
 * context, then posts the recording-stopped event so listeners such as FloatingViewService update.
 */
package com.ixrara.liverecorder.service;

import android.content.Intent;

import com.ixrara.liverecorder.broadcastreceiver.RecordingBroadcastReceiver;
import com.ixrara.liverecorder.util.Logger;
import com.ixrara.liverecorder.util.MediaUtils;
import com.ixrara.liverecorder.util.RecordingActions;
import com.ixrara.liverecorder.util.SettingsStore;
import com.ixrara.liverecorder.util.ShakeListener;
import com.ixrara.liverecorder.view.App;

class ShakeRecorderListener implements ShakeListener {
    final ScreenRecorderService service;

    ShakeRecorderListener(ScreenRecorderService screenRecorderService) {
        service = screenRecorderService;
    }

    @Override
    public void onShake(int count) {
        Logger.log("mShakeDetector", "mShakeDetector>>>count:" + count);
        // Read through getBooleanOrTrue, so shake-to-stop stays on until the setting is stored as
        // false; the shake count is only logged.
        boolean shakePhoneToStop = SettingsStore.getInstance(App.getAppContext()).getBooleanOrTrue("key_shake_phone");
        if (shakePhoneToStop)
        {
            Logger.log("mShakeDetector", "mShakeDetector>>>destroy process");

            Intent broadcastIntent = new Intent(App.getAppContext(), RecordingBroadcastReceiver.class);
            broadcastIntent.setAction(RecordingActions.ACTION_STOP);
            service.sendBroadcast(broadcastIntent);

            MediaUtils.notifyRecordingStopped();

        }
    }
}
