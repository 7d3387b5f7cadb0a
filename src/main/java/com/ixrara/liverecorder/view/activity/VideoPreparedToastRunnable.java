/*
 * Shows a short "onVideoPrepared" toast on the editor activity when run, on a looper thread as
 * Toast requires.
 */
package com.ixrara.liverecorder.view.activity;

import android.widget.Toast;

class VideoPreparedToastRunnable implements Runnable {
    final VideoEditorActivity activity;

    VideoPreparedToastRunnable(VideoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, "onVideoPrepared", Toast.LENGTH_SHORT).show();
    }
}
