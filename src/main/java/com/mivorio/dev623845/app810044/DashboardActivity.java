/*
 * Base activity whose subclasses choose, through two abstract methods, whether the action bar is
 * hidden and whether an ad is shown. onCreate either hides the action bar or finds this activity's
 * position in the getActivityClasses list, then optionally loads a content ad into the
 * contentAdLayout view and always reports creation to AdHelper. The options menu adds a share item
 * handled here; other items go to OptionsHandler first and then to the superclass. onDestroy
 * detaches the background image's drawables.
 */
package com.mivorio.dev623845.app810044;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {

    private ImageView backgroundImage;
    /**
     * Index of this activity's class in getActivityClasses, or -1 when not found. It is
     * computed only when the action bar is shown.
     */
    int currentIndex = -1;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean hideActionBar = shouldHideActionBar();
        if (hideActionBar) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else {
            if (currentIndex == -1) {
                String[] classNames = getActivityClasses();

                String localClassName = DashboardActivity.this.getClass().getName();
                String prefix = getPackageName() + ".";
                for (int i = 0, count = classNames.length; i < count; i++) {
                    String className = classNames[i];
                    // Entries are class names relative to the package name; the first match sets
                    // currentIndex and no match leaves it at -1.
                    String fullClassName = prefix + className;

                    if (localClassName.equals(fullClassName)) {
                        currentIndex = i;
                        break;
                    }
                }
            }
        }

        if (this.shouldShowAd()) {
            // findViewById returns null when the current layout has no contentAdLayout view, and
            // AdHelper then receives null.
            AdHelper.loadContentAd(this, (LinearLayout)this.findViewById(R.id.contentAdLayout));
        }
        // Runs for every created instance, whether or not an ad is loaded.
        AdHelper.onActivityCreated();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        if (inflater != null) {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // add the share menu item
        MenuItem itemShare = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
        if (itemShare != null) {
            itemShare.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            itemShare.setIcon(R.drawable.ic_share_black_24dp);
        }

        // Returning the superclass result lets it decide whether the menu is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (backgroundImage != null) {
			// Both the image and the deprecated background setter are cleared, so the view
			// releases its drawables before the field is dropped.
			backgroundImage.setImageDrawable(null);
            //noinspection deprecation
            backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        // Share is handled here; any other id goes to OptionsHandler and reaches the superclass
        // only when that returns false.
        switch (item.getItemId()) {
            case R.id.share:
                startActivity(AppConfig.createShareIntent(this));
                break;
            default:
                if (OptionsHandler.handleOptionsItem(this, item)) {
                    break;
                }

                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * When this returns true the index search is skipped and currentIndex stays -1.
     */
    protected abstract boolean shouldHideActionBar();

    protected abstract boolean shouldShowAd();
}
