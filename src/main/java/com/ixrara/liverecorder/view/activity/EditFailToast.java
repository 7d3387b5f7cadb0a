/*
 * Runnable that shows a long toast on the given editor screen, telling the user the video edit
 * failed.
 */
package com.ixrara.liverecorder.view.activity;

import android.widget.Toast;

class EditFailToast implements Runnable {
    final VideoEditorActivity activity;

    EditFailToast(VideoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, "Fail to edit video!!!!", Toast.LENGTH_LONG).show();
    }
}
