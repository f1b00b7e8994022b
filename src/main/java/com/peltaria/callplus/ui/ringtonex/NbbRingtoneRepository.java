/*
 * Keeps the ringtone catalogue for the whole process behind getInstance. A background thread
 * downloads the remote index into the ringtone DB, and the DB's LiveData feeds onRingtonesLoaded,
 * which rebuilds ringtonesById and publishes it. MediatorLiveData then fans that map out three
 * ways: into per-category arrays built on a worker thread, into search results for the current
 * query, and into a recent list ordered by the recent-ringtone DB. Each ringtone's file lives at
 * ringtone_dir + id + ".mp3" under the app-specific top dir, and the methods here download it,
 * copy it to the media store and set it as a system or contact ringtone. Nothing is wired until a
 * remote ringtone config exists; lifecycleObserver reads it again on resume.
 */
package com.peltaria.callplus.ui.ringtonex;

import android.content.Context;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.peltaria.callplus.nbbringtone.NbbRingtone;
import com.peltaria.callplus.nbbringtone.RecentRingtoneId;
import com.peltaria.callplus.nbbringtone.db.NbbRingtoneDb;
import com.peltaria.callplus.nbbringtone.db.RecentRingtoneDb;
import com.peltaria.callplus.remoteconfig.NbbRemoteConfigReader;
import com.peltaria.callplus.remoteconfig.NbbRingtoneConfig;
import com.peltaria.callplus.ui.themedcontacts.db.ThemedContacts;
import com.peltaria.dialer.R;
import com.nbbcore.billing.NbbBilling;
import com.nbbcore.contactlog.contacts.NbbContactUtils;
import com.nbbcore.core.Core;
import com.nbbcore.log.NbbLog;
import com.nbbcore.streamdownload.InputParameter;
import com.nbbcore.util.DownloadListener;
import com.nbbcore.util.DownloadManager;
import com.nbbcore.util.MediaStoreUtils;
import com.nbbcore.util.MultipleDownloadListener;
import com.nbbcore.util.NbbFileUtils;
import com.nbbcore.util.NbbUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import storage.RingtoneStorageHelper;
import prefs.UpgradeBannerPrefs;

import r3.RingtoneIndexParser;

import ringtones.Ringtone;

import utils.AvatarUtils;

public class NbbRingtoneRepository {

    /**
     * Created lazily by getInstance and then reused.
     */
    private static NbbRingtoneRepository instance;

    /**
     * Two-digit year, month and day, so every call on the same local day formats the same string
     * and so the same shuffle seed.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yy_MM_dd", Locale.US);

    /**
     * Parallel by index to categoryNameResIds and categoryThumbResIds, and also the display order
     * of the category grid. buildCategoryMap uses these as its key order, and a ringtone whose
     * categoryId is not listed here appears in no tab.
     */
    public static final String[] categoryIds = new String[]{"0", "1", "8", "6", "q", "m", "n", "3", "9", "i", "5", "4", "g", "r", "7", "c", "d", "e", "f", "h"};
    /**
     * Must keep the same length and order as categoryIds. The category grid takes its item count
     * from this array.
     */
    public static final int[] categoryNameResIds = new int[]{
            R.string.common_nbb_ringtone_trending,
            R.string.common_nbb_ringtone_recent,
            R.string.common_nbb_ringtone_comedy,
            R.string.common_nbb_ringtone_children,
            R.string.common_nbb_ringtone_rock,
            R.string.common_nbb_ringtone_pop,
            R.string.common_nbb_ringtone_rb,
            R.string.common_nbb_ringtone_animals,
            R.string.common_nbb_ringtone_ringtonex,
            R.string.common_nbb_ringtone_latin,
            R.string.common_nbb_ringtone_bollywood,
            R.string.common_nbb_ringtone_blues,
            R.string.common_nbb_ringtone_holidays,
            R.string.common_nbb_ringtone_sayings,
            R.string.common_nbb_ringtone_classical,
            R.string.common_nbb_ringtone_electronica,
            R.string.common_nbb_ringtone_entertainment,
            R.string.common_nbb_ringtone_games,
            R.string.common_nbb_ringtone_hiphop,
            R.string.common_nbb_ringtone_jazz
    };
    /**
     * Thumbnail for the category at the same index in categoryIds.
     */
    public static final int[] categoryThumbResIds = new int[]{
            R.drawable.ringtone_trending,
            R.drawable.ringtone_recent,
            R.drawable.ringtone_comedy,
            R.drawable.ringtone_children,
            R.drawable.ringtone_rock,
            R.drawable.ringtone_pop,
            R.drawable.ringtone_rb,
            R.drawable.ringtone_animals,
            R.drawable.ringtone_ringtonex,
            R.drawable.ringtone_latin,
            R.drawable.ringtone_bollywood,
            R.drawable.ringtone_blue,
            R.drawable.ringtone_holidays,
            R.drawable.ringtone_saying,
            R.drawable.ringtone_classical,
            R.drawable.ringtone_electronica,
            R.drawable.ringtone_entertainment,
            R.drawable.ringtone_games,
            R.drawable.ringtone_hiphop,
            R.drawable.ringtone_jazz
    };

