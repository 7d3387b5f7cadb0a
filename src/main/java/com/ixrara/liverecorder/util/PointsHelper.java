package com.ixrara.liverecorder.util;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;

import com.ixrara.liverecorder.data.RecordingStore;
import com.ixrara.liverecorder.view.App;

/**
 * Points earned by recording: REWARD_POINTS for every REWARD_SECONDS of video (the rate of the
 * reward_text string). Nothing stores points: the total is read from the stored recordings.
 */
public class PointsHelper {

    public static final int REWARD_POINTS = 50;
    public static final int REWARD_SECONDS = 10;

    public static int getPoints(int seconds) {
        return seconds / REWARD_SECONDS * REWARD_POINTS;
    }

    /**
     * The points of every stored recording, hidden ones included.
     */
    public static int getTotalPoints(Context context) {
        int total = 0;
        RecordingStore store = new RecordingStore(context);
        Cursor cursor = store.query(0, Integer.MAX_VALUE, true);
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex("file_path"));
                total += getPoints(VideoDurationUtils.getDuration(path, new MediaMetadataRetriever()));
            }
        } finally {
            cursor.close();
            store.close();
        }
        return total;
    }

    /**
     * True once the recordings have earned points, so there is a total to show.
     */
    public static boolean isAvailable() {
        return getTotalPoints(App.getAppContext()) > 0;
    }
}
