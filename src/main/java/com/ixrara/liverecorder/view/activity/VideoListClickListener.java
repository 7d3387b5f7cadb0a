/*
 * Click handler behind the main screen's settings button; it opens SettingsActivity with the slide
 * animation through MainActivity.startSettingsFromActivity.
 */
package com.ixrara.liverecorder.view.activity;

import android.view.View;

class VideoListClickListener implements View.OnClickListener {
    final MainActivity activity;

    VideoListClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MainActivity.startSettingsFromActivity(activity);
    }
}
