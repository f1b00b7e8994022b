package util;

import android.os.Build;

/**
 * How the app gets back a storage permission the user refused for good.
 */
public final class StorageAccess {

    private StorageAccess() {
    }

    /**
     * From Android 11 on, the system shows no permission dialog again after a refusal for good,
     * so the app goes straight to its settings page; before that it first explains and offers it.
     */
    public static boolean shouldUseAppSettings() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
