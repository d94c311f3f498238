package android.app.wallpaper;

/**
 * Host gap, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in
 * its fields and methods, and android-all for SDK 35 has no such class, so WallpaperManager could not
 * even be loaded in a run. The shadow only keeps references to it; nothing of it is used.
 */
public final class WallpaperDescription {
}
