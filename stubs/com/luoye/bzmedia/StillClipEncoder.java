/*
 * Part of the plain stand-in for the native media library com.luoye.bzmedia: encodes one still
 * image as an H.264 clip with MediaCodec and MediaMuxer. Where the device has no H.264 encoder,
 * or the codec hands out no input image, it throws and writes nothing.
 */
package com.luoye.bzmedia;

import android.graphics.Bitmap;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Scales the image to even sides of at most MAX_SIDE and converts it once to Y, U and V planes
 * with toI420. One loop then copies those same planes into each frame's codec input image through
 * fill, and drains the encoded output into the muxer. Frames are stamped every 1/FRAME_RATE s,
 * capped at durationMs, and end-of-stream follows the last one: 2500 ms gives 26 frames, the last
 * at 2.5 s. The muxer's track is added and started only when the codec reports its output format.
 * The loop throws if it is still running after GIVE_UP_MS.
 */
final class StillClipEncoder {
    private static final String MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final int FRAME_RATE = 10;
    private static final int MAX_SIDE = 1280;
    private static final long TIMEOUT_US = 10_000;
    private static final long GIVE_UP_MS = 60_000;

    private StillClipEncoder() {
    }

    /** Writes an MP4 at outPath that shows still for durationMs (a frame at 0 and at the end). */
    static void encode(Bitmap still, String outPath, long durationMs) throws IOException {
        // encoders take even sizes; a large photo is scaled down to MAX_SIDE on its long side
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(still.getWidth(), still.getHeight()));
        int width = Math.max(2, Math.round(still.getWidth() * scale) / 2 * 2);
        int height = Math.max(2, Math.round(still.getHeight() * scale) / 2 * 2);

        MediaFormat format = MediaFormat.createVideoFormat(MIME, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 3);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        String codecName = new MediaCodecList(MediaCodecList.REGULAR_CODECS).findEncoderForFormat(format);
        if (codecName == null) {
            throw new IOException("no " + MIME + " encoder for " + width + "x" + height + " here");
        }

        Bitmap frame = Bitmap.createScaledBitmap(still, width, height, true);
        byte[][] yuv = toI420(frame);
        if (frame != still) {
            frame.recycle();
        }

        MediaCodec codec = MediaCodec.createByCodecName(codecName);
        MediaMuxer muxer = null;
        try {
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int frames = (int) (durationMs * FRAME_RATE / 1000) + 1;
            int queued = 0;
            boolean inputDone = false;
            int track = -1;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long giveUpAt = System.currentTimeMillis() + GIVE_UP_MS;
            while (true) {
                if (System.currentTimeMillis() > giveUpAt) {
                    throw new IOException("the encoder stopped answering");
                }
                if (!inputDone) {
                    int in = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        long ptsUs = Math.min(queued * 1_000_000L / FRAME_RATE, durationMs * 1000);
                        if (queued == frames) {
                            codec.queueInputBuffer(in, 0, 0, ptsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            Image image = codec.getInputImage(in);
                            if (image == null) {
                                throw new IOException("the encoder gave no input image");
                            }
                            fill(image, yuv, width, height);
                            codec.queueInputBuffer(in, 0, width * height * 3 / 2, ptsUs, 0);
                            queued++;
                        }
                    }
                }
                int out = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    track = muxer.addTrack(codec.getOutputFormat());
                    muxer.start();
                } else if (out >= 0) {
                    ByteBuffer data = codec.getOutputBuffer(out);
                    boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                    if (!config && info.size > 0 && track >= 0 && data != null) {
                        data.position(info.offset);
                        data.limit(info.offset + info.size);
                        muxer.writeSampleData(track, data, info);
                    }
                    codec.releaseOutputBuffer(out, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
            if (track < 0) {
                throw new IOException("the encoder produced no video");
            }
            muxer.stop();
        } finally {
            try {
                codec.stop();
            } catch (RuntimeException e) {
                // not started
            }
            codec.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (RuntimeException e) {
                    // not started
                }
            }
        }
    }

    /** BT.601 limited-range Y, U and V planes; chroma from the top-left pixel of each 2x2 block. */
    private static byte[][] toI420(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] y = new byte[width * height];
        byte[] u = new byte[(width / 2) * (height / 2)];
        byte[] v = new byte[(width / 2) * (height / 2)];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int c = argb[row * width + col];
                int r = (c >> 16) & 0xff;
                int g = (c >> 8) & 0xff;
                int b = c & 0xff;
                y[row * width + col] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((row & 1) == 0 && (col & 1) == 0) {
                    int i = (row / 2) * (width / 2) + col / 2;
                    u[i] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    v[i] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        return new byte[][]{y, u, v};
    }

    /** Copies the planes into the codec's image, whatever its row and pixel strides. */
    private static void fill(Image image, byte[][] yuv, int width, int height) {
        Image.Plane[] planes = image.getPlanes();
        for (int p = 0; p < 3; p++) {
            int planeWidth = p == 0 ? width : width / 2;
            int planeHeight = p == 0 ? height : height / 2;
            ByteBuffer buffer = planes[p].getBuffer();
            int rowStride = planes[p].getRowStride();
            int pixelStride = planes[p].getPixelStride();
            for (int row = 0; row < planeHeight; row++) {
                for (int col = 0; col < planeWidth; col++) {
                    buffer.put(row * rowStride + col * pixelStride, yuv[p][row * planeWidth + col]);
                }
            }
        }
    }
}
