/*
 * Keeps one app-wide model of the media picker: a scan of the media store's images and videos
 * grouped by folder, the index of the album shown, and the ordered list of picked items, all
 * published through LiveData. A resume of an owner that registered lifecycleObserver runs reload
 * on a background thread, which builds the albums and hands them to onScanned through
 * NbbUtils.runOnUiThread. After that, every change of selection or album goes through
 * publishAlbumItems. It copies the shown album's items and stamps each one with how many times it
 * is picked. Apart from the scan itself, the state is meant to be read and written on the UI
 * thread.
 */
package com.peltaria.callplus.ui.mediapicker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.nbbcore.log.NbbLog;
import com.nbbcore.util.MediaStoreUtils;
import com.nbbcore.util.NbbUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The photos and videos of the media store by album, the album shown, and the items the user has
 * picked, in order. Albums: "374921" (all, newest first) comes first and "96858" (Google Photos,
 * opened in that app) last; the folders of the device lie between, newest first.
 */
public class NbbMediaPickerManager {
    public static final String RECENT_ALBUM = "374921";
    public static final String GOOGLE_PHOTOS_ALBUM = "96858";

    private static NbbMediaPickerManager instance;

    private final Context context;
    /**
     * A single thread, so scans from quick resumes run one after another and their results are
     * handed over in the same order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final MutableLiveData<Pair<MediaStoreUtils.NbbMediaAlbum[], Integer>> albums = new MutableLiveData<>();
    private final MutableLiveData<MediaStoreUtils.PhotoVideoItem[]> selectedItems =
            new MutableLiveData<>(new MediaStoreUtils.PhotoVideoItem[0]);
    private final MutableLiveData<StatefulPhotoVideoItem[]> albumItems = new MutableLiveData<>();
    /**
     * The source of truth for picks. selectedItems publishes a fresh array built from it, so
     * changing that array leaves this list as it is.
     */
    private final List<MediaStoreUtils.PhotoVideoItem> selection = new ArrayList<>();
    // the last scan, kept on the UI thread
    private MediaStoreUtils.NbbMediaAlbum[] albumArray = new MediaStoreUtils.NbbMediaAlbum[0];
    private Map<String, List<StatefulPhotoVideoItem>> itemsByAlbum = new HashMap<>();
    /**
     * An index into albumArray. selectAlbum only accepts indexes in range, and onScanned
     * recomputes it for each new scan.
     */
    private int selectedAlbum;

    /** Rescans the media store whenever the owner comes back to the foreground. */
    public final LifecycleObserver lifecycleObserver = new DefaultLifecycleObserver() {
        @Override
        public void onResume(@NonNull LifecycleOwner owner) {
            reload();
        }
    };

