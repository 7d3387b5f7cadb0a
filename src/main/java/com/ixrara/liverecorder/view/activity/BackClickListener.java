/*
 * Forwards a click on its view to the given EditedVideoActivity's onBackPressed, so the button
 * acts like the system back key.
 */
package com.ixrara.liverecorder.view.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final EditedVideoActivity activity;

    BackClickListener(EditedVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
