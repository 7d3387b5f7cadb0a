// Stand-in for the Audience Network ad SDK (not rebuilt): only the members the app calls. Ad requests
// answer that no ad is available, as an SDK without a fill does, so the app runs on without ads.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * A banner that stays empty (no height) since no ad ever fills it.
 */
public class AdView extends View implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        NoFill.report(this, listener);
    }

    public void destroy() {
        listener = null;
    }
}
