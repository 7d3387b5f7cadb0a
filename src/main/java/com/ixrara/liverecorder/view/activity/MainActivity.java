/*
 * Home screen that hosts the recorded list fragment, wires the header buttons and keeps the
 * floating-widget switch in step with the stored "key_floating_show" flag. Turning the switch on
 * goes through setFloatingShown, which from Android M may ask for the draw-over permission with
 * request code 100 and finish in onActivityResult; turning it off clears the flag at once. While
 * this screen is visible, onResume stops FloatingViewService, and onPause starts it again when the
 * flag is set, so the widget runs while the user is away from this screen.
 */
package com.ixrara.liverecorder.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.Toast;

import com.ixrara.liverecorder.R;
import com.ixrara.liverecorder.job.EventTracker;
import com.ixrara.liverecorder.util.InterstitialAdManager;
import com.ixrara.liverecorder.util.Logger;
import com.ixrara.liverecorder.util.MediaUtils;
import com.ixrara.liverecorder.util.SettingsStore;
import com.ixrara.liverecorder.service.FloatingViewService;
import com.ixrara.liverecorder.view.App;
import com.ixrara.liverecorder.view.fragment.RecordedListFragment;

public class MainActivity extends BaseActivity {
    RecordedListFragment recordFragment;
    private Switch shortcutSwitch;
    /**
     * True while onResume shows the stored flag on the switch; FloatingSwitchListener ignores
     * that change.
     */
    boolean restoringSwitch = false;

    @Override
    protected void onNewIntent(Intent intent) {
        // Only logs; startVideoListFragment's reorder flag can bring a running instance forward,
        // which delivers its intent here instead of to onCreate.
        Logger.log("MainActivity", "onNewIntent>>>>");
        super.onNewIntent(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithAds(R.layout.main_layout, savedInstanceState);

        shortcutSwitch = findViewById(R.id.switch_view_shortcut);
        recordFragment = new RecordedListFragment();

        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frame_layout, recordFragment, "record");
        // commitAllowingStateLoss lets the add go through even if the activity state was already
        // saved, at the cost of the change not being kept in that saved state.
        transaction.commitAllowingStateLoss();

        MediaUtils.showEarnedPoints(this);
        ImageView newBtn = findViewById(R.id.new_btn);
        // The new button is shown while "key_is_new" reads false and hidden once it reads true.
        if (!SettingsStore.getInstance(MainActivity.this).getBoolean(
                "key_is_new")) {
            newBtn.setVisibility(View.VISIBLE);
        } else {
            newBtn.setVisibility(View.GONE);
        }
        ImageView settings = findViewById(R.id.settings_btn);
        settings.setOnClickListener(new VideoListClickListener(this));
        ImageView list = findViewById(R.id.edit_list_btn);
        list.setOnClickListener(new EditListClickListener(this));
        ImageView add = findViewById(R.id.new_btn);
        add.setOnClickListener(new NewVideoClickListener(this));
        // FloatingSwitchListener forwards every change but the one onResume makes. The other
        // setChecked calls in this class set the state the switch shows already, or off, so
        // they do not loop back into setFloatingShown.
        shortcutSwitch.setOnCheckedChangeListener(new FloatingSwitchListener(this));

        attachAdBanner(findViewById(R.id.container_view));
    }

    void setFloatingShown(boolean shown) {
        if (shown) {
            // Below M, canDrawOverlays does not exist and is not called, so the flag is stored
            // straight away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                //If the draw over permission is not available open the settings screen
                //to grant the permission.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + App.getAppContext().getPackageName()));
                // The switch stays as the user left it while the grant screen is open; the flag is
                // written only when onActivityResult sees request code 100.
                startActivityForResult(intent, 100);
            } else {
                SettingsStore.getInstance(this).putBoolean("key_floating_show", true);
                shortcutSwitch.setChecked(true);
            }
        } else {
            SettingsStore.getInstance(this).putBoolean("key_floating_show", false);
            shortcutSwitch.setChecked(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 matches the request code used in setFloatingShown, which asks only from M up. The
        // grant screen reports no result, so the permission itself is checked.
        if (requestCode == 100) {
            if (Settings.canDrawOverlays(this)) {
                SettingsStore.getInstance(MainActivity.this).putBoolean("key_floating_show", true);
                shortcutSwitch.setChecked(true);
                // From O the widget is started through the "floating_job" schedule instead of a
                // direct startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    EventTracker.schedule("floating_job");
                } else {
                    startService(new Intent(MainActivity.this, FloatingViewService.class));
                }
            } else {
                // Without the permission, as when the user backs out of the grant screen, the
                // widget is switched off and the user is told why.
                SettingsStore.getInstance(MainActivity.this).putBoolean("key_floating_show", false);
                shortcutSwitch.setChecked(false);
                Toast.makeText(this, R.string.draw_over, Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean floatingShown = SettingsStore.getInstance(MainActivity.this).getBoolean("key_floating_show");
        restoringSwitch = true;
        shortcutSwitch.setChecked(floatingShown);
        restoringSwitch = false;
        if (floatingShown) {
            // The widget is not needed while this screen is in front; onPause starts it again.
            stopService(new Intent(MainActivity.this, FloatingViewService.class));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause also runs when another screen of this app covers this one, so the widget service
        // starts then too whenever the flag is set.
        if (SettingsStore.getInstance(App.getAppContext()).getBoolean("key_floating_show")) {
            startService(new Intent(MainActivity.this, FloatingViewService.class));
        }
    }


    /**
     * Lets a caller without an activity bring this screen up. FLAG_ACTIVITY_NEW_TASK is needed to
     * start an activity from a non-activity context, and REORDER_TO_FRONT moves a running instance
     * to the top instead of stacking a new one.
     */
    public static void startVideoListFragment(Context ctx) {
        Logger.log("MainActivity", "startVideoListFragment");
        Intent intent = new Intent(ctx, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * Uses the same flags as startVideoListFragment, but with setFlags, which replaces any flags
     * already on the intent; a fresh intent has none, so the result is the same.
     */
    public static void startSettingsFragment(Context ctx) {
        Logger.log("MainActivity", "startSettingsFragment");
        Intent intent = new Intent(ctx, SettingsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * Called from an activity, so no new-task flag is needed; overridePendingTransition must come
     * right after startActivity to apply the slide animation to this transition.
     */
    public static void startSettingsFromActivity(Activity activity) {
        Logger.log("MainActivity", "startSettingsFragment");
        Intent intent = new Intent(activity, SettingsActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Among the screens in this package, only this one destroys the shared interstitial
        // manager; the others only load and show it.
        InterstitialAdManager.getInstance().destroy();
        destroyAds();
    }

}
