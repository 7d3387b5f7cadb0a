/*
 * Keeps the WelcomeView2 it was built with and does nothing on a swipe-out, so that view stays as
 * it is.
 */
package com.ixrara.liverecorder.view.customview;

class Welcome2SwipeOutListener implements OnSwipeOutListener {
    final WelcomeView2 welcomeView2;

    Welcome2SwipeOutListener(WelcomeView2 welcomeView2) {
        this.welcomeView2 = welcomeView2;
    }

    @Override
    public void onSwipeOut() {
    }
}
