package com.peltaria.callplus.calltheme;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * One call theme of the catalogue, as the theme index lists it and CallThemeDatabase stores it:
 * its id (the file stem of its video and thumbnail), whether it is premium and whether its video
 * carries background music. The status is worked out on each tab calculation and never stored.
 */
@Entity(tableName = "CallThemeTable")
public class CallTheme {

    public enum CallThemeStatus {DOWNLOADED, NOT_DOWNLOADED, DOWNLOADING}

    @PrimaryKey
    @NonNull
    public String id;

    @ColumnInfo(name = "premium")
    public boolean premium;

    @ColumnInfo(name = "bgm")
    public boolean bgm;

    @Ignore
    public CallThemeStatus status = CallThemeStatus.NOT_DOWNLOADED;

    public CallTheme(@NonNull String id) {
        this.id = id;
    }

    public boolean isPremium() {
        return premium;
    }

    public boolean hasBgm() {
        return bgm;
    }
}