    private static final NbbRingtone defaultRingtone = new NbbRingtone("0", "Iphone ringtone", 26);
    /**
     * Returned by getRingtone for any id that is not loaded, so callers never get null. It is
     * built with -1 where onRingtonesLoaded passes p_interval.
     */
    public static final Ringtone unknownRingtone = new Ringtone(defaultRingtone, -1);

    private final Context context;
    private final NbbRingtoneDb ringtoneDb;
    private final RecentRingtoneDb recentRingtoneDb;
    /**
     * Null until the remote config is available. Every method that builds a file path or URL
     * dereferences it, so those methods need it to be non-null.
     */
    private NbbRingtoneConfig ringtoneConfig;
    private NbbRemoteConfigReader remoteConfigReader;

    /**
     * Lets only one index thread start at a time. It is set before the thread starts and cleared
     * by that thread when it ends; volatile so the main thread sees the reset.
     */
    private volatile boolean downloading = false;

    /**
     * Replaced by the download thread with the parsed list, which may be null.
     */
    private List<NbbRingtone> ringtones = new LinkedList<>();
    /**
     * Id to Ringtone, in the order of the list it was built from. This same instance is published
     * as the value of ringtonesLiveData, and it doubles as the lock shared by onRingtonesLoaded
     * and updateTabData.
     */
    private final LinkedHashMap<String, Ringtone> ringtonesById = new LinkedHashMap<>();

    private MediatorLiveData<LinkedHashMap<String, Ringtone>> ringtonesLiveData = new MediatorLiveData<>();
    private final MediatorLiveData<LinkedHashMap<String, Ringtone[]>> ringtonesByTabLiveData = new MediatorLiveData<>();

    /**
     * True while an updateTabData thread runs; scheduleTabUpdate keeps retrying until it clears.
     */
    private volatile boolean updating = false;

    /**
     * A null query is treated as empty, which lists every ringtone.
     */
    private final MutableLiveData<String> searchQuery = new MutableLiveData<>();
    private final MediatorLiveData<List<Ringtone>> searchResultsLiveData = new MediatorLiveData<>();

    /**
     * Rebuilt from the recent-ringtone DB list in that list's order, oldest entry first, as
     * addRecentRingtone saves it.
     */
    private LinkedHashMap<String, RecentRingtoneId> recentRingtones = new LinkedHashMap<>();
    private final MediatorLiveData<List<Ringtone>> recentRingtonesLiveData = new MediatorLiveData<>();

    /**
     * Bound to the looper of the thread that first calls getInstance; scheduleTabUpdate uses it
     * for delayed retries.
     */
    private final Handler handler = new Handler();

    private NbbRingtoneRepository(Context context) {
        // The singleton keeps the application context, never the caller's activity.
        this.context = context.getApplicationContext();
        ringtoneDb = NbbRingtoneDb.getInstance(this.context);
        recentRingtoneDb = RecentRingtoneDb.getInstance(this.context);
        remoteConfigReader = NbbRemoteConfigReader.getInstance(this.context);
        ringtoneConfig = remoteConfigReader.getNbbRingtoneConfig();

        // Without a remote ringtone config no sources are wired yet; onResume wires them once the
        // config has come.
        if (ringtoneConfig == null) return;

        wireSources();
    }

