/*
 * start hands run to a new thread, and run wraps export with file cleanup and the final listener
 * call. export maps the trim window onto one Segment per clip and opens a video and an audio Track
 * for each segment. The first clip fixes the muxer's formats, and copySamples writes video and
 * then audio at a running output offset. The volatile canceled flag is the only state shared
 * across threads. It is read between clips and between samples.
 */
package com.peltaria.callplus.nbbmedia.utils;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.luoye.bzmedia.BZMedia;
import com.luoye.bzmedia.bean.VideoItem;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import mediautil.Logger;

/**
 * Runs an export job: writes an MP4 at the job's output path holding its trim window of the
 * joined clips. The samples are copied as they are (MediaExtractor to MediaMuxer), so the clips
 * keep their own size and bitrate, and clips can only be joined when their video formats match;
 * filters and music are not burnt in. Each clip's part starts at the sync frame at or before the
 * trim start, as a copied video must.
 */
public class VideoExporter {
    private static final String TAG = "VideoExporter";
    /**
     * Read buffer size used when the track format gives no KEY_MAX_INPUT_SIZE.
     */
    private static final int DEFAULT_SAMPLE_CAPACITY = 4 * 1024 * 1024;
    /**
     * One frame at about 30 fps. It is used when the format gives no integer frame rate, to place
     * the next clip after the last frame.
     */
    private static final long DEFAULT_FRAME_US = 33_333;

    private final BaseHelper.VideoEditor editor;
    /**
     * Written by cancel on the caller's thread and read by the export thread, so it is volatile.
     */
    private volatile boolean canceled;

    public VideoExporter(BaseHelper.VideoEditor editor) {
        this.editor = editor;
    }

    /**
     * Exports on a thread of its own. The job's listener hears progress (0..1), then success, or
     * fail when no file could be made. A cancelled export ends in success with no file.
     */
    public void start() {
        // Each call starts a new thread, and the listener's calls come on that thread.
        new Thread(this::run, TAG).start();
    }

    /** Stops a running export; its partial file is deleted. */
    public void cancel() {
        canceled = true;
    }

    private void run() {
        // The listener and path are read once, so a listener set after this point hears nothing of
        // this run.
        BZMedia.OnActionListener listener = editor.getActionListener();
        String outPath = editor.getOutputPath();
        try {
            export(outPath, listener);
            // A cancelled export returns normally from export. Its partial file is removed here,
            // and success still follows.
            if (canceled) {
                new File(outPath).delete();
                Logger.logDebug(TAG, "export canceled");
            }
        } catch (IOException | RuntimeException e) {
            // On failure the partial file is removed and fail is called. The return skips success.
            Logger.logWarn(TAG, "export failed: " + e.getMessage());
            if (outPath != null) {
                new File(outPath).delete();
            }
            if (listener != null) {
                listener.fail();
            }
            return;
        }
        if (listener != null) {
            listener.success();
        }
    }

    /** One clip's part of the window, in ms of the clip's file. */
    private static final class Segment {
        final VideoItem item;
        final long fromMs;
        final long toMs;

        Segment(VideoItem item, long fromMs, long toMs) {
            this.item = item;
            this.fromMs = fromMs;
            this.toMs = toMs;
        }
    }

    /** An extractor with one track selected. */
    private static final class Track {
        final MediaExtractor extractor;
        final MediaFormat format;

        Track(MediaExtractor extractor, MediaFormat format) {
            this.extractor = extractor;
            this.format = format;
        }
    }

