/*
 * Gets what screen recording needs, then hands off to RecordingBroadcastReceiver. onCreate checks
 * the storage-write and audio permissions. If both are held, it asks the system for screen capture
 * with request code 1001; otherwise it requests them with code 11, and onRequestPermissionsResult
 * asks for capture after a grant. On an OK capture result, the MediaProjection is stored in App, a
 * start-recording broadcast carrying the launching intent's "extra_call_type" is sent, and the
 * activity finishes.
 */
package com.ixrara.liverecorder.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixrara.liverecorder.broadcastreceiver.RecordingBroadcastReceiver;
import com.ixrara.liverecorder.util.Logger;
import com.ixrara.liverecorder.util.RecordingActions;
import com.ixrara.liverecorder.view.App;

/**
 * An activity that prompts you to allow recording on your android device. It creates a MediaProjectionManager
 * which asks for permission on the device.
 */

public class WindowPermissionActivity extends Activity {
    MediaProjectionManager projectionManager;
    /**
     * Read in onCreate with a default of 0 and passed unchanged on the broadcast, so the receiver
     * sees the caller's type.
     */
    int callType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        callType = getIntent().getIntExtra("extra_call_type", 0);

        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionCheckAudio = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        // Read-external is not checked here, but it is asked for along with the other two when
        // either of them is missing.
        if (permissionCheck == PackageManager.PERMISSION_GRANTED && permissionCheckAudio == PackageManager.PERMISSION_GRANTED) {
            // projectionManager must be set before the capture request, since onActivityResult
            // uses it to turn the result into a MediaProjection.
            projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            startActivityForResult(projectionManager.createScreenCaptureIntent(),
                    1001);
        } else {

            ActivityCompat.requestPermissions(WindowPermissionActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE}, 11);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 11: {
                // As in onCreate, capture is requested only when storage write and audio, the
                // first two results, are both granted. An empty array, as when the request is
                // interrupted, does nothing.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    projectionManager = (MediaProjectionManager) getSystemService
                            (Context.MEDIA_PROJECTION_SERVICE);
                    startActivityForResult(projectionManager.createScreenCaptureIntent(),
                            1001);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {

            case 1001:
                // A refusal only shows a toast: no projection is stored and no broadcast is sent.
                if (resultCode != RESULT_OK) {
                    Toast.makeText(this, "Screen Cast Permission Denied", Toast.LENGTH_SHORT).show();
                    return;
                }

                // getMediaProjection turns the capture dialog's resultCode and intent into a
                // projection, which is stored in App before the broadcast is sent.
                App.setMediaProjection(projectionManager.getMediaProjection(resultCode, intent));


                Intent i = new Intent(WindowPermissionActivity.this,
                        RecordingBroadcastReceiver.class);

                i.putExtra("extra_call_type", callType);
                i.setAction(RecordingActions.ACTION_START_RECORDING);
                sendBroadcast(i);

                // The activity never sets a layout of its own and finishes once the start request
                // has been broadcast.
                finish();
                break;
            default:
                Logger.log("WindowPermissionActivity", "Unknown request code: " + requestCode);
        }

    }

}
