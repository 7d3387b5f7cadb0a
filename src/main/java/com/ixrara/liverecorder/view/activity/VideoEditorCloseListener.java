/*
 * Finishes the video editor activity whenever the close callback fires, which ends that screen.
 */
package com.ixrara.liverecorder.view.activity;

import com.ixrara.liverecorder.util.CloseCallback;

class VideoEditorCloseListener implements CloseCallback {
    final VideoEditorActivity activity;

    VideoEditorCloseListener(VideoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClose() {
        activity.finish();
    }
}
