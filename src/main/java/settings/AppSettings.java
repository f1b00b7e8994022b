package settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences: the answer-animation style and whether the answer and decline
 * buttons are swapped. Each setting is read under the key it is written under.
 */
public class AppSettings {
    private static final String PREFS_NAME = "app_settings";
    private static final String KEY_CALLETIX = "calletix_key";
    private static final String KEY_REVERSE = "reverse_call_buttons";

    private final SharedPreferences prefs;

    private AppSettings(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** A light wrapper over the app's preferences file, which the framework itself caches. */
    public static AppSettings getInstance(Context context) {
        return new AppSettings(context);
    }

    /** The key of the chosen answer animation, or null when none was chosen yet. */
    public String getCalleTixKey() {
        return prefs.getString(KEY_CALLETIX, null);
    }

    public void setCalleTixKey(String key) {
        prefs.edit().putString(KEY_CALLETIX, key).apply();
    }

    /** True when the answer and decline buttons are swapped. */
    public boolean isReverseEnabled() {
        return prefs.getBoolean(KEY_REVERSE, false);
    }

    public void setReverseEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_REVERSE, enabled).apply();
    }
}
