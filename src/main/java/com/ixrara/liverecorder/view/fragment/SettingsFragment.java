/*
 * Settings screen that mirrors SettingsStore flags in a set of switches and a start-time spinner.
 * refreshSwitches loads the switch values after the view exists, and onCheckedChanged writes them
 * back. onCheckedChanged also applies side effects: notification visibility, the system
 * show_touches setting, the overlay permission flow through onActivityResult, the PIN dialog
 * through PinCallback, and a storage check before the sdcard switch goes off. The hosting
 * activity, captured in onAttach, is the context for every store lookup; the rate and share
 * buttons pass it to MediaUtils.
 */
package com.ixrara.liverecorder.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrara.liverecorder.R;
import com.ixrara.liverecorder.job.EventTracker;
import com.ixrara.liverecorder.util.Logger;
import com.ixrara.liverecorder.util.MediaUtils;
import com.ixrara.liverecorder.util.PinDialogHelper;
import com.ixrara.liverecorder.util.PointsHelper;
import com.ixrara.liverecorder.util.RecordingActions;
import com.ixrara.liverecorder.util.SettingsStore;
import com.ixrara.liverecorder.service.FloatingViewService;
import com.ixrara.liverecorder.view.App;

public class SettingsFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * PinCallback and StartTimeListener also read this, so those callbacks need the fragment
     * attached.
     */
    Activity activity;
    /**
     * Set at the end of onCreateView, after the stored spinner position is applied;
     * StartTimeListener writes nothing before then.
     */
    boolean initialized = false;
    /**
     * True while refreshSwitches sets the switches from SettingsStore; onCheckedChanged ignores
     * those changes.
     */
    private boolean refreshing = false;

    private TextView totalPointView;

    private Switch notificationSwitch;
    private Switch floatingSwitch;
    private Switch micSwitch;
    private Switch touchSwitch;
    private Switch shakeStopSwitch;
    private Switch previewSwitch;
    private Switch pinSwitch;
    private Spinner startTimeSpinner;
    private Switch sdcardSwitch;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an Activity; any other Context throws
        // ClassCastException here.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, since the fragment manager adds the returned view to
        // the container.
        View rootView = inflater.inflate(R.layout.settings_view, container, false);
        notificationSwitch = rootView.findViewById(R.id.switch_view_notification);
        floatingSwitch = rootView.findViewById(R.id.switch_view_floating);
        micSwitch = rootView.findViewById(R.id.switch_view_mic);
        touchSwitch = rootView.findViewById(R.id.switch_view_touch);
        shakeStopSwitch = rootView.findViewById(R.id.switch_view_shake_stop);
        previewSwitch = rootView.findViewById(R.id.switch_view_show_preview);
        pinSwitch = rootView.findViewById(R.id.switch_view_pin);
        sdcardSwitch = rootView.findViewById(R.id.switch_view_sdcard);
        startTimeSpinner = rootView.findViewById(R.id.spinner_start_time);
        totalPointView = rootView.findViewById(R.id.total_point);

        Button shareBtn = rootView.findViewById(R.id.share_app_btn);
        shareBtn.setOnClickListener(this);
        Button rateBtn = rootView.findViewById(R.id.rate_app_btn);
        rateBtn.setOnClickListener(this);

        // Every switch routes to this fragment's onCheckedChanged, which tells them apart by view
        // id.
        notificationSwitch.setOnCheckedChangeListener(this);
        floatingSwitch.setOnCheckedChangeListener(this);
        micSwitch.setOnCheckedChangeListener(this);
        touchSwitch.setOnCheckedChangeListener(this);
        shakeStopSwitch.setOnCheckedChangeListener(this);
        previewSwitch.setOnCheckedChangeListener(this);
        pinSwitch.setOnCheckedChangeListener(this);
        sdcardSwitch.setOnCheckedChangeListener(this);
        startTimeSpinner.setOnItemSelectedListener(new StartTimeListener(this));

        // Only the spinner is restored here; the switch states wait for onViewCreated.
        int startTimePosition = SettingsStore.getInstance(activity).getInt("key_start_time");
        startTimeSpinner.setSelection(startTimePosition, false);
        initialized = true;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Switch states are loaded once the view exists. The setChecked calls in refreshSwitches
        // also reach onCheckedChanged, which ignores them while refreshing is set.
        refreshSwitches();
    }

    /**
     * Reloads every switch from SettingsStore. Shake-to-stop and sdcard read through
     * getBooleanOrTrue, so they show as on when never set; the others go through getBoolean.
     * PinCallback also calls this after the PIN dialog closes.
     */
    void refreshSwitches() {
        refreshing = true;
        notificationSwitch.setChecked(SettingsStore.getInstance(activity).getBoolean("key_noti_show"));
        floatingSwitch.setChecked(SettingsStore.getInstance(activity).getBoolean("key_floating_show"));
        micSwitch.setChecked(SettingsStore.getInstance(activity).getBoolean("key_mic_call"));
        touchSwitch.setChecked(SettingsStore.getInstance(activity).getBoolean("key_touch_call"));
        shakeStopSwitch.setChecked(SettingsStore.getInstance(activity).getBooleanOrTrue("key_shake_phone"));
        previewSwitch.setChecked(SettingsStore.getInstance(activity).getBoolean("key_preview"));
        pinSwitch.setChecked(SettingsStore.getInstance(activity).getBoolean("key_set_pin"));
        sdcardSwitch.setChecked(SettingsStore.getInstance(activity).getBooleanOrTrue("key_sdcard"));
        // Cleared right after the last setChecked, so any switch change from here on is handled as
        // the user's.
        refreshing = false;

        updateTotalPoint(0);
        String.format(activity.getString(R.string.reward_text), PointsHelper.REWARD_POINTS, PointsHelper.REWARD_SECONDS);
        Logger.log("ITEM_SELECTED", "update");
    }

    private void updateTotalPoint(int point) {
        String formattedTotal = String.format(activity.getString(R.string.total_point),
                PointsHelper.getTotalPoints(activity));
        totalPointView.setText(formattedTotal);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // A tap or a drag of the thumb goes on. The setChecked calls in refreshSwitches also fire
        // this listener; without this check they would write the settings again, and the PIN
        // switch would open its dialog.
        if (refreshing) {
            return;
        }
        switch (compoundButton.getId()) {
            case R.id.switch_view_notification:
                // The flag is stored first in both directions. Turning on hides any current
                // notification before showing one; turning off only hides it.
                SettingsStore.getInstance(activity).putBoolean("key_noti_show", checked);
                if (checked) {
                    RecordingActions.hideNotification();
                    RecordingActions.showNotification(false, activity);
                } else {
                    RecordingActions.hideNotification();
                }
                break;

            case R.id.switch_view_floating:
                // Turning on may leave the switch checked but the flag unsaved while the overlay
                // permission screen is open; onActivityResult then settles it.
                toggleFloating(checked);
                break;

            case R.id.switch_view_mic:
                SettingsStore.getInstance(activity).putBoolean("key_mic_call", checked);
                break;

            case R.id.switch_view_touch:
                // From Android M, WRITE_SETTINGS is checked first; only the system's modify
                // settings screen grants it. Without it, that screen opens and the method returns
                // before saving, so key_touch_call and show_touches keep their previous values.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.System.canWrite(activity)) {
                        startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                Uri.parse("package:" + App.getAppContext().getPackageName())));
                        return;
                    }
                }
                SettingsStore.getInstance(activity).putBoolean("key_touch_call", checked);
                if (checked) {
                    // Writes the device-wide show_touches setting, 1 for on and 0 for off, next to
                    // the app's own flag.
                    Settings.System.putInt(activity.getContentResolver(), "show_touches", 1);
                } else {
                    Settings.System.putInt(activity.getContentResolver(), "show_touches", 0);
                }
                break;
            case R.id.switch_view_shake_stop:
                SettingsStore.getInstance(activity).putBoolean("key_shake_phone", checked);
                break;
            case R.id.switch_view_show_preview:
                SettingsStore.getInstance(activity).putBoolean("key_preview", checked);
                break;
            case R.id.switch_view_pin:
                // The switch keeps its new state until the dialog ends. PinCallback then stores
                // the result, and refreshSwitches resets the switch to the stored flag.
                showPinDialog(checked);
                break;
            case R.id.switch_view_sdcard:
                // Turning the sdcard switch off needs MediaUtils.hasEnoughStorage; otherwise the
                // switch is forced back on. That setChecked(true) changes the state, so
                // onCheckedChanged runs again with checked true and stores true. A setChecked call
                // that matches the state already shown notifies no one.
                if (!checked) {
                    if (MediaUtils.hasEnoughStorage()) {
                        SettingsStore.getInstance(activity).putBoolean("key_sdcard", false);
                        sdcardSwitch.setChecked(false);
                    } else {
                        sdcardSwitch.setChecked(true);
                        Toast.makeText(activity, R.string.not_aval, Toast.LENGTH_LONG).show();
                        // The break leaves the switch statement; the re-entrant call above has
                        // already stored true.
                        break;
                    }
                } else {
                    SettingsStore.getInstance(activity).putBoolean("key_sdcard", true);
                    sdcardSwitch.setChecked(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * PinCallback remembers whether the switch went on, so it can either store the PIN or undo the
     * toggle.
     */
    private void showPinDialog(boolean checked) {
        PinDialogHelper.show(activity, new PinCallback(this, checked), !checked);
    }

    /**
     * From M up, turning on without the overlay permission only opens the permission screen with
     * request code 100; the flag stays unsaved until onActivityResult. In all other cases the flag
     * is stored at once. The setChecked calls here match the state the user already set, so they
     * do not fire onCheckedChanged again.
     */
    private void toggleFloating(boolean checked) {
        if (checked) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(activity)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + App.getAppContext().getPackageName()));
                    // request code 100: overlay permission
                    startActivityForResult(intent, 100);
                } else {
                    SettingsStore.getInstance(activity).putBoolean("key_floating_show", true);
                    floatingSwitch.setChecked(true);
                }
            } else {
                SettingsStore.getInstance(activity).putBoolean("key_floating_show", true);
                floatingSwitch.setChecked(true);
            }
        } else {
            SettingsStore.getInstance(activity).putBoolean("key_floating_show", false);
            floatingSwitch.setChecked(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 100:
                // The overlay settings screen reports no result, so the permission itself is
                // checked; toggleFloating asks only from M up.
                if (Settings.canDrawOverlays(activity)) {
                    SettingsStore.getInstance(activity).putBoolean("key_floating_show", true);
                    // If the switch is still checked this fires nothing. If it was unchecked
                    // meanwhile, onCheckedChanged calls toggleFloating(true), which finds the
                    // permission and stores true again.
                    floatingSwitch.setChecked(true);
                    // Android O limits startService for apps in the background, so from O the
                    // floating view goes through EventTracker.schedule instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        EventTracker.schedule("floating_job");
                    } else {
                        activity.startService(new Intent(activity, FloatingViewService.class));
                    }
                } else {
                    // Without the permission, as after backing out, false is stored, the switch
                    // unchecked and a toast shown.
                    SettingsStore.getInstance(activity).putBoolean("key_floating_show", false);
                    // This unchecks a switch the user had turned on, so onCheckedChanged runs and
                    // toggleFloating(false) stores false once more.
                    floatingSwitch.setChecked(false);
                    Toast.makeText(activity, R.string.draw_over, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }


    @Override
    public void onClick(View view) {
        // Both buttons hand the hosting activity to MediaUtils; other ids are ignored.
        switch (view.getId()) {
            case R.id.rate_app_btn:
                MediaUtils.rateApp(activity);
                break;
            case R.id.share_app_btn:
                MediaUtils.shareApp(activity);
                break;
            default:
                break;
        }
    }
}
