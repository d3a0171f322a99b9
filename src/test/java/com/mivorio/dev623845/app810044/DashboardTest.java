package com.mivorio.dev623845.app810044;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void launcherShowsGalleryTileThatOpensTheGallery() {
        Dashboard dashboard = Robolectric.setupActivity(Dashboard.class);
        RecyclerView recycler = (RecyclerView) dashboard.findViewById(R.id.recycler);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        assertEquals(1, recycler.getAdapter().getItemCount());
        TextView tile = (TextView) recycler.getLayoutManager().findViewByPosition(0);
        assertEquals("Gallery", tile.getText().toString());
        tile.performClick();
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Gallery155298.class.getName(), started.getComponent().getClassName());
    }
}
