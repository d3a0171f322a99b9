/*
 * Robolectric tests for the parts around the gallery screen. They check the asset content
 * provider's bytes and metadata through a ContentResolver, AspectRatioImageView sizing under its
 * adjust flags and a named ancestor's bound, and InterstitialHelperBase deferring an action until
 * dismissal. They also check that MaxTextureSizeLinearLayout records hardware canvas limits into
 * CanvasLimits, that ImageLoader keeps decoded photos within those limits, and which decode format
 * Glide picks. The canvas test writes static CanvasLimits fields and puts them back to 0 in a
 * finally block, so later tests see no limit.
 */
package com.mivorio.dev623845.app810044;

import static com.mivorio.dev623845.app810044.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class ProviderWidgetsTest {
    /**
     * Asset paths are appended straight after this prefix, so a URI path names a file under
     * assets.
     */
    private static final String AUTHORITY = "content://com.mivorio.dev623845.app810044.provider.FileAssetProvider/";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void assetProviderServesAssetBytesAndDescribesThem() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        Uri uri = Uri.parse(AUTHORITY + DIR + "photo_1.jpg");
        byte[] asset = read(app.getAssets().open(DIR + "photo_1.jpg"));
        // Plain and typed descriptor opens must both give exactly the asset's bytes.
        assertTrue(java.util.Arrays.equals(asset, read(resolver.openAssetFileDescriptor(uri, "r").createInputStream())));
        assertTrue(java.util.Arrays.equals(asset, read(resolver.openTypedAssetFileDescriptor(uri, "image/*", null).createInputStream())));
        assertEquals("image/jpeg", resolver.getType(uri));
        // Querying the URI yields one row; display name and _data hold only the file name, without
        // the directory, and the size equals the byte count read above.
        Cursor row = resolver.query(uri, null, null, null, null);
        assertEquals(1, row.getCount());
        row.moveToFirst();
        assertEquals("photo_1.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(asset.length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
        assertEquals("image/jpeg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
        assertEquals("photo_1.jpg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.DATA)));
    }

    @Test
    public void assetProviderReportsAMissingAsset() throws Exception {
        Uri missing = Uri.parse(AUTHORITY + DIR + "none.jpg");
        // fail() is reached only if opening a missing asset does not throw.
        try {
            app.getContentResolver().openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The message is "Unable to open file: " followed by the whole URI.
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
        // A query for a missing asset still returns a cursor, but it drops the size column and
        // keeps three columns.
        Cursor row = app.getContentResolver().query(missing, null, null, null, null);
        assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
        assertEquals(3, row.getColumnCount());
    }

    /**
     * Returns {measured width, measured height} after measuring with the given specs.
     */
    private static int[] measure(View view, int widthSpec, int heightSpec) {
        view.measure(widthSpec, heightSpec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    /**
     * Builds a view with the given adjust flag and a 200x100 drawable, so every case below works
     * from a 2:1 ratio.
     */
    private AspectRatioImageView imageView(String adjust) {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.adjust, adjust).build();
        AspectRatioImageView view = new AspectRatioImageView(app, attrs);
        view.setImageDrawable(new BitmapDrawable(app.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        return view;
    }

    @Test
    public void aspectRatioImageViewSizesBySideFlags() {
        int exact300 = MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY);
        int atMost300 = MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST);
        int exact100 = MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY);
        // The photo page's own view: height from width.
        View page = LayoutInflater.from(app).inflate(R.layout.photo_page, null);
        AspectRatioImageView photo = (AspectRatioImageView) page.findViewById(R.id.photo);
        photo.setImageDrawable(new BitmapDrawable(app.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        // Exact width 300 with a 2:1 image gives a height of 300 * 100 / 200 = 150.
        assertEquals(150, measure(photo, exact300, atMost300)[1]);
        // With adjust "2" the width follows the height: an exact 100 high gives 200 wide.
        assertEquals(200, measure(imageView("2"), atMost300, exact100)[0]);
        // With adjust "3" and both sides at most 300, the largest 2:1 fit is 300x150.
        int[] both = measure(imageView("3"), atMost300, atMost300);
        assertEquals(300, both[0]);
        assertEquals(150, both[1]);
        // A scrolling parent's unspecified height leaves the width to decide.
        int[] scrolled = measure(imageView("3"), exact300, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(300, scrolled[0]);
        assertEquals(150, scrolled[1]);
        // Adjust "0" leaves the spec alone, so an exact 300 height stays 300.
        int[] plain = measure(imageView("0"), exact300, exact300);
        assertEquals(300, plain[1]);
    }

    @Test
    public void namedAncestorWithARatioShrinksTheBound() {
        // adjust "1" with parentId and widthRatio makes the view look for the caption_panel
        // ancestor and scale the bound by 0.5.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.adjust, "1")
                .addAttribute(R.attr.parentId, "@id/caption_panel")
                .addAttribute(R.attr.widthRatio, "0.5")
                .build();
        AspectRatioImageView view = new AspectRatioImageView(app, attrs);
        view.setImageDrawable(new BitmapDrawable(app.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        FrameLayout ancestor = new FrameLayout(app);
        ancestor.setId(R.id.caption_panel);
        ancestor.setLayoutParams(new FrameLayout.LayoutParams(400, 400));
        // The ancestor is given 400x400 layout params but is never measured before the view is.
        ancestor.addView(view);
        // Bound 400 * 0.5 = 200 wide, so 100 high.
        int exact300 = MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY);
        int atMost300 = MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST);
        // Bound 400 * 0.5 = 200 wide, and a 2:1 picture 200 wide is 100 high.
        assertEquals(100, measure(view, exact300, atMost300)[1]);
        // In a window with no such ancestor the search ends at the root and the bound stays.
        ancestor.removeView(view);
        Robolectric.setupActivity(Dashboard.class).addContentView(view, new ViewGroup.LayoutParams(300, 300));
        // In the activity no view has caption_panel, so the width stays 300 and the height is 150.
        assertEquals(150, measure(view, exact300, atMost300)[1]);
    }

    @Test
    public void interstitialTimedForDismissalRunsTheActionOnlyOnceClosed() {
        // A one-element array lets the lambda count runs, since it can only capture effectively
        // final locals.
        final int[] runs = {0};
        // Every hook is stubbed so the ad is always ready and the action is timed for dismissal.
        InterstitialHelperBase interstitial = new InterstitialHelperBase() {
            protected void load() {
            }

            protected boolean tryShow() {
                // Calls onShown the way a displayed ad would report itself.
                onShown();
                return true;
            }

            protected boolean isReady() {
                return true;
            }

            protected boolean isLoaded() {
                return true;
            }

            protected int getState() {
                return ActionTiming.ON_DISMISSED;
            }

            protected boolean showAd(Activity activity) {
                return true;
            }
        };
        // show succeeds, but with ON_DISMISSED timing the action must wait.
        assertTrue(interstitial.show(() -> runs[0]++));
        assertEquals(0, runs[0]);
        // Dismissal runs the deferred action exactly once.
        interstitial.onDismissed();
        assertEquals(1, runs[0]);
    }

    @Test
    public void hardwareCanvasLimitsBoundTheDecodedPhotos() throws Exception {
        MaxTextureSizeLinearLayout root = (MaxTextureSizeLinearLayout) LayoutInflater.from(
                new ContextThemeWrapper(app, R.style.DetailOverrides_PinnedNoImage)).inflate(R.layout.photo_main, null);
        try {
            // A bitmap-backed canvas is not hardware accelerated, so no limit is recorded and the
            // width stays 0.
            root.onDraw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
            assertEquals(0, CanvasLimits.maxBitmapWidth);
            // This canvas reports hardware acceleration and a 60x30 maximum, which onDraw must
            // copy into CanvasLimits.
            root.onDraw(new Canvas() {
                @Override
                public boolean isHardwareAccelerated() {
                    return true;
                }

                @Override
                public int getMaximumBitmapWidth() {
                    return 60;
                }

                @Override
                public int getMaximumBitmapHeight() {
                    return 30;
                }
            });
            assertEquals(60, CanvasLimits.maxBitmapWidth);
            assertEquals(30, CanvasLimits.maxBitmapHeight);
            assertTrue(root.willNotDraw());
            ImageView photo = new ImageView(app);
            // The tag is set so that awaitImages, which waits for the tag to clear, waits for the
            // loader's delivery.
            photo.setTag(DIR + "photo_1.jpg");
            ImageLoader.getInstance(app).load(DIR + "photo_1.jpg", new ThumbnailRequest(photo, DIR + "photo_1.jpg"));
            awaitImages(photo);
            Bitmap bitmap = ((BitmapDrawable) photo.getDrawable()).getBitmap();
            // The photo must come back within 60x30 yet at least 30 wide, so it is scaled down to
            // the limit rather than shrunk far below it.
            assertTrue(bitmap.getWidth() + "x" + bitmap.getHeight(), bitmap.getWidth() <= 60 && bitmap.getHeight() <= 30 && bitmap.getWidth() >= 30);
        } finally {
            // Resets the shared statics so that other tests decode without a limit.
            CanvasLimits.maxBitmapWidth = 0;
            CanvasLimits.maxBitmapHeight = 0;
        }
    }

    @Test
    public void glideReadsTheManifestModuleAndPrefersArgb8888() {
        Glide glide = Glide.get(app);
        // getDecodeFormat is called by reflection because it is not public; the module declared in
        // the manifest is expected to choose PREFER_ARGB_8888.
        assertEquals(DecodeFormat.PREFER_ARGB_8888, ReflectionHelpers.callInstanceMethod(glide, "getDecodeFormat"));
    }
}
