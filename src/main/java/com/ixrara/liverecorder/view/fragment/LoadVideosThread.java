package com.ixrara.liverecorder.view.fragment;

import com.ixrara.liverecorder.util.Logger;

/**
 * Each load gets its own thread. The third constructor value is used as the row count, not an end
 * index.
 */
class LoadVideosThread extends Thread {
    final RecordedListFragment fragment;
    final int startLimit;
    final int endLimit;

    LoadVideosThread(RecordedListFragment fragment, int startLimit, int endLimit) {
        this.fragment = fragment;
        this.startLimit = startLimit;
        this.endLimit = endLimit;
    }

    @Override
    public void run() {
        Logger.log("FB_ADS", "loadVideoList>>startLimit:" + startLimit + ":endLimit:" + endLimit);

        // One load at a time, and none while the UI thread sorts or changes the rows, so each row
        // is listed once and the list is not read while it changes.
        synchronized (fragment.videoAlbums) {
            fragment.queryVideos(startLimit, endLimit);
        }

        // The adapter is notified through the UI thread. If the fragment has no activity, the
        // result is not shown.
        fragment.notifyAdapter();
    }
}
