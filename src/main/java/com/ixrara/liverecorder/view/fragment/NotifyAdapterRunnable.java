/*
 * Runs on the UI thread after each load to sort the rows and bind them to the recycler. It sorts
 * under the list's own lock, which load threads also hold while appending. The first run builds
 * the adapter with the recording flag and includeHidden; later runs refresh the first-item button
 * and the whole data set.
 */
package com.ixrara.liverecorder.view.fragment;

import android.view.View;

import com.ixrara.liverecorder.util.Logger;
import com.ixrara.liverecorder.view.videolist.VideoListAdapter;

import java.util.Collections;

class NotifyAdapterRunnable implements Runnable {
    final RecordedListFragment fragment;

    NotifyAdapterRunnable(RecordedListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Logger.log("FB_ADS", "notifyAdapter>>>>size:" + fragment.videoAlbums.size());
        synchronized (fragment.videoAlbums) {
            Collections.sort(fragment.videoAlbums, new VideoAlbumComparator(this));
        }
        fragment.videoRecycler.setVisibility(View.VISIBLE);
        // The first tip is only ever hidden here and is never shown again.
        if (fragment.videoAlbums.size() > 0) {
            fragment.welcomeTips.setVisibility(View.GONE);
        }
        if (fragment.adapter == null) {
            fragment.adapter = new VideoListAdapter(fragment.activity, new AlbumAdapterListener(this), fragment.recording, fragment.includeHidden);
            fragment.adapter.setVideos(fragment.videoAlbums);
            fragment.videoRecycler.setAdapter(fragment.adapter);
        } else {
            fragment.adapter.setFirstItemButtonVisible(fragment.recording);
            fragment.adapter.setVideos(fragment.videoAlbums);
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
