/*
 * Holds one Room database per process, in the file "themed-contacts.db", built lazily on the first
 * getInstance call. Double-checked locking on the volatile INSTANCE builds it only once, even when
 * threads race.
 */
package com.peltaria.callplus.ui.themedcontacts.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class ThemedContactsDatabase extends RoomDatabase {

    private static volatile ThemedContactsDatabase INSTANCE;

    private static ThemedContactsDatabase buildDatabase(Context appContext) {
        // When the version changes and no migration exists, Room drops and recreates the tables,
        // and the stored rows are lost.
        return Room.databaseBuilder(appContext, ThemedContactsDatabase.class, "themed-contacts.db").fallbackToDestructiveMigration().build();
    }

    public static ThemedContactsDatabase getInstance(final Context context) {
        if (INSTANCE == null) {
            synchronized (ThemedContactsDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = buildDatabase(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    public abstract ThemedContactsDao themedContactsDao();
}
