package app.wallpaper;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.nbbcore.log.NbbLog;
import com.nbbcore.util.NbbFileUtils;
import com.nbbcore.util.NbbUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Sets a theme as the home-screen wallpaper in two steps: prepareThemeWallpaper takes a picture
 * from the theme's media (the first frame of a video, or the image itself) and keeps it as
 * wallpaper/theme_wallpaper.png under the app's top folder; applyThemeWallpaper hands that
 * picture to the system. The work runs on worker threads; results come on the main thread.
 */
public class WallpaperHelper {

    private static final String WALLPAPER_FILE = "wallpaper/theme_wallpaper.png";

    private static File getWallpaperFile(Context context) {
        return new File(NbbFileUtils.getAppSpecificTopDir(context), WALLPAPER_FILE);
    }

    /** Posts true once the picture is kept, false when none could be taken from the media. */
    public static LiveData<Boolean> prepareThemeWallpaper(Context context, String mediaPath) {
        Context appContext = context.getApplicationContext();
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        new Thread(() -> result.postValue(preparePicture(appContext, mediaPath))).start();
        return result;
    }

    private static boolean preparePicture(Context context, String mediaPath) {
        File target = getWallpaperFile(context);
        target.delete();
        Bitmap picture = null;
        if (mediaPath != null && new File(mediaPath).isFile()) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(mediaPath);
                picture = retriever.getFrameAtTime(0);
            } catch (RuntimeException e) {
                NbbLog.i("WallpaperHelper", "no video frame in " + mediaPath + ": " + e);
            } finally {
                try {
                    retriever.release();
                } catch (IOException | RuntimeException ignored) {
                }
            }
            if (picture == null) {
                picture = BitmapFactory.decodeFile(mediaPath);
            }
        }
        if (picture == null) {
            return false;
        }
        NbbFileUtils.mkDirsFromPath(target.getAbsolutePath());
        try (OutputStream out = new FileOutputStream(target)) {
            return picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            NbbLog.e("WallpaperHelper: " + e);
            target.delete();
            return false;
        }
    }

    /** Sets the prepared picture, if there is one, as the wallpaper, then runs the callback. */
    public static void applyThemeWallpaper(Context context, Runnable callback) {
        Context appContext = context.getApplicationContext();
        new Thread(() -> {
            File picture = getWallpaperFile(appContext);
            if (picture.isFile()) {
                try {
                    WallpaperManager.getInstance(appContext).setBitmap(BitmapFactory.decodeFile(picture.getAbsolutePath()));
                } catch (IOException | RuntimeException e) {
                    NbbLog.e("WallpaperHelper set: " + e);
                }
            }
            NbbUtils.runOnUiThread(callback);
        }).start();
    }

    /** Puts the system's default wallpaper back, then runs the callback. */
    public static void clearWallpaper(Context context, Runnable callback) {
        Context appContext = context.getApplicationContext();
        new Thread(() -> {
            try {
                WallpaperManager.getInstance(appContext).clear();
            } catch (IOException | RuntimeException e) {
                NbbLog.e("WallpaperHelper clear: " + e);
            }
            NbbUtils.runOnUiThread(callback);
        }).start();
    }
}
