/*
 * Callbacks from the video list to its host: record, or play a file.
 */
package com.ixrara.liverecorder.view.videolist;

public interface ItemActionListener {
    void onRecordRequested();
    void onPlayRequested(String filePath);
}
