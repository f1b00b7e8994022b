/*
 * Exercises the ringtone repository against the test content server and the remote config the
 * reader holds. The repository downloads an index, stores it in the ringtone table and derives
 * tabs, search results, recents, lock states, downloads and system and contact ringtone settings
 * from it. Loads start when a resumed lifecycle owner gets the repository's observer; private
 * state is reached by reflection, both the config's "values" object to take entries out or change
 * them and the repository's "downloading" flag to wait for a load to end. Derived LiveData is kept
 * observed so that it computes at all.
 */
package com.peltaria.callplus.ui.ringtonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.os.Environment;
import android.media.RingtoneManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.nbbcore.billing.NbbBilling;
import com.nbbcore.util.DownloadListener;
import com.peltaria.callplus.nbbringtone.NbbRingtone;
import com.peltaria.callplus.nbbringtone.RecentRingtoneId;
import com.peltaria.callplus.nbbringtone.db.NbbRingtoneDb;
import com.peltaria.callplus.nbbringtone.db.RecentRingtoneDb;
import com.peltaria.callplus.remoteconfig.NbbRemoteConfigReader;
import com.peltaria.callplus.ui.themedcontacts.db.ThemedContacts;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import contentserver.ContentServer;
import prefs.UpgradeBannerPrefs;
import ringtones.Ringtone;
import storage.RingtoneStorageHelper;

@RunWith(RobolectricTestRunner.class)
public class NbbRingtoneRepositoryTest extends RingtoneTestBase {

    /**
     * A set, for checks that ignore order.
     */
    private static Set<String> ids(Ringtone[] ringtones) {
        Set<String> ids = new HashSet<>();
        for (Ringtone ringtone : ringtones) ids.add(ringtone.id);
        return ids;
    }

    /**
     * A list, for checks where order matters.
     */
    private static List<String> ids(List<Ringtone> ringtones) {
        List<String> ids = new ArrayList<>();
        for (Ringtone ringtone : ringtones) ids.add(ringtone.id);
        return ids;
    }

    /**
     * Derived LiveData computes only while it has an active observer, so this adds a no-op one
     * forever and never removes it.
     */
    private static <T> LiveData<T> active(LiveData<T> data) {
        data.observeForever(value -> { });
        return data;
    }

    /**
     * Returns the reader's own JSONObject, so edits to it change what the reader serves from then
     * on.
     */
    private JSONObject remoteConfigValues() throws Exception {
        Field field = NbbRemoteConfigReader.class.getDeclaredField("values");
        field.setAccessible(true);
        return (JSONObject) field.get(NbbRemoteConfigReader.getInstance(app));
    }

    @Test
    public void catalogueSyncStoresTheIndexAndServesCategoriesSearchAndRecents() throws Exception {
        NbbRingtoneRepository repository = syncedRingtoneRepository();

        LiveData<List<NbbRingtone>> rows = active(NbbRingtoneDb.getInstance(app).getAll());
        // Eight rows in the table means the index was fully stored.
        await(() -> rows.getValue() != null && rows.getValue().size() == 8);
        assertTrue(UpgradeBannerPrefs.getInstance(app).isIndexImported("ringtones_index_1.json"));

        assertEquals(new HashSet<>(Arrays.asList("t01", "t02", "t03")),
                ids(repository.getRingtonesByTabLiveData().getValue().get("0")));
        assertEquals("Garage Riff", repository.getRingtone("r01").title);

        LiveData<List<Ringtone>> results = active(repository.getSearchResults());
        repository.setSearchQuery("bell");
        // "bell" matches t01 and t03 but not t02.
        assertEquals(new HashSet<>(Arrays.asList("t01", "t03")), new HashSet<>(ids(results.getValue())));

        LiveData<List<Ringtone>> recents = active(repository.getRecentRingtonesLiveData());
        repository.addRecentRingtone("t01");
        await(() -> recents.getValue() != null && recents.getValue().size() == 1);
        repository.addRecentRingtone("c01");
        await(() -> recents.getValue().size() == 2);
        // The later addition, c01, comes first.
        assertEquals(Arrays.asList("c01", "t01"), ids(recents.getValue()));
    }

