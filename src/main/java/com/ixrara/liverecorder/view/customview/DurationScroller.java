/*
 * Scroller whose startScroll multiplies every requested duration by a settable factor, truncated
 * to int, so 250 ms at 1.5 becomes 375 ms. AutoScrollViewPager installs it and switches the factor
 * around each auto step.
 */
package com.ixrara.liverecorder.view.customview;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller {


    private double factor = 1d;

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDurationFactor(double f) {
        factor = f;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
    }


}
