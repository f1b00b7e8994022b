/*
 * Builds the call theme tab lists and runs theme video downloads. A background thread reads the
 * remote config, fetches the theme index file if it is not on disk, and saves the parsed index to
 * the theme database once per index file name. The database LiveData, the in-progress download map
 * and the custom theme LiveData all feed one MediatorLiveData. Each change calls
 * scheduleRecalculate, which regroups themes on a worker thread and posts a map from tab key to
 * theme array. Downloaded state comes from the video files found in the themes directory, not from
 * the database. Lookups by id branch on built-in, custom and remote ids.
 */
package com.peltaria.callplus.ui.themes;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.peltaria.callplus.calltheme.CallTheme;
import com.peltaria.callplus.calltheme.CallTheme2;
import com.peltaria.callplus.calltheme.db.CallThemeDatabase;
import com.peltaria.callplus.remoteconfig.CallThemesConfig;
import com.peltaria.callplus.remoteconfig.NbbRemoteConfigReader;
import com.peltaria.callplus.ui.themes.customthemes.CustomThemeManager;
import com.peltaria.dialer.R;
import com.nbbcore.billing.NbbBilling;
import com.nbbcore.log.NbbLog;
import com.nbbcore.streamdownload.InputParameter;
import com.nbbcore.util.DownloadListener;
import com.nbbcore.util.DownloadManager;
import com.nbbcore.util.NbbFileUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import helpers.ContactUtils;
import prefs.AdConfig;
import prefs.UpgradeBannerPrefs;
import toast.Toaster;
import parser.ThemeIndexParser;

public class CallThemesRepository {

    /**
     * Created lazily by getInstance and shared afterwards; it keeps only the application context.
     */
    private static CallThemesRepository instance;

    /**
     * Tab keys in display order. tabTitles and tabIcons are parallel arrays read by the same
     * index, so all three must change together. groupThemesByTab also looks up "all" and
     * "downloaded" by these literal strings.
     */
    public static final String[] tabKeys = {"diy", "all", "downloaded"};
    public static final int[] tabTitles = {R.string.theme_diy, R.string.theme_all, R.string.theme_downloaded };
    public static final int[] tabIcons = {R.drawable.ic_theme_diy, R.drawable.ic_theme_popular, R.drawable.ic_theme_downloaded};

    private final Context context;
    private final File appTopDir;

    /**
     * themesConfig stays null until the remote config is available. Methods that build paths from
     * it return null, false, "" or an empty map while it is null. It is written by the index load
     * thread and by onResume.
     */
    private NbbRemoteConfigReader remoteConfigReader;
    private CallThemesConfig themesConfig;

    /**
     * Set by loadConfigAsync and cleared at the end of loadThemeIndex, so a call made during a
     * load is ignored.
     */
    private volatile boolean loadingConfig = false;
    private List<CallTheme> parsedThemes = new LinkedList<>();
    /**
     * Maps id to the theme built from a database row, in database list order, and is guarded by
     * themesLock. groupThemesByTab rewrites the status of these objects in place, so arrays posted
     * earlier see the new status too.
     */
    private final LinkedHashMap<String, CallTheme2> remoteThemes = new LinkedHashMap<>();
    private final Object themesLock = new Object();
    private final CallThemeDatabase themeDatabase;
    private final CustomThemeManager customThemeManager;
    /**
     * Holds the keys of downloads that have been started and whose download call has not yet
     * returned. startDownload writes to it and the download thread removes from it, so a
     * concurrent map is used.
     */
    private final ConcurrentHashMap<String, CallTheme> downloadingThemes = new ConcurrentHashMap<>();

    /**
     * Always carries the same map instance; its only observer here is tabsLiveData, which only
     * reschedules grouping.
     */
    private final MutableLiveData<ConcurrentHashMap<String, CallTheme>> downloadingLiveData = new MutableLiveData<>();
    private final MediatorLiveData<LinkedHashMap<String, CallTheme2[]>> tabsLiveData = new MediatorLiveData<>();

    private final ThemeRingtoneRepository ringtoneRepository;

    /**
     * True while a calculateThemes thread runs; scheduleRecalculate reads it so two grouping
     * passes never overlap.
     */
    private volatile boolean calculating = false;

