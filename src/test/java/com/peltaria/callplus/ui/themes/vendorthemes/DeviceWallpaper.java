package com.peltaria.callplus.ui.themes.vendorthemes;

import android.app.WallpaperManager;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's wallpaper for tests: Robolectric's own WallpaperManager shadow cannot load on SDK
 * 35 (it names an SDK 36 class), so this one keeps the bitmap set, and clear takes it away.
 */
@Implements(WallpaperManager.class)
public class DeviceWallpaper {

    static Bitmap current;

    @Implementation
    protected void setBitmap(Bitmap bitmap) {
        current = bitmap;
    }

    @Implementation
    protected void clear() {
        current = null;
    }
}