    @Test
    public void aFailedIndexDownloadIsTriedAgainOnTheNextResume() throws Exception {
        // The port is kept so the server can restart at the same base URL that the config points
        // to.
        int port = server.getPort();
        server.stop();
        NbbRingtoneRepository repository = NbbRingtoneRepository.getInstance(app);
        LiveData<?> tabs = active(repository.getRingtonesByTabLiveData());
        LifecycleOwner owner = resumedOwner();
        owner.getLifecycle().addObserver(repository.lifecycleObserver);
        // the first try ends without the index
        awaitNoDownload(repository);
        // A failed index download does not mark the index as imported.
        assertFalse(UpgradeBannerPrefs.getInstance(app).isIndexImported("ringtones_index_1.json"));

        // the next screen resumes with the content reachable again
        // on the same port: the load that onCreate starts may still read the config from before
        server = ContentServer.start(new File("src/main/content"), port);
        // A new resumed owner delivers a fresh resume, which starts the retry.
        resumedOwner().getLifecycle().addObserver(repository.lifecycleObserver);
        await(() -> UpgradeBannerPrefs.getInstance(app).isIndexImported("ringtones_index_1.json"));
        // unknownRingtone is a sentinel compared by identity, so this waits until t01 resolves to
        // a real catalogue entry.
        await(() -> repository.getRingtone("t01") != NbbRingtoneRepository.unknownRingtone);
    }

    @Test
    public void aConfigThatArrivesLateStillFillsTheScreens() throws Exception {
        JSONObject values = remoteConfigValues();
        // remove returns the entry, which is put back later unchanged.
        JSONObject ringtoneConfig = (JSONObject) values.remove("ringtone_config");
        NbbRingtoneRepository repository = NbbRingtoneRepository.getInstance(app);
        LiveData<?> tabs = active(repository.getRingtonesByTabLiveData());
        // a screen resumed before the config came starts no load, so none stays marked as running
        resumedOwner().getLifecycle().addObserver(repository.lifecycleObserver);
        awaitNoDownload(repository);

        values.put("ringtone_config", ringtoneConfig);
        // A resume after the config is back starts the load that was skipped.
        resumedOwner().getLifecycle().addObserver(repository.lifecycleObserver);
        // the first map may come from the still empty table, before the index is stored
        await(() -> tabs.getValue() != null
                && repository.getRingtonesByTabLiveData().getValue().get("0").length > 0);
        // Tab "0" ends with its three ringtones.
        assertEquals(3, repository.getRingtonesByTabLiveData().getValue().get("0").length);
    }

    @Test
    public void categoriesKeepOnlyTheShownCodesUpToTheCap() throws Exception {
        // Lowers the per-tab cap to 2 in the live config before the sync.
        remoteConfigValues().getJSONObject("ringtone_config").put("max_cate_count", 2);
        NbbRingtoneRepository repository = syncedRingtoneRepository();

        java.util.LinkedHashMap<String, Ringtone[]> tabs = repository.getRingtonesByTabLiveData().getValue();
        // Tabs come in categoryIds order, and a tab is present even when it is empty.
        assertEquals(Arrays.asList(NbbRingtoneRepository.categoryIds), new ArrayList<>(tabs.keySet()));
        // Tab "0" has three candidates but keeps only two because of the cap, and both are really
        // of category "0".
        assertEquals(2, tabs.get("0").length);
        for (Ringtone ringtone : tabs.get("0")) assertEquals("0", ringtone.categoryId);
        assertEquals(ids(new Ringtone[]{repository.getRingtone("r01")}), ids(tabs.get("q")));
        assertEquals(0, tabs.get("1").length);
        // the ringtone of an unknown category is in the catalogue but on no tab
        assertEquals("Retired Beep", repository.getRingtone("x01").title);
        for (Ringtone[] tab : tabs.values()) assertFalse(ids(tab).contains("x01"));
    }

