/*
 * A Job that starts the service class it was built with, using the job's own context, and then
 * reports success.
 */
package com.ixrara.liverecorder.job;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.evernote.android.job.Job;

/**
 * Starts one of the app's services.
 */
class StartServiceJob extends Job {
    final Class<?> serviceClass;

    StartServiceJob(Class<?> serviceClass) {
        this.serviceClass = serviceClass;
    }

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        getContext().startService(new Intent(getContext(), serviceClass));
        // Success is reported once startService has been called, whatever the service does
        // afterwards.
        return Result.SUCCESS;
    }
}
