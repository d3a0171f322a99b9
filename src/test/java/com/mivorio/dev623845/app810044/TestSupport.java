/*
 * Static helpers shared by both test classes: the asset folder prefix, reading whole streams,
 * waiting for ImageLoader, picking context-menu items, locating copied wallpapers and reading the
 * single media-store insert. The class has a private constructor and is never instantiated.
 */
package com.mivorio.dev623845.app810044;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

final class TestSupport {
    /**
     * Each asset path in the tests is this prefix plus a file name, for example DIR +
     * "photo_2.jpg".
     */
    static final String DIR = "Gallery155298/gallery_0/";

    private TestSupport() {
    }

    /**
     * Grows the result by exactly the bytes each read returns; a 5000-byte stream takes 4096 and
     * then 904, giving 5000. The stream is closed once it reaches end of stream.
     */
    static byte[] read(InputStream in) throws Exception {
        byte[] all = new byte[0];
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            all = Arrays.copyOf(all, all.length + n);
            System.arraycopy(buffer, 0, all, all.length - n, n);
        }
        in.close();
        return all;
    }

    /** Waits for ImageLoader's background decoding and runs what it posts to the main thread. */
    static void awaitImages(ImageView... views) throws Exception {
        // Up to 300 rounds about 10 ms apart, so roughly three seconds; if the images never arrive
        // it simply returns and the caller's assertions fail.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean done = true;
            for (ImageView v : views) {
                // A view counts as done only once it has a drawable and its tag has been cleared;
                // with no views the first round returns at once.
                done &= v.getDrawable() != null && v.getTag() == null;
            }
            if (done) {
                return;
            }
            Thread.sleep(10);
        }
    }

    /** The item of that group in the context menu that a long-press on the view opens. */
    static MenuItem contextItem(View view, int group) {
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        // createContextMenu fills the menu the way a long-press would, through the view's own
        // context-menu listener; the first item with a matching group is returned.
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    static File wallpaperFile(String name) {
        // The wallpaper copies are expected under the public Pictures folder in "Fantasy
        // Wallpapers".
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Fantasy Wallpapers"), name);
    }

    /** The _data of the one row that the screen inserted into the host's media store. */
    static String insertedPath(Context context) {
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(context.getContentResolver()).getInsertStatements();
        // Fails unless exactly one row was inserted, and only into the external images table.
        assertEquals(1, inserts.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        return inserts.get(0).getContentValues().getAsString("_data");
    }
}
