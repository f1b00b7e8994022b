package com.peltaria.callplus.ui.recording;

import androidx.lifecycle.MutableLiveData;

public class RecordingManager {
    /**
     * Drops every character in the set literal, which includes the square brackets and the
     * underscore. Slash and colon become underscores instead. Null gives "", and "a/b:c#d_e" gives
     * "a_b_cde".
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

    static RecordingItem[] getRecordings(RecordingManager manager) {
        throw null;
    }

    static MutableLiveData getRecordingsLiveData(RecordingManager manager) {
        throw null;
    }
}
