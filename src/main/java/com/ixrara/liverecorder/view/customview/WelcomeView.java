/*
 * Card that builds the three-page welcome carousel. It inflates welcome_view_layout into itself,
 * feeds the pager a WelcomePagerAdapter, starts auto-scroll, and wires the skip text, the dot
 * indicator and the swipe-out callback to the pager. Every constructor runs the same setup.
 */
package com.ixrara.liverecorder.view.customview;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrara.liverecorder.R;

public class WelcomeView extends CardView {
    public WelcomeView(Context context) {
        super(context);
        initViews();
    }

    public WelcomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public WelcomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.welcome_view_layout, this);
        final ImageView dot1 = findViewById(R.id.img_1);
        final ImageView dot2 = findViewById(R.id.img_2);
        final ImageView dot3 = findViewById(R.id.img_3);

        WelcomePagerAdapter adapter = new WelcomePagerAdapter(getContext());
        final AutoScrollViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter);
        // The first step is posted 2000 ms later on the main thread, so cycling and the listeners
        // set below are in place before it runs. This call also re-enables the flag shared by all
        // auto-scroll pagers.
        viewPager.startAutoScroll(2000);
        viewPager.setCycle(true);
        TextView skipText = findViewById(R.id.tv_skip);
        skipText.setOnClickListener(new WelcomeSkipListener(this, viewPager));
        viewPager.addOnPageChangeListener(new WelcomePageListener(this, dot1, dot2, dot3));
        viewPager.setOnSwipeOutListener(new WelcomeSwipeOutListener(this));
    }
}