    /**
     * Must run once per instance, because MediatorLiveData.addSource throws when the same source
     * is added again with a different observer. ringtonesLiveData is wired first, since the three
     * other mediators use it as a source.
     */
    private void wireSources() {
        ringtonesLiveData.addSource(ringtoneDb.getAll(), this::onRingtonesLoaded);
        ringtonesByTabLiveData.addSource(ringtonesLiveData, this::onTabMapChanged);
        searchResultsLiveData.addSource(searchQuery, new Observer<String>() {
            @Override
            public void onChanged(String query) {
                // Runs on the main thread, because searchQuery is only changed through setValue.
                List<Ringtone> results = filterRingtones(query);
                searchResultsLiveData.setValue(results);
            }
        });

        searchResultsLiveData.addSource(ringtonesLiveData, new Observer<LinkedHashMap<String, Ringtone>>() {
            @Override
            public void onChanged(LinkedHashMap<String, Ringtone> map) {
                if (map == null) return;
                // Setting the same value again still notifies searchQuery's observer, so the
                // current query is filtered again against the new catalogue.
                searchQuery.setValue(searchQuery.getValue());
            }
        });

        recentRingtonesLiveData.addSource(recentRingtoneDb.getAll(), new Observer<List<RecentRingtoneId>>() {
            @Override
            public void onChanged(List<RecentRingtoneId> ringtoneIds) {
                // A null list empties the cache but publishes nothing, so observers keep the
                // previous list.
                if (ringtoneIds == null) {
                    recentRingtones.clear();
                    return;
                }

                recentRingtones.clear();

                for (RecentRingtoneId item : ringtoneIds)
                    recentRingtones.put(item.recentRingtoneId, item);

                // Only ids that are also in the loaded catalogue appear in the list.
                recentRingtonesLiveData.setValue(buildRecentList());
            }
        });

        recentRingtonesLiveData.addSource(ringtonesLiveData, new Observer<LinkedHashMap<String, Ringtone>>() {
            @Override
            public void onChanged(LinkedHashMap<String, Ringtone> map) {
                if (map == null) return;
                // Recomputed here because ids that were stored before the catalogue loaded were
                // dropped by the last build.
                recentRingtonesLiveData.setValue(buildRecentList());
            }
        });
    }

    /**
     * Keeps only recent ids found in ringtonesById, then reverses them. For example, recent ids a,
     * b, c (oldest first) with only a and c loaded give [c, a]. The result is empty when either
     * map is empty.
     */
    private List<Ringtone> buildRecentList() {

        LinkedList<Ringtone> ringtones = new LinkedList<>();

        if (recentRingtones.size() == 0 || ringtonesById.size() == 0) return ringtones;

        for (Map.Entry<String, RecentRingtoneId> item : recentRingtones.entrySet()) {

            if(ringtonesById.containsKey(item.getKey())) {
                ringtones.add(ringtonesById.get(item.getKey()));
            }
        }

        // Most recent first
        Collections.reverse(ringtones);

        return ringtones;
    }

    /**
     * Runs on its own thread. A preference flag keyed by the index filename is set only after
     * saveAll returns, so each index file is imported once, and a new index_filename in the config
     * triggers a fresh download. The DB write reaches onRingtonesLoaded through
     * ringtoneDb.getAll().
     */
    private void downloadRingtoneIndex() {
        // The parse and the DB write run at background priority so they yield to the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        NbbLog.i("Displayed","NbbRingtonesRepository download and parse starting");

        if (!UpgradeBannerPrefs.getInstance(context).isIndexImported(ringtoneConfig.index_filename)) {

            // Replaces the field that is shared with the rest of the repository.
            ringtones = RingtoneIndexParser.downloadAndParse(context, ringtoneConfig);

            // A failed download (null) leaves the flag unset, so the next load tries again.
            if (ringtones != null) {
                ringtoneDb.saveAll(ringtones);

                UpgradeBannerPrefs.getInstance(context).setIndexImported(ringtoneConfig.index_filename, true);
            }
        }

        // Reset even when the index was already imported or the download failed, so a later
        // loadRingtoneIndex can start a new thread.
        downloading = false;
    }

