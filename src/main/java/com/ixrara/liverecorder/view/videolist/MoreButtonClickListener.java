/*
 * Opens the row's options menu anchored on the holder's moreButton. It passes the entry's key,
 * which hide and edit use, and its path, which share and delete use, as captured when the row was
 * bound.
 */
package com.ixrara.liverecorder.view.videolist;

import android.view.View;

import com.ixrara.liverecorder.model.VideoAlbum;

class MoreButtonClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    final VideoViewHolder holder;
    final VideoAlbum video;
    final String path;

    MoreButtonClickListener(VideoListAdapter adapter, VideoViewHolder holder, VideoAlbum video, String path) {
        this.adapter = adapter;
        this.holder = holder;
        this.video = video;
        this.path = path;
    }

    public void onClick(View view) {
        adapter.showPopupMenu(holder.moreButton, video.getKey(), path);
    }
}
