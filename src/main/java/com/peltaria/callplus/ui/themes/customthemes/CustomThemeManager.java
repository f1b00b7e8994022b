/*
 * Finds user-made call themes stored as files in the app's top directory, each an mp4 under
 * custom_thm paired with an mp3 of the same id under custom_bgm, and publishes them as a map from
 * id to theme. Scans run on a single background executor when a lifecycle owner resumes or a theme
 * is deleted, and results reach observers through themesLiveData. refreshThemes does the same scan
 * on the caller's thread. getTheme and newThemeFilePath only build paths and never check that the
 * files exist.
 */
package com.peltaria.callplus.ui.themes.customthemes;

import android.content.Context;
import android.net.Uri;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.peltaria.callplus.calltheme.CallTheme;
import com.peltaria.callplus.calltheme.CallTheme2;
import com.nbbcore.core.Core;
import com.nbbcore.util.NbbFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import helpers.ContactUtils;

public class CustomThemeManager {
    private final Context context;
    private static CustomThemeManager instance;
    /**
     * Set before a scan is queued and cleared when it finishes, so resumes that arrive during a
     * scan are dropped rather than queued; volatile because the executor thread clears it.
     */
    private volatile boolean loading = false;
    private LinkedHashMap<String, CallTheme2> themes;
    private final MutableLiveData<LinkedHashMap<String, CallTheme2>> themesLiveData;
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public LifecycleObserver lifecycleObserver = new DefaultLifecycleObserver() {
        @Override
        public void onCreate(LifecycleOwner owner) {
        }

        @Override
        public void onStart(LifecycleOwner owner) {
        }

        @Override
        public void onResume(LifecycleOwner owner) {
            // rescan custom themes whenever the owner comes back to the foreground
            scheduleReload();
        }

        @Override
        public void onPause(LifecycleOwner owner) {
        }

        @Override
        public void onStop(LifecycleOwner owner) {
        }

        @Override
        public void onDestroy(LifecycleOwner owner) {
        }
    };

    public static boolean isCustomTheme(String id) {
        // Only the prefix decides; a null id throws.
        return id.startsWith("custom_theme_");
    }

    /**
     * The id is the absolute CRC64 of the current millisecond time written as text, so two calls
     * in the same millisecond give the same id.
     */
    private static String generateThemeId() {
        long timeNow = new Date().getTime();
        long checkSum = Math.abs(Core.CRC64(String.valueOf(timeNow).getBytes()));
        return "custom_theme_" + checkSum;
    }

    private void reloadThemes() {
        this.themes = scanThemeFiles();

        // Notify LiveData observers of theme list update
        themesLiveData.postValue(themes);
        loading = false;
    }
    /**
     * Returns at once while a scan is pending; otherwise it queues one scan on the single-thread
     * executor, so scans never overlap.
     */
    private void scheduleReload() {
        if (loading) {
            return;
        }
        loading = true;

        executor.execute( () -> {
            reloadThemes();
        });

    }

    private CustomThemeManager(Context context)
    {
        this.themes = new LinkedHashMap<>();
        this.themesLiveData = new MutableLiveData<>();
        this.context = context.getApplicationContext();
    }

    public static CustomThemeManager getInstance(Context context) {
        // A call with a different application context replaces the instance. The new one starts
        // with an empty map and a new LiveData, so observers of the old LiveData get no further
        // updates.
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new CustomThemeManager(context);
        return instance;
    }

    public LiveData<LinkedHashMap<String, CallTheme2>> getThemesLiveData() {
        return themesLiveData;
    }

    /**
     * Deletes the video and music files at the paths getTheme builds for the id, then queues a
     * rescan so observers lose the theme. Delete failures are not reported.
     */
    public void deleteTheme(String id) {
        CallTheme2 theme;
        File themeFile, bgmFile;
        theme = getTheme(id);
        themeFile = new File(theme.videoPath);
        themeFile.delete();
        bgmFile = new File(theme.bgmPath);
        bgmFile.delete();

        // schedule update of LiveData
        scheduleReload();
    }