    /**
     * Observer of ringtoneDb.getAll(). It shuffles the list it receives in place before indexing
     * it.
     */
    private void onRingtonesLoaded(List<NbbRingtone> ringtones) {

        if (ringtones == null) return;

        if (ringtoneConfig.daily_shuffle) {
            // Seeded by the date, so the order stays the same for the whole day
            Date today = new Date();
            byte[] bytes = dateFormat.format(today).getBytes(StandardCharsets.UTF_8);
            // The CRC64 of the date string seeds Random, so a list of the same order and size gets
            // the same permutation all day.
            long seed = Core.CRC64(bytes);
            Collections.shuffle(ringtones, new Random(seed));
        }

        // Holds the same lock as updateTabData, so a tab build never iterates the map while it is
        // cleared and refilled.
        synchronized(ringtonesById) {

            ringtonesById.clear();

            for (NbbRingtone item : ringtones) {
                Ringtone ringtone = new Ringtone(item, ringtoneConfig.p_interval);
                // If an id appears twice, the later entry replaces the value but keeps the first
                // entry's position.
                ringtonesById.put(ringtone.id, ringtone);
            }

            // Publishes the same map instance each time, not a copy.
            ringtonesLiveData.setValue(ringtonesById);
        }
    }

    /**
     * Only the first caller's context is used; later calls ignore the argument.
     */
    public static NbbRingtoneRepository getInstance(Context context) {

        if (instance == null)
            instance = new NbbRingtoneRepository(context);

        return instance;
    }

    /**
     * Worker-thread body. Once every contact has been processed it posts TRUE, or FALSE if any of
     * them did not get the ringtone.
     */
    private void applyThemedContacts(List<? extends ThemedContacts> list, Ringtone ringtone, MutableLiveData<Boolean> success) {
        boolean allSet = true;
        for (ThemedContacts item: list) {
            // A non-short-circuit &=, so every contact is still processed after a failure. An
            // empty list yields TRUE.
            allSet &= setAsContactRingtone(ringtone, item.contactId);
        }

        success.postValue(allSet);
    }

    /**
     * Checks the same path that getLocalFile builds, whether or not the catalogue has loaded.
     */
    public boolean isDownloaded(Ringtone ringtone) {
        File topDir = NbbFileUtils.getAppSpecificTopDir(context);
        File file = new File(topDir, ringtoneConfig.ringtone_dir + ringtone.id + ".mp3");
        return file.exists();
    }

    /**
     * Locked only when all three hold: the ringtone is premium, no premium subscription is active,
     * and the storage helper reports this id as locked.
     */
    public boolean isPremiumLocked(Ringtone ringtone) {
        boolean premium = NbbBilling.getInstance(context).isPremiumSubsPurchased();
        return ringtone.premium && !premium && RingtoneStorageHelper.getInstance(context).isLocked(ringtone.id);
    }

    public void loadRingtoneIndex() {

        // Called from both onCreate and onResume, so the flag turns the second call into a no-op
        // while a load is running.
        if (downloading || ringtoneConfig == null) return;

        Runnable runnable = this::downloadRingtoneIndex;
        Thread thread = new Thread(runnable);
        // Set before start() so the worker's reset at its end cannot be overwritten by this line.
        downloading = true;
        thread.start();
    }

    /**
     * Works on a copy. The DB save comes back through recentRingtoneDb.getAll(), which rebuilds
     * recentRingtones and the recent list.
     */
    public void addRecentRingtone(String ringtoneId) {

        LinkedHashMap<String, RecentRingtoneId> recentById = new LinkedHashMap<>(recentRingtones);

        if (recentById.containsKey(ringtoneId)) {
            // Removing first moves a repeated id to the end, the newest slot, instead of leaving
            // it at its old position.
            recentById.remove(ringtoneId);
        }

        recentById.put(ringtoneId, new RecentRingtoneId(ringtoneId));

        // Keep at most 100 entries, dropping the oldest
        int count = 0;
        if (recentById.size() > 100) {
            // With 100 entries, adding a new id makes 101, so count is 1 and the single oldest
            // entry (the first one) is removed. Re-adding an existing id does not grow the map.
            count = recentById.size() - 100;
        }

        Iterator<Map.Entry<String, RecentRingtoneId>> iterator = recentById.entrySet().iterator();

        while (count > 0 && iterator.hasNext()) {
            iterator.next();
            iterator.remove();
            count--;
        }

        // Saved oldest first; buildRecentList reverses that order for display.
        recentRingtoneDb.saveAll(new LinkedList<>(recentById.values()));
    }

