/*
 * Play button handler that shows the PIN dialog with request code 2 when a PIN is set and not yet
 * verified. Otherwise it opens the file at the captured path directly.
 */
package com.ixrara.liverecorder.view.videolist;

import android.view.View;

import com.ixrara.liverecorder.util.MediaUtils;
import com.ixrara.liverecorder.util.SettingsStore;

class PlayContentClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    final String path;

    PlayContentClickListener(VideoListAdapter adapter, String path) {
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
