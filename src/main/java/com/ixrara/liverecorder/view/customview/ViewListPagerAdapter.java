/*
 * PagerAdapter whose pages are the FrameLayouts given to setViews, in list order. Each page is its
 * own key object: instantiateItem adds the view to the pager's container and destroyItem removes
 * it. The list is held by reference, not copied.
 */
package com.ixrara.liverecorder.view.customview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages the given views, in list order.
 */
public class ViewListPagerAdapter extends PagerAdapter {
    final WelcomeView2 welcomeView2;
    final Context context;
    private List<FrameLayout> views = new ArrayList<>();

    public ViewListPagerAdapter(WelcomeView2 welcomeView2, Context context) {
        this.welcomeView2 = welcomeView2;
        this.context = context;
    }

    public void setViews(List<FrameLayout> views) {
        this.views = views;
        // ViewPager throws if the page count changes without this notification.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are their own keys, so identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = views.get(position);
        // A view can have only one parent, so a page must be removed by destroyItem before it can
        // be instantiated again.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
