/*
 * Card that builds a two-page welcome carousel from view objects rather than layouts.
 * WelcomeFirstPage and WelcomeSecondPage are created here and handed to a ViewListPagerAdapter in
 * that order. They are shown in an AutoScrollViewPager with auto-scroll, a two-dot indicator, a
 * skip handler and a swipe-out callback. Every constructor runs the same setup.
 */
package com.ixrara.liverecorder.view.customview;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrara.liverecorder.R;

import java.util.ArrayList;

public class WelcomeView2 extends CardView {

    public WelcomeView2(Context context) {
        super(context);
        initViews();
    }

    public WelcomeView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public WelcomeView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.welcome_view_layout_2, this);
        final ImageView dot1 = findViewById(R.id.img_1);
        final ImageView dot2 = findViewById(R.id.img_2);

        ArrayList<FrameLayout> views = new ArrayList<>();
        WelcomeFirstPage firstPage = new WelcomeFirstPage(getContext());
        WelcomeSecondPage secondPage = new WelcomeSecondPage(getContext());
        views.add(firstPage);
        views.add(secondPage);

        ViewListPagerAdapter adapter = new ViewListPagerAdapter(this, getContext());
        adapter.setViews(views);

        final AutoScrollViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter);
        // A limit of 2 pages on each side of the current one means both pages stay attached and
        // are not rebuilt while paging.
        viewPager.setOffscreenPageLimit(2);
        // Posts the first step 2000 ms later, after this setup has finished, and re-enables the
        // flag shared by every auto-scroll pager.
        viewPager.startAutoScroll(2000);
        viewPager.setCycle(true);

        TextView skipText = findViewById(R.id.tv_skip);
        skipText.setOnClickListener(new Welcome2SkipListener(this, viewPager));
        viewPager.addOnPageChangeListener(new Welcome2PageListener(this, dot1, dot2));
        viewPager.setOnSwipeOutListener(new Welcome2SwipeOutListener(this));
    }
}
