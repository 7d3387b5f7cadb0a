/*
 * Asks again for storage-write and audio permissions under code 10; the fragment's result handler
 * launches recording when both are granted.
 */
package com.ixrara.liverecorder.view.fragment;

import android.Manifest;
import android.view.View;

class PermissionRationaleClickListener implements View.OnClickListener {
    final RecordedListFragment fragment;

    PermissionRationaleClickListener(RecordedListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 10);
    }
}
