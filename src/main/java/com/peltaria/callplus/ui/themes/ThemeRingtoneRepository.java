/*
 * Keeps one shared repository that turns the app's ringtone lists into selectable item arrays for
 * a theme's ringtone picker, and moves audio between themes, the system ringtone and contacts. Two
 * LiveData sources from NbbRingtoneRepository fill the recentRingtones and mappedRingtones
 * snapshots. Each load, selection change and keyword change goes through selectionTrigger, whose
 * observer rebuilds both searchResults and recentItems from those snapshots and the current
 * selection. File work runs on new threads: prepareRingtone writes or deletes a theme's music file
 * and setAsRingtone copies it into the media store, each reporting through a Boolean LiveData. A
 * MediatorLiveData only observes its sources while it is itself observed, so nothing is loaded or
 * rebuilt until the UI observes getRingtoneItems.
 */
package com.peltaria.callplus.ui.themes;

import android.content.Context;
import android.os.Process;
import android.provider.Settings;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.peltaria.callplus.calltheme.CallTheme2;
import com.peltaria.callplus.nbbringtone.NbbRingtone;
import com.peltaria.callplus.ui.ringtonex.NbbRingtoneRepository;
import com.peltaria.callplus.ui.themes.customthemes.CustomThemeManager;
import com.peltaria.dialer.R;
import com.luoye.bzmedia.BZMedia;
import com.nbbcore.contactlog.contacts.NbbContactUtils;
import com.nbbcore.log.NbbLog;
import com.nbbcore.util.MediaStoreUtils;
import com.nbbcore.util.NbbFileUtils;
import com.nbbcore.util.NbbUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import helpers.ContactUtils;
import ringtones.Ringtone;
import utils.AvatarUtils;

/**
 * singleton
 */
public class ThemeRingtoneRepository {

    /**
     * Pairs a ringtone with whether the picker shows it as the current choice; every rebuild
     * creates new items, so flags set on an old item are lost at the next rebuild.
     */
    public static class RingtoneItem {
        public Ringtone ringtone;
        public boolean selected;

        public RingtoneItem(Ringtone ringtone, boolean selected) {
            this.ringtone = ringtone;
            this.selected = selected;
        }
    }

    private final Context context;
    private NbbRingtoneRepository ringtoneRepository;

    /**
     * Snapshots copied from the repository's LiveData in onListLoaded and onMapLoaded; they start
     * empty so searchItems and buildRecentItems can run before any load arrives.
     */
    private Ringtone[] recentRingtones = new Ringtone[0];
    private Ringtone[] mappedRingtones = new Ringtone[0];
    /**
     * The selection that searchItems and buildRecentItems mark; currentSelected decides which of
     * the two lists may mark a repository ringtone.
     */
    private String currentRingtoneId = "";
    private boolean currentSelected = false;
    /**
     * Holds the current search keyword. Setting it to its own value re-runs onQueryChanged with
     * the same keyword. While it is still null, onQueryChanged returns early, so nothing is built
     * until updateSearchKeyword sets a keyword.
     */
    private final MutableLiveData<String> selectionTrigger = new MutableLiveData<>();
    private MediatorLiveData<ThemeRingtoneRepository.RingtoneItem[]  > searchResults = new MediatorLiveData<>();
    private MediatorLiveData<ThemeRingtoneRepository.RingtoneItem[]> recentItems = new MediatorLiveData<>();
    private static ThemeRingtoneRepository instance;
    private final NbbRingtone defaultSystemRingtone;
    public final Ringtone defaultSystemItem;
    private final NbbRingtone videoAudioRingtone;
    public final Ringtone videoAudioItem;

    /**
     * Creates the one instance on the first call; later calls ignore their context argument and
     * return the same object.
     */
    public static ThemeRingtoneRepository getInstance(Context context) {
        if (instance == null)
            instance = new ThemeRingtoneRepository(context);
        return instance;
    }

