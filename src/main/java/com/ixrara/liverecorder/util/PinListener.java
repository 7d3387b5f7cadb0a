package com.ixrara.liverecorder.util;

/**
 * Result of the PIN dialog: the PIN that was set or verified, or a cancel (also after a refused
 * PIN).
 */
public interface PinListener {
    void onPinSet(String pin);

    void onPinCancelled();
}
