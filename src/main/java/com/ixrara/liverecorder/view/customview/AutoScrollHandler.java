/*
 * Runs the pager's auto-scroll loop: each message 0 moves the pager one page and posts the next
 * one, unless the pager's static enabled flag is off or the pager has been collected.
 */
package com.ixrara.liverecorder.view.customview;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class AutoScrollHandler extends Handler {
    private final WeakReference<AutoScrollViewPager> pagerRef;

    public AutoScrollHandler(AutoScrollViewPager autoScrollViewPager) {
        pagerRef = new WeakReference<>(autoScrollViewPager);
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == 0 && AutoScrollViewPager.enabled) {
            AutoScrollViewPager pager = pagerRef.get();
            if (pager != null) {
                // Only the auto step uses the auto factor. The swipe factor is restored for user
                // swipes before the next gap is posted; that gap is the interval plus the latest
                // scroll's duration.
                pager.scroller.setDurationFactor(pager.autoScrollDurationFactor);
                pager.scrollToNext();
                pager.scroller.setDurationFactor(pager.swipeScrollDurationFactor);
                pager.scheduleNext(pager.interval + pager.scroller.getDuration());
            }
        }
    }
}
