/*
 * Loads the next page when scrolling settles with the last item fully visible, but only after a
 * downward scroll. onScrolled keeps the last positive dy. After a load that value is set to -1, so
 * further state changes at the bottom load nothing until the user scrolls down again.
 */
package com.ixrara.liverecorder.view.fragment;

import android.support.v7.widget.RecyclerView;

class RecordedScrollListener extends RecyclerView.OnScrollListener {
    final RecordedListFragment fragment;

    RecordedScrollListener(RecordedListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        RecyclerView.Adapter adapter = fragment.videoRecycler.getAdapter();
        if (adapter == null) {
            return;
        }
        int lastItemPosition = fragment.layoutManager.findLastCompletelyVisibleItemPosition();
        boolean isLoadRequired = lastItemPosition == adapter.getItemCount() - 1;
        if (isLoadRequired) {
            if (fragment.scrollDy > 0) {
                fragment.scrollDy = -1;
                fragment.loadNextPage();
            }

        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0) {
            fragment.scrollDy = dy;
        }

    }
}
