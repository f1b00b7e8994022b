/*
 * Keeps the ringtone catalogue in a Room database shared per application context. getAll returns
 * LiveData that emits again after each saveAll, which swaps the old rows for the new list in one
 * transaction.
 */
package com.peltaria.callplus.nbbringtone.db;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Database;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.Transaction;

import com.peltaria.callplus.nbbringtone.NbbRingtone;

import java.util.List;

/**
 * The ringtone catalogue as last imported from an index. saveAll replaces the whole catalogue;
 * getAll gives it in index order. Writes must come off the main thread.
 */
@Database(entities = {NbbRingtone.class}, version = 1, exportSchema = false)
public abstract class NbbRingtoneDb extends RoomDatabase {

    private static NbbRingtoneDb instance;
    private static Context instanceContext;

    @Dao
    public abstract static class RingtoneDao {
        /**
         * The table's key is a text id, so rowid is SQLite's implicit one; it rises in insertion
         * order, which returns the rows in the order of the list last saved.
         */
        @Query("SELECT * FROM nbb_ringtones ORDER BY rowid")
        abstract LiveData<List<NbbRingtone>> getAll();

        @Query("DELETE FROM nbb_ringtones")
        abstract void deleteAll();

        /**
         * Room's default conflict rule aborts, so two entries with the same id throw, the
         * transaction rolls back, and the old catalogue stays in place.
         */
        @Insert
        abstract void insertAll(List<NbbRingtone> ringtones);

        @Transaction
        void replaceAll(List<NbbRingtone> ringtones) {
            deleteAll();
            insertAll(ringtones);
        }
    }

    abstract RingtoneDao ringtoneDao();

    /** One database per application. */
    public static synchronized NbbRingtoneDb getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instanceContext != app) {
            // When the schema version changes and there is no migration, Room drops and recreates
            // the table, so the catalogue is empty until the next import.
            instance = Room.databaseBuilder(app, NbbRingtoneDb.class, "nbb-ringtones.db")
                    .fallbackToDestructiveMigration().build();
            instanceContext = app;
        }
        return instance;
    }

    public LiveData<List<NbbRingtone>> getAll() {
        return ringtoneDao().getAll();
    }

    public void saveAll(List<NbbRingtone> ringtones) {
        ringtoneDao().replaceAll(ringtones);
    }
}
