package themes;

import helpers.ContactUtils;

/**
 * Checks on theme ids.
 */
public class ThemeUtils {

    /** No theme: a null or empty id. */
    public static boolean isEmptyThemeId(String themeId) {
        return themeId == null || themeId.isEmpty();
    }

    /** A theme beyond the built-in default: one from the catalogue or one the user made. */
    public static boolean isPremiumTheme(String themeId) {
        return !isEmptyThemeId(themeId) && !ContactUtils.isDefaultTheme(themeId);
    }
}
