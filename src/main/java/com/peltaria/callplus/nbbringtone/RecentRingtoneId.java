package com.peltaria.callplus.nbbringtone;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * The id of a ringtone the user set, and its place in the recent list (0 for the oldest).
 */
@Entity(tableName = "recent_ringtones")
public class RecentRingtoneId {
    @PrimaryKey
    @NonNull
    public String recentRingtoneId = "";
    public int position;

    public RecentRingtoneId() {
    }

    @Ignore
    public RecentRingtoneId(@NonNull String recentRingtoneId) {
        this.recentRingtoneId = recentRingtoneId;
    }
}
