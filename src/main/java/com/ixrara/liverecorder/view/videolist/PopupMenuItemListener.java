/*
 * Handles options-menu choices for one row using the key and path captured when the menu was
 * built. Share and edit go to MediaUtils and the editor activity. Hide calls updatePrivacy with
 * false and no PIN check. Delete opens a confirmation dialog that gets the adapter as its delete
 * listener.
 */
package com.ixrara.liverecorder.view.videolist;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.ixrara.liverecorder.R;
import com.ixrara.liverecorder.util.MediaUtils;
import com.ixrara.liverecorder.util.PinDialogHelper;
import com.ixrara.liverecorder.view.activity.VideoEditorActivity;

class PopupMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final VideoListAdapter adapter;
    final String videoKey;
    final String filePath;

    PopupMenuItemListener(VideoListAdapter adapter, String videoKey, String filePath) {
        this.adapter = adapter;
        this.videoKey = videoKey;
        this.filePath = filePath;
    }

    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.share_content:
                MediaUtils.shareVideo(filePath, adapter.activity);
                break;
            case R.id.item_edit_content:
                VideoEditorActivity.startEditor(adapter.activity, filePath, videoKey);
                break;
            case R.id.item_hide_content:
                adapter.updatePrivacy(videoKey, false);
                break;
            case R.id.delete_content:
                PinDialogHelper.showDeleteDialog(adapter.activity, filePath, adapter);
                break;
        }
        // Returning true marks the click as handled for every item, including ids that match no
        // case.
        return true;
    }
}
