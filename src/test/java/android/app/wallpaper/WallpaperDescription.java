package android.app.wallpaper;

/**
 * Empty on purpose: Robolectric 4.18.1's ShadowWallpaperManager names this class, which SDK 35
 * lacks; without it WallpaperManager fails to load under sdk=35.
 */
public final class WallpaperDescription {
}
