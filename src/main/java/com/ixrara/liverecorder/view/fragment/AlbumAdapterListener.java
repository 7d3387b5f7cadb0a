/*
 * Forwards list item actions to the fragment held by the notify runnable: a play request opens
 * that path in the viewer, and a record request stops the current recording.
 */
package com.ixrara.liverecorder.view.fragment;

import com.ixrara.liverecorder.view.videolist.ItemActionListener;

class AlbumAdapterListener implements ItemActionListener {
    final NotifyAdapterRunnable fragmentRunnable;

    AlbumAdapterListener(NotifyAdapterRunnable fragmentRunnable) {
        this.fragmentRunnable = fragmentRunnable;
    }

    @Override
    public void onPlayRequested(String path) {
        fragmentRunnable.fragment.openVideo(path);
    }

    @Override
    public void onRecordRequested() {
        fragmentRunnable.fragment.stopRecording();
    }
}
