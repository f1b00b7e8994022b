/*
 * Stores the ids of recently set ringtones in a Room database shared per application context.
 * getAll yields LiveData sorted by the position column. saveAll hands the list to Room's
 * transaction executor, where replaceAll clears the table, numbers the entries 0, 1, 2 in list
 * order and inserts them.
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

import com.peltaria.callplus.nbbringtone.RecentRingtoneId;

import java.util.List;

/**
 * The ids of the recently set ringtones, oldest first. saveAll replaces the whole list, keeping
 * its order; it may be called on the main thread, since the write runs on Room's executor.
 */
@Database(entities = {RecentRingtoneId.class}, version = 1, exportSchema = false)
public abstract class RecentRingtoneDb extends RoomDatabase {

    private static RecentRingtoneDb instance;
    private static Context instanceContext;

    @Dao
    public abstract static class RecentDao {
        @Query("SELECT * FROM recent_ringtones ORDER BY position")
        abstract LiveData<List<RecentRingtoneId>> getAll();

        @Query("DELETE FROM recent_ringtones")
        abstract void deleteAll();

        @Insert
        abstract void insertAll(List<RecentRingtoneId> ids);

        @Transaction
        void replaceAll(List<RecentRingtoneId> ids) {
            deleteAll();
            for (int i = 0; i < ids.size(); i++) {
                // This writes position into the caller's own objects, so a list [a, b, c] is
                // stored as a=0, b=1, c=2, whatever positions the entries held before.
                ids.get(i).position = i;
            }
            insertAll(ids);
        }
    }

    abstract RecentDao recentDao();

    /** One database per application. */
    public static synchronized RecentRingtoneDb getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instanceContext != app) {
            instance = Room.databaseBuilder(app, RecentRingtoneDb.class, "recent-ringtones.db")
                    .fallbackToDestructiveMigration().build();
            instanceContext = app;
        }
        return instance;
    }

    public LiveData<List<RecentRingtoneId>> getAll() {
        return recentDao().getAll();
    }

    public void saveAll(List<RecentRingtoneId> ids) {
        // The call returns before the write runs, and the list is read later on the executor, so a
        // caller that changes the list afterwards changes what is stored. A duplicate id makes the
        // insert abort and the whole replacement roll back.
        getTransactionExecutor().execute(() -> recentDao().replaceAll(ids));
    }
}
