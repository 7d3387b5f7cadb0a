/*
 * Applies the PIN dialog's outcome to SettingsStore, then has the fragment reload its switches;
 * enabled records whether the tap was turning the PIN switch on.
 */
package com.ixrara.liverecorder.view.fragment;

import com.ixrara.liverecorder.util.PinListener;
import com.ixrara.liverecorder.util.SettingsStore;

class PinCallback implements PinListener {
    final SettingsFragment fragment;
    final boolean enabled;

    PinCallback(SettingsFragment fragment, boolean enabled) {
        this.fragment = fragment;
        this.enabled = enabled;
    }

    @Override
    public void onPinSet(String pin) {
        if (enabled) {
            SettingsStore.getInstance(fragment.activity).putBoolean("key_set_pin", true);
            SettingsStore.getInstance(fragment.activity).putString("key_pin", pin);
        } else {
            // Disabling clears only the flag; key_pin keeps its earlier value.
            SettingsStore.getInstance(fragment.activity).putBoolean("key_set_pin", false);
        }
        fragment.refreshSwitches();
    }

    /**
     * Cancelling restores key_set_pin to its state before the tap: a cancelled enable stores false
     * and a cancelled disable stores true. refreshSwitches then moves the switch to match.
     */
    @Override
    public void onPinCancelled() {
        if (enabled) {
            SettingsStore.getInstance(fragment.activity).putBoolean("key_set_pin", false);
        } else {
            SettingsStore.getInstance(fragment.activity).putBoolean("key_set_pin", true);
        }
        fragment.refreshSwitches();
    }
}
