/*
 * Settings screen that hosts SettingsFragment under the tag "settings", with a back button, a
 * banner and the same interstitial-before-back flow as the other screens. While it is shown,
 * onResume pauses the floating widget by cancelling the "floating_job" schedule on Android O and
 * up, or stopping FloatingViewService below O. When "key_floating_show" is set, onPause starts the
 * widget again the same way. If the draw-over permission is missing by then, onPause opens the
 * grant screen with request code 111 instead, and onActivityResult starts the widget only on a
 * RESULT_OK reply.
 */
package com.ixrara.liverecorder.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;

import com.ixrara.liverecorder.R;
import com.ixrara.liverecorder.job.EventTracker;
import com.ixrara.liverecorder.util.CloseCallback;
import com.ixrara.liverecorder.util.InterstitialAdManager;
import com.ixrara.liverecorder.util.SettingsStore;
import com.ixrara.liverecorder.service.FloatingViewService;
import com.ixrara.liverecorder.view.App;
import com.ixrara.liverecorder.view.fragment.SettingsFragment;

public class SettingsActivity extends BaseActivity {
    private CloseCallback finishCallback = new SettingsFinishCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithAds(R.layout.settings_activity, savedInstanceState);

        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frame_layout, new SettingsFragment(), "settings");
        transaction.commit();

        // The button reuses onBackPressed, so the interstitial is shown under the same rule as for
        // the system back key.
        findViewById(R.id.back_btn).setOnClickListener(new SettingsBackClickListener(this));
        attachAdBanner(findViewById(R.id.container_view));


    }

    @Override
    public void onBackPressed() {
        if (InterstitialAdManager.getInstance().shouldShowAd()) {
            InterstitialAdManager.getInstance().show(finishCallback);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        destroyAds();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (SettingsStore.getInstance(App.getAppContext()).getBoolean("key_floating_show")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                EventTracker.cancel("floating_job");
            } else {
                stopService(new Intent(SettingsActivity.this, FloatingViewService.class));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (SettingsStore.getInstance(App.getAppContext()).getBoolean("key_floating_show")) {

            // When the grant screen opens from here, the widget is not started now; it waits for
            // onActivityResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                //If the draw over permission is not available open the settings screen
                //to grant the permission.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + App.getAppContext().getPackageName()));
                startActivityForResult(intent, 111);

            } else {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    EventTracker.schedule("floating_job");
                } else {
                    startService(new Intent(SettingsActivity.this, FloatingViewService.class));
                }

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 111) {
            // Any other result code, such as RESULT_CANCELED, leaves the widget off, and the
            // stored flag is not changed here.
            if (resultCode == Activity.RESULT_OK) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    EventTracker.schedule("floating_job");
                } else {
                    startService(new Intent(SettingsActivity.this, FloatingViewService.class));
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
