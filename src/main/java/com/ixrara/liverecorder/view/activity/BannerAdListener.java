package com.ixrara.liverecorder.view.activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

/**
 * All callbacks are empty, so banner errors, loads, clicks and impressions are ignored.
 */
class BannerAdListener implements AdListener {
    final BaseActivity activity;

    BannerAdListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Ad ad, AdError error) {
        // Ad error callback

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Ad loaded callback
    }

    @Override
    public void onAdClicked(Ad ad) {
        // Ad clicked callback
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // Ad impression logged callback
    }
}
