/*
 * Opens the file at the captured path when the row is tapped, going straight to openVideo with no
 * PIN check.
 */
package com.ixrara.liverecorder.view.videolist;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    final String path;

    ItemClickListener(VideoListAdapter adapter, String path) {
        this.adapter = adapter;
        this.path = path;
    }

    public void onClick(View view) {
        adapter.openVideo(path);
    }
}
