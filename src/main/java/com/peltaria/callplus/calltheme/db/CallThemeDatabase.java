package com.peltaria.callplus.calltheme.db;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Database;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.peltaria.callplus.calltheme.CallTheme;

import java.util.List;

/**
 * The themes of the imported index. One database per process; saving runs on the caller's
 * thread, which must not be the main thread.
 */
@Database(entities = {CallTheme.class}, version = 1, exportSchema = false)
public abstract class CallThemeDatabase extends RoomDatabase {

    @Dao
    public interface CallThemeDao {
        @Query("SELECT * FROM CallThemeTable ORDER BY rowid")
        LiveData<List<CallTheme>> observeAll();

        @Insert(onConflict = OnConflictStrategy.REPLACE)
        void insertAll(List<CallTheme> themes);
    }

    private static volatile CallThemeDatabase instance;

    public abstract CallThemeDao callThemeDao();

    public static CallThemeDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (CallThemeDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), CallThemeDatabase.class,
                            "call-themes.db").fallbackToDestructiveMigration().build();
                }
            }
        }
        return instance;
    }

    /** Emits the stored themes in index order, again after every save. */
    public LiveData<List<CallTheme>> getAllThemesLiveData() {
        return callThemeDao().observeAll();
    }

    /** Adds the themes, replacing those with the same id. */
    public void saveThemes(List<CallTheme> themes) {
        callThemeDao().insertAll(themes);
    }
}
