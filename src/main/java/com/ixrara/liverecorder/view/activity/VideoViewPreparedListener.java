/*
 * Once playback is prepared, stores the prepared MediaPlayer in the viewer activity's field and
 * starts its video view.
 */
package com.ixrara.liverecorder.view.activity;

import android.media.MediaPlayer;

class VideoViewPreparedListener implements MediaPlayer.OnPreparedListener {

    final VideoViewActivity activity;

    VideoViewPreparedListener(VideoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        activity.mediaPlayer = mediaPlayer;
        activity.videoView.start();
    }
}