    /**
     * Runs on a worker thread. The returned LiveData receives a single value when all contacts are
     * done: TRUE if each of them got the ringtone.
     */
    public LiveData<Boolean> setAsContactsRingtone(Ringtone ringtone, List<? extends ThemedContacts> list) {

        MutableLiveData<Boolean> success = new MutableLiveData<>();
        Runnable runnable = () -> applyThemedContacts(list, ringtone, success);
        new Thread(runnable).start();

        return success;
    }

    /**
     * Blocking. If the local file is missing, the contact's custom ringtone is deleted instead.
     * Returns true only when the ringtone was copied and set.
     */
    public boolean setAsContactRingtone(Ringtone ringtone, long contactId) {

        File file = getLocalFile(ringtone);
        boolean exists = file.isFile();
        // The display name carries the file's byte length: for id abc and a 52340-byte file it
        // ends in _ringtone_abc_52340.mp3.
        String len = Long.toString(file.length());
        String appName = context.getString(R.string.common_nbb_app_name);
        String displayName = appName + "_ringtone_" + ringtone.id + "_" + len + ".mp3";

        // This single-element array carries the target contact id to the media-store call.
        long[] recipients = new long[1];
        recipients[0] = contactId;

        if (exists) {
            // A non-null return from the copy counts as success.
            return MediaStoreUtils.copyAudioFileToMediaStoreAndSetAsRingtone(context, file, context.getString(R.string.common_nbb_app_name), displayName, false, 4, recipients) != null;
        } else {
            NbbContactUtils.deleteCustomRingtoneByContactId(context, contactId);
            return false;
        }
    }

    /**
     * The early returns use setValue, so this must be called on the main thread. Without the
     * downloaded file or the WRITE_SETTINGS grant it reports FALSE. Otherwise the copy result is
     * posted from a worker.
     */
    public LiveData<Boolean> setAsSystemRingtone(Ringtone ringtone, int ringtoneType) {

        MutableLiveData<Boolean> success = new MutableLiveData<>();

        File file = getLocalFile(ringtone);

        if (!file.isFile()) {
            success.setValue(Boolean.FALSE);
            return success;
        }

        boolean canWrite = Settings.System.canWrite(context);
        if (!canWrite) {
            success.setValue(Boolean.FALSE);
            return success;
        }

        Runnable runnable = () -> copyToMediaStore(file, ringtone, ringtoneType, success);
        new Thread(runnable).start();

        return success;
    }

    /**
     * Passes null recipients and the caller's ringtoneType, unlike setAsContactRingtone, which
     * passes a contact id. A non-null result posts TRUE.
     */
    private void copyToMediaStore(File file, Ringtone ringtone, int ringtoneType, MutableLiveData<Boolean> success) {

        String len = Long.toString(file.length());

        String appName = context.getString(R.string.common_nbb_app_name);
        String displayName = appName + "_ringtone_" + ringtone.id + "_" + len + ".mp3";

        if (MediaStoreUtils.copyAudioFileToMediaStoreAndSetAsRingtone(context, file, context.getString(R.string.common_nbb_app_name), displayName, false, ringtoneType, null) != null) {
            success.postValue(Boolean.TRUE);
            return;
        }

        success.postValue(Boolean.FALSE);
    }

    /**
     * Works only for ids in the loaded catalogue and reports "IllegalStatus" otherwise. An
     * existing file completes at once on the calling thread; otherwise every callback is posted to
     * the UI thread.
     */
    public void downloadRingtone(String ringtoneId, DownloadListener listener) {

        Ringtone ringtone = ringtonesById.get(ringtoneId);

        if (ringtone == null) {
            if (listener != null) listener.onFailed("IllegalStatus");
            return;
        }

        // The URL and the local file share ringtone_dir + id + ".mp3". With base URL B, dir D and
        // id 42, it fetches B + D + "42.mp3" into topDir/D + "42.mp3".
        String url = ringtoneConfig.baseUrl + ringtoneConfig.ringtone_dir + ringtoneId + ".mp3";
        File topDir = NbbFileUtils.getAppSpecificTopDir(context);
        final File file = new File(topDir, ringtoneConfig.ringtone_dir + ringtoneId + ".mp3");

        if (file.exists()) {
            if (listener != null)
                listener.onCompleteFile(file);
            return;
        }

        InputParameter inputParameter = new InputParameter.Builder(ringtoneConfig.baseUrl, url, file.getAbsolutePath()).build();

        DownloadManager.getInstance().downloadMultipleFiles(new MultipleDownloadListener() {
            @Override
            public void onCompleteFileList(List<File> list) {
                Runnable runnable = () -> notifyComplete(listener, file);
                NbbUtils.runOnUiThread(runnable);
            }

            @Override
            public void onCompleteBytesList(List<byte[]> list) {

            }

            @Override
            public void onFailed(String errorMessage) {
                Runnable runnable = () -> notifyFailed(listener, errorMessage);
                NbbUtils.runOnUiThread(runnable);
                // The delete runs right away, before the posted notification, so a partial file is
                // never taken as complete by the file.exists() check above.
                file.delete();
            }

            @Override
            public void onProgress(int index, float percentage, long downloaded, long total) {
                Runnable runnable = () -> notifyProgress(downloaded, listener, percentage, total);
                NbbUtils.runOnUiThread(runnable);
            }
        }, inputParameter);
    }

