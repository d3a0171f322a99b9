/*
 * Keeps a static reference to the running Application for getInstance; it is null until onCreate
 * has run.
 */
package com.mivorio.dev623845.app810044;

import android.app.Application;

public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    /** The running application, set in onCreate. */
    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
