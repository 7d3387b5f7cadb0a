/*
 * Forwards a MediaProjection stop to ScreenRecorderService.stopRecording, so recording ends
 * whenever the projection itself is stopped.
 */
package com.ixrara.liverecorder.service;

import android.media.projection.MediaProjection;

class ProjectionStopCallback extends MediaProjection.Callback
{
    final ScreenRecorderService service;
    ProjectionStopCallback(ScreenRecorderService service)
    {
        this.service=service;
    }

    @Override
    public void onStop()
    {
        service.stopRecording("on stop");
    }
}
