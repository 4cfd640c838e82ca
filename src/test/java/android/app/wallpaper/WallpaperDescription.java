package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow refers to this API 36 class, which the SDK 35 jar
 * lacks; without it any use of WallpaperManager fails with NoClassDefFoundError.
 */
public final class WallpaperDescription {
}
