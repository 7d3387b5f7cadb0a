package com.ixrara.liverecorder.view.customview;

import android.content.Context;

import com.ixrara.liverecorder.R;

/**
 * Second page of WelcomeView2: where edited videos are listed.
 */
public class WelcomeSecondPage extends WelcomeFirstPage {

    public WelcomeSecondPage(Context context) {
        super(context, R.string.welcome_edited_tip);
    }
}
