package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import background.InCallBackground;
import helpers.ContactUtils;

/**
 * Preferences behind the drawer switches (flash, in-call background), the selected theme and the
 * per-theme ad records. Each value is read under the key it is written under.
 */
public class AdConfig {
    private static final String PREFS_NAME = "ad_config";
    private static final String KEY_FLASH = "flash_enabled";
    private static final String KEY_IN_CALL_BG = "in_call_bg";
    private static final String KEY_SELECTED_THEME = "selected_theme_id";
    private static final String AD_RECORD_PREFIX = "ad_record_";
    /** The value the drawer's in-call background switch stores when it is turned on. */
    private static final int IN_CALL_BG_ON = -1919;

    private final SharedPreferences prefs;

    private AdConfig(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static AdConfig getInstance(Context context) {
        return new AdConfig(context);
    }

    public boolean isFlashEnabled() {
        return prefs.getBoolean(KEY_FLASH, false);
    }

    public void setFlashEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_FLASH, enabled).apply();
    }

    public void setInCallBg(int bg) {
        prefs.edit().putInt(KEY_IN_CALL_BG, bg).apply();
    }

    /** Whether the caller background plays on calls: the in-call background switch is on. */
    public boolean isEnabled() {
        return prefs.getInt(KEY_IN_CALL_BG, InCallBackground.DEFAULT_BG) == IN_CALL_BG_ON;
    }

    /** True while no ad record unlocks the theme. */
    public boolean shouldShowAd(String themeId) {
        return !prefs.contains(AD_RECORD_PREFIX + themeId);
    }

    public void removeAdRecord(String themeId) {
        prefs.edit().remove(AD_RECORD_PREFIX + themeId).apply();
    }

    /** The id of the theme chosen for all calls; the built-in default theme's until one is chosen. */
    public String getSelectedThemeId() {
        return prefs.getString(KEY_SELECTED_THEME, ContactUtils.DEFAULT_THEME_ID);
    }

    public void setSelectedThemeId(String themeId) {
        prefs.edit().putString(KEY_SELECTED_THEME, themeId).apply();
    }
}
