/*
 * Keeps boolean flags in one private SharedPreferences file: banner visible and critical tips
 * enabled default to true, critical tips opened defaults to false, and each index file name gets
 * its own imported flag under a prefixed key. getInstance builds a new wrapper on each call, but
 * every wrapper reads the same file. Writes use apply(), so they are saved in the background,
 * while reads in the same process see them at once.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags for the upgrade banner, the critical-tips banner and the imported content indexes.
 */
public class UpgradeBannerPrefs {
    private static final String PREFS_NAME = "upgrade_banner_prefs";
    private static final String KEY_BANNER_VISIBLE = "banner_visible";
    private static final String KEY_CRITICAL_TIPS_OPENED = "critical_tips_opened";
    private static final String KEY_CRITICAL_TIPS_ENABLED = "critical_tips_enabled";
    /**
     * The full key is this prefix plus the index file name, so flags for different files never
     * collide.
     */
    private static final String INDEX_IMPORTED_PREFIX = "index_imported_";

    private final SharedPreferences prefs;

    private UpgradeBannerPrefs(Context context) {
        // The application context is used so the wrapper holds no reference to an activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static UpgradeBannerPrefs getInstance(Context context) {
        return new UpgradeBannerPrefs(context);
    }

    public boolean isBannerVisible() {
        return prefs.getBoolean(KEY_BANNER_VISIBLE, true);
    }

    public void setBannerVisible(boolean visible) {
        prefs.edit().putBoolean(KEY_BANNER_VISIBLE, visible).apply();
    }

    public boolean isCriticalTipsOpened() {
        return prefs.getBoolean(KEY_CRITICAL_TIPS_OPENED, false);
    }

    public void setCriticalTipsOpened(boolean opened) {
        prefs.edit().putBoolean(KEY_CRITICAL_TIPS_OPENED, opened).apply();
    }

    public boolean isCriticalTipsEnabled() {
        return prefs.getBoolean(KEY_CRITICAL_TIPS_ENABLED, true);
    }

    public void setCriticalTipsEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_CRITICAL_TIPS_ENABLED, enabled).apply();
    }

    /** Whether the index file of this name was already parsed into the database. */
    public boolean isIndexImported(String indexFilename) {
        return prefs.getBoolean(INDEX_IMPORTED_PREFIX + indexFilename, false);
    }

    public void setIndexImported(String indexFilename, boolean imported) {
        // Storing false has the same effect on isIndexImported as having no entry, which makes
        // that file count as not yet imported.
        prefs.edit().putBoolean(INDEX_IMPORTED_PREFIX + indexFilename, imported).apply();
    }
}