    /**
     * Sorts custom_thm newest first by modification time. It keeps non-empty, non-directory files
     * whose name, with the extension removed, starts with the custom prefix. Each kept video gets
     * a music path under custom_bgm with the same id, whether or not that file exists. The map
     * keeps the newest-first order.
     */
    public LinkedHashMap<String, CallTheme2> scanThemeFiles() {
        File topDir, bgmDir, themeDir;
        LinkedHashMap<String, CallTheme2> newThemes = new LinkedHashMap<>();

        String fileId;
        String videoPath, backgroundMusicPath;

        topDir = NbbFileUtils.getAppSpecificTopDir(context);
        // thm files
        themeDir = new File(topDir, "custom_thm/");

        ArrayList<File> customThemeFiles = new ArrayList<File>();

        File[] themeFiles = themeDir.listFiles();
        // listFiles returns null when the folder is missing or cannot be read, and this is treated
        // as having no themes.
        if (themeFiles == null)
            themeFiles = new File[0];
        // Comparator to sort by file modification time, newest first
        Comparator<File> comparator = new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                return Long.compare(f2.lastModified(), f1.lastModified());
            }
        };

        // Sorting the array using Arrays.sort with the custom comparator
        Arrays.sort(themeFiles, comparator);

        for (File themeFile : themeFiles) {
            if (themeFile.isDirectory()) continue;
            String filePath = themeFile.getAbsolutePath();
            Uri fileUri = Uri.fromFile(themeFile);
            String fileName = fileUri.getLastPathSegment();
            if (themeFile.length() <= 0) continue;
            String currExt = NbbFileUtils.getExtension(filePath);

            fileId = fileName.substring(0, fileName.length() - currExt.length());

            if (!CustomThemeManager.isCustomTheme((fileId))) continue;

            customThemeFiles.add(themeFile);
        }

        // bgm files
        bgmDir = new File(topDir, "custom_bgm/");
        // add mp4/bgm pair to the theme db
        for (File aFile : customThemeFiles) {
            if (aFile.isDirectory()) continue;

            videoPath = aFile.getAbsolutePath();
            Uri fileUri = Uri.fromFile(aFile);
            String fileName = fileUri.getLastPathSegment();
            if (aFile.length() <= 0) continue;
            String currExt = NbbFileUtils.getExtension(videoPath);

            fileId = fileName.substring(0, fileName.length() - currExt.length());

            if (!CustomThemeManager.isCustomTheme((fileId))) continue;

            File bgmFile = new File(bgmDir, fileId + ".mp3");

            backgroundMusicPath = bgmFile.getAbsolutePath();

            CallTheme2 theme = new CallTheme2(fileId, videoPath, backgroundMusicPath);
            // Every theme found is marked downloaded and previews from its own video.
            theme.status = CallTheme.CallThemeStatus.DOWNLOADED;
            theme.previewPath = videoPath;
            newThemes.put(theme.id, theme);
        }

        return newThemes;
    }

    /**
     * Non-custom ids get the default theme from ContactUtils. Custom ids get a theme built from
     * fixed mp4 and mp3 paths, without checking the files.
     */
    public CallTheme2 getTheme(String id) {

        if (!isCustomTheme(id))
            return ContactUtils.getInstance(context).defaultTheme;

        File topDir = NbbFileUtils.getAppSpecificTopDir(context);

        File thmDir = new File(topDir, "custom_thm/");
        File bgmDir = new File(topDir, "custom_bgm/");

        File videoFile = new File(thmDir, id + ".mp4");
        String videoPath = videoFile.getAbsolutePath();
        File bgmFile = new File(bgmDir, id + ".mp3");

        String backgroundMusicPath = bgmFile.getAbsolutePath();

        CallTheme2 theme = new CallTheme2(id, videoPath, backgroundMusicPath);
        theme.status = CallTheme.CallThemeStatus.DOWNLOADED;
        theme.previewPath = videoPath;

        return theme;
    }

    /**
     * Only returns a path for a new theme video under a fresh id. It creates neither the folder
     * nor the file, and the theme joins the map only after a later scan finds a non-empty file
     * there.
     */
    public String newThemeFilePath() {
        File topDir;
        File thmDir;

        String fileId = generateThemeId();

        topDir = NbbFileUtils.getAppSpecificTopDir(context);
        // thm files
        thmDir = new File(topDir, "custom_thm/");

        File videoFile = new File(thmDir, fileId + ".mp4");
        return videoFile.getAbsolutePath();
    }

    /**
     * Scans on the calling thread, unlike scheduleReload, and ignores the loading flag; postValue
     * lets it be called from any thread.
     */
    public void refreshThemes() {
        this.themes = scanThemeFiles();
        themesLiveData.postValue(themes);
    }
}
