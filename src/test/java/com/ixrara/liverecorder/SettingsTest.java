/*
 * Robolectric tests for the settings screen, plus the main screen's shortcut switch and points
 * dialog. Each test opens a fresh screen, acts through tap(), drag() or a dialog, idles the main
 * looper, then checks the stored keys through settings(), along with toasts, started intents,
 * notifications and scheduled jobs. Opening the screen again after a change confirms each value is
 * read back from storage. tap() and drag() differ only in whether the view is pressed, which is
 * how the screen tells a user's change from its own.
 */
package com.ixrara.liverecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.evernote.android.job.JobManager;
import com.ixrara.liverecorder.data.RecordingInfo;
import com.ixrara.liverecorder.data.RecordingStore;
import com.ixrara.liverecorder.view.activity.MainActivity;
import com.ixrara.liverecorder.view.activity.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen: its switches, start delay, PIN, points, share and rate.
 */
public class SettingsTest extends AppTestCase {

    private SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * A user's tap, which the screen tells from its own setChecked calls.
     */
    private static void tap(View view) {
        // Holding the pressed state across the click makes the change look like the user's; idling
        // then runs whatever the listener posted.
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A drag of a switch's thumb to the other side, which ends in setChecked with nothing pressed.
     */
    private static void drag(Activity screen, int id) {
        Switch view = screen.findViewById(id);
        // Flips the state directly with nothing pressed, as the end of a thumb drag does.
        view.setChecked(!view.isChecked());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean checked(Activity screen, int id) {
        return ((Switch) screen.findViewById(id)).isChecked();
    }

    private static void answerPin(String pin, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(pin);
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void switchesStoreTheirKeysAndShowThemAgain() {
        SettingsActivity screen = open();
        // Defaults: shake-to-stop and sdcard start on, the mic starts off. getBooleanOrTrue reads
        // keys whose default is on.
        assertTrue(checked(screen, R.id.switch_view_shake_stop));
        assertTrue(checked(screen, R.id.switch_view_sdcard));
        assertFalse(checked(screen, R.id.switch_view_mic));
        tap(screen.findViewById(R.id.switch_view_mic));
        tap(screen.findViewById(R.id.switch_view_shake_stop));
        drag(screen, R.id.switch_view_show_preview);
        assertTrue(settings().getBoolean("key_mic_call"));
        assertFalse(settings().getBooleanOrTrue("key_shake_phone"));
        assertTrue(settings().getBoolean("key_preview"));

        // A new screen shows the three changed values again, so they come from storage, not from
        // the first screen's views.
        SettingsActivity again = open();
        assertTrue(checked(again, R.id.switch_view_mic));
        assertFalse(checked(again, R.id.switch_view_shake_stop));
        assertTrue(checked(again, R.id.switch_view_show_preview));
    }

    @Test
    public void notificationSwitchShowsAndHidesTheNotification() {
        SettingsActivity screen = open();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Turning the switch on stores its key and posts one notification; turning it off leaves
        // none.
        tap(screen.findViewById(R.id.switch_view_notification));
        assertTrue(settings().getBoolean("key_noti_show"));
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        tap(screen.findViewById(R.id.switch_view_notification));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    /**
     * The system's overlay grant screen answers RESULT_CANCELED whether or not the user granted.
     */
    private void assertOverlayAskedThenGranted(Activity screen, int id) {
        ShadowActivity.IntentForResult grant = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, grant.intent.getAction());
        assertFalse(settings().getBoolean("key_floating_show"));
        // The first result comes back with overlays still not allowed. The switch stays off, the
        // key stays false and a toast explains why.
        shadowOf(screen).receiveResult(grant.intent, Activity.RESULT_CANCELED, null);
        assertFalse(checked(screen, id));
        assertEquals(app.getString(R.string.draw_over), ShadowToast.getTextOfLatestToast());

        drag(screen, id);
        grant = shadowOf(screen).getNextStartedActivityForResult();
        // The second result carries the same RESULT_CANCELED, yet with overlays now allowed the
        // key is set, the switch turns on and one floating_job is scheduled. The outcome follows
        // canDrawOverlays, not the result code.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(screen).receiveResult(grant.intent, Activity.RESULT_CANCELED, null);
        assertTrue(settings().getBoolean("key_floating_show"));
        assertTrue(checked(screen, id));
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag("floating_job").size());
    }

    @Test
    public void floatingSwitchAsksForTheOverlayThenShowsTheWidget() {
        SettingsActivity screen = open();
        tap(screen.findViewById(R.id.switch_view_floating));
        assertOverlayAskedThenGranted(screen, R.id.switch_view_floating);
    }

    @Test
    public void mainScreenSwitchAsksForTheOverlayThenShowsTheWidget() {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen's shortcut switch is dragged rather than tapped and goes through the
        // same overlay flow.
        drag(screen, R.id.switch_view_shortcut);
        assertOverlayAskedThenGranted(screen, R.id.switch_view_shortcut);
    }

    @Test
    public void showTouchesNeedsWriteSettingsFirst() {
        // As on a device: the app op is left at its default, so the permission decides.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        SettingsActivity screen = open();
        // Without WRITE_SETTINGS the tap opens the system grant screen for this package and leaves
        // the key false.
        tap(screen.findViewById(R.id.switch_view_touch));
        Intent grant = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, grant.getAction());
        assertEquals("package:com.ixrara.liverecorder", grant.getDataString());
        assertFalse(settings().getBoolean("key_touch_call"));

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        // Once granted, a tap on a fresh screen stores the key and writes 1 to the system
        // show_touches setting.
        tap(open().findViewById(R.id.switch_view_touch));
        assertTrue(settings().getBoolean("key_touch_call"));
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "show_touches", 0));
    }

    @Test
    public void sdcardSwitchIsRefusedWithoutSpaceOnTheDevice() {
        String data = Environment.getDataDirectory().getPath();
        // registerStats takes total, free and available block counts: 100 of 100,000 available is
        // refused with a toast, and the switch and key stay on.
        ShadowStatFs.registerStats(data, 100_000, 100, 100);
        SettingsActivity screen = open();
        tap(screen.findViewById(R.id.switch_view_sdcard));
        assertTrue(checked(screen, R.id.switch_view_sdcard));
        assertTrue(settings().getBooleanOrTrue("key_sdcard"));
        assertEquals(app.getString(R.string.not_aval), ShadowToast.getTextOfLatestToast());

        // With 60,000 of 100,000 available, the same tap turns the key off.
        ShadowStatFs.registerStats(data, 100_000, 60_000, 60_000);
        tap(screen.findViewById(R.id.switch_view_sdcard));
        assertFalse(settings().getBooleanOrTrue("key_sdcard"));
    }

    @Test
    public void startDelayIsStoredAndShownAgain() {
        Spinner delay = open().findViewById(R.id.spinner_start_time);
        // The key stores the selected position, 3 here, and a fresh screen selects that same
        // position.
        delay.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, settings().getInt("key_start_time"));
        assertEquals(3, ((Spinner) open().findViewById(R.id.spinner_start_time)).getSelectedItemPosition());
    }

    @Test
    public void pinSwitchSetsAPinAndAsksForItToTurnOff() {
        SettingsActivity screen = open();
        View pin = screen.findViewById(R.id.switch_view_pin);
        tap(pin);
        // An empty PIN gives a toast and leaves the switch off, and cancelling a typed PIN also
        // leaves it off.
        answerPin("", DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.pin_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(checked(screen, R.id.switch_view_pin));
        tap(pin);
        answerPin("1234", DialogInterface.BUTTON_NEGATIVE);
        assertFalse(checked(screen, R.id.switch_view_pin));

        tap(pin);
        // Confirming stores both the flag and the PIN text.
        answerPin("1234", DialogInterface.BUTTON_POSITIVE);
        assertTrue(settings().getBoolean("key_set_pin"));
        assertEquals("1234", settings().getString("key_pin"));
        assertTrue(checked(screen, R.id.switch_view_pin));

        tap(pin);
        // Turning the PIN off needs the stored PIN: a wrong one gives a toast and keeps the switch
        // on, and the right one clears the flag.
        answerPin("0000", DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.pin_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(checked(screen, R.id.switch_view_pin));
        tap(pin);
        answerPin("1234", DialogInterface.BUTTON_POSITIVE);
        assertFalse(settings().getBoolean("key_set_pin"));
        assertFalse(checked(screen, R.id.switch_view_pin));
    }

    @Test
    public void pointsComeFromTheRecordedSeconds() {
        RecordingInfo info = new RecordingInfo();
        info.setPath("/v/a.mp4");
        new RecordingStore(app).add(info);
        // One recording with a 25000 ms duration, that is 25 s, is shown here as 100 points.
        ShadowMediaMetadataRetriever.addMetadata("/v/a.mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "25000");

        TextView total = open().findViewById(R.id.total_point);
        assertEquals("Total points: 100", total.getText().toString());
        // The main screen shows the same total in a dialog, formatted with the total_point string.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(app.getString(R.string.total_point, 100),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void shareRateAndBack() {
        SettingsActivity screen = open();
        screen.findViewById(R.id.share_app_btn).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Share sends text ending in the app's store id; rate opens the market details URI for the
        // same package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.ixrara.liverecorder"));
        screen.findViewById(R.id.rate_app_btn).performClick();
        assertEquals("market://details?id=com.ixrara.liverecorder", shadowOf(screen).getNextStartedActivity().getDataString());
        screen.findViewById(R.id.back_btn).performClick();
        assertTrue(screen.isFinishing());
    }
}
