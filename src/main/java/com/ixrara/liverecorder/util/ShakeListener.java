package com.ixrara.liverecorder.util;

/**
 * Told by ShakeDetector of each shake, with the number of shakes in the current series.
 */
public interface ShakeListener {
    void onShake(int count);
}
