package com.ixrara.videoTrimmer.listener;

/**
 * Told when the trimmer's video is ready to play.
 */
public interface TrimProgressListener {
    void onVideoPrepared();
}