    /**
     * Each notify helper runs on the UI thread and accepts a null listener.
     */
    private static void notifyProgress(long downloaded, DownloadListener listener, float percentage, long total) {
        NbbLog.i("DownloadManager", "Downloaded: " + downloaded);
        if (listener != null)
            listener.onProgress(percentage, downloaded, total);
    }

    private static void notifyFailed(DownloadListener listener, String errorMessage) {
        NbbLog.i("DownloadManager", "onFailed");
        if (listener != null)
            listener.onFailed(errorMessage);
    }

    private static void notifyComplete(DownloadListener listener, File file) {
        NbbLog.i("DownloadManager", "onComplete");
        if (listener != null)
            listener.onCompleteFile(file);
    }

    /**
     * Blocking. Returns null for an unknown id, the local file when it exists, and otherwise
     * whatever downloadFileByWorkerThread returns.
     */
    public File getRingtoneFile(String ringtoneId) {
        Ringtone ringtone = ringtonesById.get(ringtoneId);

        if (ringtone == null)
            return null;

        String url = ringtoneConfig.baseUrl + ringtoneConfig.ringtone_dir + ringtoneId + ".mp3";
        File topDir = NbbFileUtils.getAppSpecificTopDir(context);
        File file = new File(topDir, ringtoneConfig.ringtone_dir + ringtoneId + ".mp3");

        if (file.exists()) {
            return file;
        }

        InputParameter inputParameter = new InputParameter.Builder(ringtoneConfig.baseUrl, url, file.getAbsolutePath()).build();

        return DownloadManager.downloadFileByWorkerThread(inputParameter, null);
    }

    public Ringtone getRingtone(String ringtoneId) {
        Ringtone ringtone = ringtonesById.get(ringtoneId);

        if (ringtone != null)
            return ringtone;

        return unknownRingtone;
    }

    /**
     * Returns 2 when premium-locked, 1 when premium but unlocked, and 0 for a free ringtone.
     */
    public int getRingtoneState(Ringtone ringtone) {

        if (isPremiumLocked(ringtone)) {
            return 2;
        }

        if (ringtone.premium) {
            return 1;
        }

        return 0;
    }

    /**
     * Builds the path without checking that the file exists.
     */
    public File getLocalFile(Ringtone ringtone) {
        File topDir = NbbFileUtils.getAppSpecificTopDir(context);
        return new File(topDir, ringtoneConfig.ringtone_dir + ringtone.id + ".mp3");
    }

    /**
     * Returns the local absolute path when the file exists, otherwise the same remote URL that
     * downloadRingtone fetches.
     */
    public String getRingtonePath(String ringtoneId) {

        File topDir = NbbFileUtils.getAppSpecificTopDir(context);
        File file = new File(topDir, ringtoneConfig.ringtone_dir + ringtoneId + ".mp3");

        boolean exists = file.exists();

        if (exists) {
            return file.getAbsolutePath();
        }

        return ringtoneConfig.baseUrl + ringtoneConfig.ringtone_dir + ringtoneId + ".mp3";
    }

