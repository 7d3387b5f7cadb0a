/*
 * Handles a tap on the skip text by only pausing the pager's auto-scroll. The shared enabled flag
 * stays set, so a later resume can continue the loop.
 */
package com.ixrara.liverecorder.view.customview;

import android.view.View;

class WelcomeSkipListener implements View.OnClickListener {
    final WelcomeView welcomeView;
    final AutoScrollViewPager pager;

    WelcomeSkipListener(WelcomeView welcomeView, AutoScrollViewPager pager) {
        this.welcomeView = welcomeView;
        this.pager = pager;
    }

    @Override
    public void onClick(View view) {
        pager.pauseAutoScroll();
    }
}
