/*
 * FrameLayout that fills itself with one centred tip text. The public constructor shows the
 * trimming tip, and the package-private one lets subclasses such as WelcomeSecondPage show another
 * string resource.
 */
package com.ixrara.liverecorder.view.customview;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixrara.liverecorder.R;

/**
 * First page of WelcomeView2: how to trim a recording.
 */
public class WelcomeFirstPage extends FrameLayout {

    public WelcomeFirstPage(Context context) {
        this(context, R.string.welcome_edit_tip);
    }

    WelcomeFirstPage(Context context, int tip) {
        super(context);
        TextView tipText = new TextView(context);
        // tip is a string resource id, resolved by setText(int).
        tipText.setText(tip);
        tipText.setGravity(Gravity.CENTER);
        tipText.setPadding(32, 32, 32, 32);
        addView(tipText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
