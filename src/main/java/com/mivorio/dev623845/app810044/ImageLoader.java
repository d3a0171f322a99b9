/*
 * Loads asset images into drawables for image views, one loader per application. load answers from
 * an LRU cache keyed by asset path. On a miss it queues a decode on a single background thread,
 * which reads the bounds, picks a power-of-two sample size from CanvasLimits, decodes, caches and
 * posts the drawable to the ThumbnailRequest on the main thread. A caller must treat a null return
 * as "wait for delivery", and a late delivery relies on ThumbnailRequest's tag check.
 */
package com.mivorio.dev623845.app810044;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes asset images off the main thread and caches them. Bitmaps are downscaled so that no
 * side passes CanvasLimits once those are known.
 */
public class ImageLoader {
    /**
     * One thread shared by every loader, so decodes run one after another in queue order; a
     * repeated request for a path then finds the earlier result in the cache.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static ImageLoader instance;

    private final Context context;
    private final LruCache<String, BitmapDrawable> cache;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(Context context) {
        this.context = context.getApplicationContext();
        // The budget is in kilobytes, an eighth of the maximum heap: a 256 MB heap gives 32768.
        int kilobytes = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, BitmapDrawable>(kilobytes) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Whole kilobytes plus one, so a bitmap under 1 KB still costs 1 and no entry
                // weighs 0.
                return value.getBitmap().getByteCount() / 1024 + 1;
            }
        };
    }

    /** The loader of the running application. */
    public static synchronized ImageLoader getInstance(Context context) {
        // A different application context, such as a fresh test application, replaces the loader
        // and with it the whole cache.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    /**
     * Returns the cached drawable at once; otherwise returns null and hands the decoded image to
     * the request later, on the main thread.
     */
    public BitmapDrawable load(final String assetPath, final ThumbnailRequest request) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // An earlier request for the same path may have decoded it meanwhile.
                BitmapDrawable decoded = cache.get(assetPath);
                if (decoded == null) {
                    decoded = decode(assetPath);
                    if (decoded == null) {
                        // A failed decode delivers nothing, and the request's view stays cleared.
                        return;
                    }
                    cache.put(assetPath, decoded);
                }
                final BitmapDrawable drawable = decoded;
                // Views may only be changed on the main thread, so delivery is posted there.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        request.deliver(drawable);
                    }
                });
            }
        });
        return null;
    }

    private BitmapDrawable decode(String assetPath) {
        Resources resources = context.getResources();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decodeStream(assetPath, options);
            // The bounds pass only fills outWidth and outHeight. The asset is opened again for the
            // real decode because decodeStream closes each stream it reads.
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decodeStream(assetPath, options);
            return bitmap == null ? null : new BitmapDrawable(resources, bitmap);
        } catch (IOException e) {
            Log.w("ImageLoader", "Cannot read " + assetPath, e);
            return null;
        }
    }

    private Bitmap decodeStream(String assetPath, BitmapFactory.Options options) throws IOException {
        InputStream in = context.getAssets().open(assetPath);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /** The smallest power of two that brings both sides within the known canvas limits. */
    static int sampleSize(int width, int height) {
        int maxWidth = CanvasLimits.maxBitmapWidth;
        int maxHeight = CanvasLimits.maxBitmapHeight;
        int sample = 1;
        // Each side is divided rounding up. For example, width 5000 with a 2048 limit tries 1
        // (5000), then 2 (2500), then 4 (1250), and returns 4. A limit of 0 is treated as unknown
        // and never forces sampling.
        while ((maxWidth > 0 && (width + sample - 1) / sample > maxWidth)
                || (maxHeight > 0 && (height + sample - 1) / sample > maxHeight)) {
            sample *= 2;
        }
        return sample;
    }
}
