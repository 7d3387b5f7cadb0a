/*
 * Forwards a tap on the first row's record overlay to the host's onRecordRequested.
 */
package com.ixrara.liverecorder.view.videolist;

import android.view.View;

class RecordClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;

    RecordClickListener(VideoListAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View view) {
        adapter.listener.onRecordRequested();
    }
}