    /**
     * On create, starts the index load. On resume, re-reads the config first, so a config that
     * arrived after creation is used; loadConfigAsync skips the call if a load is still running.
     */
    public LifecycleObserver lifecycleObserver = new DefaultLifecycleObserver() {

        @Override
        public void onCreate(@NonNull LifecycleOwner owner) {
            loadConfigAsync();
        }

        @Override
        public void onResume(@NonNull LifecycleOwner owner) {
            themesConfig = remoteConfigReader.getThemesIndexConfig();
            loadConfigAsync();
        }
    };

    /**
     * Replaced as a whole by each value of the custom theme manager's LiveData, under customLock.
     */
    private LinkedHashMap<String, CallTheme2> customThemes = new LinkedHashMap<>();
    private final Object customLock = new Object();

    /**
     * The no-argument Handler binds to the looper of the thread that builds the repository, so the
     * delayed retries of scheduleRecalculate run on that thread.
     */
    private final Handler handler = new Handler();

    /**
     * Keeps the application context so the long-lived singleton holds no Activity.
     * MediatorLiveData only forwards source changes while tabsLiveData has an active observer, so
     * no grouping runs until something observes getThemeTabs.
     */
    private CallThemesRepository(final Context context) {
        this.context = context.getApplicationContext();
        themeDatabase = CallThemeDatabase.getInstance(context);
        customThemeManager = CustomThemeManager.getInstance(context);
        LiveData<List<CallTheme>> dbThemesLiveData = themeDatabase.getAllThemesLiveData();
        appTopDir = NbbFileUtils.getAppSpecificTopDir(this.context);
        remoteConfigReader = NbbRemoteConfigReader.getInstance(context);
        themesConfig = remoteConfigReader.getThemesIndexConfig();
        ringtoneRepository = ThemeRingtoneRepository.getInstance(context);
        // Each database change rebuilds remoteThemes and then schedules a regroup.
        tabsLiveData.addSource(dbThemesLiveData, themes -> updateRemoteThemes(themes));
        tabsLiveData.addSource(downloadingLiveData, item -> onDownloadingChanged(item));
        tabsLiveData.addSource(customThemeManager.getThemesLiveData(), new Observer<LinkedHashMap<String, CallTheme2>>() {
            @Override
            public void onChanged(LinkedHashMap<String, CallTheme2> themes) {
                synchronized (customLock) {
                    customThemes = themes;
                }
                scheduleRecalculate();
            }
        });
    }

    /**
     * Runs on the thread started by scheduleRecalculate. It uses postValue because it is off the
     * main thread. It clears calculating last, so a pending retry can then start the next pass.
     */
    private void calculateThemes() {
        //把线程的优先级调小一点点
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        NbbLog.i("updateThemesByTabKeys2", "Start to calculate data");
        NbbLog.startTimer("updateThemesByTabKeys2");
        LinkedHashMap<String, CallTheme2[]> queriedDataArray = groupThemesByTab();
        tabsLiveData.postValue(queriedDataArray);
        NbbLog.endTimer("updateThemesByTabKeys2");
        calculating = false;
    }

    /**
     * Derives all paths from the id and the config. For example, with themes_dir "v/" and id "t1",
     * the local video is appDir/v/t1.mp4 and the url is baseUrl + "v/t1.mp4". The bgm path is
     * always appDir/theme_bgm/t1.mp3, whatever the config says. Returns null when there is no
     * config.
     */
    private @Nullable CallTheme2 buildTheme(CallTheme theme, File appDir, boolean downloaded) {
        if (themesConfig == null) {
            return null;
        }
        String remoteVideoPath = themesConfig.themes_dir + theme.id + ".mp4";
        String remoteThumbPath = themesConfig.thumbnails_dir + theme.id + ".jpg";
        String remoteBgmPath = "theme_bgm/" + theme.id + ".mp3";
        String localVideoPath = new File(appDir, remoteVideoPath).getAbsolutePath();
        File localThemeBgm = new File(appDir, remoteBgmPath);

        String videoUrl = themesConfig.baseUrl + remoteVideoPath;
        String thumbUrl = themesConfig.baseUrl + remoteThumbPath;

        CallTheme2 item = new CallTheme2(theme);
        if (downloaded) {
            item.status = CallTheme.CallThemeStatus.DOWNLOADED;
        } else {
            item.status = CallTheme.CallThemeStatus.NOT_DOWNLOADED;
        }

        item.videoPath = localVideoPath;
        // The background and preview both point at the same local video file.
        item.bgPath = item.previewPath = localVideoPath;
        item.bgmPath = localThemeBgm.getAbsolutePath();
        item.videoUrl = videoUrl;
        item.thumbnailUrl = thumbUrl;
        return item;
    }

