/*
 * Tests the call themes repository: syncing the served index into the all, diy and downloaded
 * tabs, downloading and deleting a theme video, reading existing files from disk, the availability
 * check for premium and custom themes, and applying a theme with music. Each test first syncs the
 * repository through the base class, then reads tabs and theme states from it. A theme's status
 * and its place in the downloaded tab follow whether its video file is present on disk.
 */
package com.peltaria.callplus.ui.themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.os.Looper;
import android.os.Process;

import com.nbbcore.billing.NbbBilling;
import com.nbbcore.util.DownloadListener;
import com.nbbcore.util.NbbFileUtils;
import com.peltaria.callplus.calltheme.CallTheme;
import com.peltaria.callplus.calltheme.CallTheme2;
import com.peltaria.callplus.ui.themes.customthemes.CustomThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import helpers.ContactUtils;
import prefs.UpgradeBannerPrefs;

@RunWith(RobolectricTestRunner.class)
public class CallThemesRepositoryTest extends ThemesTestBase {

    /**
     * Maps themes to their ids in order, so a tab's order can be compared to a list.
     */
    private static List<String> ids(CallTheme2[] themes) {
        List<String> ids = new ArrayList<>();
        for (CallTheme2 theme : themes) ids.add(theme.id);
        return ids;
    }

    @Test
    public void catalogueSyncImportsTheServedIndexIntoTheTabs() throws Exception {
        syncedRepository();

        // The all tab keeps the index's order; the diy and downloaded tabs start empty.
        assertEquals(List.of("neon_waves", "sunset_drive", "ocean_glow", "star_field"), ids(tab("all")));
        assertEquals(0, tab("diy").length);
        assertEquals(0, tab("downloaded").length);
        assertTrue(UpgradeBannerPrefs.getInstance(app).isIndexImported("themes_index_1.json"));
        // Index 1 of the all tab is sunset_drive, a premium theme with music; ocean_glow at index
        // 2 has no music.
        CallTheme2 sunset = tab("all")[1];
        assertTrue(sunset.isPremium());
        assertTrue(sunset.hasBgm());
        assertFalse(tab("all")[2].hasBgm());
        assertEquals(CallTheme.CallThemeStatus.NOT_DOWNLOADED, sunset.status);
        // Video and thumbnail URLs are built from the server's base URL plus a path under themes.
        assertEquals(server.getBaseUrl() + "themes/videos/sunset_drive.mp4", sunset.videoUrl);
        assertEquals(server.getBaseUrl() + "themes/thumbnails/sunset_drive.jpg", sunset.thumbnailUrl);
    }

