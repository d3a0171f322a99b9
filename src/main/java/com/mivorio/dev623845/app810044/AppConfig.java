package com.mivorio.dev623845.app810044;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Build;

public final class AppConfig {
    private AppConfig() {
    }

    /** True when the device does not let this app set the wallpaper. */
    public static boolean isWallpaperRestricted() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && !WallpaperManager.getInstance(MivorioApplication.getInstance()).isSetWallpaperAllowed();
    }

    /** A chooser over a text that names the app and its store page. */
    public static Intent createShareIntent(Activity activity) {
        String storePage = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text, activity.getString(R.string.app_name), storePage));
        return Intent.createChooser(send, activity.getString(R.string.share_using));
    }
}
