package com.mivorio.dev623845.app810044;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/** The system wallpaper picker, used when no app takes the "set as" chooser. */
public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /** The chooser is needed when the app may not set the wallpaper itself. */
    public static boolean isChooserPreferred() {
        return ContextCompat.checkSelfPermission(MivorioApplication.getInstance(), Manifest.permission.SET_WALLPAPER)
                != PackageManager.PERMISSION_GRANTED;
    }

    /** True when some activity handles the wallpaper picker. */
    public static boolean canHandleFallback() {
        MivorioApplication app = MivorioApplication.getInstance();
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(app.getPackageManager()) != null;
    }

    public static void handleFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
