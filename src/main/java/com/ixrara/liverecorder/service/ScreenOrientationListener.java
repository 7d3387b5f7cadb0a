package com.ixrara.liverecorder.service;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Rebuilds the recorder's virtual display whenever the display rotation changes, so the capture
 * follows the screen orientation.
 */
class ScreenOrientationListener extends OrientationEventListener {
    final ScreenRecorderService screenService;

    ScreenOrientationListener(ScreenRecorderService screenService, Context context) {
        super(context);
        this.screenService = screenService;
    }

    @Override
    public void onOrientationChanged(int orientation) {

        int rotation = screenService.display.getRotation();

        // This callback fires on small angle changes too; the display is rebuilt only when the
        // rotation value differs from the one stored in lastRotation.
        if (rotation != screenService.lastRotation) {
            screenService.lastRotation = rotation;
            try {

                //Recreate virtual display depending on the orientation of the screen.
                if (screenService.virtualDisplay != null) screenService.virtualDisplay.release();
                screenService.virtualDisplay = screenService.createVirtualDisplay();

            } catch (Exception e) {
                // Failures are only printed, so orientation events keep being handled.
                e.printStackTrace();
            }
        }
    }
}
