package com.ixrara.liverecorder.util;

/**
 * Receives the numbers posted on EventBus: 4 when a recording starts, 5 when it stops.
 */
public interface RecorderEventListener {
    void onRecorderEvent(int event);
}
