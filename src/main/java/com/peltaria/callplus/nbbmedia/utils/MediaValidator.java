package com.peltaria.callplus.nbbmedia.utils;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import mediautil.Logger;

/**
 * The rules media must meet to become a custom theme.
 */
public final class MediaValidator {
    private static final String TAG = "MediaValidator";

    public static final int OK = 0;
    public static final int CANNOT_READ = -1;
    public static final int INVALID_FORMAT = -2;
    public static final int VIDEO_TOO_SHORT = -3;

    /** A video shorter than this cannot give the editor's shortest trim window (1 s). */
    public static final long MIN_VIDEO_DURATION_MS = 1000;
    /** The longest theme the editor's trim bar allows. */
    public static final long MAX_TRIM_DURATION_MS = 15000;

    private MediaValidator() {
    }

    /**
     * 0 when the file can be used: a readable image, or a readable video of at least
     * MIN_VIDEO_DURATION_MS. -1 when the file cannot be read, -2 when it is no image or video
     * (as isImage says it should be), -3 when the video is too short.
     */
    public static int validate(Activity activity, String path, boolean isImage) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile() || !file.canRead() || file.length() == 0) {
            return CANNOT_READ;
        }
        if (isImage) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = new FileInputStream(file)) {
                BitmapFactory.decodeStream(in, null, bounds);
            } catch (IOException e) {
                return CANNOT_READ;
            }
            return bounds.outWidth > 0 && bounds.outHeight > 0 ? OK : INVALID_FORMAT;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            if (!"yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO))) {
                return INVALID_FORMAT;
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration == null) {
                return INVALID_FORMAT;
            }
            return Long.parseLong(duration) < MIN_VIDEO_DURATION_MS ? VIDEO_TOO_SHORT : OK;
        } catch (RuntimeException e) {
            Logger.logWarn(TAG, "cannot read " + path + ": " + e);
            return INVALID_FORMAT;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing left to free
            }
        }
    }

    /**
     * Sets the part of the joined clips the editor exports, in ms: clamped to the clips' length,
     * the end never before the start, and at most MAX_TRIM_DURATION_MS long (the end is pulled
     * in). An empty window stays empty; the export refuses it.
     */
    public static void applyTrim(BaseHelper.VideoEditor editor, long startMs, long endMs) {
        long total = editor.getTotalDuration();
        long start = Math.max(0, Math.min(startMs, total));
        long end = Math.max(start, Math.min(endMs, total));
        if (end - start > MAX_TRIM_DURATION_MS) {
            end = start + MAX_TRIM_DURATION_MS;
        }
        editor.setTrim(start, end);
    }
}
