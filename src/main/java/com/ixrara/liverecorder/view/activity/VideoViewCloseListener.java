/*
 * Finishes the video viewer activity whenever the close callback fires, which ends that screen.
 */
package com.ixrara.liverecorder.view.activity;

import com.ixrara.liverecorder.util.CloseCallback;

class VideoViewCloseListener implements CloseCallback {
    final VideoViewActivity activity;

    VideoViewCloseListener(VideoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClose() {
        activity.finish();
    }
}