    @Test
    public void downloadReportsProgressAndDeleteTakesTheThemeOffTheDownloadedTab() throws Exception {
        CallThemesRepository repository = syncedRepository();
        List<Float> rates = new ArrayList<>();
        AtomicReference<File> done = new AtomicReference<>();
        repository.startDownload("neon_waves", new DownloadListener() {
            @Override
            public void onProgress(float rate, long downloadSize, long contentLength) {
                rates.add(rate);
            }

            @Override
            public void onFailed(String reason) {
            }

            @Override
            public void onCompleteFile(File file) {
                done.set(file);
            }

            @Override
            public void onCompleteBytes(byte[] bytes) {
            }
        });
        // Waits for both the completion callback and the downloaded tab update, since they may
        // arrive at different times.
        await(() -> done.get() != null && tab("downloaded").length == 1);

        File served = new File("src/main/content/themes/videos/neon_waves.mp4");
        // The last progress call reports a rate of exactly 1.
        assertEquals(1f, rates.get(rates.size() - 1), 0f);
        // The saved file has the same length as the served video.
        assertEquals(served.length(), done.get().length());
        assertEquals("neon_waves", tab("downloaded")[0].id);
        assertEquals(CallTheme.CallThemeStatus.DOWNLOADED, tab("all")[0].status);
        assertTrue(repository.isThemeDownloaded("neon_waves"));

        repository.deleteDownloadedTheme("neon_waves");
        // Deleting removes the file, drops the theme from the downloaded tab and resets its status
        // in the all tab.
        await(() -> tab("downloaded").length == 0);
        assertFalse(done.get().exists());
        assertEquals(CallTheme.CallThemeStatus.NOT_DOWNLOADED, tab("all")[0].status);
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabsTakeDownloadedFilesFromDiskAndAnUnknownIdFailsTheDownload() throws Exception {
        File videos = new File(NbbFileUtils.getAppSpecificTopDir(app), "themes/videos");
        // The assertion requires the directory not to exist yet, so each test starts with no
        // downloaded themes.
        assertTrue(videos.mkdirs());
        Files.copy(new File("src/main/content/themes/videos/star_field.mp4").toPath(), new File(videos, "star_field.mp4").toPath());
        // Neither the zero-byte empty.mp4 nor any id outside the index shows up in the downloaded
        // tab below.
        Files.write(new File(videos, "empty.mp4").toPath(), new byte[0]);
        CallThemesRepository repository = syncedRepository();

        assertEquals(List.of("star_field"), ids(tab("downloaded")));
        // star_field sits at index 3 and is downloaded; ocean_glow at index 2 has no file.
        assertEquals(CallTheme.CallThemeStatus.DOWNLOADED, tab("all")[3].status);
        assertEquals(CallTheme.CallThemeStatus.NOT_DOWNLOADED, tab("all")[2].status);
        // a downloaded theme is found by id, one not on disk is not; the default theme always is
        assertNotNull(repository.getThemeById("star_field"));
        assertNull(repository.getThemeById("ocean_glow"));
        assertEquals(ContactUtils.getInstance(app).defaultTheme, repository.getThemeById(ContactUtils.DEFAULT_THEME_ID));

        AtomicReference<String> failure = new AtomicReference<>();
        repository.startDownload("no_such_theme", new DownloadListener() {
            @Override
            public void onProgress(float rate, long downloadSize, long contentLength) {
            }

            @Override
            public void onFailed(String reason) {
                failure.set(reason);
            }

            @Override
            public void onCompleteFile(File file) {
            }

            @Override
            public void onCompleteBytes(byte[] bytes) {
            }
        });
        // The failure is checked without await, so for an unknown id the listener is called before
        // startDownload returns.
        assertEquals("IllegalStatus", failure.get());
    }

    @Test
    public void premiumAndCustomThemesAreLockedOnlyWhileUnpaid() throws Exception {
        syncedRepository();
        CallTheme2 free = tab("all")[0];
        CallTheme2 premium = tab("all")[1];
        CallTheme2 custom = CustomThemeManager.getInstance(app).getTheme("custom_theme_1");
        CallTheme2 builtIn = ContactUtils.getInstance(app).defaultTheme;

        // With no purchase, isThemeAvailable returns true for the premium and custom themes and
        // false for the free and default ones.
        assertFalse(CallThemesRepository.isThemeAvailable(app, free));
        assertTrue(CallThemesRepository.isThemeAvailable(app, premium));
        assertTrue(CallThemesRepository.isThemeAvailable(app, custom));
        assertFalse(CallThemesRepository.isThemeAvailable(app, builtIn));

        // Once the premium subscription is marked purchased, it returns false for the premium and
        // custom themes as well.
        NbbBilling.getInstance(app).setPremiumSubsPurchasedForTest(true);
        assertFalse(CallThemesRepository.isThemeAvailable(app, premium));
        assertFalse(CallThemesRepository.isThemeAvailable(app, custom));
    }

    @Test
    public void applyingAThemeWithMusicWithoutTheRightToWriteSettingsReportsOneFailure() throws Exception {
        CallThemesRepository repository = syncedRepository();
        File bgm = new File(NbbFileUtils.getAppSpecificTopDir(app), "theme_bgm/sunset_drive.mp3");
        bgm.getParentFile().mkdirs();
        Files.write(bgm.toPath(), new byte[]{1, 2, 3});
        acceptMediaStoreWrites();
        // Marks the write settings op as errored for this app, so setting the theme's music as
        // ringtone is refused.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        List<Boolean> results = new ArrayList<>();
        // observeForever records every value, so more than one result would show in the list.
        repository.setAsCallTheme("sunset_drive").observeForever(results::add);
        // The wait gives the worker thread time to finish, and idling the main looper then
        // delivers any posted values.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one false is reported, not one per failed step.
        assertEquals(List.of(false), results);
    }
}
