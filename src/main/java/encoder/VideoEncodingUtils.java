package encoder;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

import mediautil.Logger;

/**
 * Sizes and files for the video encoder.
 */
public final class VideoEncodingUtils {
    private static final String TAG = "VideoEncodingUtils";
    /** Bits per pixel and second: 0.1 bits a pixel at 30 frames a second. */
    private static final int BITS_PER_PIXEL_SECOND = 3;

    private VideoEncodingUtils() {
    }

    /** Bits a second for a video of width x height, e.g. 756x1344 gives 3048192. */
    public static long computeBitrate(int width, int height) {
        return (long) width * height * BITS_PER_PIXEL_SECOND;
    }

    /** Writes the bitmap as a lossless PNG; false when it could not be written. */
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Logger.logError(TAG, e);
            return false;
        }
    }
}
