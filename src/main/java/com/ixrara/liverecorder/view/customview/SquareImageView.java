package com.ixrara.liverecorder.view.customview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context paramContext) {
        super(paramContext);
    }

    public SquareImageView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public SquareImageView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    /**
     * Height is replaced by the measured width, so the view is always square, however tall the
     * layout asked it to be.
     */
    protected void onMeasure(int paramInt1, int paramInt2) {
        super.onMeasure(paramInt1, paramInt2);
        int i = getMeasuredWidth();
        setMeasuredDimension(i, i);
    }
}
