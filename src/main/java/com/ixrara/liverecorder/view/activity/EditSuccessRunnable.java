/*
 * Shows a long success toast on the editor activity, then sends it a back press; run it on a
 * looper thread, as Toast requires.
 */
package com.ixrara.liverecorder.view.activity;

import android.widget.Toast;

class EditSuccessRunnable implements Runnable {

    final VideoEditorActivity editorActivity;

    EditSuccessRunnable(VideoEditorActivity editorActivity) {
        this.editorActivity = editorActivity;
    }

    @Override
    public void run() {
        Toast.makeText(editorActivity, "Video edit successfully", Toast.LENGTH_LONG).show();
        editorActivity.onBackPressed();
    }
}
