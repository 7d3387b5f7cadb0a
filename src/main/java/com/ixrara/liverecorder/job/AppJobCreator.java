/*
 * Maps an android-job tag to a StartServiceJob for the matching service; EventTracker schedules
 * jobs under these same tags, and the library asks this creator for the job when one runs.
 */
package com.ixrara.liverecorder.job;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;
import com.ixrara.liverecorder.service.FloatingViewService;
import com.ixrara.liverecorder.service.ScreenRecorderService;

/**
 * floating_job shows the floating widget; cleaner_service_job_tag starts a recording.
 */
public class AppJobCreator implements JobCreator {

    @Override
    public Job create(String tag) {
        switch (tag) {
            case "floating_job":
                return new StartServiceJob(FloatingViewService.class);
            case "cleaner_service_job_tag":
                return new StartServiceJob(ScreenRecorderService.class);
            // Returning null tells android-job that this creator has no job for the tag.
            default:
                return null;
        }
    }
}
