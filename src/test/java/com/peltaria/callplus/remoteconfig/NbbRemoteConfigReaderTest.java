/*
 * Checks NbbRemoteConfigReader, obtained through getInstance, against its bundled defaults and
 * against a content base URL stored in shared preferences. It also checks that parseLeftTime gives
 * a positive value for a future end, a negative value for a past one and 0 for text it cannot
 * parse.
 */
package com.peltaria.callplus.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NbbRemoteConfigReaderTest {

    @Test
    public void readsTheDefaultsFileWithContentOnLoopback() {
        Application app = RuntimeEnvironment.getApplication();
        NbbRemoteConfigReader reader = NbbRemoteConfigReader.getInstance(app);

        CallThemesConfig themes = reader.getThemesIndexConfig();
        assertEquals("http://127.0.0.1:8765/", themes.baseUrl);
        assertEquals("themes_index_1.json", themes.index_filename);
        assertEquals("ringtones/", reader.getNbbRingtoneConfig().ringtone_dir);
        assertTrue(reader.getLessOftenInterstitialAdsInterval() > 0);
        // No update is offered, so the main screen is not blocked by a mandatory one.
        assertNull(reader.getVersionUpdateConfig());

        // The reader was obtained before this write, yet both configs report the new base URL, so
        // the preference is read on each call. commit writes it synchronously before the next line
        // runs.
        app.getSharedPreferences(NbbRemoteConfigReader.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(NbbRemoteConfigReader.KEY_CONTENT_BASE_URL, "http://127.0.0.1:9100/").commit();
        assertEquals("http://127.0.0.1:9100/", reader.getNbbRingtoneConfig().baseUrl);
        assertEquals("http://127.0.0.1:9100/", reader.getThemesIndexConfig().baseUrl);
    }

    @Test
    public void leftTimeOfAPromotionCountsDownToItsLocalEnd() {
        NbbRemoteConfigReader reader = NbbRemoteConfigReader.getInstance(RuntimeEnvironment.getApplication());
        // Dates are given in "yyyy-MM-dd HH:mm:ss" form. Only the sign of the result is asserted,
        // apart from 0 for unparsable text.
        assertTrue(reader.parseLeftTime("2999-01-01 00:00:00") > 0);
        assertTrue(reader.parseLeftTime("2000-01-01 00:00:00") < 0);
        assertEquals(0, reader.parseLeftTime("soon"));
    }
}
