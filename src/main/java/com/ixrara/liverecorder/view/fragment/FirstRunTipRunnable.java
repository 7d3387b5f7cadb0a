/*
 * Shows the second welcome tip only if no rows are listed when it runs; if a load is still running
 * at that point, the list is empty and the tip shows.
 */
package com.ixrara.liverecorder.view.fragment;

import android.view.View;

class FirstRunTipRunnable implements Runnable {
    final FirstRunFragment fragment;

    FirstRunTipRunnable(FirstRunFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.videoAlbums.size() > 0) {
            fragment.welcomeTips2.setVisibility(View.GONE);
        } else {
            fragment.welcomeTips2.setVisibility(View.VISIBLE);
        }
    }
}
