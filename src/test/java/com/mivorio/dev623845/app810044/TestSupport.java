package com.mivorio.dev623845.app810044;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class TestSupport {
    static final String DIR = "Gallery155298/gallery_0/";

    private TestSupport() {
    }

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
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean done = true;
            for (ImageView v : views) {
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
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    static File wallpaperFile(String name) {
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Fantasy Wallpapers"), name);
    }

    /**
     * Robolectric's own media provider refuses any _data value, as Android 10 did; Android 11 and
     * later take it again. This one keeps the rows by _data, as the screens expect.
     */
    static final class MediaStoreDouble extends ContentProvider {
        final List<String> paths = new ArrayList<>();

        static MediaStoreDouble install() {
            MediaStoreDouble media = new MediaStoreDouble();
            ShadowContentResolver.registerProviderInternal("media", media);
            return media;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            if (paths.contains(args[0])) {
                cursor.addRow(new Object[]{paths.indexOf(args[0]) + 1});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString("_data"));
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
