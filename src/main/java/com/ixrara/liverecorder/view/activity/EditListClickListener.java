/*
 * Click handler on the main screen that opens EditedVideoActivity through
 * BaseActivity.launchActivity's plain explicit intent.
 */
package com.ixrara.liverecorder.view.activity;

import android.view.View;

class EditListClickListener implements View.OnClickListener {
    final MainActivity activity;

    EditListClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.launchActivity(EditedVideoActivity.class);
    }
}
