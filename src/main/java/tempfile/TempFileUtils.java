package tempfile;

import android.content.Context;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Scratch files of the media editor, in one folder of the app's cache.
 */
public final class TempFileUtils {
    private static final String FOLDER = "media_tmp";
    private static final AtomicLong counter = new AtomicLong();

    private TempFileUtils() {
    }

    /** A fresh path in the scratch folder (made if needed); the file itself is not made. */
    public static String createTempPath(Context context) {
        File dir = new File(context.getCacheDir(), FOLDER);
        dir.mkdirs();
        return new File(dir, "tmp_" + System.currentTimeMillis() + "_" + counter.incrementAndGet())
                .getAbsolutePath();
    }

    /** Deletes every scratch file. */
    public static void clear(Context context) {
        File[] files = new File(context.getCacheDir(), FOLDER).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            file.delete();
        }
    }
}
