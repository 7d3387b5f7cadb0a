/*
 * Shows the given message as a short toast on the editor activity; like any toast, it must run on
 * a looper thread.
 */
package com.ixrara.liverecorder.view.activity;

import android.widget.Toast;

class MessageToastRunnable implements Runnable {
    final VideoEditorActivity activity;
    final String message;

    MessageToastRunnable(VideoEditorActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
