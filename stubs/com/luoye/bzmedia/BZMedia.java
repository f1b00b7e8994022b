/*
 * Plain stand-in for the native media library com.luoye.bzmedia (FFmpeg over JNI, served by no
 * registry). It does the calls the app makes with Android's own media classes instead:
 * MediaMetadataRetriever for durations and frames, MediaExtractor and MediaMuxer for the audio
 * track, MediaCodec for a still clip, EGL14 and GLES20 for an off-screen GL context.
 */
package com.luoye.bzmedia;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.Log;
import android.util.LongSparseArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BZMedia {
    private static final String TAG = "BZMedia";

    /** Progress (0..1) and the end of a long-running job. */
    public interface OnActionListener {
        void progress(float progress);

        void fail();

        void success();
    }

    /** The media file's duration in ms, read from the file; 0 when it cannot be read. */
    public static long getMediaDuration(String path) {
        if (path == null || !new File(path).isFile()) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            Log.w(TAG, "getMediaDuration " + path + ": " + e);
            return 0;
        } finally {
            release(retriever);
        }
    }

    /**
     * The library stretches a clip to durationMs. The app hands it a still image (a photo the
     * editor saved), which becomes an H.264 clip showing that image for durationMs. Returns 0,
     * or a negative number when no clip was written (input no image, no encoder on the device).
     */
    public static int repeatVideoToDuration(String inPath, String outPath, long durationMs) {
        Bitmap still = null;
        try (InputStream in = new FileInputStream(inPath)) {
            still = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.w(TAG, "repeatVideoToDuration: cannot read " + inPath);
        }
        if (still == null) {
            Log.w(TAG, "repeatVideoToDuration: " + inPath + " is no still image");
            return -1;
        }
        try {
            StillClipEncoder.encode(still, outPath, durationMs);
            return 0;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "repeatVideoToDuration: no clip written: " + e.getMessage());
            new File(outPath).delete();
            return -2;
        } finally {
            still.recycle();
        }
    }

    /** The frame nearest timeMs, scaled to scaleToWidth pixels wide; null when none can be read. */
    public static Bitmap getVideoFrameAtTime(String path, long timeMs, int scaleToWidth) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime(timeMs * 1000,
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null || scaleToWidth <= 0 || frame.getWidth() == scaleToWidth) {
                return frame;
            }
            int height = Math.max(1, frame.getHeight() * scaleToWidth / frame.getWidth());
            Bitmap scaled = Bitmap.createScaledBitmap(frame, scaleToWidth, height, true);
            if (scaled != frame) {
                frame.recycle();
            }
            return scaled;
        } catch (RuntimeException e) {
            Log.w(TAG, "getVideoFrameAtTime " + path + ": " + e);
            return null;
        } finally {
            release(retriever);
        }
    }

    private static final class GlContext {
        EGLDisplay display;
        EGLContext context;
        EGLSurface surface;
    }

    private static final LongSparseArray<GlContext> glContexts = new LongSparseArray<>();
    private static long nextGlHandle = 1;

    /**
     * Makes an off-screen GLES 2 context of width x height current on the calling thread. Returns
     * its handle for releaseEGLContext, or 0 when no context could be made.
     */
    public static long initGLContext(int width, int height) {
        GlContext gl = new GlContext();
        gl.display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (gl.display == null || gl.display == EGL14.EGL_NO_DISPLAY
                || !EGL14.eglInitialize(gl.display, version, 0, version, 1)) {
            Log.w(TAG, "initGLContext: no EGL display");
            return 0;
        }
        int[] attributes = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        if (!EGL14.eglChooseConfig(gl.display, attributes, 0, configs, 0, 1, count, 0)
                || count[0] == 0 || configs[0] == null) {
            Log.w(TAG, "initGLContext: no EGL config");
            EGL14.eglTerminate(gl.display);
            return 0;
        }
        gl.context = EGL14.eglCreateContext(gl.display, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        gl.surface = EGL14.eglCreatePbufferSurface(gl.display, configs[0],
                new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
        if (gl.context == null || gl.context == EGL14.EGL_NO_CONTEXT || gl.surface == null
                || !EGL14.eglMakeCurrent(gl.display, gl.surface, gl.surface, gl.context)) {
            Log.w(TAG, "initGLContext: no EGL context");
            destroy(gl);
            return 0;
        }
        synchronized (glContexts) {
            long handle = nextGlHandle++;
            glContexts.put(handle, gl);
            return handle;
        }
    }

    /** Reads the pixels of the bound framebuffer; row 0 of the bitmap is GL row y. */
    public static Bitmap bzReadPixelsNative(int x, int y, int width, int height) {
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        pixels.rewind();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(pixels);
        return bitmap;
    }

    /** Releases a context made by initGLContext; 0, or -1 for an unknown handle. */
    public static int releaseEGLContext(long handle) {
        GlContext gl;
        synchronized (glContexts) {
            gl = glContexts.get(handle);
            glContexts.remove(handle);
        }
        if (gl == null) {
            return -1;
        }
        destroy(gl);
        return 0;
    }

    private static void destroy(GlContext gl) {
        EGL14.eglMakeCurrent(gl.display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                EGL14.EGL_NO_CONTEXT);
        if (gl.surface != null && gl.surface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(gl.display, gl.surface);
        }
        if (gl.context != null && gl.context != EGL14.EGL_NO_CONTEXT) {
            EGL14.eglDestroyContext(gl.display, gl.context);
        }
        EGL14.eglTerminate(gl.display);
    }

    /**
     * Copies the video's audio track into outPath. The library writes MP3; MediaMuxer writes the
     * track as it is (AAC in an MPEG-4 container), which players read whatever the file is named.
     * Returns 0; -1 when the video has no audio track, -2 when the copy failed.
     */
    public static int separateAudioStream(String videoPath, String outPath) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        boolean written = false;
        try {
            extractor.setDataSource(videoPath);
            int track = -1;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    track = i;
                    break;
                }
            }
            if (track < 0) {
                Log.w(TAG, "separateAudioStream: no audio track in " + videoPath);
                return -1;
            }
            MediaFormat format = extractor.getTrackFormat(track);
            extractor.selectTrack(track);
            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int outTrack = muxer.addTrack(format);
            muxer.start();
            int capacity = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                    ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 256 * 1024;
            ByteBuffer buffer = ByteBuffer.allocate(capacity);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                buffer.clear();
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                info.set(0, size, Math.max(0, extractor.getSampleTime()),
                        (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                                ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                muxer.writeSampleData(outTrack, buffer, info);
                written = true;
                if (!extractor.advance()) {
                    break;
                }
            }
            muxer.stop();
            return written ? 0 : -2;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "separateAudioStream " + videoPath + ": " + e);
            written = false;
            return -2;
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (RuntimeException e) {
                    // stop failed before: nothing more to free
                }
            }
            if (!written) {
                new File(outPath).delete();
            }
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            // nothing left to free
        }
    }
}
