package com.ixrara.liverecorder.util;

/**
 * Answer of the delete dialog: removeVideo when confirmed, onCancel otherwise.
 */
public interface VideoDeleteListener {
    void removeVideo(String filePath);

    void onCancel();
}
