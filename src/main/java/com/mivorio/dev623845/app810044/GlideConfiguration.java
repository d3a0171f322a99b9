package com.mivorio.dev623845.app810044;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {
    @Override
    public final void a(GlideBuilder gBuilder) {
        // Prefers full colour and alpha at 4 bytes per pixel for decoded images.
        gBuilder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
