package device;

import android.os.Build;

import java.util.Locale;

/**
 * The phone's maker, for the vendor-specific tips: MIUI (Xiaomi, Redmi, Poco), the Oppo family
 * (Oppo, Realme, OnePlus) and every other maker.
 */
public class DeviceVendor {

    public static boolean isMiui() {
        String maker = maker();
        return maker.equals("xiaomi") || maker.equals("redmi") || maker.equals("poco");
    }

    public static boolean isOppo() {
        String maker = maker();
        return maker.equals("oppo") || maker.equals("realme") || maker.equals("oneplus");
    }

    public static boolean isOther() {
        return !isMiui() && !isOppo();
    }

    private static String maker() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
    }
}
