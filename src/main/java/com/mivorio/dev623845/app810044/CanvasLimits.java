package com.mivorio.dev623845.app810044;

/** The largest bitmap a hardware canvas draws; 0 until MaxTextureSizeLinearLayout learns it. */
public final class CanvasLimits {
    public static int maxBitmapWidth = 0;
    public static int maxBitmapHeight = 0;

    private CanvasLimits() {
    }
}