    /**
     * The "downloaded" list comes from files on disk, newest first. The "all" list holds every
     * remote theme, with its status reset on each pass. Lists are copied into arrays, so the
     * posted value is separate from the working lists.
     */
    private LinkedHashMap<String, CallTheme2[]> groupThemesByTab() {
        LinkedHashMap<String, LinkedList<CallTheme2>> themesByTab = new LinkedHashMap<>();
        //先把这个数据构建好，tab的数量是固定的
        for (String key : tabKeys) {
            LinkedList<CallTheme2> list = new LinkedList<>();
            themesByTab.put(key, list);
        }
        //下载目录里的一定是已经下载的
        LinkedHashMap<String, CallTheme2> downloadedThemes = getDownloadedThemes();

        LinkedList<CallTheme2> downloadedTabList = themesByTab.get("downloaded");
        Objects.requireNonNull(downloadedTabList);
        downloadedTabList.addAll(downloadedThemes.values());

        LinkedList<CallTheme2> allTabList = themesByTab.get("all");
        synchronized (themesLock) {
            // A file on disk wins over an in-progress download, which wins over not downloaded.
            for (CallTheme2 theme : remoteThemes.values()) {
                //处理远程主题的状态，下载目录里存在则下载完成
                if (downloadedThemes.containsKey(theme.id)) {
                    theme.status = CallTheme.CallThemeStatus.DOWNLOADED;
                } else if (downloadingThemes.containsKey(theme.id)) {
                    theme.status = CallTheme.CallThemeStatus.DOWNLOADING;
                } else {
                    theme.status = CallTheme.CallThemeStatus.NOT_DOWNLOADED;
                }
                allTabList.add(theme);
            }
        }
        //创建返回的对象
        LinkedHashMap<String, CallTheme2[]> results = new LinkedHashMap<>();
        // The LinkedHashMap keeps tabKeys order in the posted result.
        for (String key : tabKeys) {
            LinkedList<CallTheme2> list = themesByTab.get(key);
            Objects.requireNonNull(list);
            CallTheme2[] array = list.toArray(new CallTheme2[0]);
            results.put(key, array);
        }
        return results;
    }

    /**
     * Coalesces requests: removeCallbacksAndMessages(null) drops any queued retry, so at most one
     * is pending. For example, three changes arriving during a pass leave one retry, re-posted
     * every 300 ms until calculating is false. Then one new pass sees all three changes.
     */
    private void scheduleRecalculate() {
        handler.removeCallbacksAndMessages(null);
        if (calculating) {
            //如果正在处于计算过程中，在一定的时间之后继续设置计算过程
            handler.postDelayed(() -> scheduleRecalculate(), 300);
        } else {
            //开始计算，并设置计算标志
            Thread thread = new Thread(() -> calculateThemes());
            // The flag is set before start, so the thread cannot clear it before it is set.
            calculating = true;
            thread.start();
        }
    }

    public static CallThemesRepository getInstance(final Context context) {
        if (instance == null) {
            instance = new CallThemesRepository(context);
        }
        return instance;
    }

    /**
     * Returns true only when AdConfig says to show an ad for this id. That check is reached only
     * for a premium remote theme without the subscription, or for a custom theme without the
     * subscription. Built-in themes always give false.
     */
    public static boolean isThemeAvailable(final Context context, final CallTheme2 themeData) {
        boolean isBuiltInTheme = ContactUtils.isDefaultTheme(themeData.id);
        boolean isCustomTheme = CustomThemeManager.isCustomTheme(themeData.id);
        boolean isRemoteTheme = !isBuiltInTheme && !isCustomTheme;
        boolean premiumPurchased = NbbBilling.getInstance(context).isPremiumSubsPurchased();
        if (isRemoteTheme) {
            if (themeData.isPremium() && !premiumPurchased) {
                return AdConfig.getInstance(context).shouldShowAd(themeData.id);
            }
            return false;
        } else if (isCustomTheme) {
            if (!premiumPurchased) {
                return AdConfig.getInstance(context).shouldShowAd(themeData.id);
            }
            return false;
        }
        return false;
    }

