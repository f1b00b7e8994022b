package storage;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.nbbcore.log.NbbLog;
import com.peltaria.dialer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * What the app keeps in the shared Ringtones/<app name>/ folder of the media store (where
 * MediaStoreUtils puts its copies): copies set as a ringtone, named "<app>_ringtone_<id>_<size>.mp3",
 * and copies the user saved. A ringtone once set keeps its copy, so it is no longer locked; saved
 * copies count against a limit. Read on first use and again on refresh().
 */
public class RingtoneStorageHelper {

    /** Most copies the user may save to the shared Ringtones folder. */
    static final int MAX_SAVED_COPIES = 30;

    private static RingtoneStorageHelper instance;

    private final Context context;
    private final String appName;
    private final List<String> fileNames = new ArrayList<>();
    private boolean loaded;

    private RingtoneStorageHelper(Context context) {
        this.context = context;
        this.appName = context.getString(R.string.common_nbb_app_name);
    }

    /** One helper per application. */
    public static synchronized RingtoneStorageHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new RingtoneStorageHelper(app);
        }
        return instance;
    }

    /** Reads again which copies the folder holds. */
    public synchronized void refresh() {
        fileNames.clear();
        String relativePath = Environment.DIRECTORY_RINGTONES + "/" + appName + "/";
        String selection;
        String[] args;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            selection = MediaStore.MediaColumns.RELATIVE_PATH + "=?";
            args = new String[]{relativePath};
        } else {
            selection = MediaStore.MediaColumns.DATA + " LIKE ?";
            args = new String[]{new File(Environment.getExternalStorageDirectory(), relativePath).getAbsolutePath() + "/%"};
        }
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.DISPLAY_NAME}, selection, args, null)) {
            while (cursor != null && cursor.moveToNext()) {
                fileNames.add(cursor.getString(0));
            }
        } catch (RuntimeException e) {
            // no access to the media store: nothing counts as stored
            NbbLog.e("RingtoneStorageHelper refresh: " + e);
        }
        loaded = true;
    }

    /** False once the user has saved MAX_SAVED_COPIES copies. */
    public synchronized boolean canSave() {
        if (!loaded) refresh();
        int saved = 0;
        for (String name : fileNames) {
            if (!name.startsWith(appName + "_ringtone_")) {
                saved++;
            }
        }
        return saved < MAX_SAVED_COPIES;
    }

    /** True unless a copy of this ringtone was set as a ringtone and is still in the folder. */
    public synchronized boolean isLocked(String ringtoneId) {
        if (!loaded) refresh();
        for (String name : fileNames) {
            if (name.startsWith(appName + "_ringtone_" + ringtoneId + "_")) {
                return false;
            }
        }
        return true;
    }
}
