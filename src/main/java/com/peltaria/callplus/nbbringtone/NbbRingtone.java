package com.peltaria.callplus.nbbringtone;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * One ringtone of the catalogue as the index lists it and the database keeps it. premium is the
 * ringtone's number in the premium rotation (0: always free); whether it is premium at a given
 * p_interval is worked out by Ringtone.
 */
@Entity(tableName = "nbb_ringtones")
public class NbbRingtone {
    @PrimaryKey
    @NonNull
    public String id = "";
    public String title;
    public String categoryId;
    /** In seconds. */
    public int duration;
    public int premium;
    public String url;

    public NbbRingtone() {
    }

    @Ignore
    public NbbRingtone(@NonNull String id, String title, int duration) {
        this.id = id;
        this.title = title;
        this.duration = duration;
    }
}