    /**
     * Runs on the thread from startDownload, with priority lowered so the UI thread keeps
     * precedence. The wrapper extracts the audio on completion. After the download call returns,
     * the key is removed and the map posted, which triggers a regroup.
     */
    private void downloadTheme(InputParameter param, final CallTheme2 theme, DownloadListener fromListener, final File localVideo, final String key) {
        //把线程的优先级调小一点点
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        DownloadCallbackWrapper callbackWrapper = new DownloadCallbackWrapper(this, theme, fromListener, localVideo);
        DownloadManager.downloadFileByWorkerThread(param, callbackWrapper);
        downloadingThemes.remove(key);
        downloadingLiveData.postValue(downloadingThemes);
    }

    /**
     * Reads the config up to three times, then downloads the index only if it is not on disk. It
     * parses and saves the index only if this index file name is not yet marked imported. Saving
     * updates the database LiveData, which reaches updateRemoteThemes. loadingConfig is cleared on
     * every path.
     */
    private void loadThemeIndex() {
        //把线程的优先级调小一点点
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        NbbLog.i("Displayed", "CallThemesRepository download and parse starting");
        int tryCount = 3;
        // tryCount-- > 0 runs with 3, 2 and 1, so there are at most three reads. A sleep follows
        // each failed read, the last one included, so the worst case waits about three seconds.
        while (tryCount-- > 0) {
            themesConfig = remoteConfigReader.getThemesIndexConfig();
            if (themesConfig != null) {
                break;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (themesConfig == null) {
            NbbLog.i("Displayed", "The RemoteConfig data is null");
        } else {
            // The local file mirrors the remote relative path, index_dir + index_filename, under
            // the app directory.
            String indexUrl = themesConfig.baseUrl + themesConfig.index_dir + themesConfig.index_filename;
            File target = new File(NbbFileUtils.getAppSpecificTopDir(context), themesConfig.index_dir + themesConfig.index_filename);
            String path = target.getAbsolutePath();
            // An index already on disk is never downloaded again, so new index content needs a new
            // file name.
            boolean fileExist = target.isFile();
            if (!fileExist) {
                InputParameter param = new InputParameter.Builder(themesConfig.baseUrl, indexUrl, path).build();
                File file = DownloadManager.downloadFileByWorkerThread(param, null);
                if (file == null) {
                    fileExist = false;
                } else {
                    NbbLog.i("Displayed", "ArrowThemesRepository index file download");
                    fileExist = true;
                }
            } else {
                NbbLog.i("Displayed", "This index existed so the data should have been imported already");
            }
            if (fileExist) {
                // The import flag is keyed by file name, so a given name is parsed into the
                // database once.
                boolean imported = UpgradeBannerPrefs.getInstance(context).isIndexImported(themesConfig.index_filename);
                if (!imported) {
                    parsedThemes = ThemeIndexParser.parse(target, themesConfig);
                    themeDatabase.saveThemes(parsedThemes);
                    UpgradeBannerPrefs.getInstance(context).setIndexImported(themesConfig.index_filename, true);
                }
            }
        }
        loadingConfig = false;
    }

    /**
     * Each call builds fresh theme objects marked NOT_DOWNLOADED. Rows are dropped when buildTheme
     * returns null, which happens when there is no config. The regroup then sets the real status.
     */
    private void updateRemoteThemes(List<CallTheme> dbThemes) {
        if (dbThemes == null) {
            return;
        }
        synchronized (themesLock) {
            //使用本类获取初始化好的数据
            remoteThemes.clear();
            for (CallTheme dbData : dbThemes) {
                CallTheme2 theme = buildTheme(dbData, appTopDir, false);
                if (theme != null) remoteThemes.put(dbData.id, theme);
            }
        }
        scheduleRecalculate();
    }

    /**
     * Starts loadThemeIndex on a new thread unless a load is already marked as running.
     */
    public void loadConfigAsync() {
        //避免多次调用
        if (loadingConfig) {
            return;
        }
        Runnable runnable = () -> loadThemeIndex();
        loadingConfig = true;
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Lists the themes directory, newest modification first. It skips directories and zero-length
     * files. The id is the file name minus the length of the extension returned by getExtension.
     * Premium and bgm details come from the on-disk index; an id missing from the index becomes a
     * bare theme.
     */
    public LinkedHashMap<String, CallTheme2> getDownloadedThemes() {
        LinkedHashMap<String, CallTheme2> results = new LinkedHashMap<>();
        if (themesConfig == null) {
            return results;
        }

        File dir = new File(appTopDir, themesConfig.themes_dir);
        // listFiles gives null when the directory is absent, which is treated as no downloads.
        File[] children = dir.listFiles();
        if (children == null) {
            children = new File[]{};
        }

        Arrays.sort(children, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                return Long.compare(o2.lastModified(), o1.lastModified());
            }
        });

        List<CallTheme> index = readIndex();
        for (File file : children) {
            if (file.isDirectory()) {
                continue;
            }
            String path = file.getAbsolutePath();
            String name = Uri.fromFile(file).getLastPathSegment();
            if (file.length() > 0) {
                String extension = NbbFileUtils.getExtension(path);
                String themeID = name.substring(0, name.length() - extension.length());
                File topDir = NbbFileUtils.getAppSpecificTopDir(context);
                CallTheme indexed = indexTheme(index, themeID);
                CallTheme2 theme = buildTheme(indexed, topDir, true);
                results.put(themeID, theme);
            }
        }
        return results;
    }

    /**
     * Makes the theme the selected one for calls and its music the phone ringtone. The returned
     * LiveData is filled by the ringtone repository. No theme files are deleted here.
     */
    public LiveData<Boolean> setAsCallTheme(String themeID) {
        MutableLiveData<Boolean> liveData = new MutableLiveData<>();

        // Clears any ad record for this id before making it the selected theme.
        AdConfig.getInstance(context).removeAdRecord(themeID);
        AdConfig.getInstance(context).setSelectedThemeId(themeID);
        ringtoneRepository.setAsRingtone(themeID, liveData);
        return liveData;
    }

    /**
     * Checks only that the .mp4 exists, not its length, while getDownloadedThemes also requires a
     * non-empty file.
     */
    public boolean isThemeDownloaded(String themeID) {
        if (themesConfig == null) {
            return false;
        }
        String remoteVideoPath = themesConfig.themes_dir + themeID + ".mp4";
        File localVideo = new File(NbbFileUtils.getAppSpecificTopDir(context), remoteVideoPath);
        return localVideo.exists();
    }

    /**
     * Looks the theme up through the disk listing, so only a non-empty video is deleted, together
     * with its extracted bgm. A regroup is scheduled whether or not the theme was found.
     */
    public void deleteDownloadedTheme(String themeID) {
        LinkedHashMap<String, CallTheme2> downloadedThemes = getDownloadedThemes();
        CallTheme2 theme = downloadedThemes.get(themeID);
        if (theme == null) {
            Toaster.makeText(context, R.string.item_not_exit, Toast.LENGTH_SHORT).show();
        } else {
            File videoFile = new File(theme.videoPath);
            videoFile.delete();
            File bgmFile = new File(theme.bgmPath);
            bgmFile.delete();
            Toaster.makeText(context, R.string.successfully_delete, Toast.LENGTH_SHORT).show();
        }
        scheduleRecalculate();
    }

    /**
     * Fails when the id is unknown, and completes at once when the video file already exists. It
     * rejects a second start for a key already downloading. Otherwise it marks the key as
     * downloading and starts the download thread.
     */
    public void startDownload(String key, DownloadListener listener) {
        CallTheme2 theme = findTheme(key);
        if (theme == null) {
            if (listener != null) {
                listener.onFailed("IllegalStatus");
            }
            return;
        }

        final File localVideo = new File(theme.videoPath);
        File localBgm = new File(theme.bgmPath);
        if (localVideo.exists()) {
            //已经下载完成
            if (listener != null) {
                listener.onCompleteFile(localVideo);
            }
            return;
        }

        if (downloadingThemes.containsKey(key)) {
            if (listener != null) {
                listener.onFailed("All ready started");
            }
            return;
        }

        downloadingThemes.put(key, theme);
        // LiveData.setValue must run on the main thread, so startDownload has to be called from
        // it.
        downloadingLiveData.setValue(downloadingThemes);

        InputParameter param = new InputParameter.Builder(themesConfig.baseUrl, theme.videoUrl, theme.videoPath).build();

        Runnable runnable = () -> downloadTheme(param, theme, listener, localVideo, key);

        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Built-in and custom ids come from their managers. A remote path is computed even when the
     * file is absent, and "" is returned when there is no config.
     */
    public String getThemeVideoPath(String key) {
        if (ContactUtils.isDefaultTheme(key)) {
            return ContactUtils.getInstance(context).defaultTheme.videoPath;
        } else if (CustomThemeManager.isCustomTheme(key)) {
            return customThemeManager.getTheme(key).videoPath;
        }
        if (themesConfig == null) {
            return "";
        }

        File baseDir = new File(appTopDir, themesConfig.themes_dir);
        File videoFile = new File(baseDir, key + ".mp4");
        return videoFile.getAbsolutePath();
    }

    /**
     * A remote theme is returned only when its video is on disk, with details taken from the
     * on-disk index; otherwise the result is null.
     */
    public CallTheme2 getThemeById(String themeId) {
        if (ContactUtils.isDefaultTheme(themeId)) {
            return ContactUtils.getInstance(context).defaultTheme;
        } else if (CustomThemeManager.isCustomTheme(themeId)) {
            return customThemeManager.getTheme(themeId);
        } else {
            if (!isThemeDownloaded(themeId)) {
                //要求下载的主题必须是下载了的
                return null;
            }
            CallTheme theme = indexTheme(readIndex(), themeId);
            return buildTheme(theme, appTopDir, true);
        }
    }

    /**
     * The theme as the index file on disk lists it, so a downloaded theme keeps its premium and
     * bgm facts even before the database has been read; a bare id when the index does not list it.
     */
    private static CallTheme indexTheme(List<CallTheme> index, String themeId) {
        for (CallTheme theme : index) {
            // Exact, case-sensitive match; the first match wins.
            if (theme.id.equals(themeId)) return theme;
        }
        return new CallTheme(themeId);
    }

    /** The index file on disk, as last synced. */
    private List<CallTheme> readIndex() {
        // Parses the index file again on every call; getDownloadedThemes calls it once per
        // listing.
        return ThemeIndexParser.parse(new File(appTopDir, themesConfig.index_dir + themesConfig.index_filename), themesConfig);
    }

    /**
     * Falls back to the built-in default when the selected id gives no theme, for example a remote
     * theme whose video is not on disk.
     */
    public CallTheme2 getSelectedTheme() {
        String selectedId = AdConfig.getInstance(context).getSelectedThemeId();
        CallTheme2 theme = getThemeById(selectedId);
        if (theme != null) {
            return theme;
        } else {
            return ContactUtils.getInstance(context).defaultTheme;
        }
    }

    /**
     * Custom ids use the last map received from the custom theme manager. Remote ids give null
     * until tabsLiveData has a value. Then an exact match in remoteThemes is tried, and after that
     * a case-insensitive match in the posted downloaded tab.
     */
    public CallTheme2 findTheme(String themeId) {
        CallTheme2 theme = null;
        if (ContactUtils.isDefaultTheme(themeId)) {
            theme = ContactUtils.getInstance(context).defaultTheme;
        } else if (CustomThemeManager.isCustomTheme(themeId)) {
            theme = customThemes.get(themeId);
        } else {
            LinkedHashMap<String, CallTheme2[]> tabsData = tabsLiveData.getValue();
            if (tabsData != null) {
                theme = remoteThemes.get(themeId);
                if (theme != null) {
                    return theme;
                }
                CallTheme2[] downloaded = tabsData.get("downloaded");
                if (downloaded != null) {
                    for (CallTheme2 candidate : downloaded) {
                        if (themeId.equalsIgnoreCase(candidate.id)) {
                            theme = candidate;
                            break;
                        }
                    }
                }
            }
        }
        return theme;
    }

    /**
     * The payload is ignored; any download map change only reschedules grouping.
     */
    private void onDownloadingChanged(ConcurrentHashMap item) {
        scheduleRecalculate();
    }

    /**
     * Emits a map from tab key to theme array, in tabKeys order.
     */
    public LiveData<LinkedHashMap<String, CallTheme2[]>> getThemeTabs() {
        return tabsLiveData;
    }

}
