/*
 * Pages through photos bundled as app assets and lets the user toggle captions, share the current
 * photo or set it as the wallpaper. The asset names come from the Gallery155298_photo_files string
 * array, and a pager position is the index into it. PhotoPagerAdapter builds one
 * PhotoViewerFragment per page and keeps weak references by position, so a caption toggle can
 * reach every live page. A wallpaper request first checks the storage permission, then either
 * streams the asset straight to WallpaperManager or copies it to the public pictures folder and
 * offers it to other apps. The wallpaperPending flag links the direct path to
 * WallpaperSetReceiver, which shows a success toast when the wallpaper-changed broadcast arrives.
 */
package com.mivorio.dev623845.app810044;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery155298_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so every instance of this activity uses the same scheduler, and its timing state
     * outlives a single screen.
     */
    private static MivorioActivity.InterstitialScheduler interstitialHelper = new MivorioActivity.InterstitialScheduler();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    int initialPosition = -1;
    /**
     * Always true here, so onCreate always honours the "index_position" extra.
     */
    private boolean restorePosition = true;
    /**
     * Read once when the instance is built; it decides whether wallpaper menu entries are added
     * and whether the wallpaper methods do anything.
     */
    private boolean wallpaperEnabled = !AppConfig.isWallpaperRestricted();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a direct setStream call and cleared on failure, so the receiver only toasts
     * for changes this screen started.
     */
    private boolean wallpaperPending = false;
    /**
     * Starts from captionsEnabled; onCreate and onRestoreInstanceState overwrite it from the
     * "CaptionState" key, which defaults to true.
     */
    private boolean showCaptions = captionsEnabled;
    private ImageLoader imageLoader = null;

    private static final int REQUEST_WRITE_STORAGE = 2;
    /**
     * Copied from REQUEST_WRITE_STORAGE in requestWallpaperPermission and read later by the
     * rationale dialog's listener.
     */
    private int permissionRequestCode;

    /**
     * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy, so it
     * only receives broadcasts while the activity exists.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Clearing the flag after one toast stops later wallpaper changes made elsewhere from
            // showing it again.
            if (Gallery155298_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery155298_Content.this.wallpaperPending = false;
            }
        }
    }

    /**
     * Streams the asset's bytes into the target file in 8192-byte chunks. Any IOException is
     * logged and rethrown, so saveToPictures sees the failure, and the finally block closes
     * whichever streams were opened.
     */
    private static void copyAsset(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            byte[] buffer = new byte[8192];
            bufferedInputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int read = bufferedInputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                bufferedOutputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * The same listener is attached to both buttons, so the listener has to check which button was
     * pressed.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener listener) {
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    /**
     * Copies the asset into the app's private files directory under a name made of the current
     * millisecond count plus the asset's extension, then shares it through a content URI. It
     * returns null when sharing is off, when the position has no asset, or when any step of the
     * copy fails.
     */
    private Intent createShareIntent(int position) {
        if (this.shareEnabled) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            String assetPath = getAssetPath(position);
            if (assetPath != "") {
                // The extension keeps its dot, for example "Gallery155298/gallery_0/b.png" gives
                // ".png".
                String extension = assetPath.substring(assetPath.lastIndexOf("."));
                File file = new File(getFilesDir(), System.currentTimeMillis() + extension);
                try {
                    InputStream input = getAssets().open(assetPath);
                    byte[] buffer = new byte[1024];
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    while (true) {
                        int read = input.read(buffer, 0, 1024);
                        if (read <= 0) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                    fileOutputStream.close();
                    input.close();
                    // The provider authority is the package name followed by ".provider". The
                    // read-grant flag lets the app that receives the share open this URI.
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    return intent;
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Wraps the share intent in a chooser titled share_using. A null from createShareIntent is
     * passed through, and callers check for it.
     */
    private Intent createShareChooser(int position) {
        if (this.shareEnabled) {
            Intent intent = createShareIntent(position);
            if (intent != null) {
                return Intent.createChooser(intent, getString(R.string.share_using));
            }
        }
        return null;
    }

    private String getAssetPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery155298_photo_files);
        // Out-of-range positions and blank array entries both give "". For example, position 1
        // with entries {"a.jpg", "b.jpg"} gives "Gallery155298/gallery_0/b.jpg".
        return (position < 0 || position >= photoFiles.length || "".equals(photoFiles[position])) ? "" : "Gallery155298/gallery_0/" + photoFiles[position];
    }

    private void applyWallpaper(int position) {
        if (this.wallpaperEnabled) {
            // The direct stream path runs only below Gingerbread when WallpaperHelper does not
            // prefer the chooser. Every other case goes through setWallpaperWithChooser.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserPreferred()) {
                String assetPath = getAssetPath(position);
                if (assetPath != "") {
                    try {
                        // The flag is raised before setStream so it is already set when the
                        // wallpaper-changed broadcast reaches the receiver.
                        this.wallpaperPending = true;
                        InputStream stream = getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(stream);
                        } finally {
                            stream.close();
                        }
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return;
            }
            setWallpaperWithChooser(position);
        }
    }

    /** Copies the asset into the public pictures folder and returns its file URI. */
    private Uri saveToPictures(int position, boolean forWallpaper) {
        Uri uri;
        String assetPath = getAssetPath(position);
        File file = null;
        if (assetPath != "") {
            uri = Uri.parse(assetPath);
            if (uri != null) {
                File directory;
                String fileName = uri.getLastPathSegment();
                String extension = fileName.substring(fileName.lastIndexOf("."));
                // For a wallpaper the base name is replaced but the extension is kept, so
                // "Gallery155298/gallery_0/sunset.png" is saved as "wallpaper.png", or
                // "wallpaper1.png" if that name is taken.
                if (forWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    extension = ".jpg";
                }
                // From Froyo on, the folder sits under the public Pictures directory. Older
                // releases build the same layout by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Fantasy Wallpapers");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Fantasy Wallpapers");
                }
                if (!directory.exists()) {
                    // mkdirs creates any missing parent folders as well.
                    directory.mkdirs();
                }
                String path = directory.getAbsolutePath();
                if (path != null) {
                    path = uniqueFileName(path, fileName, extension);
                }
                if (path != null) {
                    uri = Uri.parse(path);
                    if (uri != null) {
                        file = new File(uri.getPath());
                    }
                } else {
                    uri = null;
                }
                if (file != null) {
                    try {
                        // openFd gives a descriptor for the asset's bytes inside the package, and
                        // copyAsset streams from it.
                        copyAsset(getResources().getAssets().openFd(assetPath), file);
                        // The scanner broadcast asks the media scanner to index the new file so
                        // gallery apps and the media store can find it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException e) {
                        // A copy failure is only logged here; the URI built above is still
                        // returned.
                        e.printStackTrace();
                    }
                }
                return uri;
            }
        }
        return null;
    }

    /** Looks the file up in the media store, inserting it when it is not yet known. */
    private static Uri getMediaStoreUri(Context context, File file) {
        String absolutePath = file.getAbsolutePath();
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = new String[]{MediaStore.Images.ImageColumns._ID};
        // Matches the row whose _data column equals the file's absolute path, fetching only its
        // _ID.
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_data=? ", new String[]{absolutePath}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // Appends the row id to the images content URI, for example id 42 gives
                // EXTERNAL_CONTENT_URI followed by "/42".
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID))));
            }
            if (!file.exists()) {
                // A file that does not exist on disk yields null, and setWallpaperWithChooser then
                // starts nothing.
                return null;
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.ImageColumns.DATA, absolutePath);
            // The new row is given only the DATA column, the file path.
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } finally {
            // The finally block closes the cursor on every return path, including the early return
            // of an existing row.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static String uniqueFileName(String path, String fileName, String ext) {
        String name = fileName + ext;
        int i = 0;
        for (File file = new File(path, name); file.exists(); file = new File(path, name)) {
            i++;
            name = fileName + i + ext;
        }
        return "file://" + path + File.separator + name;
    }

    /**
     * Saves the asset to the pictures folder, resolves its media store URI and offers it through
     * an ACTION_ATTACH_DATA chooser, the "set as" action other apps handle. If no activity can
     * take the chooser, it falls back to WallpaperHelper or to streaming the asset straight to
     * WallpaperManager.
     */
    private void setWallpaperWithChooser(int position) {
        if (this.wallpaperEnabled) {
            String assetPath = getAssetPath(position);
            if (assetPath != "") {
                // wallpaperEnabled is true inside this branch, so the file is always saved under
                // the "wallpaper" name.
                Uri savedUri = saveToPictures(position, this.wallpaperEnabled);
                File file = new File(savedUri.getPath());
                Uri mediaUri = getMediaStoreUri(this, file);
                if (mediaUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaUri, "image/*");
                    // The "mimeType" extra repeats the type set on the intent as a plain string
                    // extra.
                    intent.putExtra("mimeType", "image/*");
                    // Read and write grants let the chosen app open the media store row.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK starts the chooser as a separate task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperHelper.canHandleFallback()) {
                            WallpaperHelper.handleFallback(this);
                        } else {
                            try {
                                if (assetPath != "") {
                                    this.wallpaperPending = true;
                                    InputStream stream = getResources().getAssets().open(assetPath);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(stream);
                                    } finally {
                                        stream.close();
                                    }
                                }
                            } catch (IOException ioe) {
                                this.wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            } catch (NullPointerException npe) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The bounds check makes calls with position + 1 past the last page do nothing.
     * instantiateItem returns the page's existing fragment or builds one, and the adapter's
     * override also records it in fragmentRefs.
     */
    private void applyCaptionState(int position, boolean visible, boolean animate) {
        if (position >= 0 && position < this.pagerAdapter.getCount()) {
            PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.viewPager, position);
            if (photoViewerFragment != null) {
                photoViewerFragment.setCaptionVisible(visible, animate);
            }
        }
    }

    /**
     * With the permission already granted, it goes straight to applyWallpaper for the current
     * page. Otherwise it asks for the permission, with or without a rationale dialog, and
     * onRequestPermissionsResult applies the wallpaper once it is granted.
     */
    private void requestWallpaperPermission() {
        // The request code must match the code that onRequestPermissionsResult checks.
        this.permissionRequestCode = REQUEST_WRITE_STORAGE;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showConfirmDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Declining leaves the permission unrequested.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery155298_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery155298_Content.this.permissionRequestCode);
                        }
                    }
                });
                return;
            } else {
                // No rationale is needed here, so the system permission prompt is shown at once.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
                return;
            }
        }
        applyWallpaper(this.viewPager.getCurrentItem());
    }

    /**
     * Swaps the two unpinned detail styles for their pinned versions; any other style from the
     * superclass is returned unchanged.
     */
    @Override
    protected final int getThemeStyle() {
        int style = super.getThemeStyle();
        if (style == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        return style == R.style.DetailOverrides_UnpinnedNoImage ? R.style.DetailOverrides_PinnedNoImage : style;
    }

    @Override
    protected final boolean isDetailActivity() {
        return true;
    }

    @Override
    public final String[] getActivityClasses() {
        // The class list comes from the activity_000_classes array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Also updates page position + 1. applyCaptionState ignores it when position is the last
        // page.
        applyCaptionState(position, this.showCaptions, false);
        applyCaptionState(position + 1, this.showCaptions, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // Clears the pager's active view before the caption state is reapplied to the page.
        this.viewPager.activeView = null;
        applyCaptionState(position, this.showCaptions, false);
    }

    @Override
    protected final String getActivityType() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery155298_activity_title);
    }

    @Override
    protected final boolean showInterstitial() {
        // Asks the shared static scheduler, with the placement "none", whether an interstitial is
        // due now.
        return interstitialHelper.showIfDue(this, "none");
    }

    @Override
    protected final void setupContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public final void refreshAds() {
        // Reloads the content banner after the base refresh, using the same call as onCreate.
        super.refreshAds();
        AdHelper.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.BannerType.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2
     * is consumed with no action, and any other group goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        int currentItem = this.viewPager.getCurrentItem();
        if (currentItem != -1) {
            switch (menuItem.getGroupId()) {
                case 1:
                    if (this.wallpaperEnabled) {
                        requestWallpaperPermission();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (this.shareEnabled) {
                        Intent chooser = createShareChooser(currentItem);
                        if (chooser != null) {
                            startActivity(chooser);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(menuItem);
            }
            return true;
        }
        return super.onContextItemSelected(menuItem);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setupToolbar();
        // The key and default match onSaveInstanceState and onRestoreInstanceState; with no saved
        // state, captionsEnabled is used.
        this.showCaptions = bundle != null ? bundle.getBoolean("CaptionState", true) : captionsEnabled;
        this.imageLoader = ImageLoader.getInstance(this);
        // This registration is paired with the unregisterReceiver call in onDestroy.
        registerReceiver(this.wallpaperChangedReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.viewPager = (PhotoViewPager) findViewById(R.id.pager);
        // 16dp is converted to pixels for the current screen, for example 32 px at a density of
        // 2.0.
        this.viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.viewPager.setAdapter(this.pagerAdapter);
        // The activity is the pager's listener, so the onPage* callbacks above keep captions in
        // step while the user swipes.
        this.viewPager.setOnPageChangeListener(this);
        if (restorePosition) {
            Bundle extras = getIntent().getExtras();
            // A missing extra or a value of -1 leaves the pager on its default first page.
            int position = extras != null ? extras.getInt("index_position", -1) : -1;
            if (position != -1) {
                // false jumps straight to the page with no scroll animation.
                this.viewPager.setCurrentItem(position, false);
            }
        }
        AdHelper.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.BannerType.CONTENT);
    }

    /**
     * The group ids 1 and 3 used here are the ones onContextItemSelected switches on.
     */
    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperEnabled) {
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Removes the captions and wallpaper items when those features are off. Share is added in code
     * and always shown as an action with its own icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.shareEnabled) {
            MenuItem itemShare = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (itemShare != null) {
                itemShare.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                itemShare.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This matches the registerReceiver call in onCreate.
        unregisterReceiver(this.wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.captions:
                // The new state is applied to the current page with animation, and to every other
                // live page at once.
                this.showCaptions = !this.showCaptions;
                int currentItem = this.viewPager.getCurrentItem();
                applyCaptionState(currentItem, this.showCaptions, true);
                // Positions with no reference, or whose fragment has been collected, give null and
                // are skipped. Pages not yet built pick up showCaptions from getItem when they are
                // created.
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> reference = this.pagerAdapter.fragmentRefs.get(i);
                    if (reference != null) {
                        fragment = reference.get();
                    }
                    PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) fragment;
                    if (i != currentItem && photoViewerFragment != null) {
                        photoViewerFragment.setCaptionVisible(this.showCaptions, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                requestWallpaperPermission();
                return true;
            case R.id.share:
                Intent chooser = createShareChooser(this.viewPager.getCurrentItem());
                if (chooser != null) {
                    startActivity(chooser);
                }
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only REQUEST_WRITE_STORAGE, from requestWallpaperPermission, is handled here.
        if (requestCode != REQUEST_WRITE_STORAGE) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // An empty result array, as happens when the request is cancelled, does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            applyWallpaper(this.viewPager.getCurrentItem());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        if (bundle != null) {
            // The value is restored before super so it is already set when restored fragments read
            // it.
            this.showCaptions = bundle.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            // Written after super under the key onCreate and onRestoreInstanceState read back.
            bundle.putBoolean("CaptionState", this.showCaptions);
        }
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
     * A FragmentStatePagerAdapter that also tracks each live page in fragmentRefs. destroyItem
     * clears the reference but keeps the map key, so lookups can return a reference that now gives
     * null.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> weakReference = this.fragmentRefs.get(position);
            if (weakReference != null) {
                weakReference.clear();
            }
        }

        @Override
        public final int getCount() {
            // The array is read again from resources on each call, so the page count always equals
            // the number of photo files.
            return Gallery155298_Content.this.getResources().getStringArray(R.array.Gallery155298_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            PhotoViewerFragment photoViewerFragment = null;
            Resources resources = Gallery155298_Content.this.getResources();
            if (resources != null) {
                // The titles and captions arrays are indexed with the same position as files, so
                // they must be at least as long.
                String[] files = resources.getStringArray(R.array.Gallery155298_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery155298_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery155298_photo_captions);
                if (!(files == null || titles == null || captions == null)) {
                    // Each new fragment gets the current showCaptions and the shared imageLoader,
                    // so pages built later match the caption toggle.
                    photoViewerFragment = PhotoViewerFragment.newInstance("Gallery155298/gallery_0/" + files[position], titles[position], captions[position], Gallery155298_Content.this.showCaptions, Gallery155298_Content.this.imageLoader);
                }
            }
            return photoViewerFragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item != null) {
                PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) item;
                // Clearing the old reference before replacing it keeps only one live entry for
                // each position.
                WeakReference<Fragment> weakReference = this.fragmentRefs.get(position);
                if (weakReference != null) {
                    weakReference.clear();
                }
                this.fragmentRefs.put(position, new WeakReference<Fragment>(photoViewerFragment));
            }
            return item;
        }

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }
    }
}