    /**
     * Splits the query into keywords and, when there are none, returns the whole catalogue.
     * Otherwise it keeps, in catalogue order, the ringtones whose lowercased title contains
     * keywords[0].
     */
    private List<Ringtone> filterRingtones(String query) {

        if (query == null) query = "";

        LinkedHashMap<String, Ringtone> results = new LinkedHashMap<>();

        String[] keywords = AvatarUtils.splitKeywords(query);

        if (keywords.length == 0) {
            return new ArrayList<>(ringtonesById.values());
        }

        for (int i = 0; i < keywords.length; i++) {
            keywords[i] = keywords[i].toLowerCase();
        }

        for (Ringtone item : ringtonesById.values()) {

            if (item.title.toLowerCase().contains(keywords[0])) {
                results.put(item.id, item);
            }
        }

        return new ArrayList<>(results.values());
    }

    private void onTabMapChanged(LinkedHashMap<String, Ringtone> result) {
        if (result == null) return;
        scheduleTabUpdate();
    }

    /**
     * Worker-thread body. It builds under the ringtonesById lock and uses postValue because it
     * runs off the main thread.
     */
    private void updateTabData() {

        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        NbbLog.startTimer("updateDataByTabKeys2");


        synchronized(ringtonesById) {

            LinkedHashMap<String, Ringtone[]> result =  buildCategoryMap();
            ringtonesByTabLiveData.postValue(result);
        }

        NbbLog.endTimer("updateDataByTabKeys2");

        // Cleared last, so a pending retry in scheduleTabUpdate starts a new build only after this
        // one has posted.
        updating = false;
    }

    /**
     * Every id in categoryIds gets a key, even when its list is empty, so requireNonNull below
     * cannot fail. Each category keeps its first max_cate_count ringtones in map order: with a
     * limit of 3, a category with 5 ringtones keeps the first 3. The daily shuffle therefore
     * changes which ones appear.
     */
    private LinkedHashMap<String, Ringtone[]> buildCategoryMap() {

        LinkedHashMap<String, LinkedList<Ringtone>> result = new LinkedHashMap<>();

        for (String categoryId : categoryIds) {
            result.put(categoryId, new LinkedList<>());
        }

        for (Ringtone item : ringtonesById.values()) {

            LinkedList<Ringtone> ringtones = result.get(item.categoryId);

            if (ringtones == null) continue;

            int max = ringtoneConfig.max_cate_count;

            // -1 means no limit per category
            if (max != -1 && ringtones.size() >= max) {
                continue;
            }

            ringtones.add(item);
        }

        LinkedHashMap<String, Ringtone[]> map = new LinkedHashMap<>();

        for (String cateId : categoryIds) {
            LinkedList<Ringtone> ringtones = Objects.requireNonNull(result.get(cateId));
            map.put(cateId, ringtones.toArray(new Ringtone[0]));
        }

        return map;
    }

    /**
     * Clearing the handler first leaves at most one pending retry, so a burst of catalogue changes
     * collapses into one rebuild. While a build runs, it polls every 300 ms.
     */
    private void scheduleTabUpdate() {

        handler.removeCallbacksAndMessages(null);

        if (updating) {
            Runnable runnable = this::scheduleTabUpdate;

            handler.postDelayed(runnable, 300);

            return;
        }

        Runnable runnable = this::updateTabData;
        Thread thread = new Thread(runnable);
        updating = true;
        thread.start();
    }

    public LiveData<List<Ringtone>> getSearchResults() {
        return searchResultsLiveData;
    }

    public void setSearchQuery(String query) {
        searchQuery.setValue(query);
    }

    public LiveData<LinkedHashMap<String, Ringtone>> getRingtonesLiveData() {
        return ringtonesLiveData;
    }

    public LiveData<LinkedHashMap<String, Ringtone[]>> getRingtonesByTabLiveData() {
        return ringtonesByTabLiveData;
    }

    public LiveData<List<Ringtone>> getRecentRingtonesLiveData() {
        return recentRingtonesLiveData;
    }

    /**
     * Shared by every activity that registers it. onResume reads the config again and wires the
     * sources when the config first appears; both callbacks start the index load.
     */
    public LifecycleObserver lifecycleObserver = new DefaultLifecycleObserver() {
        @Override
        public void onResume(LifecycleOwner owner) {
            boolean wired = ringtoneConfig != null;
            ringtoneConfig = remoteConfigReader.getNbbRingtoneConfig();
            if (!wired && ringtoneConfig != null) wireSources();
            loadRingtoneIndex();
        }

        @Override
        public void onCreate(LifecycleOwner owner) {
            loadRingtoneIndex();
        }
    };
}
