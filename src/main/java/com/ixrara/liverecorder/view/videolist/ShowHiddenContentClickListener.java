/*
 * Tap on the overlay covering a hidden entry: a set but unverified PIN routes through the dialog
 * with code 2; otherwise the file opens at once.
 */
package com.ixrara.liverecorder.view.videolist;

import android.view.View;

import com.ixrara.liverecorder.util.MediaUtils;
import com.ixrara.liverecorder.util.SettingsStore;

class ShowHiddenContentClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    final String path;

    ShowHiddenContentClickListener(VideoListAdapter adapter, String path) {
        this.adapter = adapter;
        this.path = path;
    }

    public void onClick(View view) {
        if (!MediaUtils.pinVerified && SettingsStore.getInstance(adapter.activity).getBoolean("key_set_pin")) {
            adapter.verifyPinThen(2, path);
        } else {
            adapter.openVideo(path);
        }
    }
}
