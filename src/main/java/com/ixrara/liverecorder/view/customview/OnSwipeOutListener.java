package com.ixrara.liverecorder.view.customview;

/**
 * AutoScrollViewPager.stopAutoScroll calls this without a null check, so every pager needs one
 * set.
 */
public interface OnSwipeOutListener {

    /**
     * Method to be triggered when you're swiping out from last element and want to do something
     */

    void onSwipeOut();
}
