package com.ixrara.videoTrimmer.listener;

import android.net.Uri;

/**
 * What became of a trim: started, finished with the new file's Uri, cancelled, or failed.
 */
public interface TrimVideoListener {
    void onTrimStarted();

    void onTrimFinished(Uri editedUri);

    void onTrimCancelled();

    void onTrimFailed(String error);
}
