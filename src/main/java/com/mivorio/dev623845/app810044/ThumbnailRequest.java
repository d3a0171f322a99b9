package com.mivorio.dev623845.app810044;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Delivers an image that ImageLoader decoded later. The view shows it only while its tag still
 * names the asset path; a view rebound to another path meanwhile keeps its own picture.
 */
public class ThumbnailRequest {
    private final ImageView imageView;
    private final String assetPath;

    public ThumbnailRequest(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
        // The view waits for this path: the picture of its previous binding goes.
        imageView.setImageDrawable(null);
    }

    void deliver(BitmapDrawable drawable) {
        if (assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
