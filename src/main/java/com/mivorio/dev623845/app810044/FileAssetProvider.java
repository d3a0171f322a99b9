/*
 * Serves files from the app's assets folder through a read-only content provider, mapping a URI
 * path such as /photos/a.jpg to the asset photos/a.jpg. Both open methods return an
 * AssetFileDescriptor from AssetManager.openFd, and query answers with a one-row cursor of name,
 * optional size, type and data. Every URI is reported as image/jpeg, and insert, update and delete
 * change nothing.
 */
package com.mivorio.dev623845.app810044;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate, which the platform calls before other provider methods.
     */
    private AssetManager assets;

    /**
     * Builds the message of the FileNotFoundException thrown when an asset can't be opened, from a
     * string resource with the URI as argument.
     */
    private static String buildOpenError(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();

        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // substring(1) drops the leading slash, since asset paths are relative to the assets root.
        String path = uri.getPath().substring(1);
        if (path == null) {
            throw new FileNotFoundException(buildOpenError(uri));
        } else {
            try {
                // openFd works only for assets stored uncompressed in the package; a compressed or
                // missing asset raises IOException, reported as FileNotFoundException.
                return assets.openFd(path);
            } catch (IOException e) {
                throw new FileNotFoundException(buildOpenError(uri));
            }
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Same lookup as openAssetFile; the MIME filter and options are not consulted.
        String path = uri.getPath().substring(1);
        if (path == null) {
            throw new FileNotFoundException(buildOpenError(uri));
        } else {
            try {
                return assets.openFd(path);
            } catch (IOException e) {
                throw new FileNotFoundException(buildOpenError(uri));
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Stays 0 when the asset can't be opened, which also drops the size column below.
        long length = 0;

        String path = uri.getPath().substring(1);

        if (path != null) {
            AssetFileDescriptor fd = null;
            try {
                fd = assets.openFd(path);
                if (fd != null) {
                    length = fd.getLength();
                }
            } catch (IOException error) {
                // ignore
            }
            finally {
                if (fd != null) {
                    try {
                        // The descriptor is opened only to read its length, so it is closed here.
                        fd.close();
                    } catch (IOException error) {
                        // ignore
                    }
                }
            }
        }

        String[] columns;
        Object[] values;

        if (length == 0) {
            columns = new String[] {OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
            // DATA holds the last path segment, not a file system path; projection, selection and
            // sort order are ignored and exactly one row is returned.
            values = new Object[] {uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()};
        } else {
            columns = new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
            values = new Object[] {uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment()};
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        cursor.addRow(values);

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
