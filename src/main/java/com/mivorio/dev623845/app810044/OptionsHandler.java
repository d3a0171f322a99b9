package com.mivorio.dev623845.app810044;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;

/** Options shared by every screen. */
public final class OptionsHandler {
    private OptionsHandler() {
    }

    /** The application theme named in the manifest. */
    public static int getThemeId(Context context) {
        return context.getApplicationInfo().theme;
    }

    /** Handles Up (android.R.id.home) by finishing the activity; declines every other item. */
    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }
}
