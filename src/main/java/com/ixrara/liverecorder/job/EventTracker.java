package com.ixrara.liverecorder.job;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

/**
 * Runs the job of a tag (see AppJobCreator) through android-job, which is how the app starts its
 * services from Android O on.
 */
public class EventTracker {

    public static void schedule(String tag) {
        new JobRequest.Builder(tag).startNow().build().schedule();
    }

    public static void cancel(String tag) {
        JobManager.instance().cancelAllForTag(tag);
    }
}
