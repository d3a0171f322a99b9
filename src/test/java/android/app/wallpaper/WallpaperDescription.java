package android.app.wallpaper;

/**
 * Test class path only. Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in
 * its method signatures, and the SDK 35 runtime lacks it, so WallpaperManager cannot load without
 * it. The shadow uses it only on Android 16, never here.
 */
public final class WallpaperDescription {
}
