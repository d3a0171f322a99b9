package com.mivorio.dev623845.app810044;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of the app's screens: applies the theme, sets the content through setupContentView(), the
 * title and, below the top level, Up in the action bar.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /** Ad switch per network; "none" names no ad network, so no ad is shown for it. */
    static class AdsHelper {
        boolean isEnabled(Activity activity, String network) {
            return network != null && !"none".equals(network);
        }
    }

    /** Whether an interstitial is due: never for "none", which names no ad network. */
    static class InterstitialScheduler {
        private final AdsHelper adsHelper = new AdsHelper();

        boolean showIfDue(Activity activity, String network) {
            return adsHelper.isEnabled(activity, network);
        }
    }

    /** Class names, relative to the package, of the app's sections. */
    public abstract String[] getActivityClasses();

    protected abstract String getActivityType();

    protected abstract String getActivityTitle();

    /** Sets the activity's content view. */
    protected abstract void setupContentView();

    protected boolean isTopLevel() {
        return true;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean showsAds() {
        return false;
    }

    protected boolean showInterstitial() {
        return false;
    }

    public void refreshAds() {
    }

    protected int getThemeStyle() {
        return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : OptionsHandler.getThemeId(this);
    }

    protected final void applyTheme() {
        setTheme(getThemeStyle());
    }

    /** Makes the layout's R.id.toolbar the action bar, for themes without a window action bar. */
    protected final void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            showUp();
        }
    }

    private void showUp() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && !isTopLevel()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyTheme();
        super.onCreate(savedInstanceState);
        setupContentView();
        setTitle(getActivityTitle());
        showUp();
        if (savedInstanceState == null) {
            showInterstitial();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (showsAds()) {
            refreshAds();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return OptionsHandler.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }
}
