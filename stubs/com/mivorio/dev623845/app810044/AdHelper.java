/*
 * Stand-in for the ad service, which is not part of this project: no ad network is here, so it
 * shows no ad and leaves each ad container empty and collapsed.
 */
package com.mivorio.dev623845.app810044;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdHelper {
    private AdHelper() {
    }

    public static void loadBanner(Activity activity, LinearLayout container) {
        collapse(container);
    }

    public static void loadBanner(Activity activity, LinearLayout container, AdConfig.BannerType type) {
        collapse(container);
    }

    public static void loadContentAd(Activity activity, LinearLayout container) {
        collapse(container);
    }

    public static void onActivityCreated() {
    }

    public static void onInterstitialDone() {
    }

    private static void collapse(LinearLayout container) {
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }
}
