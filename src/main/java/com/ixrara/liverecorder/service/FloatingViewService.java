/*
 * Shows a draggable overlay window that controls screen recording, with a collapsed icon and an
 * expandable row of buttons. onCreate inflates the layout, adds it to the WindowManager near the
 * top-left corner, wires the buttons to onClick and registers on the EventBus. Recorder events 4
 * and 5 then switch the record button between its record and stop images. The record button either
 * broadcasts a stop action to RecordingBroadcastReceiver or starts ScreenRecorderService, and
 * touches on the root container drag the window or toggle the button row. onDestroy removes the
 * window and unregisters, pairing with onCreate over the service's lifetime.
 */
package com.ixrara.liverecorder.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ixrara.liverecorder.R;
import com.ixrara.liverecorder.broadcastreceiver.RecordingBroadcastReceiver;
import com.ixrara.liverecorder.job.EventTracker;
import com.ixrara.liverecorder.util.EventBus;
import com.ixrara.liverecorder.util.Logger;
import com.ixrara.liverecorder.util.RecorderEventListener;
import com.ixrara.liverecorder.util.RecordingActions;
import com.ixrara.liverecorder.util.SettingsStore;
import com.ixrara.liverecorder.util.MediaUtils;
import com.ixrara.liverecorder.view.App;
import com.ixrara.liverecorder.view.activity.MainActivity;

/**
 * The service is itself the click listener for the four buttons, the touch listener for the root
 * container and the EventBus listener, so all UI and recorder state lives in these fields.
 */
public class FloatingViewService extends Service implements View.OnClickListener, View.OnTouchListener, RecorderEventListener {

    private WindowManager windowManager;

    private View rootView;
    private View collapseView;
    private ImageView collapsedIcon;

    private View expandedView;
    private ImageView recordIcon;
    private ImageView closeIcon;
    private ImageView videoListIcon;
    private ImageView settingsIcon;

    /**
     * Mirrors the recorder state reported through onRecorderEvent and decides whether the record
     * button stops or starts a recording.
     */
    private boolean recording = false;

    /**
     * Shared by onCreate and onTouch: onTouch rewrites x and y while dragging and pushes them back
     * with updateViewLayout.
     */
    WindowManager.LayoutParams layoutParams;

    /**
     * Window position and raw finger position captured on ACTION_DOWN, used as the base of every
     * later move and tap check.
     */
    private int initialLayoutX;
    private int initialLayoutY;
    private float initialTouchX;
    private float initialTouchY;

    /**
     * Alternates on each tap; true means the next tap shows the expanded row, false means it hides
     * it.
     */
    private boolean expandOnTap = true;

    @Override
    public IBinder onBind(Intent intent) {

        Logger.log("FloatingViewService", "onBind");
        // Not used
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here lets onRecorderEvent receive posted recorder events; onDestroy
        // unregisters.
        EventBus.getInstance().register(this);

        Logger.log("FloatingViewService", "onCreate");
        rootView = LayoutInflater.from(this).inflate(R.layout.layout_floating_widget, null);
        int windowType;
        // Before API 26 the overlay uses TYPE_PHONE, while API 26 and later require
        // TYPE_APPLICATION_OVERLAY for app overlays. FLAG_NOT_FOCUSABLE leaves key input with
        // whatever window is underneath.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            windowType = WindowManager.LayoutParams.TYPE_PHONE;
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    windowType,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        } else {
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    windowType,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        }
        // TOP|LEFT gravity makes x and y offsets from the top-left corner, which is what the drag
        // arithmetic in onTouch assumes.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        //Initially view will be added to top-left corner
        layoutParams.x = 0;
        layoutParams.y = 100;

        //Add the view to the window
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(rootView, layoutParams);


        bindViews();

