package com.ixrara.liverecorder.util;

import android.util.Log;

/**
 * Debug log for the whole app.
 */
public class Logger {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
