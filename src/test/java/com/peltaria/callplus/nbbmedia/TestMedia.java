package com.peltaria.callplus.nbbmedia;

import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Media files for tests. Robolectric's media classes read no real MP4 (its MediaMuxer writes the
 * samples it gets, nothing more), so a test video is a file whose facts and samples are handed
 * to Robolectric's MediaMetadataRetriever and MediaExtractor for that path. Photos are real PNGs
 * (needs native graphics).
 */
public final class TestMedia {

    private TestMedia() {
    }

    /** A video of durationMs, width x height, H.264, no sound; its samples are its bytes. */
    public static File video(File dir, String name, long durationMs, int width, int height) throws IOException {
        File file = new File(dir, name);
        byte[] samples = ("frames of " + name).getBytes();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(samples);
        }
        DataSource source = DataSource.toDataSource(file.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH,
                String.valueOf(width));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT,
                String.valueOf(height));
        ShadowMediaExtractor.addTrack(source,
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height), samples);
        return file;
    }

    /** A PNG photo of one colour. */
    public static File photo(File dir, String name, int width, int height, int color) throws IOException {
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
