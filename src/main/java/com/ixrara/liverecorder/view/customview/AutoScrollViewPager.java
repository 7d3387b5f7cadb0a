/*
 * Extends ViewPager with a timed page advance. startAutoScroll and resumeAutoScroll post message 0
 * to AutoScrollHandler, which calls scrollToNext and reposts through scheduleNext. replaceScroller
 * swaps in a DurationScroller, so auto steps and user swipes can run at different speeds.
 * dispatchTouchEvent pauses the loop while a finger is down, resumes it on release, and ends it on
 * a leftward swipe at the last page. enabled is static, so stopAutoScroll halts the loop of every
 * instance until some startAutoScroll call sets it again.
 */
package com.ixrara.liverecorder.view.customview;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

/**
 * If user touches the viewpager then the auto scrolling pauses until the touch ends
 * The swipe out callback is called if user attempts to swipe out from the last element of the viewpager
 */

public class AutoScrollViewPager extends ViewPager {
    private static String TAG = "AutoScrollViewPager";
    private Handler handler;
    long interval = 3000;
    // 0 = left, anything else = right
    private int direction = 1;
    private boolean cycle = true;
    private boolean stopScrollWhenTouch = true;
    // 0 = none, 1 = cycle, 2 = to parent
    private int slideBorderMode = 0;
    private boolean borderAnimation = true;
    double autoScrollDurationFactor = 1.0;
    double swipeScrollDurationFactor = 1.0;
    private boolean autoScrolling = false;
    private boolean resumeAfterTouch = false;
    private float lastX = 0;
    private float touchStartX = 0;
    public static boolean enabled = true;

    OnSwipeOutListener swipeOutListener;

    DurationScroller scroller = null;


    /**
     * Clears the shared flag and every pending message, then calls the swipe-out listener with no
     * null check, so setOnSwipeOutListener must run first.
     */
    public void stopAutoScroll() {
        enabled = false;
        handler.removeCallbacksAndMessages(null);
        swipeOutListener.onSwipeOut();
    }

    public void setOnSwipeOutListener(OnSwipeOutListener listener) {
        swipeOutListener = listener;
    }

    public AutoScrollViewPager(Context context) {
        super(context);
        initHandler();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandler();
    }

    private void initHandler() {
        handler = new AutoScrollHandler(this);
        replaceScroller();
    }

    /**
     * Waits the interval plus the last scroll's duration, rescaled from the auto factor to the
     * swipe factor: interval 3000, duration 400, auto 2 and swipe 1 give 3000 + 400 / 2 * 1 = 3200
     * ms. enabled is left alone, so after stopAutoScroll the handler drops these messages.
     */
    public void resumeAutoScroll() {
        autoScrolling = true;
        scheduleNext((long) (interval + scroller.getDuration() / autoScrollDurationFactor * swipeScrollDurationFactor));
    }

    public void startAutoScroll(int delay) {
        autoScrolling = true;
        enabled = true;
        scheduleNext(delay);
    }

    /**
     * Removes only message 0 and leaves enabled set, so a later resume continues the loop.
     */
    public void pauseAutoScroll() {
        autoScrolling = false;
        handler.removeMessages(0);
    }

    public void setSwipeScrollDurationFactor(double scrollFactor) {
        swipeScrollDurationFactor = scrollFactor;
    }

    public void setAutoScrollDurationFactor(double scrollFactor) {
        autoScrollDurationFactor = scrollFactor;
    }

    /**
     * Clearing first keeps at most one pending step, so repeated calls restart the timer instead
     * of stacking steps.
     */
    void scheduleNext(long gap) {
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(0, gap);
    }

    // swaps the pager's private scroller for one whose duration can be scaled
    private void replaceScroller() {
        try {
            Class viewpager = ViewPager.class;
            // Reads ViewPager's private fields by name. On any failure the stack trace is printed
            // and scroller stays null.
            Field scrollerField = viewpager.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = viewpager.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            scroller = new DurationScroller(getContext(),
                    (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Past either end the pager wraps only when cycle is on. Without cycle, running off the start
     * does nothing and running off the end calls stopAutoScroll. For example, with 3 pages, item 2
     * and direction right, the next item is 3, which with cycle jumps to item 0.
     */
    public void scrollToNext() {
        PagerAdapter adapter = getAdapter();
        int currentItem = getCurrentItem();
        int totalCount;
        if (adapter == null || (totalCount = adapter.getCount()) <= 1) {
            return;
        }
        int nextItem = direction == 0 ? (currentItem - 1) : (currentItem + 1);
        if (nextItem < 0) {
            if (cycle) {
                setCurrentItem(totalCount - 1, borderAnimation);
            }
        } else if (nextItem == totalCount) {
            if (cycle) {
                setCurrentItem(0, borderAnimation);
            } else {
                stopAutoScroll();
            }
        } else {
            setCurrentItem(nextItem, true);
        }
    }

    /**
     * X of the down event when it landed on the last page, else 0; compared on release to spot a
     * leftward swipe past the end.
     */
    float downX;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);
        float eventX = ev.getX();
        if (stopScrollWhenTouch) {
            if (action == MotionEvent.ACTION_DOWN && autoScrolling) {
                if (getCurrentItem() == getAdapter().getCount() - 1) {
                    downX = eventX;
                } else {
                    downX = 0;
                }
                resumeAfterTouch = true;
                pauseAutoScroll();
            } else if (ev.getAction() == MotionEvent.ACTION_UP && resumeAfterTouch) {
                resumeAfterTouch = false;
                if (getCurrentItem() == getAdapter().getCount() - 1) {
                    // Moving left on the last page asks for a page that does not exist, so the
                    // loop is stopped and the listener told. resumeAutoScroll below still posts,
                    // but the handler ignores it while enabled is false.
                    if (eventX < downX) {
                        stopAutoScroll();
                    } else {
                        downX = 0;
                    }
                } else {
                    downX = 0;
                }
                resumeAutoScroll();
            }
        }

        if (slideBorderMode == 2
                || slideBorderMode == 1) {
            lastX = ev.getX();
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                touchStartX = lastX;
            }
            int currentItem = getCurrentItem();
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();

            // True on the first page with the finger not left of its start, or on the last page
            // with it not right of its start; since touchStartX equals lastX on the down event,
            // this holds then too. Mode 2 lets the parent intercept. Mode 1 jumps to the mirror
            // page, for example item 0 of 4 to item 3, and keeps the parent out.
            if ((currentItem == 0 && touchStartX <= lastX)
                    || (currentItem == count - 1 && touchStartX >= lastX)) {
                if (slideBorderMode == 2) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    if (count > 1) {
                        setCurrentItem(count - currentItem - 1, borderAnimation);
                    }
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return super.dispatchTouchEvent(ev);
            }
        }
        // Elsewhere the parent may not intercept, so horizontal drags stay with the pager.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }


    public long getInterval() {
        return interval;
    }
    
    public void setInterval(long interval) {
        this.interval = interval;
    }

    public int getDirection() {
        return (direction == 0) ? 0 : 1;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }



    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    public int getSlideBorderMode() {
        return slideBorderMode;
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    public void setBorderAnimation(boolean animation) {
        this.borderAnimation = animation;
    }

}
