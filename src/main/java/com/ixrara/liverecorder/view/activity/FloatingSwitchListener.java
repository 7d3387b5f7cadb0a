package com.ixrara.liverecorder.view.activity;

import android.widget.CompoundButton;

import com.ixrara.liverecorder.R;

class FloatingSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final MainActivity activity;

    FloatingSwitchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // isPressed filters out the programmatic setChecked calls from MainActivity. Without it
        // they would re-trigger setFloatingShown and the permission prompt.
        if (button.isPressed()) {
            switch (button.getId()) {
                case R.id.switch_view_shortcut:
                    activity.setFloatingShown(isChecked);
                    break;
            }

        }
    }
}
