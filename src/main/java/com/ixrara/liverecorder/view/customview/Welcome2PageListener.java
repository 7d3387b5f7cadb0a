/*
 * Keeps a two-dot page indicator in step with the pager. When a page is selected, its dot gets
 * calling_single_dot_1 and the other dot gets calling_single_dot_2. Positions other than 0 and 1
 * leave the dots as they are, and scroll offsets and state changes are ignored.
 */
package com.ixrara.liverecorder.view.customview;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.ixrara.liverecorder.R;

class Welcome2PageListener implements ViewPager.OnPageChangeListener {
    final WelcomeView2 welcomeView2;
    final ImageView dot1;
    final ImageView dot2;

    Welcome2PageListener(WelcomeView2 welcomeView2, ImageView dot1, ImageView dot2) {
        this.welcomeView2 = welcomeView2; this.dot1 = dot1; this.dot2 = dot2;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                dot1.setImageResource(R.drawable.calling_single_dot_1);
                dot2.setImageResource(R.drawable.calling_single_dot_2);
                break;
            case 1:
                dot1.setImageResource(R.drawable.calling_single_dot_2);
                dot2.setImageResource(R.drawable.calling_single_dot_1);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
