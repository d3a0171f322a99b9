/*
 * Wraps Activity.startActivity in one static method, which the section tiles call to open screens.
 */
package com.mivorio.dev623845.app810044;

import android.app.Activity;
import android.content.Intent;

/** Starts the app's screens. */
public final class Navigator {
    private Navigator() {
    }

    public static void startActivity(Activity from, Intent intent) {
        from.startActivity(intent);
    }
}
