/*
 * Saves the start-time spinner's selected position as key_start_time; it stores the index, not a
 * time value. Selections that arrive before SettingsFragment.initialized is set are ignored, and
 * when nothing is selected the stored value stays as it is.
 */
package com.ixrara.liverecorder.view.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.ixrara.liverecorder.util.Logger;
import com.ixrara.liverecorder.util.SettingsStore;

class StartTimeListener implements AdapterView.OnItemSelectedListener {
    final SettingsFragment fragment;

    StartTimeListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (fragment.initialized) {
            Logger.log("ITEM_SELECTED", "onItemSelected>>position:" + position + ":adapterView:" + adapterView.isClickable());
            SettingsStore.getInstance(fragment.activity).putInt("key_start_time", position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
