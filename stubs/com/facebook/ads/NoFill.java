// Stand-in for the Audience Network ad SDK (not rebuilt): only the members the app calls. Ad requests
// answer that no ad is available, as an SDK without a fill does, so the app runs on without ads.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Tells a listener, on the main thread, that no ad is available.
 */
final class NoFill implements Runnable {
    private final Ad ad;
    private final AdListener listener;

    private NoFill(Ad ad, AdListener listener) {
        this.ad = ad;
        this.listener = listener;
    }

    static void report(Ad ad, AdListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new NoFill(ad, listener));
        }
    }

    @Override
    public void run() {
        listener.onError(ad, AdError.NO_FILL);
    }
}