    @Test
    public void searchMatchesTheFirstWordInTitlesIgnoringCase() throws Exception {
        NbbRingtoneRepository repository = syncedRingtoneRepository();
        LiveData<List<Ringtone>> results = active(repository.getSearchResults());

        // Only the first word, "tower", after trimming counts, and it is matched without regard to
        // case.
        repository.setSearchQuery("  TOWER bells");
        assertEquals(Arrays.asList("t03"), ids(results.getValue()));
        repository.setSearchQuery("honky");
        assertTrue(results.getValue().isEmpty());
        repository.setSearchQuery(" ");
        // A blank query returns the whole catalogue of 8.
        assertEquals(8, results.getValue().size());
    }

    @Test
    public void premiumRingtonesAreLockedUntilPaid() throws Exception {
        NbbRingtoneRepository repository = syncedRingtoneRepository();
        // p_interval 3: rotation numbers 3 and 6 are premium, 1 and 2 are not
        assertEquals(2, repository.getRingtoneState(repository.getRingtone("t03")));
        assertEquals(2, repository.getRingtoneState(repository.getRingtone("j01")));
        assertEquals(0, repository.getRingtoneState(repository.getRingtone("t02")));
        assertEquals(0, repository.getRingtoneState(repository.getRingtone("c02")));

        // a premium ringtone once set keeps its copy in the shared Ringtones folder, so it stays unlocked
        String setCopy = app.getString(com.peltaria.dialer.R.string.common_nbb_app_name) + "_ringtone_j01_1152.mp3";
        ContentValues copy = new ContentValues();
        copy.put(MediaStore.MediaColumns.DISPLAY_NAME, setCopy);
        copy.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES + "/"
                + app.getString(com.peltaria.dialer.R.string.common_nbb_app_name) + "/");
        // A MediaStore audio row with the set-copy name under Ringtones/<app name>/ stands for the
        // copy left by setting j01.
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, copy);
        // The storage helper must re-read the MediaStore before the repository sees the copy.
        RingtoneStorageHelper.getInstance(app).refresh();
        assertEquals(1, repository.getRingtoneState(repository.getRingtone("j01")));
        // The unlock is per ringtone, so t03, which has no copy, stays locked.
        assertEquals(2, repository.getRingtoneState(repository.getRingtone("t03")));

        // A premium subscription unlocks t03 without any copy.
        NbbBilling.getInstance(app).setPremiumSubsPurchasedForTest(true);
        assertEquals(1, repository.getRingtoneState(repository.getRingtone("t03")));
    }

    @Test
    public void recentsAreNewestFirstAndKeepTheLastHundred() throws Exception {
        NbbRingtoneRepository repository = syncedRingtoneRepository();
        List<RecentRingtoneId> stored = new ArrayList<>();
        stored.add(new RecentRingtoneId("t01"));
        // 100 ids in all: t01 is stored first as the oldest, then 98 ids with no catalogue entry,
        // then c01. The unknown ones are left out of the published list.
        for (int i = 1; i < 99; i++) stored.add(new RecentRingtoneId("gone" + i));
        stored.add(new RecentRingtoneId("c01"));
        RecentRingtoneDb.getInstance(app).saveAll(stored);
        LiveData<List<Ringtone>> recents = active(repository.getRecentRingtonesLiveData());
        await(() -> recents.getValue() != null && recents.getValue().size() == 2);
        assertEquals(Arrays.asList("c01", "t01"), ids(recents.getValue()));

        // the 101st id drops the oldest (t01)
        repository.addRecentRingtone("t03");
        await(() -> ids(recents.getValue()).equals(Arrays.asList("t03", "c01")));
        // setting one again moves it to the front
        repository.addRecentRingtone("c01");
        await(() -> ids(recents.getValue()).equals(Arrays.asList("c01", "t03")));
    }

    @Test
    public void downloadReportsProgressAndAFailedOneLeavesNoFile() throws Exception {
        NbbRingtoneRepository repository = syncedRingtoneRepository();
        AtomicReference<File> done = new AtomicReference<>();
        AtomicReference<String> failed = new AtomicReference<>();
        List<Float> progress = new ArrayList<>();
        DownloadListener listener = new DownloadListener() {
            public void onProgress(float rate, long size, long length) { progress.add(rate); }
            public void onFailed(String reason) { failed.set(reason); }
            public void onCompleteFile(File file) { done.set(file); }
            public void onCompleteBytes(byte[] bytes) { }
        };

        repository.downloadRingtone("t01", listener);
        await(() -> done.get() != null);
        // The last progress report is exactly 1.0.
        assertEquals(1.0f, progress.get(progress.size() - 1), 0f);
        // The saved file has the same length as the served source.
        assertEquals(new File("src/main/content/ringtones/t01.mp3").length(), done.get().length());
        // Once downloaded, the path is the local file.
        assertEquals(done.get().getAbsolutePath(), repository.getRingtonePath("t01"));

        server.stop();
        repository.downloadRingtone("c01", listener);
        await(() -> failed.get() != null);
        File local = repository.getLocalFile(repository.getRingtone("c01"));
        // A failed download removes both the target file and its ".download" partial.
        assertFalse(local.exists());
        assertFalse(new File(local.getPath() + ".download").exists());
        // Without a local file, the path falls back to the server URL.
        assertTrue(repository.getRingtonePath("c01").startsWith(server.getBaseUrl()));
    }

    @Test
    public void aRingtoneThatIsNotDownloadedIsNotReportedAsSet() throws Exception {
        NbbRingtoneRepository repository = syncedRingtoneRepository();

        // c01 was never downloaded here, so setting it reports false.
        LiveData<Boolean> missing = active(repository.setAsSystemRingtone(repository.getRingtone("c01"), RingtoneManager.TYPE_NOTIFICATION));
        await(() -> missing.getValue() != null);
        assertFalse(missing.getValue());
        // The notification sound setting stays unwritten.
        assertNull(Settings.System.getString(app.getContentResolver(), Settings.System.NOTIFICATION_SOUND));
    }

    /**
     * Keeps only the contacts-authority updates the shadow resolver recorded, in the order they
     * were made.
     */
    private List<ShadowContentResolver.UpdateStatement> contactUpdates() {
        List<ShadowContentResolver.UpdateStatement> updates = new ArrayList<>();
        for (ShadowContentResolver.UpdateStatement update : shadowOf(app.getContentResolver()).getUpdateStatements()) {
            if (ContactsContract.AUTHORITY.equals(update.getUri().getAuthority())) updates.add(update);
        }
        return updates;
    }

    @Test
    public void contactsGetTheDownloadedRingtoneAndAMissingFileClearsTheirs() throws Exception {
        NbbRingtoneRepository repository = syncedRingtoneRepository();
        AtomicReference<File> done = new AtomicReference<>();
        repository.downloadRingtone("t01", new DownloadListener() {
            public void onProgress(float rate, long size, long length) { }
            public void onFailed(String reason) { }
            public void onCompleteFile(File file) { done.set(file); }
            public void onCompleteBytes(byte[] bytes) { }
        });
        await(() -> done.get() != null);
        // MediaStore inserts must succeed for the downloaded file to get a media URI.
        acceptMediaStoreWrites();

        LiveData<Boolean> set = active(repository.setAsContactsRingtone(repository.getRingtone("t01"),
                Arrays.asList(new ThemedContacts(42, ""), new ThemedContacts(43, ""))));
        await(() -> set.getValue() != null);
        List<ShadowContentResolver.UpdateStatement> updates = contactUpdates();
        // One update per contact, in list order, starting with contact 42.
        assertEquals(2, updates.size());
        assertEquals(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 42), updates.get(0).getUri());
        // Contacts get a content URI from the MediaStore, not a file path.
        assertTrue(updates.get(1).getContentValues().getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE).startsWith("content://media/"));

        repository.setAsContactRingtone(repository.getRingtone("c01"), 44);
        // Index 2 is the third contacts update, after the two above; it is made without any wait,
        // and its null value clears the contact's ringtone because c01 has no file.
        assertNull(contactUpdates().get(2).getContentValues().getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
    }

    /** Waits until the repository's index download, if any, has ended. */
    private static void awaitNoDownload(NbbRingtoneRepository repository) throws Exception {
        // Reads the private "downloading" flag on each poll; an access failure becomes a test
        // failure instead of being ignored.
        Field downloading = NbbRingtoneRepository.class.getDeclaredField("downloading");
        downloading.setAccessible(true);
        await(() -> {
            try {
                return !downloading.getBoolean(repository);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }
}
