package com.peltaria.callplus.ui.recording;

import android.net.Uri;

/**
 * One saved recording, as getRecordings returns it: what RecordingPlayActivity takes in its
 * "uri", "displayName" and "date" extras.
 */
public class RecordingItem {
    public final Uri uri;
    public final String displayName;
    public final String date;

    RecordingItem(Uri uri, String displayName, String date) {
        this.uri = uri;
        this.displayName = displayName;
        this.date = date;
    }
}
