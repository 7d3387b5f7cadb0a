/*
 * Keeps a three-dot page indicator in step with the pager. Selecting page 0, 1 or 2 gives the
 * matching dot calling_single_dot_1 and the other two calling_single_dot_2, so exactly one dot is
 * highlighted. Other positions change nothing, and scroll offsets and state changes are ignored.
 */
package com.ixrara.liverecorder.view.customview;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.ixrara.liverecorder.R;

class WelcomePageListener implements ViewPager.OnPageChangeListener {
    final WelcomeView welcomeView;
    final ImageView dot1;
    final ImageView dot2;
    final ImageView dot3;

    WelcomePageListener(WelcomeView welcomeView, ImageView dot1, ImageView dot2, ImageView dot3) {
        this.welcomeView = welcomeView; this.dot1 = dot1; this.dot2 = dot2; this.dot3 = dot3;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each case sets all three dots, so the result depends only on the new position and not on
        // the page shown before; going from page 2 to page 0 also resets dot3.
        switch (position) {
            case 0:
                dot1.setImageResource(R.drawable.calling_single_dot_1);
                dot2.setImageResource(R.drawable.calling_single_dot_2);
                dot3.setImageResource(R.drawable.calling_single_dot_2);
                break;
            case 1:
                dot1.setImageResource(R.drawable.calling_single_dot_2);
                dot2.setImageResource(R.drawable.calling_single_dot_1);
                dot3.setImageResource(R.drawable.calling_single_dot_2);
                break;
            case 2:
                dot1.setImageResource(R.drawable.calling_single_dot_2);
                dot2.setImageResource(R.drawable.calling_single_dot_2);
                dot3.setImageResource(R.drawable.calling_single_dot_1);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
