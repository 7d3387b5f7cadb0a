/*
 * Swipe-out callback for WelcomeView that does nothing, giving the pager's stopAutoScroll a
 * listener to call.
 */
package com.ixrara.liverecorder.view.customview;

class WelcomeSwipeOutListener implements OnSwipeOutListener {
    final WelcomeView welcomeView;

    WelcomeSwipeOutListener(WelcomeView welcomeView) {
        this.welcomeView = welcomeView;
    }

    @Override
    public void onSwipeOut() {
    }
}
