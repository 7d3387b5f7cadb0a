// Stand-in for the Audience Network ad SDK (not rebuilt): only the members the app calls. Ad requests
// answer that no ad is available, as an SDK without a fill does, so the app runs on without ads.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    /**
     * The SDK's own ads process does not exist here, so the app never runs in it.
     */
    public static boolean isInAdsProcess(Context context) {
        return false;
    }

    public static void initialize(Context context) {
    }
}
