/*
 * Shows a grid or list of photo thumbnails drawn from app assets, opens a detail screen when one
 * is tapped, and offers a long-press menu to set the photo as wallpaper or to share it. A long
 * press routes through onContextItemSelected, which stores the chosen position and asks for
 * write-storage permission if needed; onRequestPermissionsResult then resumes with setAsWallpaper.
 * On newer platforms the wallpaper path copies the asset into the public Pictures folder, looks up
 * its MediaStore URI and launches an "attach data" chooser, with direct WallpaperManager writes as
 * a fallback. The wallpaperSetPending flag is shared between those writes and the
 * WallpaperChangeReceiver, which is registered in onCreate and released in onDestroy. PhotoAdapter
 * and PhotoViewHolder bind thumbnails and report taps back through PhotoClickListener.
 */
package com.mivorio.dev623845.app810044;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery155298 extends MivorioActivity implements PhotoClickListener
{
    /**
     * Static so the static nested PhotoViewHolder can read it; it decides whether the wallpaper
     * menu entry exists and whether the wallpaper methods do anything.
     */
    private static boolean wallpaperEnabled = !AppConfig.isWallpaperRestricted();
    /**
     * Also read by PhotoViewHolder to decide whether the share menu entry is added.
     */
    private static boolean shareEnabled = true;
    private static MivorioActivity.AdsHelper adManager = new MivorioActivity.AdsHelper();

    /**
     * -1 means no theme chosen yet, so onCreate asks OptionsHandler for one.
     */
    int themeId = -1;

    private int savedPosition = -1;

    /**
     * Set just before this screen writes a wallpaper, so the change broadcast shows a success
     * toast only for changes it caused; cleared by the receiver or on failure.
     */
    private boolean wallpaperSetPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Both are computed in onCreate from the display size; thumbnailSize is the square edge in
     * pixels given to each grid cell.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    // 0: linear list, 1: grid
    private int layoutType = 1;
    protected RecyclerView.LayoutManager layoutManager;

    protected RecyclerView recyclerView;
    PhotoAdapter adapter;

    /**
     * Used both as the permission request code and as the value stored in pendingAction, so
     * onRequestPermissionsResult can recognise the reply.
     */
    private static final int REQUEST_WRITE_STORAGE = 2;
    /**
     * Adapter position taken from the context menu item id, kept so the permission callback knows
     * which photo to use.
     */
    private int selectedPosition;
    int pendingAction;

    private Uri exportImage(int photoId, boolean isWallpaper) {

        String assetPath = getAssetPath(photoId);
        Uri assetUri = null;
        if (assetPath != null && assetPath != "") {
            assetUri = Uri.parse(assetPath);
        } else {
            return null;
        }

        if (assetUri != null) {
            File destFile = null;

            String fileName = assetUri.getLastPathSegment();
            String fileExtension = fileName.substring(fileName.lastIndexOf("."));

            if (isWallpaper) {
                if (fileName != null && !"".equals(fileName)) {
                    fileExtension = fileName.substring(fileName.lastIndexOf("."));
                    fileName = "wallpaper";
                } else {
                    fileName = "wallpaper";
                    fileExtension = ".jpg";
                }
            } else {
                if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    fileExtension = ".jpg";
                }
            }

            File folder;
            // Before FROYO the public Pictures directory API is unavailable, so the same path is
            // built by hand under external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                folder = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES),
                        File.separator + "Fantasy Wallpapers");
            } else {
                folder = new File(Environment.getExternalStorageDirectory() +
                        File.separator + "Pictures" + File.separator + "Fantasy Wallpapers");
            }

            // mkdirs creates any missing parent folders; its result is not checked, so a failure
            // shows up later as an IOException during the copy.
            if (!folder.exists()) {
                folder.mkdirs();
            }

            String outputPath = folder.getAbsolutePath();
            if (outputPath != null) {
                // Produces a name that does not collide with an existing file, so earlier exports
                // are never overwritten.
                outputPath = uniqueFileName(outputPath, fileName, fileExtension);
            }

            Uri outputUri = null;
            if (outputPath != null) {
                outputUri = Uri.parse(outputPath);
                if (outputUri != null) {
                    destFile = new File(outputUri.getPath());
                }
            }

            if (destFile != null) {
                try {
                    AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(assetPath);
                    copyAsset(assetFileDescriptor, destFile);

                    // Without the scan the new file would not appear in MediaStore, which
                    // findMediaUri relies on.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri));

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return outputUri;
        } else {
            return null;
        }
    }

    private static Uri findMediaUri(Context c, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = c.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns._ID},
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[]{filePath}, null);

        // The finally block closes the cursor on every return path, including the insert branch.
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATA, filePath);
                return c.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static String uniqueFileName(final String path, final String filename, final String extension)
    {
        String fileName = filename + extension;

        File file = new File(path, fileName);

        int i = 0;
        while (file.exists()) {
            i++;
            fileName = filename + i + extension;
            file = new File(path, fileName);
        }

        return "file://" + path + File.separator + fileName;
    }

    /**
     * Streams the asset into destFile in 8192-byte chunks; errors are logged and rethrown so the
     * caller can skip the media scan.
     */
    private static void copyAsset(AssetFileDescriptor assetFileDescriptor, File destFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {

            byte[] buffer = new byte[8192];
            int read;

            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));

            // read returns -1 at end of stream; only the bytes actually read are written, so the
            // last partial chunk is not padded.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the buffered output stream flushes its last buffered bytes to the file.
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a photo index to its asset path using the photo_files string array. An empty array
     * entry yields an empty string, which callers treat as "no image". Entry "a.jpg" yields
     * "Gallery155298/gallery_0/a.jpg".
     */
    private String getAssetPath(int photoId) {
        String assetPath = "";
        String[] assetFiles = getResources().getStringArray(R.array.Gallery155298_photo_files);
        if (!"".equals(assetFiles[photoId])) {
            assetPath = "Gallery155298/gallery_0/" + assetFiles[photoId];
        }

        return assetPath;
    }

    /**
     * Does nothing when wallpapers are disabled. From API 9 (Gingerbread), or whenever
     * WallpaperHelper.isChooserPreferred() is true, the image goes through the "set as" chooser.
     * Otherwise the asset is written to WallpaperManager directly.
     */
    private void setAsWallpaper(int photoId)
    {
        if (!wallpaperEnabled) {
            return;
        }

        // The chooser path also covers every API level from GINGERBREAD up, so the direct write
        // below only runs on older platforms when the helper does not prefer the chooser.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserPreferred()) {
            // On Gingerbread and greater, or when required, use the chooser
            openSetAsChooser(photoId);
        } else {

            // On Froyo and below, use this code.
            try {
                String assetPath = getAssetPath(photoId);

                if (assetPath != "") {
                    // Raised before setStream because the platform's wallpaper-changed broadcast
                    // may arrive as a result of that call.
                    wallpaperSetPending = true;
                    InputStream is = getResources().getAssets().open(assetPath);
                    try {
                        WallpaperManager.getInstance(Gallery155298.this).setStream(is);
                    } finally {
                        is.close();
                    }
                }
            } catch (IOException e) {
                // Cleared so an unrelated later wallpaper change does not produce a false success
                // toast.
                wallpaperSetPending = false;
                Toast.makeText(this, getString(R.string.failed_to_set_wallpaper), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Exports the asset, resolves its MediaStore URI and offers it to apps that accept
     * ACTION_ATTACH_DATA. If no app handles that intent it first tries WallpaperHelper's fallback
     * and then writes the asset straight to WallpaperManager.
     */
    private void openSetAsChooser(int photoId)
    {
        if (!wallpaperEnabled) {
            return;
        }

        String assetPath = getAssetPath(photoId);
        if (assetPath != "") {
            // wallpaperEnabled is always true past the guard above, so the export always uses the
            // "wallpaper" base name.
            Uri outputUri = exportImage(photoId, wallpaperEnabled);
            File outputFile = new File(outputUri.getPath());
            Uri mediaUri = findMediaUri(this, outputFile);
            if (mediaUri != null) {
                Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                wallpaperIntent.setDataAndType(mediaUri, "image/*");
                wallpaperIntent.putExtra("mimeType", "image/*");
                // Read and write grants let the receiving app open the content URI even without
                // storage permission of its own.
                wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                Intent chooserIntent = Intent.createChooser(wallpaperIntent, Gallery155298.this.getString(R.string.set_as_chooser_title));
                // NEW_TASK lets the chooser start as its own task on top of this one.
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(chooserIntent);
                } catch (ActivityNotFoundException e) {
                    // Try the Wallpaper Helper
                    if (WallpaperHelper.canHandleFallback()) {
                        // Returning here skips the direct WallpaperManager write below.
                        WallpaperHelper.handleFallback(this);
                        return;
                    }

                    // Fall back to setting the wallpaper directly
                    try {
                        if (assetPath != "") {
                            try {
                                wallpaperSetPending = true;
                                InputStream is = getResources().getAssets().open(assetPath);
                                try {
                                    WallpaperManager.getInstance(Gallery155298.this).setStream(is);
                                } finally {
                                    is.close();
                                }
                            } catch (IOException e2) {
                                wallpaperSetPending = false;
                                Toast.makeText(this, getString(R.string.failed_to_set_wallpaper), Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (NullPointerException e2) {
                    }
                }
            }
        }
    }

    @Override
    public final void openPhotoDetail(int pos) {
        Intent intent;

        try {
            intent = new Intent(this, Class.forName("com.mivorio.dev623845.app810044.Gallery155298_Content"));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", pos);

            Navigator.startActivity(this, intent);
        } catch (ClassNotFoundException e) {

        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    public boolean onContextItemSelected(MenuItem item) {
        // The menu item id carries the adapter position set in onCreateContextMenu; -1 is
        // RecyclerView's NO_POSITION, so such items go to the superclass.
        int position = item.getItemId();
        if (position == -1)
            return super.onContextItemSelected(item);

        // Group ids match those used in onCreateContextMenu: 1 is wallpaper, 3 is share, and 2 is
        // accepted but does nothing.
        switch (item.getGroupId())
        {
            case 1: {
                if (wallpaperEnabled) {
                    pendingAction = REQUEST_WRITE_STORAGE;
                    selectedPosition = position;

                    int permissionCheck = ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    // With permission already granted the wallpaper is set at once; otherwise it
                    // is set later in onRequestPermissionsResult.
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                        // When the user has declined before, a dialog explains why, and only OK
                        // issues the request, using pendingAction as the request code.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener dialogClickListener =
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    ActivityCompat.requestPermissions(Gallery155298.this,
                                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                            pendingAction);
                                                    break;

                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    // Cancel
                                                    break;
                                            }
                                        }
                                    };
                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(message)
                                    .setPositiveButton(android.R.string.ok, dialogClickListener)
                                    .setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
                        } else {

                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    REQUEST_WRITE_STORAGE);
                        }
                    } else {
                        setAsWallpaper(selectedPosition);
                    }
                }
            }
            break;

            case 2: {
            }
            break;

            case 3: {
                if (shareEnabled) {
                    Intent intent = null;
                    if (shareEnabled) {
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");

                        String assetPath = getAssetPath(position);
                        if (assetPath != "") {
                            // Shares the asset through a content provider URI built from the asset
                            // path, so no copy to external storage is needed for sharing.
                            Uri imageUri = Uri.parse("content://com.mivorio.dev623845.app810044.provider.FileAssetProvider/" + assetPath);
                            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                            intent = Intent.createChooser(intent, getString(R.string.share_using));
                        } else {
                            // A photo without an asset file opens no share sheet.
                            intent = null;
                        }
                    }

                    if (intent != null) {
                        startActivity(intent);
                    }
                }
            }
            break;

            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    /** Method called when the activity is first created **/
    public void onCreate(Bundle savedInstanceState) {
        // Registering the receiver right after super.onCreate means it is active before any
        // wallpaper action can run; onDestroy must unregister it.
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (-1 == themeId)
        {
            themeId = OptionsHandler.getThemeId(this);
        }

        applyTheme();

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        // If the layout has no recycler view, only the ad banner is set up.
        if (recyclerView != null) {

            Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            int width = display.getWidth();  // deprecated
            int height = display.getHeight();  // deprecated

            // Picks a cell edge about a third of the shorter side, then rounds the column count up
            // so cells fill the width. For a 1000x1800 display: min(333, 600) = 333; 1000 / 333 =
            // 3, but 3 < 3.003, so 4 columns; final size 1000 / 4 = 250. For 1080x1920 it gives 3
            // columns of 360.
            thumbnailSize = Math.min(width / 3, height / 3);

            columnCount = width / thumbnailSize;
            if (columnCount < (double) width / thumbnailSize) {
                columnCount++;
            }

            thumbnailSize = width / columnCount;

            // Fixed size is allowed because item count and cell size are set once and do not
            // change with content.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1: {
                    layoutManager = new GridLayoutManager(this, columnCount);
                }
                break;

                default:
                    layoutManager = new LinearLayoutManager(this);
            }

            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this, thumbnailSize, this);

            // Spacing decoration is added only in grid mode, so a linear list has no gaps.
            if (layoutType == 1) {

                GridSpacingDecoration itemDecoration = new GridSpacingDecoration(this, 4.0F);
                recyclerView.addItemDecoration(itemDecoration);
            }

            recyclerView.setAdapter(adapter);

        }

        AdHelper.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_WRITE_STORAGE) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // An empty results array, which happens when the request is interrupted, is treated as a
        // denial; nothing happens on denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setAsWallpaper(selectedPosition);
        }
    }

    /** Method called after onCreate() **/
    public void onStart() {
        super.onStart();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /** Method called after onStart() **/
    public void onResume() {
        super.onResume();
    }

    /** Method called before onStop() **/
    public void onPause() {
        super.onPause();
    }

    /** Method called after onPause() **/
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected final boolean showsAds()
    {
        // The "none" key is passed to the ad helper to decide whether this screen shows ads.
        return adManager.isEnabled(this, "none");
    }

    @Override
    public final void refreshAds()
    {
        super.refreshAds();

        // Reloads the banner into the same container onCreate used.
        AdHelper.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    protected final String getActivityType()
    {
        return "Photo Index";
    }

    @Override
    public final String[] getActivityClasses()
    {
        // Reads the class names list from the activity_000_classes resource array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final void setupContentView() {
        this.setContentView(R.layout.photo_index_main);
    }

    @Override
    protected final boolean isTopLevel() {
        return false;
    }

    @Override
    protected final String getActivityTitle()
    {
        return getString(R.string.Gallery155298_activity_title);
    }

    /**
     * Shows a success toast for a wallpaper change only if this screen marked one pending, then
     * clears the flag so later changes stay silent.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, context.getString(R.string.wallpaper_set_successfully),
                        Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * Binds one square thumbnail per entry of the photo_index_files array. The same position
     * indexes photo_files in getAssetPath, so the two arrays must stay aligned.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        private ImageLoader thumbnailLoader = null;
        private final LayoutInflater inflater;

        /**
         * The file name list is read once in the constructor; the item count comes from its
         * length.
         */
        int photoArrayId = R.array.Gallery155298_photo_index_files;
        Resources resources;
        String[] fileNames;

        private int thumbnailSize;

        private PhotoClickListener clickListener;

        public PhotoAdapter(Context parent, int thumbnailSize, PhotoClickListener listener) {
            this.inflater = LayoutInflater.from(parent);
            this.thumbnailLoader = ImageLoader.getInstance(parent);

            resources = parent.getResources();
            fileNames = resources.getStringArray(photoArrayId);

            this.thumbnailSize = thumbnailSize;

            clickListener = listener;
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View itemView = inflater.inflate(R.layout.index_grid_entry, viewGroup, false);

            return new PhotoViewHolder(itemView, thumbnailSize, clickListener);
        }

        /**
         * Tags the ImageView with the asset path and asks the loader for the thumbnail. When load
         * returns a drawable right away it is shown and the tag cleared; otherwise the view keeps
         * the path tag and the ThumbnailRequest holds the view and path.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final PhotoViewHolder myHolder = (PhotoViewHolder) holder;

            if (myHolder != null && myHolder.thumbnail != null)
            {
                String assetPath = "Gallery155298/gallery_0/" + fileNames[position];
                ThumbnailRequest request = new ThumbnailRequest(myHolder.thumbnail, assetPath);
                myHolder.thumbnail.setTag(assetPath);
                BitmapDrawable photo = thumbnailLoader.load(assetPath, request);

                if(photo != null)
                {
                    myHolder.thumbnail.setImageDrawable(photo);
                    myHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public int getItemCount() {

            return fileNames.length;
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            /**
             * Makes the whole item clickable and gives the thumbnail a square
             * imageSize-by-imageSize layout. The context menu listener is attached only when
             * wallpaper or sharing is enabled, so with both off a long press shows no menu.
             */
            public PhotoViewHolder(View itemView, int imageSize, PhotoClickListener listener) {
                super(itemView);

                clickListener = listener;
                itemView.setOnClickListener(this);

                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    final ViewGroup.LayoutParams dimens = new LinearLayout.LayoutParams(imageSize, imageSize);
                    thumbnail.setLayoutParams(dimens);
                }
            }

            @Override
            public void onClick(View itemView) {

                if (clickListener != null) {
                    // getAdapterPosition can return NO_POSITION (-1) while the item is being
                    // removed or rebound, and that value is passed to openPhotoDetail as is.
                    int position = getAdapterPosition();
                    clickListener.openPhotoDetail(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position goes into each item's id, and group ids 1 and 3 select the
                // wallpaper and share cases in onContextItemSelected.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
