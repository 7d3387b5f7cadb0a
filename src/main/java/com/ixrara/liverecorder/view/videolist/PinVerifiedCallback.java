/*
 * Runs the action deferred behind the PIN dialog. Success sets the static pinVerified flag so
 * later taps skip the dialog. Request code 1 then unhides the entry keyed by path, and 2 opens the
 * file at path; other codes and a cancel do nothing.
 */
package com.ixrara.liverecorder.view.videolist;

import com.ixrara.liverecorder.util.PinListener;
import com.ixrara.liverecorder.util.MediaUtils;

class PinVerifiedCallback implements PinListener {
    final VideoListAdapter adapter;
    final int requestCode;
    final String path;

    PinVerifiedCallback(VideoListAdapter adapter, int requestCode, String path) {
        this.adapter = adapter;
        this.requestCode = requestCode;
        this.path = path;
    }

    public void onPinCancelled() {
    }

    public void onPinSet(String pin) {
        MediaUtils.pinVerified = true;
        if (requestCode == 1) {
            adapter.updatePrivacy(path, true);
        } else if (requestCode == 2) {
            adapter.openVideo(path);
        }
    }
}
