package com.ixrara.liverecorder.util;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.ixrara.liverecorder.R;
import com.ixrara.liverecorder.view.App;

/**
 * The one interstitial ad of the app. Screens call shouldShowAd on the way out and, when it is
 * true, show it with the callback that finishes them once the ad closes.
 */
public class InterstitialAdManager implements InterstitialAdListener {

    private static InterstitialAdManager instance;
    private InterstitialAd interstitialAd;
    private CloseCallback closeCallback;

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    /**
     * Requests an ad unless one is loaded already.
     */
    public void load() {
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(App.getAppContext(), App.getAppContext().getString(R.string.fb_interstitial_id));
            interstitialAd.setAdListener(this);
        }
        if (!interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }
    }

    public boolean shouldShowAd() {
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }

    public void show(CloseCallback callback) {
        closeCallback = callback;
        interstitialAd.show();
    }

    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        if (closeCallback != null) {
            closeCallback.onClose();
            closeCallback = null;
        }
        // the next screen gets a fresh ad
        interstitialAd.loadAd();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Logger.log("InterstitialAdManager", "no ad");
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