    private void export(String outPath, BZMedia.OnActionListener listener) throws IOException {
        if (outPath == null) {
            throw new IOException("no output path");
        }
        long windowStart = editor.getTrimStartMs();
        long windowEnd = editor.getTrimEndMs();
        // applyTrim can leave start equal to end, and such a window is refused here.
        if (windowEnd <= windowStart) {
            throw new IOException("empty trim window " + windowStart + ".." + windowEnd + " ms");
        }
        Logger.logDebug(TAG, "export " + windowStart + ".." + windowEnd + " ms to " + outPath
                + " (asked " + editor.getOutputWidth() + "x" + editor.getOutputHeight() + " at "
                + editor.getBitrate() + " bit/s; copied samples keep the clips' own)");
        // Maps the window onto each clip's own times. Take clip A running 2000..7000 (5000 ms),
        // clip B running 0..8000, and window 3000..9000. A gives Segment(5000, 7000). B starts at
        // offset 5000 and gives Segment(0, 4000).
        List<Segment> segments = new ArrayList<>();
        long offset = 0;
        for (VideoItem item : editor.getVideoItems()) {
            long duration = Math.max(0, item.getEndTime() - item.getStartTime());
            long from = Math.max(windowStart, offset);
            long to = Math.min(windowEnd, offset + duration);
            if (to > from) {
                segments.add(new Segment(item, item.getStartTime() + from - offset,
                        item.getStartTime() + to - offset));
            }
            offset += duration;
        }
        if (segments.isEmpty()) {
            throw new IOException("no clip lies in the trim window");
        }

        MediaMuxer muxer = null;
        MediaFormat videoFormat = null;
        MediaFormat audioFormat = null;
        int videoTrack = -1;
        int audioTrack = -1;
        long outOffsetUs = 0;
        long doneUs = 0;
        // The window length is the progress denominator. doneUs adds each written segment's asked
        // length.
        long windowUs = (windowEnd - windowStart) * 1000;
        boolean wroteVideo = false;
        try {
            for (int i = 0; i < segments.size() && !canceled; i++) {
                Segment segment = segments.get(i);
                String path = segment.item.getVideoPath();
                Track video = openTrack(path, "video/");
                Track audio = null;
                try {
                    if (video == null) {
                        throw new IOException("no video track in " + path);
                    }
                    audio = openTrack(path, "audio/");
                    // The first clip fixes the tracks, and every track and the orientation must be
                    // set before muxer.start. There is an audio track only if the first clip has
                    // audio.
                    if (muxer == null) {
                        muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                        videoFormat = video.format;
                        videoTrack = muxer.addTrack(videoFormat);
                        if (videoFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                            muxer.setOrientationHint(videoFormat.getInteger(MediaFormat.KEY_ROTATION));
                        }
                        if (audio != null) {
                            audioFormat = audio.format;
                            audioTrack = muxer.addTrack(audioFormat);
                        }
                        muxer.start();
                    } else if (!sameVideo(videoFormat, video.format)) {
                        throw new IOException("clip " + (i + 1) + " (" + describe(video.format)
                                + ") differs from clip 1 (" + describe(videoFormat)
                                + "): joining them needs re-encoding, which this export does not do");
                    }
                    long fromUs = segment.fromMs * 1000;
                    long toUs = segment.toMs * 1000;
                    // Video goes first with base -1, so its first sample, the sync frame at or
                    // before fromUs, sets the time base the audio then shares.
                    long[] videoSpan = copySamples(video, muxer, videoTrack, fromUs, toUs, -1,
                            outOffsetUs, listener, doneUs, windowUs);
                    // A clip with no video sample in its span is skipped, and neither outOffsetUs
                    // nor doneUs moves.
                    if (videoSpan == null) {
                        continue;
                    }
                    wroteVideo = true;
                    // The next clip starts one frame after this clip's last video frame. At 25 fps
                    // that is 40000 µs later.
                    long end = videoSpan[1] + frameDurationUs(video.format);
                    // Audio is copied only when the first clip had audio and this clip's audio
                    // matches it in mime, rate and channels. Otherwise this part is silent.
                    if (audio != null && audioTrack >= 0 && sameAudio(audioFormat, audio.format)) {
                        long[] audioSpan = copySamples(audio, muxer, audioTrack, fromUs, toUs, videoSpan[0],
                                outOffsetUs, null, 0, 0);
                        if (audioSpan != null) {
                            // The +1 keeps the next clip's first time after this clip's last audio
                            // sample.
                            end = Math.max(end, audioSpan[1] + 1);
                        }
                    }
                    outOffsetUs = end;
                    doneUs += toUs - fromUs;
                } finally {
                    if (video != null) {
                        video.extractor.release();
                    }
                    if (audio != null) {
                        audio.extractor.release();
                    }
                }
            }
            // A cancelled muxer is never stopped. It is released below, and run deletes the file.
            if (canceled) {
                return;
            }
            if (!wroteVideo) {
                throw new IOException("no video frame in the trim window");
            }
            muxer.stop();
            if (listener != null) {
                listener.progress(1f);
            }
        } finally {
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (RuntimeException e) {
                    // stopped before it started: nothing more to free
                }
            }
        }
    }

    /**
     * Copies the track's samples from the sync sample at or before fromUs up to toUs, shifted so
     * that time base lands on outOffsetUs (base -1: the first copied sample, which later samples
     * of other tracks then share; samples before the base are skipped). Returns the base and the
     * last output time, or null when nothing was copied.
     */
    private long[] copySamples(Track track, MediaMuxer muxer, int muxerTrack, long fromUs, long toUs,
                               long base, long outOffsetUs, BZMedia.OnActionListener listener,
                               long doneUs, long windowUs) {
        MediaExtractor extractor = track.extractor;
        // Starting at the previous sync frame keeps the copied video decodable. The output may
        // begin a little before fromUs.
        extractor.seekTo(fromUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        // The buffer must hold the largest sample of the track.
        int capacity = track.format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                ? track.format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : DEFAULT_SAMPLE_CAPACITY;
        ByteBuffer buffer = ByteBuffer.allocate(capacity);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        long last = -1;
        while (!canceled) {
            buffer.clear();
            int size = extractor.readSampleData(buffer, 0);
            if (size < 0) {
                break;
            }
            long time = extractor.getSampleTime();
            // The extractor reads only this track in time order, so the first sample past toUs
            // ends the copy.
            if (time > toUs) {
                break;
            }
            if (base < 0) {
                base = time;
            }
            // Audio samples before the video's base are dropped, which keeps both tracks aligned.
            if (time >= base) {
                int flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                // With outOffsetUs 5_000_000, base 2_900_000 and time 3_000_000, the sample is
                // written at 5_100_000.
                info.set(0, size, outOffsetUs + time - base, flags);
                muxer.writeSampleData(muxerTrack, buffer, info);
                last = info.presentationTimeUs;
                if (listener != null && windowUs > 0) {
                    // With doneUs 2_000_000, 1_000_000 µs past fromUs and a 6_000_000 window,
                    // progress is 0.5.
                    listener.progress(Math.min(1f, (doneUs + Math.max(0, time - fromUs)) / (float) windowUs));
                }
            }
            if (!extractor.advance()) {
                break;
            }
        }
        // The result is null when no sample was written, which the caller treats as an empty clip.
        return last < 0 ? null : new long[]{base, last};
    }

    /** An extractor on the file with its first track of the mime kind selected; null if none. */
    private static Track openTrack(String path, String mimePrefix) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith(mimePrefix)) {
                    extractor.selectTrack(i);
                    return new Track(extractor, format);
                }
            }
        } catch (IOException | RuntimeException e) {
            // A failing file releases its extractor before rethrowing. On success the caller owns
            // the extractor and releases it.
            extractor.release();
            throw new IOException("cannot read " + path + ": " + e.getMessage(), e);
        }
        extractor.release();
        return null;
    }

    private static boolean sameVideo(MediaFormat a, MediaFormat b) {
        // Only mime, width and height are compared. A key missing from both formats gives -1 on
        // each side and counts as equal.
        return a.getString(MediaFormat.KEY_MIME).equals(b.getString(MediaFormat.KEY_MIME))
                && integer(a, MediaFormat.KEY_WIDTH) == integer(b, MediaFormat.KEY_WIDTH)
                && integer(a, MediaFormat.KEY_HEIGHT) == integer(b, MediaFormat.KEY_HEIGHT);
    }

    private static boolean sameAudio(MediaFormat a, MediaFormat b) {
        return a.getString(MediaFormat.KEY_MIME).equals(b.getString(MediaFormat.KEY_MIME))
                && integer(a, MediaFormat.KEY_SAMPLE_RATE) == integer(b, MediaFormat.KEY_SAMPLE_RATE)
                && integer(a, MediaFormat.KEY_CHANNEL_COUNT) == integer(b, MediaFormat.KEY_CHANNEL_COUNT);
    }

    private static String describe(MediaFormat format) {
        return format.getString(MediaFormat.KEY_MIME) + " " + integer(format, MediaFormat.KEY_WIDTH)
                + "x" + integer(format, MediaFormat.KEY_HEIGHT);
    }

    private static long frameDurationUs(MediaFormat format) {
        int rate = integer(format, MediaFormat.KEY_FRAME_RATE);
        // A frame rate of 30 gives 33333 µs.
        return rate > 0 ? 1_000_000L / rate : DEFAULT_FRAME_US;
    }

    private static int integer(MediaFormat format, String key) {
        try {
            // A missing key, or one stored as another type such as a float frame rate, gives -1.
            return format.containsKey(key) ? format.getInteger(key) : -1;
        } catch (ClassCastException e) {
            return -1;
        }
    }
}
