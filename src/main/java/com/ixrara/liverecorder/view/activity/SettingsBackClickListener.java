/*
 * Click handler for the settings back button; it routes through SettingsActivity.onBackPressed, so
 * the interstitial rule applies as it does for the back key.
 */
package com.ixrara.liverecorder.view.activity;

import android.view.View;

class SettingsBackClickListener implements View.OnClickListener {
    final SettingsActivity activity;

    SettingsBackClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
