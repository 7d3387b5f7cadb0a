package com.ixrara.liverecorder.util;

/**
 * Called when the interstitial shown by InterstitialAdManager closes.
 */
public interface CloseCallback {
    void onClose();
}
