/*
 * Checks that the app's settings singletons keep their values across separate getInstance calls
 * with the application context. Each test writes through one call and reads back through another,
 * as separate screens would.
 */
package prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void stylePickedInThePickerIsTheOneTheCallScreenReads() {
        // Before anything is written, the key is null and reverse is off.
        assertNull(AppSettings.getInstance(context).getCalleTixKey());
        assertFalse(AppSettings.getInstance(context).isReverseEnabled());

        // The picker writes through one instance, the call screen and views read through another.
        AppSettings.getInstance(context).setCalleTixKey("ripple");
        AppSettings.getInstance(context).setReverseEnabled(true);

        assertEquals("ripple", AppSettings.getInstance(context).getCalleTixKey());
        assertTrue(AppSettings.getInstance(context).isReverseEnabled());
    }

    @Test
    public void inCallBackgroundSwitchTurnsTheCallerBackgroundOnAndOff() {
        assertFalse(AdConfig.getInstance(context).isEnabled());
        // The values MainActivity's drawer switch stores when turned on and off.
        AdConfig.getInstance(context).setInCallBg(-1919);
        assertTrue(AdConfig.getInstance(context).isEnabled());
        AdConfig.getInstance(context).setInCallBg(0);
        assertFalse(AdConfig.getInstance(context).isEnabled());
    }

    @Test
    public void premiumThemesStayLockedWithoutAnAdRecord() {
        AdConfig config = AdConfig.getInstance(context);
        // A premium theme shows an ad with no record stored.
        assertTrue(config.shouldShowAd("theme_1"));
        config.removeAdRecord("theme_1");
        // Removing a record that was never stored still leaves the theme locked.
        assertTrue(config.shouldShowAd("theme_1"));
    }

    @Test
    public void indexImportIsRememberedPerFileName() {
        // The flag is stored per file name, so marking "themes_v1.json" leaves "themes_v2.json"
        // unset.
        UpgradeBannerPrefs.getInstance(context).setIndexImported("themes_v1.json", true);
        assertTrue(UpgradeBannerPrefs.getInstance(context).isIndexImported("themes_v1.json"));
        assertFalse(UpgradeBannerPrefs.getInstance(context).isIndexImported("themes_v2.json"));
    }
}
