/*
 * Robolectric tests of the launcher screen. They cover its section grid and tile navigation, where
 * the screen sits among its own sections, the share and Up menu items, the action bar and ad
 * state, and the span count ColumnGridLayoutManager picks. layoutAtWidth1200 lays out a grid of
 * fixed 1200 px width on the main looper, so span counts can be checked under each screen size
 * qualifier.
 */
package com.mivorio.dev623845.app810044;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /** A dashboard that lists itself second. */
    public static class ListedDashboard extends Dashboard {
        @Override
        public String[] getActivityClasses() {
            // Gallery155298 comes first and this class second, named by its binary name with '$',
            // so its currentIndex should be 1.
            return new String[]{"Gallery155298", "DashboardTest$ListedDashboard"};
        }
    }

    @Test
    public void launcherShowsGalleryTileThatOpensTheGallery() {
        Dashboard dashboard = Robolectric.setupActivity(Dashboard.class);
        RecyclerView recycler = (RecyclerView) dashboard.findViewById(R.id.recycler);
        assertTrue(recycler.getLayoutManager() instanceof ColumnGridLayoutManager);
        // The default section array has one entry, so there is one tile.
        assertEquals(1, recycler.getAdapter().getItemCount());
        TextView tile = (TextView) recycler.getLayoutManager().findViewByPosition(0);
        // The tile shows the activity's manifest label, not its class name.
        assertEquals("Gallery", tile.getText().toString());
        tile.performClick();
        // Robolectric records started intents instead of launching them; the tap's intent must
        // name the gallery class.
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Gallery155298.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void currentIndexIsThePositionOfTheOwnClassInTheSections() {
        // Dashboard is not in the default sections, so its index is -1; the subclass is second, so
        // its index is 1.
        assertEquals(-1, Robolectric.setupActivity(Dashboard.class).currentIndex);
        assertEquals(1, Robolectric.setupActivity(ListedDashboard.class).currentIndex);
    }

    @Test
    public void shareItemOffersTheAppAndItsStorePage() {
        Dashboard dashboard = Robolectric.setupActivity(Dashboard.class);
        Menu menu = shadowOf(dashboard).getOptionsMenu();
        // Share must be the last item of the options menu and carry an icon.
        assertEquals(R.id.share, menu.getItem(menu.size() - 1).getItemId());
        assertTrue(menu.findItem(R.id.share).getIcon() != null);
        assertTrue(shadowOf(dashboard).clickMenuItem(R.id.share));
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text must contain the app name and end with the store page id of this package, as
        // AppConfig.createShareIntent builds it.
        assertTrue(text, text.contains("Fantasy Wallpapers") && text.endsWith("details?id=com.mivorio.dev623845.app810044"));
    }

    @Test
    public void upFinishesAndOtherItemsFallThrough() {
        Dashboard dashboard = Robolectric.setupActivity(Dashboard.class);
        // 12345 is no known item id, so the options handling declines it and the activity keeps
        // running; only Up finishes it.
        assertFalse(dashboard.onOptionsItemSelected(new RoboMenuItem(12345)));
        assertFalse(dashboard.isFinishing());
        assertTrue(dashboard.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void actionBarShowsTheTitleAndNoAdIsLoaded() {
        Dashboard dashboard = Robolectric.setupActivity(Dashboard.class);
        assertTrue(dashboard.getSupportActionBar().isShowing());
        assertEquals("Fantasy Wallpapers", dashboard.getSupportActionBar().getTitle().toString());
        // shouldShowAd passes "none", so it is false and the ad container must stay without
        // children.
        assertFalse(dashboard.shouldShowAd());
        assertEquals(0, ((LinearLayout) dashboard.findViewById(R.id.contentAdLayout)).getChildCount());
    }

    private static ColumnGridLayoutManager layoutAtWidth1200() {
        Dashboard dashboard = Robolectric.setupActivity(Dashboard.class);
        RecyclerView recycler = new DetachingRecyclerView(dashboard);
        ColumnGridLayoutManager layout = new ColumnGridLayoutManager(dashboard, 2);
        recycler.setLayoutManager(layout);
        // The 1200 px width comes from the layout params; the idle runs the pending layout pass,
        // after which the span count is read.
        dashboard.addContentView(recycler, new ViewGroup.LayoutParams(1200, 100));
        shadowOf(Looper.getMainLooper()).idle();
        return layout;
    }

    @Test
    @Config(qualifiers = "large-mdpi")
    public void largeScreenPicksTheSpanCountNearestTheReferenceOnceLaidOut() {
        // Reference 600 px over 2 columns: 300 px, which 4 columns of 1200 px match.
        ColumnGridLayoutManager layout = layoutAtWidth1200();
        assertEquals(4, layout.getSpanCount());
        // Attached again, it starts over from the requested 2, not from the 4 it computed.
        RecyclerView recycler = layout.recyclerView.get();
        ViewGroup parent = (ViewGroup) recycler.getParent();
        parent.removeView(recycler);
        parent.addView(recycler, new ViewGroup.LayoutParams(1200, 100));
        shadowOf(Looper.getMainLooper()).idle();
        // Reattaching at the same width must give the same 4.
        assertEquals(4, layout.getSpanCount());
    }

    @Test
    public void normalScreenKeepsTheRequestedSpanCountAndDetachingDropsTheAdapter() {
        // Without the large qualifier, the requested 2 is kept even at 1200 px.
        assertEquals(2, layoutAtWidth1200().getSpanCount());
        Dashboard dashboard = Robolectric.setupActivity(Dashboard.class);
        RecyclerView recycler = (RecyclerView) dashboard.findViewById(R.id.recycler);
        ((ViewGroup) recycler.getParent()).removeView(recycler);
        assertNull(recycler.getAdapter());
    }
}
