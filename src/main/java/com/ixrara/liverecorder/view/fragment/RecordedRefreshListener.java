/*
 * Pull-to-refresh reloads the list from position 0, skipping rows already listed. It hides the
 * spinner at once, because the load runs on its own thread and never reports back here.
 */
package com.ixrara.liverecorder.view.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

class RecordedRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final RecordedListFragment fragment;
    final SwipeRefreshLayout swipeRefreshLayout;

    RecordedRefreshListener(RecordedListFragment fragment, SwipeRefreshLayout swipeRefreshLayout) {
        this.fragment = fragment;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public void onRefresh() {
        fragment.checkPermissionsAndLoad();
        //disable the refresh indicator
        swipeRefreshLayout.setRefreshing(false);
    }
}
