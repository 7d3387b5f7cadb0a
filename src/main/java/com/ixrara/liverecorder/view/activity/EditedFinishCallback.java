/*
 * CloseCallback whose onClose finishes its EditedVideoActivity; that screen's onBackPressed hands
 * it to the interstitial manager's show.
 */
package com.ixrara.liverecorder.view.activity;

import com.ixrara.liverecorder.util.CloseCallback;

class EditedFinishCallback implements CloseCallback {
    final EditedVideoActivity activity;

    EditedFinishCallback(EditedVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClose() {
        activity.finish();
    }

}
