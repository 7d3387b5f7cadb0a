/*
 * Click handler for the main screen's new button; like the edit-list handler, it opens
 * EditedVideoActivity through launchActivity.
 */
package com.ixrara.liverecorder.view.activity;

import android.view.View;

class NewVideoClickListener implements View.OnClickListener {
    final MainActivity activity;

    NewVideoClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.launchActivity(EditedVideoActivity.class);
    }
}
