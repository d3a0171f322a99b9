/*
 * Robolectric tests of the photo detail screen, opened at a position through the index_position
 * extra. They cover paging over three photos with titles and captions, and the caption toggle
 * across pages and recreation. They also cover the set-as-wallpaper flow with its storage
 * permission, rationale dialog and direct-set path, sharing a private copy through the file
 * provider, the long-press menu, and the theme, toolbar and ad state. Helpers reach page views
 * through the pager adapter's fragment references; TestSupport supplies awaitImages, read,
 * wallpaperFile, insertedPath, contextItem and DIR.
 */
package com.mivorio.dev623845.app810044;

import static com.mivorio.dev623845.app810044.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GalleryContentTest {
    /**
     * The test application, used for assets, the package manager, the content resolver and
     * broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static ActivityController<Gallery155298_Content> open(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery155298_Content.class).putExtra("index_position", position);
        // setup runs the lifecycle through resume, so the pager and its first pages exist on
        // return.
        return Robolectric.buildActivity(Gallery155298_Content.class, intent).setup();
    }

    private static View page(Gallery155298_Content content, int position) {
        // Reads the view of the fragment the adapter holds for a position, so tests inspect the
        // same views the pager shows.
        return content.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    private static int captionVisibility(Gallery155298_Content content, int position) {
        return page(content, position).findViewById(R.id.caption_panel).getVisibility();
    }

    private static MenuItem contextItem(Gallery155298_Content content, int group) {
        // Looks up a context menu item by group on the photo of the current page.
        return TestSupport.contextItem(page(content, content.viewPager.getCurrentItem()).findViewById(R.id.photo), group);
    }

    @Test
    public void pagesShowEachPhotoWithTitleAndCaptionFromTheStartPosition() throws Exception {
        Gallery155298_Content content = open(1).get();
        // Three photos are expected, and the pager starts at the extra's position.
        assertEquals(3, content.viewPager.getAdapter().getCount());
        assertEquals(1, content.viewPager.getCurrentItem());
        assertEquals("Green", ((TextView) page(content, 1).findViewById(R.id.title)).getText().toString());
        assertEquals("A green placeholder photo", ((TextView) page(content, 1).findViewById(R.id.caption)).getText().toString());
        ImageView photo = (ImageView) page(content, 1).findViewById(R.id.photo);
        // The photo arrives through ImageLoader's background decode, so the drawable is read only
        // after awaitImages.
        awaitImages(photo);
        assertEquals(120, photo.getDrawable().getIntrinsicWidth());
        content.viewPager.setCurrentItem(2, false);
        assertEquals("Blue", ((TextView) page(content, 2).findViewById(R.id.title)).getText().toString());
        // Without the extra, the screen opens at position 0.
        assertEquals(0, Robolectric.buildActivity(Gallery155298_Content.class).setup().get().viewPager.getCurrentItem());
    }

    @Test
    public void captionsToggleOnEveryPageIncludingLaterOnesAndSurviveRecreation() {
        ActivityController<Gallery155298_Content> controller = open(0);
        Gallery155298_Content content = controller.get();
        // One click hides captions on the current page and on page 1, which already has a view.
        assertTrue(shadowOf(content).clickMenuItem(R.id.captions));
        assertEquals(View.GONE, captionVisibility(content, 0));
        assertEquals(View.GONE, captionVisibility(content, 1));
        content.viewPager.setCurrentItem(2, false);
        // Page 2 reaches the hidden state even though its view was made after the toggle.
        assertEquals(View.GONE, captionVisibility(content, 2));
        shadowOf(content).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, captionVisibility(content, 2));
        assertEquals(View.VISIBLE, captionVisibility(content, 1));
        shadowOf(content).clickMenuItem(R.id.captions);
        // After a third click (hidden), recreation must restore the hidden state on the page
        // shown.
        content = controller.recreate().get();
        assertEquals(View.GONE, captionVisibility(content, content.viewPager.getCurrentItem()));
    }

    @Test
    public void wallpaperOptionAsksForStorageThenCopiesRegistersAndOffersThePhoto() throws Exception {
        Gallery155298_Content content = open(2).get();
        assertTrue(shadowOf(content).clickMenuItem(R.id.set_as_wallpaper));
        // Choosing the item first asks for storage with request code 2.
        assertEquals(2, shadowOf(content).getLastRequestedPermission().requestCode);
        // Drains any intent started so far, so the null check below only sees what the denied
        // result starts.
        shadowOf(content).getNextStartedActivity();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        content.onRequestPermissionsResult(2, storage, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial starts nothing.
        assertNull(shadowOf(content).getNextStartedActivity());
        content.onRequestPermissionsResult(2, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        // A grant starts a chooser wrapping ACTION_ATTACH_DATA for the photo.
        Intent attach = shadowOf(content).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The data must be the media store URI returned for the inserted copy.
        assertEquals(Uri.parse("content://media/external/images/media/1"), attach.getData());
        assertEquals(wallpaperFile("wallpaper.jpg").getAbsolutePath(), insertedPath(content));
        // Position 2 shows photo_3.jpg, and the wallpaper file must hold exactly its bytes.
        assertTrue(Arrays.equals(read(app.getAssets().open(DIR + "photo_3.jpg")), read(new FileInputStream(wallpaperFile("wallpaper.jpg")))));
    }

    @Test
    public void wallpaperContextItemShowsRationaleAndWithoutChooserSetsAndToastsOnce() throws Exception {
        // With the rationale flag set, asking for storage first shows a dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Gallery155298_Content content = open(0).get();
        assertTrue(content.onContextItemSelected(contextItem(content, 1)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(content).getLastRequestedPermission());
        content.onContextItemSelected(contextItem(content, 1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(content).getLastRequestedPermission().requestCode);

        // With activity checking on, an intent no activity handles fails to start. That is the
        // no-chooser case, so the granted result must set the system wallpaper directly.
        shadowOf(app).checkActivities(true);
        content.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Two wallpaper-changed broadcasts must lead to just one toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void shareSendsAPrivateCopyThroughTheFileProvider() throws Exception {
        Gallery155298_Content content = open(1).get();
        MenuItem share = shadowOf(content).getOptionsMenu().findItem(R.id.share);
        assertNotNull(share.getIcon());
        assertTrue(shadowOf(content).clickMenuItem(R.id.share));
        Intent send = shadowOf(content).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under this package's provider authority, not a file path.
        assertTrue(stream.toString().startsWith("content://com.mivorio.dev623845.app810044.provider/"));
        // The receiver gets read access through the read-grant flag.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Position 1 shows photo_2.jpg; the shared stream must hold the same bytes.
        assertTrue(Arrays.equals(read(app.getAssets().open(DIR + "photo_2.jpg")), read(app.getContentResolver().openInputStream(stream))));
        // Group 3 of the long-press menu is share, which must also start a chooser.
        assertTrue(content.onContextItemSelected(contextItem(content, 3)));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(content).getNextStartedActivity().getAction());
        // With no room for the private copy, the share item starts nothing.
        File files = content.getFilesDir();
        for (File copy : files.listFiles()) {
            copy.delete();
        }
        // The files directory is replaced by a plain file of the same name, so no private copy can
        // be written.
        assertTrue(files.delete() && files.createNewFile());
        assertTrue(shadowOf(content).clickMenuItem(R.id.share));
        // The item still counts as handled but starts nothing.
        assertNull(shadowOf(content).getNextStartedActivity());
    }

    @Test
    public void longPressOnThePhotoOffersWallpaperAndShare() {
        Gallery155298_Content content = open(0).get();
        // Group 1 is "Set as wallpaper" and group 3 is "Share".
        assertEquals("Set as wallpaper", contextItem(content, 1).getTitle().toString());
        assertEquals("Share", contextItem(content, 3).getTitle().toString());
    }

    @Test
    public void runsOnThePinnedStyleWithTheToolbarAsActionBarAndNoAds() {
        Gallery155298_Content content = open(0).get();
        TypedArray a = content.getTheme().obtainStyledAttributes(new int[]{R.attr.windowActionBar});
        // windowActionBar is false in this theme, so the layout's toolbar serves as the action
        // bar.
        assertFalse(a.getBoolean(0, true));
        a.recycle();
        assertEquals("Gallery", ((Toolbar) content.findViewById(R.id.toolbar)).getTitle().toString());
        // No interstitial is due on this screen.
        assertFalse(content.showInterstitial());
        LinearLayout ads = (LinearLayout) content.findViewById(R.id.contentAdLayout);
        assertEquals(0, ads.getChildCount());
        // The ad container must be empty and gone.
        assertEquals(View.GONE, ads.getVisibility());
    }
}
