package util;

import android.os.Build;

/**
 * How the app sends the user to grant storage access that the system no longer asks for.
 */
public class StorageAccess {

    /**
     * From Android 11 a second refusal already counts as "don't ask again" without the user
     * choosing it, so the app opens its settings page at once instead of explaining first.
     */
    public static boolean shouldUseAppSettings() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
