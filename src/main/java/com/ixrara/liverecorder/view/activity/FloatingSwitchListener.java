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
        // A tap or a drag of the thumb goes on; the stored state that onResume shows does not.
        // Without this check it would re-trigger setFloatingShown and the permission prompt.
        if (!activity.restoringSwitch) {
            switch (button.getId()) {
                case R.id.switch_view_shortcut:
                    activity.setFloatingShown(isChecked);
                    break;
            }

        }
    }
}
