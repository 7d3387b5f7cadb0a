/*
 * Handles a tap on the skip text by only pausing the pager's auto-scroll. The shared enabled flag
 * stays set, so resumeAutoScroll or startAutoScroll can continue the loop.
 */
package com.ixrara.liverecorder.view.customview;

import android.view.View;

class Welcome2SkipListener implements View.OnClickListener {
    final WelcomeView2 welcomeView2;
    final AutoScrollViewPager pager;

    Welcome2SkipListener(WelcomeView2 welcomeView2, AutoScrollViewPager pager) {
        this.welcomeView2 = welcomeView2;
        this.pager = pager;
    }

    @Override
    public void onClick(View view) {
        pager.pauseAutoScroll();
    }
}