        // recording is still false here, so the button first shows the record image.
        updateRecordIcon(recording);
        //add touch listener on view
        rootView.findViewById(R.id.root_container).setOnTouchListener(this);
    }

    /**
     * Must run after rootView is inflated, since every lookup reads from it; the four click
     * listeners all route to onClick, which dispatches by view id.
     */
    private void bindViews() {
        //view init
        collapseView = rootView.findViewById(R.id.collapse_view);
        collapsedIcon = rootView.findViewById(R.id.collapsed_iv);

        expandedView = rootView.findViewById(R.id.expanded_container);
        closeIcon = rootView.findViewById(R.id.close_btn);
        videoListIcon = rootView.findViewById(R.id.video_list_btn);
        settingsIcon = rootView.findViewById(R.id.settings_btn);
        recordIcon = rootView.findViewById(R.id.record_btn);

        videoListIcon.setOnClickListener(this);
        settingsIcon.setOnClickListener(this);
        recordIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_btn:
                // Stopping broadcasts ACTION_STOP to the receiver and then posts event 5, which
                // returns to onRecorderEvent and resets the icon and flag.
                if (recording) {


                    Intent broadcastIntent = new Intent(App.getAppContext(), RecordingBroadcastReceiver.class);
                    broadcastIntent.setAction(RecordingActions.ACTION_STOP);
                    sendBroadcast(broadcastIntent);


                    MediaUtils.notifyRecordingStopped();
                } else {

                    // Starting collapses the widget back to its single icon before the recording
                    // begins.
                    collapseView.setVisibility(View.VISIBLE);
                    expandedView.setVisibility(View.GONE);

                    Intent serviceIntent = new Intent(FloatingViewService.this, ScreenRecorderService.class);

                    // On API 26 and later the start goes through an EventTracker job with the same
                    // tag that ScreenRecorderService.onDestroy cancels; only older versions use
                    // serviceIntent directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        EventTracker.schedule("cleaner_service_job_tag");
                    } else {
                        startService(serviceIntent);
                    }

                    // Event 4 is posted right after the start is requested, so the icon switches
                    // to stop without waiting for the recorder.
                    MediaUtils.notifyRecordingStarted();
                }
                break;
            case R.id.video_list_btn:
                MainActivity.startVideoListFragment(this);
                break;
            case R.id.settings_btn:
                MainActivity.startSettingsFragment(this);
                break;
            case R.id.close_btn:
                // Clearing key_floating_show keeps ScreenRecorderService.cleanupService from
                // relaunching this widget after a recording ends; stopSelf then leads to
                // onDestroy.
                SettingsStore.getInstance(App.getAppContext()).putBoolean("key_floating_show", false);
                stopSelf();
                break;
        }
    }


    @Override
    public void onDestroy() {
        Logger.log("FloatingViewService", "onDestroy");
        super.onDestroy();
        // Cancels the job tag that ScreenRecorderService schedules on API 26 and later to bring
        // this widget back.
        EventTracker.cancel("floating_job");
        removeFloatingView();
        EventBus.getInstance().unregister(this);
    }

    /**
     * Removes the floating widget layout from the window.
     */
    private void removeFloatingView() {

        if (rootView != null) {
            windowManager.removeView(rootView);
        }


    }

    @Override
    public void onRecorderEvent(int event) {
        // Only events 4 and 5 change state; any other event is ignored.
        switch (event) {

            case 4: // recording started
                recording = true;
                updateRecordIcon(true);
                break;
            case 5: // recording stopped
                recording = false;
                updateRecordIcon(false);
                break;

        }
    }

    private void updateRecordIcon(boolean isRecording) {

        if (isRecording) {
            recordIcon.setImageResource(R.drawable.stop_rec);
        } else {
            recordIcon.setImageResource(R.drawable.record_btn);
        }
    }



    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for DOWN, UP and MOVE keeps the whole gesture coming to this listener.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                //remember the initial position.
                initialLayoutX = layoutParams.x;
                initialLayoutY = layoutParams.y;

                //get the touch location
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();
                return true;

            case MotionEvent.ACTION_UP:
                // Total finger travel since ACTION_DOWN, truncated to whole pixels.
                int Xdiff = (int) (event.getRawX() - initialTouchX);
                int Ydiff = (int) (event.getRawY() - initialTouchY);

                //The check for Xdiff <10 && YDiff< 10 because sometime elements moves a little while clicking.
                //So that is click event.
                if (Math.abs(Xdiff) < 10 && Math.abs(Ydiff) < 10) {
                    if (expandOnTap) {
                        expandedView.setVisibility(View.VISIBLE);
                    } else {
                        expandedView.setVisibility(View.GONE);
                    }
                    expandOnTap = !expandOnTap;
                }
                return true;


            // New position is the start position plus finger travel: a window at (0,100) with the
            // finger going from (50,150) to (80,190) moves to (30,140).
            case MotionEvent.ACTION_MOVE:
                //Calculate the X and Y coordinates of the view.
                layoutParams.x = initialLayoutX + (int) (event.getRawX() - initialTouchX);
                layoutParams.y = initialLayoutY + (int) (event.getRawY() - initialTouchY);


                //Update the layout with new X & YCoordinate
                windowManager.updateViewLayout(rootView, layoutParams);
                return true;
        }
        // Any other action, such as a cancel, is left unhandled.
        return false;
    }
}
