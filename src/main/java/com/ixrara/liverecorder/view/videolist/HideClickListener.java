package com.ixrara.liverecorder.view.videolist;

import android.view.View;

import com.ixrara.liverecorder.model.VideoAlbum;
import com.ixrara.liverecorder.util.Logger;
import com.ixrara.liverecorder.util.MediaUtils;
import com.ixrara.liverecorder.util.SettingsStore;

/**
 * The PIN dialog is shown only when key_set_pin is set and MediaUtils.pinVerified is false; once a
 * PIN is accepted, later clicks unhide directly.
 */
class HideClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    final VideoAlbum video;

    HideClickListener(VideoListAdapter adapter, VideoAlbum video) {
        this.adapter = adapter;
        this.video = video;
    }

    public void onClick(View view) {
        Logger.log("VideoListRecyclerViewAdapter", "Utility.IS_SET_PIN:" + MediaUtils.pinVerified + ":" + SettingsStore.getInstance(adapter.activity).getBoolean("key_set_pin"));
        if (!MediaUtils.pinVerified && SettingsStore.getInstance(adapter.activity).getBoolean("key_set_pin")) {
            adapter.verifyPinThen(1, video.getKey());
        } else {
            adapter.updatePrivacy(video.getKey(), true);
        }
    }
}
