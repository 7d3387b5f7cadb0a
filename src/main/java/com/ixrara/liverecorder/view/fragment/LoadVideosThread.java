package com.ixrara.liverecorder.view.fragment;

import com.ixrara.liverecorder.util.Logger;

/**
 * Each load gets its own thread: length rows from position start.
 */
class LoadVideosThread extends Thread {
    final RecordedListFragment fragment;
    final int start;
    final int length;

    LoadVideosThread(RecordedListFragment fragment, int start, int length) {
        this.fragment = fragment;
        this.start = start;
        this.length = length;
    }

    @Override
    public void run() {
        Logger.log("FB_ADS", "loadVideoList>>start:" + start + ":length:" + length);

        // One load at a time, and none while the UI thread sorts or changes the rows, so each row
        // is listed once and the list is not read while it changes.
        synchronized (fragment.videoAlbums) {
            fragment.queryVideos(start, length);
        }

        // The adapter is notified through the UI thread. If the fragment has no activity, the
        // result is not shown.
        fragment.notifyAdapter();
    }
}
