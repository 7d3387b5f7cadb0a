/*
 * Finishes MediaUtils.shareVideo once the media scanner is done with the file. It fills in the
 * prepared ACTION_SEND intent with a video type, the FileProvider URI as the stream, and subject,
 * title and text built from the app name. It then starts a chooser.
 */
package com.ixrara.liverecorder.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.ixrara.liverecorder.R;
import com.ixrara.liverecorder.view.App;

final class ShareScanListener implements MediaScannerConnection.OnScanCompletedListener {

    final Intent shareIntent;
    final Uri fileUri;
    final Context context;

    ShareScanListener(Intent shareIntent, Uri fileUri, Context context) {
        this.shareIntent = shareIntent;
        this.fileUri = fileUri;
        this.context = context;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        shareIntent.setType("video/*");
        // The read grant lets the app chosen in the chooser open the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, App.getAppContext().getResources().getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TITLE, "Record via " + App.getAppContext().getResources().getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Recording via " + App.getAppContext().getResources().getString(R.string.app_name));

        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_video)));
    }
}
