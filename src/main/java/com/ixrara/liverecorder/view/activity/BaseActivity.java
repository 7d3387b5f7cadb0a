/*
 * Shared base for screens that carry ads: setContentViewWithAds sets the layout and asks the
 * interstitial manager to load, and attachAdBanner clears a container and fills it with a new
 * 50-high banner held in adView. Subclasses call destroyAds from onDestroy to release that banner,
 * and launchActivity starts another screen by class with a plain explicit intent.
 */
package com.ixrara.liverecorder.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.ixrara.liverecorder.R;
import com.ixrara.liverecorder.util.InterstitialAdManager;

public abstract class BaseActivity extends AppCompatActivity {
    AdView adView;


    public void setContentViewWithAds(int layout, Bundle savedInstanceState) {
        setContentView(layout);
        InterstitialAdManager.getInstance().load();
    }

    protected void attachAdBanner(LinearLayout adContainer) {
        // A layout without the container yields null here, and the screen simply goes without a
        // banner.
        if (adContainer == null) {
            return;
        }
        adContainer.removeAllViews();
        addAdBanner(adContainer);
    }

    private void addAdBanner(LinearLayout adContainer) {
        // Add the ad view to your activity layout
        adView = new AdView(this, getString(R.string.fb_bannar_id), AdSize.BANNER_HEIGHT_50);
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();
        // Set an AdListener to get notified when the ad is clicked
        adView.setAdListener(new BannerAdListener(this));
    }

    public void destroyAds() {
        if (adView != null) {
            //destroy the ad view
            adView.destroy();
        }
    }

    public void launchActivity(Class targetClass) {
        Intent intent = new Intent(this, targetClass);
        startActivity(intent);
    }
}
