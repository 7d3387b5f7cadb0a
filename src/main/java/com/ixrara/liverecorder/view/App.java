/*
 * Application subclass that stores the application context in a static field when the process
 * starts. It shows the recording notification when key_noti_show is on, registers the job creator,
 * and starts both ad SDKs. Static accessors expose that context and a MediaProjection slot that
 * other code sets and reads; both stay null until assigned.
 */
package com.ixrara.liverecorder.view;

import android.app.Application;
import android.content.Context;
import android.media.projection.MediaProjection;

import com.evernote.android.job.JobManager;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.ixrara.liverecorder.R;
import com.ixrara.liverecorder.job.AppJobCreator;
import com.ixrara.liverecorder.util.RecordingActions;
import com.ixrara.liverecorder.util.SettingsStore;

public class App extends Application {

    /**
     * Holds whatever setMediaProjection last received; a new call replaces the reference, and
     * nothing here stops the previous projection.
     */
    private static MediaProjection mediaProjection;
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        // Show the notification when it is enabled in settings
        SettingsStore settings = SettingsStore.getInstance(appContext);
        if (settings.getBoolean("key_noti_show")) {
            RecordingActions.init();
            RecordingActions.showNotification(false, appContext);
        }

        // Register the app's job creator
        JobManager.create(this).addJobCreator(new AppJobCreator());

        MobileAds.initialize(this, getString(R.string.APP_ID));

        // isInAdsProcess is true in the separate process the Audience Network SDK uses for ads, so
        // the early return skips initializing it a second time there.
        if (AudienceNetworkAds.isInAdsProcess(this)) return;

        AudienceNetworkAds.initialize(this);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static MediaProjection getMediaProjection() {
        return mediaProjection;
    }

    public static void setMediaProjection(MediaProjection mediaProjection) {
        App.mediaProjection = mediaProjection;
    }
}
