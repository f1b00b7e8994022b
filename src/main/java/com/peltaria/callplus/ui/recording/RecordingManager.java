/*
 * Lists the recordings folder as RecordingItem entries, newest first, and keeps them in a
 * LiveData. A lifecycle observer registered by the constructor refills that LiveData each time the
 * owner resumes. The static sanitizeFileName strips punctuation from a name so it can be used as a
 * file name.
 */
package com.peltaria.callplus.ui.recording;

import android.content.Context;
import android.net.Uri;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.nbbcore.audiorecorder.NbbAudioRecorder;
import com.peltaria.dialer.R;

import java.io.File;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * The saved call recordings: lists them again each time the owner resumes.
 */
public class RecordingManager {
    private final Context context;
    private final MutableLiveData<RecordingItem[]> recordingsLiveData = new MutableLiveData<>();

    /**
     * Keeps only the application context, so the manager holds no activity context. The registered
     * observer makes every ON_RESUME of the owner read the folder again.
     */
    public RecordingManager(Context context, LifecycleOwner owner) {
        this.context = context.getApplicationContext();
        owner.getLifecycle().addObserver(new RecordingManagerLifecycleObserver(this));
    }

    /**
     * Null becomes empty. Each character in the quoted set is dropped, including the brackets,
     * backslash, underscore and hyphen, except '/' and ':', which become '_'. For example,
     * "a/b:c#d-e" gives "a_b_cde".
     */
    public static String sanitizeFileName(String fileName) {
        char[] array = (fileName != null ? fileName : "").toCharArray();
        StringBuilder stringBuilder = new StringBuilder();
        for (char value : array) {
            String c = Character.toString(value);
            if (!"[!:/@#$%&*()_+=|<>?{}\\~-]".contains(c)) {
                stringBuilder.append(c);
            } else if (value == '/' || value == ':') {
                stringBuilder.append('_');
            }
        }
        return stringBuilder.toString();
    }

    /** The files in the recordings folder, newest first. */
    static RecordingItem[] getRecordings(RecordingManager manager) {
        File folder = NbbAudioRecorder.getRecordingFolder(manager.context,
                manager.context.getString(R.string.phone_recording_folder));
        // listFiles returns null when the folder is not a readable directory, and that case yields
        // an empty array. The filter leaves out subfolders.
        File[] files = folder.listFiles(File::isFile);
        if (files == null) {
            return new RecordingItem[0];
        }
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
        RecordingItem[] items = new RecordingItem[files.length];
        for (int i = 0; i < files.length; i++) {
            String name = files[i].getName();
            // dot > 0 keeps a leading-dot name such as ".m4a" whole, while "call.m4a" shows as
            // "call".
            int dot = name.lastIndexOf('.');
            items[i] = new RecordingItem(Uri.fromFile(files[i]), dot > 0 ? name.substring(0, dot) : name,
                    dateFormat.format(new Date(files[i].lastModified())));
        }
        return items;
    }

    public static MutableLiveData<RecordingItem[]> getRecordingsLiveData(RecordingManager manager) {
        return manager.recordingsLiveData;
    }
}
