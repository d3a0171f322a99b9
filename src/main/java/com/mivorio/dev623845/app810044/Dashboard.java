/*
 * The launcher screen: it gives DashboardActivity its section list from resources, the app name as
 * title, a visible action bar and an ad switch that stays off.
 */
package com.mivorio.dev623845.app810044;

/** The launcher: lists the app's sections. */
public class Dashboard extends DashboardActivity {
    private final MivorioActivity.AdsHelper adsHelper = new MivorioActivity.AdsHelper();

    @Override
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityType() {
        return "Dashboard";
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }

    @Override
    protected boolean shouldShowAd() {
        // Passing "none" makes AdsHelper.isEnabled return false, so this is always false.
        return adsHelper.isEnabled(this, "none");
    }
}
