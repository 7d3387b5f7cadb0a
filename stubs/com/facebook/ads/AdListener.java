// Stand-in for the Audience Network ad SDK (not rebuilt): only the members the app calls. Ad requests
// answer that no ad is available, as an SDK without a fill does, so the app runs on without ads.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
