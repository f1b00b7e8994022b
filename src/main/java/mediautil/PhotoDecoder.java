/*
 * Decodes a photo file in two passes: the first reads only its size, and the second decodes with a
 * power-of-two sample size picked from the longer side. If the EXIF data asks for a rotation, the
 * bitmap is redrawn through a rotation matrix and the unrotated copy is recycled. A read failure
 * gives null from the decode, or 0 degrees from the orientation lookup, and is logged.
 */
package mediautil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Photos decoded for the editor: no larger than it needs, turned upright.
 */
public final class PhotoDecoder {
    private static final String TAG = "PhotoDecoder";
    /** The longest side a decoded photo keeps. */
    private static final int MAX_SIDE = 1920;

    private PhotoDecoder() {
    }

    /** The photo, upright as its EXIF orientation says; null when the file is no image. */
    public static Bitmap decode(Context context, String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(path, bounds);
        // A missing or unreadable file leaves these sizes at -1 or 0, so null is returned before
        // the full decode.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Integer division: for a 4000 px side, 4000/2 = 2000 ≥ 1920 gives sample 2, then 4000/4 =
        // 1000 stops, so it decodes at 2000 px. For a 3000 px side, 1500 < 1920 keeps sample 1.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(path, options);
        if (bitmap == null) {
            return null;
        }
        int degrees = rotationDegrees(path);
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may return the source itself, and recycling it then would ruin the returned
        // bitmap.
        if (upright != bitmap) {
            bitmap.recycle();
        }
        return upright;
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            Logger.logWarn(TAG, "cannot read " + path + ": " + e);
            return null;
        }
    }

    /**
     * Any failure to read EXIF counts as no rotation, so the photo is returned as decoded.
     */
    private static int rotationDegrees(String path) {
        try {
            return new ExifInterface(path).getRotationDegrees();
        } catch (IOException | RuntimeException e) {
            Logger.logWarn(TAG, "no orientation read from " + path + ": " + e);
            return 0;
        }
    }
}
