// Stand-in for the Audience Network ad SDK (not rebuilt): only the members the app calls. Ad requests
// answer that no ad is available, as an SDK without a fill does, so the app runs on without ads.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        NoFill.report(this, listener);
    }

    /**
     * Never true here: no ad loads.
     */
    public boolean isAdLoaded() {
        return false;
    }

    /**
     * Shows nothing, as the SDK does when no ad is loaded.
     */
    public boolean show() {
        return false;
    }

    public void destroy() {
        listener = null;
    }
}
