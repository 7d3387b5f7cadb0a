/*
 * A first-run variant of the recordings list: it marks the first run in settings, hides the record
 * button, includes hidden rows, and one second later posts a tip check.
 */
package com.ixrara.liverecorder.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.ixrara.liverecorder.util.SettingsStore;

public class FirstRunFragment extends RecordedListFragment {

    private Handler handler;

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        SettingsStore.getInstance(activity).putBoolean("key_is_new", true);
        recordButton.setVisibility(View.GONE);
        videoAlbums.clear();
        includeHidden = true;
        firstLoad = true;

        // These fields are set before super because super reads firstLoad to start the load;
        // welcomeTips is hidden after the call because super shows it.
        super.onViewCreated(v, savedInstanceState);

        handler = new Handler();
        welcomeTips.setVisibility(View.GONE);
        handler.postDelayed(new FirstRunTipRunnable(this), 1000);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
    }
}