    private ThemeRingtoneRepository(Context context) {
        // Only the application context is kept, so the long-lived singleton holds no activity.
        this.context = context.getApplicationContext();
        this.ringtoneRepository = NbbRingtoneRepository.getInstance(this.context);

        // Two synthetic entries that do not come from the repository. findRingtone,
        // getRingtoneIndex, isDeletable, prepareRingtone and searchItems recognise them by these
        // ids, and prepareRingtone turns them into deleting the theme's music or extracting the
        // video's audio track.
        this.defaultSystemRingtone = new NbbRingtone("0", this.context.getString(R.string.default_system_ringtone), 26);
        this.defaultSystemItem = new Ringtone("0000000000000000", this.defaultSystemRingtone, -1);

        this.videoAudioRingtone = new NbbRingtone("0", this.context.getString(R.string.raw_audio_in_video), 26);
        this.videoAudioItem = new Ringtone("0000000000000001", this.videoAudioRingtone, -1);

        // The recent list feeds recentItems and the full map feeds searchResults. selectionTrigger
        // rebuilds both arrays in onQueryChanged.
        recentItems.addSource(
                ringtoneRepository.getRecentRingtonesLiveData(),
                list -> onListLoaded(list)
        );
        searchResults.addSource(
                ringtoneRepository.getRingtonesLiveData(),
                map -> onMapLoaded(map)
        );

        // Added as a source of searchResults only, so recentItems is refreshed solely as a side
        // effect of onQueryChanged. Every setValue on the trigger, whether from a load,
        // setSelection or updateSearchKeyword, funnels into onQueryChanged.
        searchResults.addSource(
                selectionTrigger,
                query -> onQueryChanged(query)
        );
    }

    /**
     * Takes a raw List, and the cast on toArray requires every element to be a Ringtone. A null
     * list leaves the previous snapshot in place.
     */
    private void onListLoaded(List list) {
        if (list == null)
            return;
        recentRingtones = (Ringtone[]) list.toArray(new Ringtone[0]);

        // Trigger search to refresh results and notify LiveData
        // Notify LiveData observers of theme search results

        selectionTrigger.setValue(selectionTrigger.getValue());

    }

    /**
     * The values keep the map's iteration order, which is the order searchItems lists them in.
     */
    private void onMapLoaded(LinkedHashMap map) {
        if (map == null)
            return;
        mappedRingtones = (Ringtone[]) map.values().toArray(new Ringtone[0]);

        // Trigger search to refresh results and notify LiveData
        // Notify LiveData observers of theme search results
        selectionTrigger.setValue(selectionTrigger.getValue());
    }

    /**
     * Picks the subfolder by theme kind: default themes use default_bgm, ids with the custom
     * prefix use custom_bgm, and anything else uses theme_bgm. For example, a non-default custom
     * id custom_theme_42 resolves to the top dir plus custom_bgm/custom_theme_42.mp3. The path is
     * returned whether or not the file exists.
     */
    private String getBgmFilePath(String themeId) {
        File bgmFile;
        CustomThemeManager customThemeManager = CustomThemeManager.getInstance(context);

        String relPath = "";
        if (ContactUtils.isDefaultTheme(themeId))
            relPath = "default_bgm/" + themeId + ".mp3";
        else if (CustomThemeManager.isCustomTheme(themeId))
            relPath = "custom_bgm/" + themeId + ".mp3";
        else
            relPath = "theme_bgm/" + themeId + ".mp3";
        bgmFile = new File(NbbFileUtils.getAppSpecificTopDir(context), relPath);

        return bgmFile.getAbsolutePath();
    }

    /**
     * The checks run on the caller's thread, and setValue there requires the main thread. The copy
     * runs on a new thread and reports with postValue. If there is no music file, it reports TRUE
     * without doing anything. If Settings.System.canWrite is false, it reports FALSE.
     */
    public void setAsRingtone(String themeId, MutableLiveData<Boolean> statusValue) {
        File audioFile = new File(getBgmFilePath(themeId));
        if (!audioFile.isFile()) {
            statusValue.setValue(Boolean.TRUE);
            return;
        }
        if (!Settings.System.canWrite(context)) {
            statusValue.setValue(Boolean.FALSE);
            return;
        }
        Runnable r = () -> saveToMediaStore(audioFile, themeId, statusValue);
        new Thread(r).start();
    }

    /**
     * Runs on the thread started by prepareRingtone, so it reports only through postValue. One of
     * three paths runs. With removeOption, the theme's music file is deleted. With rawAudio and a
     * non-empty video path, the video's audio is extracted into bgmPath. Otherwise the chosen
     * ringtone's local file is copied to bgmPath. Only a null theme or an unavailable ringtone
     * posts FALSE; the results of delete, extraction and copy do not change the posted value.
     */
    private void copyRingtoneFile(CallTheme2 theme, MutableLiveData<Boolean> statusValue, boolean removeOption, boolean rawAudio, String themeId, String ringtoneId) {
        File bgmFile;
        int separateResult;

        // Lowers this worker thread's priority so the file and media work yields to the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        if (theme == null) {
            statusValue.postValue(Boolean.FALSE);
            return;
        }

