/*
 * Opens the file at the captured path when the thumbnail is tapped, without any PIN check.
 */
package com.ixrara.liverecorder.view.videolist;

import android.view.View;

class ThumbClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    final String path;

    ThumbClickListener(VideoListAdapter adapter, String path) {
        this.adapter = adapter;
        this.path = path;
    }

    public void onClick(View view) {
        adapter.openVideo(path);
    }
}