    private NbbMediaPickerManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NbbMediaPickerManager getInstance(Context context) {
        // The contexts are compared by identity: a different application context makes a fresh
        // manager with empty state.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new NbbMediaPickerManager(context);
        }
        return instance;
    }

    /** The albums and the index of the one shown. */
    public LiveData<Pair<MediaStoreUtils.NbbMediaAlbum[], Integer>> getAlbums() {
        return albums;
    }

    /** The picked items, in order; an item may be picked more than once. */
    public LiveData<MediaStoreUtils.PhotoVideoItem[]> getSelectedItems() {
        return selectedItems;
    }

    /** The items of the album shown, newest first, each with how often it is picked. */
    public LiveData<StatefulPhotoVideoItem[]> getAlbumItems() {
        return albumItems;
    }

    public void addItem(MediaStoreUtils.PhotoVideoItem item) {
        selection.add(item);
        publishSelection();
    }

    public void removeItem(int position) {
        // Out-of-range positions are ignored.
        if (position < 0 || position >= selection.size()) {
            return;
        }
        selection.remove(position);
        publishSelection();
    }

    /** Follows a drag in the picker's row, which has already reordered the published array. */
    public void swapItems(int from, int to) {
        // Publishes nothing, so observers keep the array they already reordered. Both indexes must
        // be in range, or Collections.swap throws.
        Collections.swap(selection, from, to);
    }

    public void removeAll() {
        selection.clear();
        publishSelection();
    }

    public void selectAlbum(int index) {
        // Indexes past the last scan are ignored. The GOOGLE_PHOTOS_ALBUM entry can be selected
        // here and then shows no items, since the scan stores none under that name.
        if (index < 0 || index >= albumArray.length) {
            return;
        }
        selectedAlbum = index;
        albums.setValue(new Pair<>(albumArray, selectedAlbum));
        publishAlbumItems();
    }

    private void publishSelection() {
        // Every selection change republishes the album items too, so their counts follow the pick.
        selectedItems.setValue(selection.toArray(new MediaStoreUtils.PhotoVideoItem[0]));
        publishAlbumItems();
    }

    private void publishAlbumItems() {
        // This happens only before the first scan; after it, albumArray always holds at least
        // RECENT_ALBUM and GOOGLE_PHOTOS_ALBUM.
        if (albumArray.length == 0) {
            albumItems.setValue(new StatefulPhotoVideoItem[0]);
            return;
        }
        List<StatefulPhotoVideoItem> items = itemsByAlbum.get(albumArray[selectedAlbum].name);
        // A name with no stored list, as for GOOGLE_PHOTOS_ALBUM, shows as an empty album.
        if (items == null) {
            items = new ArrayList<>();
        }
        // Counts picks by file path: a selection of a, b, a gives a count of 2 for a and 1 for b.
        Map<String, Integer> counts = new HashMap<>();
        for (MediaStoreUtils.PhotoVideoItem item : selection) {
            Integer count = counts.get(item.filePath);
            counts.put(item.filePath, count == null ? 1 : count + 1);
        }
        StatefulPhotoVideoItem[] array = items.toArray(new StatefulPhotoVideoItem[0]);
        // Every item of the album is stamped, so an item no longer picked drops back to 0. The
        // same objects sit in RECENT_ALBUM and in their folder's list, so a stamp made while one
        // album is shown also shows in the other until the next publish.
        for (StatefulPhotoVideoItem item : array) {
            Integer count = counts.get(item.filePath);
            item.selectedCount = count == null ? 0 : count;
        }
        albumItems.setValue(array);
    }

    private void reload() {
        executor.execute(() -> {
            List<StatefulPhotoVideoItem> items = new ArrayList<>();
            Map<StatefulPhotoVideoItem, String> buckets = new HashMap<>();
            Map<StatefulPhotoVideoItem, Long> dates = new HashMap<>();
            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, items, buckets, dates);
            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, false, items, buckets, dates);
            // Images are queried before videos into one list. The sort then orders that list by
            // DATE_MODIFIED, newest first, using the dates map.
            items.sort(Comparator.comparing((StatefulPhotoVideoItem item) -> dates.get(item)).reversed());

            // albums in the order of their newest item
            LinkedHashMap<String, List<StatefulPhotoVideoItem>> byAlbum = new LinkedHashMap<>();
            // RECENT_ALBUM is put first and holds every item. Each folder is added when its newest
            // item comes up, so folders follow the date of their newest item, and each folder's
            // list stays newest first.
            byAlbum.put(RECENT_ALBUM, items);
            for (StatefulPhotoVideoItem item : items) {
                String bucket = buckets.get(item);
                List<StatefulPhotoVideoItem> list = byAlbum.get(bucket);
                if (list == null) {
                    list = new ArrayList<>();
                    byAlbum.put(bucket, list);
                }
                list.add(item);
            }
            List<MediaStoreUtils.NbbMediaAlbum> albumList = new ArrayList<>();
            for (Map.Entry<String, List<StatefulPhotoVideoItem>> entry : byAlbum.entrySet()) {
                int videos = 0;
                int photos = 0;
                for (StatefulPhotoVideoItem item : entry.getValue()) {
                    if (item.isPhoto) {
                        photos++;
                    } else {
                        videos++;
                    }
                }
                // The newest item is the cover. An empty RECENT_ALBUM, when neither query returned
                // a row, gets a null cover and zero counts.
                String cover = entry.getValue().isEmpty() ? null : entry.getValue().get(0).filePath;
                albumList.add(new MediaStoreUtils.NbbMediaAlbum(entry.getKey(), videos, photos, cover));
            }
            // This entry is always last, with no items, no counts and no cover.
            albumList.add(new MediaStoreUtils.NbbMediaAlbum(GOOGLE_PHOTOS_ALBUM, 0, 0, null));
            MediaStoreUtils.NbbMediaAlbum[] newAlbums = albumList.toArray(new MediaStoreUtils.NbbMediaAlbum[0]);
            // The album array and map built here are handed over whole to onScanned and are not
            // touched again by this thread.
            NbbUtils.runOnUiThread(() -> onScanned(newAlbums, byAlbum));
        });
    }

    private void onScanned(MediaStoreUtils.NbbMediaAlbum[] newAlbums,
                           Map<String, List<StatefulPhotoVideoItem>> byAlbum) {
        // the album shown stays shown when it still exists
        String shown = albumArray.length > selectedAlbum ? albumArray[selectedAlbum].name : RECENT_ALBUM;
        // shown was read from the old albums before they are replaced; if selectedAlbum is past
        // their end, RECENT_ALBUM is used.
        albumArray = newAlbums;
        itemsByAlbum = byAlbum;
        selectedAlbum = 0;
        // Falls back to index 0, RECENT_ALBUM, when the shown folder is gone and also when
        // GOOGLE_PHOTOS_ALBUM was shown, so a rescan never lands on that entry. For example, if
        // Camera is shown at index 2 and a newer photo moves a later folder ahead of it, Camera
        // moves to 3 and selectedAlbum follows to 3.
        for (int i = 0; i < newAlbums.length; i++) {
            if (newAlbums[i].name.equals(shown) && !GOOGLE_PHOTOS_ALBUM.equals(shown)) {
                selectedAlbum = i;
            }
        }
        albums.setValue(new Pair<>(albumArray, selectedAlbum));
        publishAlbumItems();
    }

    private void query(Uri collection, boolean photos, List<StatefulPhotoVideoItem> items,
                       Map<StatefulPhotoVideoItem, String> buckets, Map<StatefulPhotoVideoItem, Long> dates) {
        // The column positions matter. The reads below use 0 for id, 1 for name, 2 for path, 3 for
        // size, 4 for the modified date, 5 for the folder name, and 6 for duration, which only the
        // video query asks for.
        String[] projection = photos
                ? new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME}
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.DURATION};
        // try-with-resources closes the cursor, also when a row read throws.
        try (Cursor cursor = context.getContentResolver().query(collection, projection, null, null, null)) {
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(2);
                // Rows without a file path are skipped, since items are counted and loaded by
                // path.
                if (path == null) {
                    continue;
                }
                // Photos get a duration of -1.
                StatefulPhotoVideoItem item = new StatefulPhotoVideoItem(cursor.getLong(0),
                        cursor.getString(1), path, cursor.getLong(3),
                        photos ? -1L : cursor.getLong(6), photos);
                // A null folder name is stored as the empty name, so such items still form an
                // album.
                String bucket = cursor.getString(5);
                buckets.put(item, bucket == null ? "" : bucket);
                dates.put(item, cursor.getLong(4));
                items.add(item);
            }
        } catch (RuntimeException e) {
            // no permission to read the media store
            NbbLog.i("NbbMediaPickerManager", "cannot list " + collection + ": " + e);
        }
    }
}
