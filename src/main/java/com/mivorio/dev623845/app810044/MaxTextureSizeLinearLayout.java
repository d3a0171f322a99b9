/*
 * LinearLayout that records the canvas's largest bitmap width and height into CanvasLimits on its
 * first hardware-accelerated draw, then stops drawing itself.
 */
package com.mivorio.dev623845.app810044;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {
    public MaxTextureSizeLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // LinearLayout skips onDraw by default, so drawing is turned on here to make onDraw run.
        setWillNotDraw(false);
    }

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The limits are only read from a hardware-accelerated canvas on Ice Cream Sandwich or
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && canvas.isHardwareAccelerated()) {
            CanvasLimits.maxBitmapWidth = canvas.getMaximumBitmapWidth();
            CanvasLimits.maxBitmapHeight = canvas.getMaximumBitmapHeight();
        }
        // After one draw, onDraw is turned off again, so later frames skip this work.
        setWillNotDraw(true);
    }
}