        bgmFile = new File(theme.bgmPath);
        if (removeOption) {
            boolean removeResult = bgmFile.delete();
            NbbLog.i("ChooseRingtone", "Need to delete the bgm file: " + removeResult);
        } else if (rawAudio && theme.videoPath != null && theme.videoPath.length() > 0) {
            // extract mp3 from video file

            NbbFileUtils.mkDirsFromPath(theme.bgmPath);
            long startTime = System.currentTimeMillis();
            // Extraction runs only on ARM chips; elsewhere bgmPath is left untouched and the
            // method still posts TRUE below.
            if (NbbUtils.isRunningOnArmChip()) {
                separateResult = BZMedia.separateAudioStream(theme.videoPath, theme.bgmPath);
                NbbLog.i(themeId + " time cost=" + (System.currentTimeMillis() - startTime) + " ret=" + separateResult);
            }
            else {
                NbbLog.i("In emulator, cannot extract mp3 from video");
            }
        } else {

            Ringtone ringtone = ringtoneRepository.getRingtone(ringtoneId);
            // Stops only when the ringtone is neither downloaded nor has a file known for its id;
            // if either holds, it carries on to getLocalFile.
            if (!ringtoneRepository.isDownloaded(ringtone) && ringtoneRepository.getRingtoneFile(ringtoneId) == null) {
                statusValue.postValue(Boolean.FALSE);
                return;
            }
            File checkFile = ringtoneRepository.getLocalFile(ringtone);
            // A missing local file skips the copy without reporting it.
            if (checkFile.isFile()) // Copy mp3 file as the theme's background music
                NbbFileUtils.nbbCopyFile(context, checkFile, theme.bgmPath);
        }

