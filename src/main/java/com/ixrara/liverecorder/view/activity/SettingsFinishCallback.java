/*
 * CloseCallback whose onClose finishes its SettingsActivity; that screen's onBackPressed passes it
 * to the interstitial manager's show.
 */
package com.ixrara.liverecorder.view.activity;

import com.ixrara.liverecorder.util.CloseCallback;

class SettingsFinishCallback implements CloseCallback {
    final SettingsActivity activity;

    SettingsFinishCallback(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClose() {
        activity.finish();
    }
}
