/*
 * Robolectric tests that drive the gallery screen through its grid, taps, long-press menu and
 * permission callbacks, and check what it shows, starts or writes. Most tests build the activity
 * with setupActivity. They then call grid() to lay the RecyclerView out at a fixed size so that
 * holders exist, and contextItem() to pull one item out of the context menu a long-press on a
 * holder opens. Assertions read started intents, requested permissions, toasts and
 * content-resolver inserts from Robolectric shadows. Tests that depend on ImageLoader's background
 * work idle the main looper so that what it posts actually runs.
 */
package com.mivorio.dev623845.app810044;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.mivorio.dev623845.app810044.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Application context for tests that build adapters, loaders or files without an activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Measures and lays the grid out at exactly 1080x1920, because a RecyclerView that has never
     * been laid out has no attached holders and findViewHolderForAdapterPosition would return
     * null.
     */
    private RecyclerView grid(Gallery155298 gallery) {
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    /**
     * Needs grid() to have created the holder at that position; the group selects which menu item
     * comes back, and the result is null when no item has that group.
     */
    private MenuItem contextItem(Gallery155298 gallery, int position, int group) {
        return TestSupport.contextItem(grid(gallery).findViewHolderForAdapterPosition(position).itemView, group);
    }

    @Test
    public void thumbnailsFillSquareSpacedCells() throws Exception {
        Gallery155298 gallery = Robolectric.setupActivity(Gallery155298.class);
        RecyclerView grid = grid(gallery);
        // After layout the screen is expected to show exactly three cells, which the loop below
        // walks.
        assertEquals(3, grid.getChildCount());
        assertTrue(grid.getItemDecorationAt(0) instanceof GridSpacingDecoration);
        ImageLoader loader = ImageLoader.getInstance(gallery);
        String[] thumbs = gallery.getResources().getStringArray(R.array.Gallery155298_photo_index_files);
        for (int p = 0; p < 3; p++) {
            // For each cell, the test waits for its image, then checks that the cell is square.
            ImageView cell = ((Gallery155298.PhotoAdapter.PhotoViewHolder) grid.findViewHolderForAdapterPosition(p)).thumbnail;
            awaitImages(cell);
            assertEquals(cell.getLayoutParams().width, cell.getLayoutParams().height);
            // assertSame passes only if loading the same path again returns the very drawable
            // already on the cell, so the loader is expected to hand back its cached result.
            assertSame(loader.load(DIR + thumbs[p], new ThumbnailRequest(new ImageView(gallery), DIR + thumbs[p])), cell.getDrawable());
            assertEquals(40, cell.getDrawable().getIntrinsicWidth());
        }
    }

    @Test
    public void recycledCellDropsAThumbnailThatArrivesForItsOldPosition() throws Exception {
        ImageLoader loader = ImageLoader.getInstance(app);
        ThumbnailRequest warm = new ThumbnailRequest(new ImageView(app), DIR + "thumb_2.jpg");
        // Polls until the picture for position 1 is cached, so that binding position 1 below gets
        // a drawable at once instead of waiting.
        while (loader.load(DIR + "thumb_2.jpg", warm) == null) {
            Thread.sleep(10);
        }
        Gallery155298.PhotoAdapter adapter = new Gallery155298.PhotoAdapter(app, 100, null);
        Gallery155298.PhotoAdapter.PhotoViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        // Binding position 0 starts a load that is not cached yet; rebinding the same holder to 1
        // straight after stands in for a recycled cell.
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        Drawable second = holder.thumbnail.getDrawable();
        assertNotNull(second);
        // Waits until position 0's picture has finished decoding, then idles the main looper so
        // its posted delivery runs against the rebound holder.
        while (loader.load(DIR + "thumb_1.jpg", warm) == null) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The late picture for the old position must be dropped, leaving position 1's drawable in
        // place.
        assertSame(second, holder.thumbnail.getDrawable());
        // Rebound to a position not yet loaded, it shows nothing until that picture arrives.
        adapter.bindViewHolder(holder, 2);
        assertNull(holder.thumbnail.getDrawable());
    }

    @Test
    public void tapOpensDetailAtThatPosition() {
        Gallery155298 gallery = Robolectric.setupActivity(Gallery155298.class);
        grid(gallery).findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery155298_Content.class.getName(), started.getComponent().getClassName());
        // The default of -1 makes a missing "index_position" extra fail rather than pass as 0.
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void longPressMenuHoldsWallpaperAndShareForThePosition() {
        Gallery155298 gallery = Robolectric.setupActivity(Gallery155298.class);
        // Both menu items carry id 1, so only the group tells wallpaper (group 1) from share
        // (group 3).
        assertEquals(1, contextItem(gallery, 1, 1).getItemId());
        assertEquals("Set as wallpaper", contextItem(gallery, 1, 1).getTitle().toString());
        assertEquals(1, contextItem(gallery, 1, 3).getItemId());
        assertEquals("Share", contextItem(gallery, 1, 3).getTitle().toString());
    }

    @Test
    public void shareSendsTheAssetThroughFileAssetProvider() throws Exception {
        Gallery155298 gallery = Robolectric.setupActivity(Gallery155298.class);
        // A true return means the screen handled Share, which wraps an ACTION_SEND in a chooser.
        assertTrue(gallery.onContextItemSelected(contextItem(gallery, 1, 3)));
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI is the provider authority followed directly by the asset path; position 1
        // maps to photo_2.jpg.
        assertEquals("content://com.mivorio.dev623845.app810044.provider.FileAssetProvider/" + DIR + "photo_2.jpg", stream.toString());
        // Reading through the content resolver must give the same bytes as opening the asset
        // directly.
        assertTrue(Arrays.equals(read(app.getAssets().open(DIR + "photo_2.jpg")),
                read(app.getContentResolver().openInputStream(stream))));
    }

    @Test
    public void wallpaperAsksForStorageThenCopiesAndOffersThePhoto() throws Exception {
        Gallery155298 gallery = Robolectric.setupActivity(Gallery155298.class);
        MenuItem wallpaper = contextItem(gallery, 1, 1);
        assertTrue(gallery.onContextItemSelected(wallpaper));
        // Storage permission is not granted yet, so choosing wallpaper asks for it with request
        // code 2.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        // Pops whatever was started so far, so the null check after the denial sees only what the
        // denial starts.
        shadowOf(gallery).getNextStartedActivity();

        // A denial does nothing.
        gallery.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertFalse(wallpaperFile("wallpaper.jpg").exists());

        // On grant the screen copies the photo into the shared Pictures folder, inserts one
        // media-store row for it and offers ACTION_ATTACH_DATA through a chooser.
        gallery.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(wallpaperFile("wallpaper.jpg").getAbsolutePath(), insertedPath(gallery));
        // The attach data is the URI returned for the first media insert in this run; the second
        // set below expects the id 2.
        assertEquals(Uri.parse("content://media/external/images/media/1"), attach.getData());
        // Masking with both grant bits checks that read and write access are both granted,
        // whatever other flags the intent carries.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
                attach.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        assertTrue(Arrays.equals(read(app.getAssets().open(DIR + "photo_2.jpg")),
                read(new java.io.FileInputStream(wallpaperFile("wallpaper.jpg")))));

        // Once granted, the next set goes straight on, to a new name.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        gallery.onContextItemSelected(wallpaper);
        attach = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://media/external/images/media/2"), attach.getData());
        // wallpaper.jpg already exists from the first set, so the second copy is expected as
        // wallpaper1.jpg.
        assertTrue(wallpaperFile("wallpaper1.jpg").exists());
    }

    @Test
    public void rationaleDialogRequestsOnlyOnItsPositiveButton() {
        // With a rationale due, choosing wallpaper shows an AlertDialog instead of requesting the
        // permission at once.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Gallery155298 gallery = Robolectric.setupActivity(Gallery155298.class);
        gallery.onContextItemSelected(contextItem(gallery, 0, 1));
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs anything the button click posted before the request is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Negative button: no permission request is made at all.
        assertNull(shadowOf(gallery).getLastRequestedPermission());
        gallery.onContextItemSelected(contextItem(gallery, 0, 1));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Positive button: the request goes out with the same code 2 as the direct path.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutAChooserTheWallpaperIsSetDirectlyAndToastedOnce() throws Exception {
        // Granting up front skips the request, and checkActivities(true) makes starting an intent
        // that nothing resolves throw, so the chooser route fails and the screen sets the
        // wallpaper itself.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app).checkActivities(true);
        Gallery155298 gallery = Robolectric.setupActivity(Gallery155298.class);
        gallery.onContextItemSelected(contextItem(gallery, 0, 1));
        // The shadow WallpaperManager holds a system bitmap only if the screen set it directly.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Two wallpaper-changed broadcasts are sent, yet only one toast may appear.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upFinishesAndTheBannerStaysEmpty() {
        Gallery155298 gallery = Robolectric.setupActivity(Gallery155298.class);
        LinearLayout ads = (LinearLayout) gallery.findViewById(R.id.contentAdLayout);
        // The stubbed AdHelper empties and hides any ad container, so the banner stays empty and
        // GONE.
        assertEquals(0, ads.getChildCount());
        assertEquals(View.GONE, ads.getVisibility());
        int up = android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP;
        // The home-as-up bit must be set in the action bar options for the up arrow to show.
        assertEquals(up, gallery.getSupportActionBar().getDisplayOptions() & up);
        assertTrue(shadowOf(gallery).clickMenuItem(android.R.id.home));
        assertTrue(gallery.isFinishing());
    }
}