        statusValue.postValue(Boolean.TRUE);
    }

    /**
     * The media-store name embeds the theme id and the file's byte length. For example, theme abc
     * with a 48000-byte file gives the app name followed by _ringtone_abc_48000.mp3, so files of
     * different sizes for one theme get different names. A null return from MediaStoreUtils counts
     * as failure.
     */
    private void saveToMediaStore(File audioFile, String themeId, MutableLiveData<Boolean> statusValue) {
        long fileSize = audioFile.length();
        String fileSizeStr = Long.toString(fileSize);
        // Build the new file name including file size
        String ringtone_file_name= context.getString(R.string.common_nbb_app_name) + "_ringtone_"+themeId+"_"+ fileSizeStr+".mp3";
        if (MediaStoreUtils.copyAudioFileToMediaStoreAndSetAsRingtone(
                context, audioFile,
                context.getString(R.string.common_nbb_app_name),
                ringtone_file_name,
                false, 1, null) != null) {
            statusValue.postValue(Boolean.TRUE);
        } else
            statusValue.postValue(Boolean.FALSE);
    }

    /**
     * Resets the selection without touching selectionTrigger, so the published lists keep their
     * old flags until the next load, selection or keyword change.
     */
    public void clearSelection() {
        this.currentRingtoneId = "";
        this.currentSelected = false;

    }

    /**
     * Resolves the two synthetic ids to their fixed items without asking the repository, comparing
     * case-insensitively. Any other id goes to NbbRingtoneRepository, and its result is returned
     * as is. A null ringtoneId throws.
     */
    public Ringtone findRingtone(String ringtoneId) {
        Ringtone ringtone;
        boolean isDefaultSystemRingtone = ringtoneId.equalsIgnoreCase("0000000000000000");
        boolean isAudioTrackOfVideo = ringtoneId.equalsIgnoreCase("0000000000000001");

        if (isDefaultSystemRingtone) {
            ringtone = this.defaultSystemItem;
        } else if (isAudioTrackOfVideo) {
            ringtone = this.videoAudioItem;
        } else {
            ringtone = this.ringtoneRepository.getRingtone(ringtoneId);
        }

        return ringtone;
    }

    /**
     * Both synthetic items give 0; any other ringtone gives the repository's getRingtoneState
     * value. The ringtone must not be null.
     */
    public int getRingtoneIndex(Ringtone ringtone) {
        int index = 0;
        boolean isDefaultSystemRingtone = ringtone.id.equalsIgnoreCase("0000000000000000");
        boolean isAudioTrackOfVideo = ringtone.id.equalsIgnoreCase("0000000000000001");

        if (isDefaultSystemRingtone) {
            index = 0;
        } else if (isAudioTrackOfVideo) {
            index = 0;
        } else {
            index = this.ringtoneRepository.getRingtoneState(ringtone);
        }

        return index;
    }

    /**
     * The synthetic items are never deletable; for any other ringtone the answer is the
     * repository's isPremiumLocked result.
     */
    public boolean isDeletable(Ringtone ringtone) {
        boolean deletable = false;
        boolean isDefaultSystemRingtone = ringtone.id.equalsIgnoreCase("0000000000000000");
        boolean isAudioTrackOfVideo = ringtone.id.equalsIgnoreCase("0000000000000001");

        if (isDefaultSystemRingtone) {
            deletable = false;
        } else if (isAudioTrackOfVideo) {
            deletable = false;
        } else {
            deletable = this.ringtoneRepository.isPremiumLocked(ringtone);
        }

        return deletable;
    }

    /**
     * Stores the choice and re-sets the current keyword so both lists are rebuilt with the new
     * flags. It has no visible effect while no keyword has been set, because onQueryChanged
     * ignores null. It must run on the main thread.
     */
    public void setSelection(String ringtoneId, boolean selected) {
        this.currentRingtoneId = ringtoneId;
        this.currentSelected = selected;

        selectionTrigger.setValue(selectionTrigger.getValue());
    }

    /**
     * The id picks the action: the default-system id deletes the theme's music, the video-audio id
     * extracts the video's audio, and any other id copies that ringtone. The theme lookup happens
     * on the caller's thread and the file work on a new thread. The returned LiveData receives
     * exactly one TRUE or FALSE when the work finishes.
     */
    public LiveData<Boolean> prepareRingtone(String themeId, String ringtoneId) {
        MutableLiveData<Boolean> ret = new MutableLiveData<>();
        boolean removeOption = ringtoneId.equalsIgnoreCase("0000000000000000");
        boolean rawAudio = ringtoneId.equalsIgnoreCase("0000000000000001");

        CallThemesRepository callThemesRepository = CallThemesRepository.getInstance(context);
        CallTheme2 theme = callThemesRepository.findTheme(themeId);


        Runnable r = () -> copyRingtoneFile(theme, ret, removeOption, rawAudio, themeId, ringtoneId);

        new Thread(r).start();
        return ret;
    }

    /**
     * Runs entirely on the caller's thread, including the media-store copy. If a music file
     * exists, it is copied under the same name pattern as saveToMediaStore and set for this one
     * contact. If not, the contact's custom ringtone is removed. The copy's return value is not
     * checked.
     */
    public void assignToContact(String themeId, long contactId) {

        File audioFile = new File(getBgmFilePath(themeId));
        boolean isFile = audioFile.isFile();
        long fileSize = audioFile.length();
        String fileSizeStr = Long.toString(fileSize);
        // Build the new file name including file size
        String ringtone_file_name= context.getString(R.string.common_nbb_app_name) + "_ringtone_"+themeId+"_"+ fileSizeStr+".mp3";
        long[] contactIds = {contactId};
        if (isFile) {
            MediaStoreUtils.copyAudioFileToMediaStoreAndSetAsRingtone(context, audioFile, context.getString(R.string.common_nbb_app_name), ringtone_file_name, false, 4, contactIds);
        } else {
            // clear custom ringtone
            NbbContactUtils.deleteCustomRingtoneByContactId(context, contactId);
        }
    }

    /**
     * Builds the picker list in a fixed order: the default-system item, the video-audio item, a
     * header-line marker, then each repository ringtone that passes the filter. Only the first
     * keyword is matched, as a lowercase substring of the lowercased title, and with no keywords
     * every ringtone passes. For example, the keyword Rock keeps a title such as Hard ROCK Intro.
     */
    private List<RingtoneItem> searchItems(String keyword) {
        String keywords[];
        List<RingtoneItem> resultList;
        if (keyword == null || keyword.isEmpty())
            keyword = "";
        resultList = new LinkedList<>();
        if (currentRingtoneId.equalsIgnoreCase("0000000000000000")) {
            // bind default system ringtone item
            RingtoneItem currentRingtoneItem = new RingtoneItem(defaultSystemItem, true);
            resultList.add(currentRingtoneItem);
        } else {
            RingtoneItem defaultSystemRingtoneItem = new RingtoneItem(defaultSystemItem, false);
            resultList.add(defaultSystemRingtoneItem);
        }
        if (currentRingtoneId.equalsIgnoreCase("0000000000000001")) {
            // bind video audio item
            RingtoneItem currentRingtoneItem = new RingtoneItem(videoAudioItem, true);
            resultList.add(currentRingtoneItem);
        } else {
            RingtoneItem videoAudioRingtonItem = new RingtoneItem(videoAudioItem, false);
            resultList.add(videoAudioRingtonItem);
        }
        {
            // add header line
            Ringtone headerLine = new Ringtone("id_nbb_ringtone_header_line");
            RingtoneItem currentRingtoneItem = new RingtoneItem(headerLine, false);
            resultList.add(currentRingtoneItem);
        }

        keywords = AvatarUtils.splitKeywords(keyword);
        for (int keywordIndex = 0; keywordIndex < keywords.length; keywordIndex++) {
            keywords[keywordIndex] = keywords[keywordIndex].toLowerCase();
        }

        Ringtone[] itemList = mappedRingtones;
        for (int index = 0; index < itemList.length; ++index) {
            Ringtone ringtone = itemList[index];
            // The current ringtone stays in the list, marked selected, whatever the keyword, but
            // only while currentSelected is false. buildRecentItems uses the opposite flag.
            boolean currentSelected = currentRingtoneId.equalsIgnoreCase(ringtone.id) && !this.currentSelected;
            if (currentSelected) {
                RingtoneItem currentRingtoneItem = new RingtoneItem(ringtone, true);
                resultList.add(currentRingtoneItem);
            } else if (keywords.length == 0 || ringtone.title.toLowerCase().contains(keywords[0])) {
                RingtoneItem eachRingtoneItem = new RingtoneItem(ringtone, false);
                resultList.add(eachRingtoneItem);
            }
        }

        return resultList;
    }

    /**
     * Rebuilds both arrays from the current snapshots whenever selectionTrigger changes. A null
     * keyword means no search has started, and both LiveData values are left unset.
     */
    private void onQueryChanged(String query) {
        if (query == null)
            return;

        List searchResult = searchItems(query);
        searchResults.setValue((ThemeRingtoneRepository.RingtoneItem[]) searchResult.toArray(new ThemeRingtoneRepository.RingtoneItem[0]));

        List recentItemList = buildRecentItems();
        recentItems.setValue((ThemeRingtoneRepository.RingtoneItem[]) recentItemList.toArray(new ThemeRingtoneRepository.RingtoneItem[0]));
    }

    /**
     * Lists every recent ringtone in stored order with no keyword filter. The current ringtone is
     * marked only when currentSelected is true, the reverse of searchItems, so a repository
     * ringtone is marked in at most one of the two lists.
     */
    private List<RingtoneItem> buildRecentItems() {
        List<RingtoneItem> ringtoneItemList = new LinkedList<>();

        Ringtone[] itemList = recentRingtones;
        for (int index = 0; index < itemList.length; ++index) {
            Ringtone ringtone = itemList[index];
            if (currentRingtoneId.equalsIgnoreCase(ringtone.id) && currentSelected) {
                RingtoneItem currentRingtoneItem = new RingtoneItem(ringtone, true);
                ringtoneItemList.add(currentRingtoneItem);
            } else {
                RingtoneItem eachRingtoneItem = new RingtoneItem(ringtone, false);
                ringtoneItemList.add(eachRingtoneItem);
            }
        }

        return ringtoneItemList;
    }

    public LiveData<ThemeRingtoneRepository.RingtoneItem[]> getRingtoneItems() {
        return searchResults;
    }

    public LiveData<ThemeRingtoneRepository.RingtoneItem[]> getRecentItems() {
        return recentItems;
    }

    /**
     * Only forwards to the repository; recentItems changes later, when the repository's recent
     * LiveData emits and onListLoaded re-triggers the rebuild.
     */
    public void addRecentRingtone(String ringtoneId) {
        ringtoneRepository.addRecentRingtone(ringtoneId);
    }

    /**
     * Setting the keyword starts the rebuild, and because it uses setValue it must be called on
     * the main thread.
     */
    public void updateSearchKeyword(String keyword) {
        selectionTrigger.setValue(keyword);
    }

    /**
     * When this observer gets onCreate from a lifecycle, it also attaches the ringtone
     * repository's own observer to that lifecycle; the other callbacks do nothing.
     */
    public LifecycleObserver lifecycleObserver = new DefaultLifecycleObserver() {
        @Override
        public void onCreate(LifecycleOwner owner) {
            // register the ringtone repository's observer on the same lifecycle
            owner.getLifecycle().addObserver(ringtoneRepository.lifecycleObserver);
        }

        @Override
        public void onStart(LifecycleOwner owner) {
        }

        @Override
        public void onResume(LifecycleOwner owner) {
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
}
