package android.app.wallpaper;

/** An API 36 class that Robolectric's ShadowWallpaperManager names; android-all 35 lacks it. */
public final class WallpaperDescription {
}
