/*
 * Builds and shows three AlertDialogs and hands their outcome to callbacks: the PIN prompt answers
 * a PinListener, the delete confirmation answers a VideoDeleteListener, and the points dialog only
 * displays PointsHelper's total. The PIN and delete dialogs are not cancelable, so they close only
 * through a button, and each of their buttons calls its listener. None of the methods returns a
 * result or stores anything itself.
 */
package com.ixrara.liverecorder.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import com.ixrara.liverecorder.R;

/**
 * The app's dialogs: the PIN dialog, the delete confirmation and the points total.
 */
public class PinDialogHelper {

    /**
     * Asks for a PIN. With verify it must match the stored key_pin; otherwise any PIN that is not
     * empty is a new one. An empty or wrong PIN is refused with a toast and reported as a cancel.
     */
    public static void show(final Activity activity, final PinListener listener, final boolean verify) {
        // Numeric input with the password variation, so the digits typed are masked.
        final EditText pinInput = new EditText(activity);
        pinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        new AlertDialog.Builder(activity)
                .setTitle(verify ? R.string.pin_enter : R.string.pin_set)
                .setView(pinInput)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The PIN is used exactly as typed, with no trimming.
                        String pin = pinInput.getText().toString();
                        if (pin.isEmpty()) {
                            Toast.makeText(activity, R.string.pin_empty, Toast.LENGTH_SHORT).show();
                            listener.onPinCancelled();
                        } else if (verify && !pin.equals(SettingsStore.getInstance(activity).getString("key_pin"))) {
                            Toast.makeText(activity, R.string.pin_wrong, Toast.LENGTH_SHORT).show();
                            listener.onPinCancelled();
                        } else {
                            // In set mode the new PIN only goes to the listener; saving it as
                            // key_pin is left to the caller.
                            listener.onPinSet(pin);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPinCancelled();
                    }
                })
                .show();
    }

    public static void showDeleteDialog(Activity activity, final String path, final VideoDeleteListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.delete_video)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The path goes back unchanged; removing the file and its row is the
                        // listener's job.
                        listener.removeVideo(path);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    /**
     * Shows the points the recordings have earned (PointsHelper).
     */
    public static void showPoints(Context context) {
        // getTotalPoints reads the duration of every stored recording from its file before the
        // dialog is built, all on the calling thread.
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.total_point, PointsHelper.getTotalPoints(context)))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
