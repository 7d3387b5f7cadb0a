// Stand-in for the Google Mobile Ads SDK (not rebuilt): only the member the app calls.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Nothing to start: no ads are served here.
     */
    public static void initialize(Context context, String applicationId) {
    }
}
