/*
 * Part of the plain stand-in for the native media library com.luoye.bzmedia: its video view.
 * Plays a list of clips one after another with Android's MediaPlayer on a GLSurfaceView. Each
 * decoded frame (an external OES texture) is copied into a 2D texture of the video's size and
 * handed to the draw-frame listener, which draws it; the viewport the video fits in is reported
 * after the first frame. Without a listener the view draws the frame itself.
 */
package com.luoye.bzmedia.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;

import com.luoye.bzmedia.bean.VideoItem;
import com.luoye.bzmedia.bean.ViewPort;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Plays only after setVideoItems, prepare and start, in that order: start does nothing before
 * prepare, and prepare does nothing on an empty list or after release. onSurfaceCreated builds the
 * external texture and both programs on the GL thread and posts attachSurface to the UI thread;
 * openItem makes a MediaPlayer only once that Surface exists. While playing, progressTicker polls
 * the position every PROGRESS_INTERVAL_MS and calls onItemEnd once a clip passes its end time, as
 * the player's completion does at the file's end. onItemEnd opens the next clip, restarts the list
 * when looping, or marks it ended.
 */
public class BZVideoView extends GLSurfaceView implements GLSurfaceView.Renderer {
    private static final String TAG = "BZVideoView";
    private static final long PROGRESS_INTERVAL_MS = 40;

    /** On the GL thread, for every frame: the frame as a 2D texture and its time in its file. */
    public interface OnDrawFrameListener {
        void onDrawFrame(int textureId, long timeMs);
    }

    /** On the UI thread while playing: progress (0..1) in the current clip and in the list. */
    public interface OnProgressChangedListener {
        void onProgressChanged(float itemProgress, int itemIndex, float totalProgress);
    }

    /** On the GL thread, once: the viewport of the first frame drawn. */
    public interface OnViewportCalcCompleteListener {
        void onViewportCalcComplete(ViewPort viewPort);
    }

    /** On the UI thread when the last clip ends: onRestart when it loops, else onPlayerEnd. */
    public interface OnCompletionListener {
        void onRestart();

        void onPlayerEnd(boolean isEnd);
    }

    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
                    + "attribute vec4 aTexCoord;\n"
                    + "uniform mat4 uTexMatrix;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = aPosition;\n"
                    + "  vTexCoord = (uTexMatrix * aTexCoord).xy;\n"
                    + "}\n";
    private static final String OES_FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "uniform samplerExternalOES uTexture;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(uTexture, vTexCoord);\n"
                    + "}\n";
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "uniform sampler2D uTexture;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(uTexture, vTexCoord);\n"
                    + "}\n";
    private static final FloatBuffer QUAD = floats(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f);
    private static final FloatBuffer QUAD_TEX = floats(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // UI thread
    private final List<VideoItem> videoItems = new ArrayList<>();
    private boolean playLoop;
    private boolean autoStartPlay;
    private boolean prepared;
    private boolean playing;
    private boolean ended;
    private boolean released;
    private int currentIndex;
    private long positionMs;
    private MediaPlayer player;
    private boolean playerPrepared;
    private Surface surface;
    private OnProgressChangedListener progressChangedListener;
    private OnCompletionListener completionListener;

    // both threads
    private volatile int videoWidth;
    private volatile int videoHeight;
    private volatile long frameTimeMs;
    private volatile boolean frameAvailable;
    private volatile ViewPort firstDrawViewport;
    private volatile ViewPort currentDrawViewport;
    private volatile OnDrawFrameListener drawFrameListener;
    private volatile OnViewportCalcCompleteListener viewportCalcCompleteListener;

    // GL thread
    private SurfaceTexture surfaceTexture;
    private int oesTexture;
    private final float[] texMatrix = new float[16];
    private final float[] identity = new float[16];
    private boolean hasFrame;
    private int oesProgram;
    private int program;
    private int frameBuffer;
    private int frameTexture;
    private int frameTextureWidth;
    private int frameTextureHeight;
    private int viewWidth;
    private int viewHeight;

    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (player != null && playerPrepared) {
                positionMs = player.getCurrentPosition();
                VideoItem item = videoItems.get(currentIndex);
                if (item.getEndTime() > item.getStartTime() && positionMs >= item.getEndTime()) {
                    onItemEnd();
                }
            }
            frameTimeMs = positionMs;
            notifyProgress();
            if (playing) {
                mainHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public BZVideoView(Context context) {
        this(context, null);
    }

    public BZVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Matrix.setIdentityM(identity, 0);
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setVideoItems(List<VideoItem> items) {
        releasePlayer();
        videoItems.clear();
        videoItems.addAll(items);
        currentIndex = 0;
        positionMs = items.isEmpty() ? 0 : items.get(0).getStartTime();
        ended = false;
    }

    public void setPlayLoop(boolean playLoop) {
        this.playLoop = playLoop;
    }

    public void setAutoStartPlay(boolean autoStartPlay) {
        this.autoStartPlay = autoStartPlay;
    }

    /** Opens the first clip; playback starts at once when auto start is set. */
    public void prepare() {
        if (released || videoItems.isEmpty()) {
            return;
        }
        prepared = true;
        openItem(0, videoItems.get(0).getStartTime());
        if (autoStartPlay) {
            start();
        }
    }

    public void start() {
        if (released || !prepared) {
            return;
        }
        playing = true;
        if (ended) {
            ended = false;
            openItem(0, videoItems.get(0).getStartTime());
        } else if (player != null && playerPrepared) {
            player.start();
        }
        mainHandler.removeCallbacks(progressTicker);
        mainHandler.post(progressTicker);
    }

    public void pause() {
        playing = false;
        mainHandler.removeCallbacks(progressTicker);
        if (player != null && playerPrepared && player.isPlaying()) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        return player != null && playerPrepared && player.isPlaying();
    }

    /** Seeks to a fraction (0..1) of the whole list. */
    public void seekTo(float fraction) {
        if (videoItems.isEmpty()) {
            return;
        }
        long target = (long) (Math.max(0f, Math.min(1f, fraction)) * getTotalVideoDuration());
        int index = 0;
        long before = 0;
        while (index < videoItems.size() - 1 && target >= before + duration(videoItems.get(index))) {
            before += duration(videoItems.get(index));
            index++;
        }
        long fileMs = videoItems.get(index).getStartTime() + (target - before);
        ended = false;
        if (index != currentIndex || player == null) {
            openItem(index, fileMs);
        } else {
            positionMs = fileMs;
            if (playerPrepared) {
                player.seekTo((int) fileMs);
            }
        }
        requestRender();
    }

    public void release() {
        released = true;
        playing = false;
        mainHandler.removeCallbacks(progressTicker);
        releasePlayer();
        final Surface oldSurface = surface;
        surface = null;
        queueEvent(() -> {
            releaseGl();
            if (oldSurface != null) {
                oldSurface.release();
            }
        });
    }

    /** Position in the whole list, in ms. */
    public long getTotalPosition() {
        long before = 0;
        for (int i = 0; i < currentIndex && i < videoItems.size(); i++) {
            before += duration(videoItems.get(i));
        }
        if (currentIndex >= videoItems.size()) {
            return before;
        }
        VideoItem item = videoItems.get(currentIndex);
        return before + Math.max(0, Math.min(duration(item), positionMs - item.getStartTime()));
    }

    /** Length of the whole list, in ms. */
    public long getTotalVideoDuration() {
        long total = 0;
        for (VideoItem item : videoItems) {
            total += duration(item);
        }
        return total;
    }

    /** Display width of the current clip (rotation applied); 0 until known. */
    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /** Null until the first frame is drawn. */
    public ViewPort getFirstDrawViewport() {
        return firstDrawViewport;
    }

    public ViewPort getCurrentDrawViewport() {
        return currentDrawViewport;
    }

    public int getCurrentVideoItemIndex() {
        return currentIndex;
    }

    public int getVideoItemCount() {
        return videoItems.size();
    }

    public void setOnDrawFrameListener(OnDrawFrameListener listener) {
        drawFrameListener = listener;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        progressChangedListener = listener;
    }

    public void setOnViewportCalcCompleteListener(OnViewportCalcCompleteListener listener) {
        viewportCalcCompleteListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    private static long duration(VideoItem item) {
        return Math.max(0, item.getEndTime() - item.getStartTime());
    }

    private void openItem(int index, long startAtMs) {
        releasePlayer();
        currentIndex = index;
        positionMs = startAtMs;
        frameTimeMs = startAtMs;
        VideoItem item = videoItems.get(index);
        readVideoSize(item.getVideoPath());
        if (surface == null) {
            // opened once the GL thread has made the surface
            return;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        try {
            mediaPlayer.setDataSource(item.getVideoPath());
            mediaPlayer.setSurface(surface);
            mediaPlayer.setOnPreparedListener(mp -> {
                if (mp != player) {
                    return;
                }
                playerPrepared = true;
                mp.seekTo((int) positionMs);
                if (playing) {
                    mp.start();
                }
                requestRender();
            });
            mediaPlayer.setOnCompletionListener(mp -> {
                if (mp == player) {
                    onItemEnd();
                }
            });
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                Log.w(TAG, "cannot play " + item.getVideoPath() + ": " + what + "/" + extra);
                return true;
            });
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot open " + item.getVideoPath() + ": " + e);
            releasePlayer();
        }
    }

    private void onItemEnd() {
        if (currentIndex + 1 < videoItems.size()) {
            openItem(currentIndex + 1, videoItems.get(currentIndex + 1).getStartTime());
        } else if (playLoop) {
            if (completionListener != null) {
                completionListener.onRestart();
            }
            openItem(0, videoItems.get(0).getStartTime());
        } else {
            playing = false;
            ended = true;
            if (completionListener != null) {
                completionListener.onPlayerEnd(true);
            }
        }
    }

    private void notifyProgress() {
        if (progressChangedListener == null || videoItems.isEmpty()) {
            return;
        }
        VideoItem item = videoItems.get(currentIndex);
        long itemDuration = duration(item);
        long total = getTotalVideoDuration();
        float itemProgress = itemDuration > 0
                ? Math.min(1f, Math.max(0f, (positionMs - item.getStartTime()) / (float) itemDuration)) : 0f;
        float totalProgress = total > 0 ? Math.min(1f, getTotalPosition() / (float) total) : 0f;
        progressChangedListener.onProgressChanged(itemProgress, currentIndex, totalProgress);
    }

    private void releasePlayer() {
        if (player != null) {
            MediaPlayer old = player;
            player = null;
            playerPrepared = false;
            try {
                old.release();
            } catch (RuntimeException e) {
                Log.w(TAG, "release: " + e);
            }
        }
    }

    private void readVideoSize(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            boolean turned = rotation == 90 || rotation == 270;
            videoWidth = turned ? height : width;
            videoHeight = turned ? width : height;
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot read the size of " + path + ": " + e);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing left to free
            }
        }
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** UI thread: a new surface from the GL thread (first start, or after the context was lost). */
    private void attachSurface(Surface newSurface, SurfaceTexture oldTexture) {
        Surface oldSurface = surface;
        if (released) {
            newSurface.release();
            return;
        }
        surface = newSurface;
        if (player != null) {
            player.setSurface(newSurface);
        } else if (prepared && !videoItems.isEmpty()) {
            openItem(currentIndex, positionMs);
        }
        if (oldSurface != null) {
            oldSurface.release();
        }
        if (oldTexture != null) {
            queueEvent(oldTexture::release);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        SurfaceTexture oldTexture = surfaceTexture;
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        oesTexture = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture);
        setTextureParameters(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        SurfaceTexture texture = new SurfaceTexture(oesTexture);
        texture.setOnFrameAvailableListener(t -> {
            frameAvailable = true;
            requestRender();
        });
        surfaceTexture = texture;
        hasFrame = false;
        frameBuffer = 0;
        frameTexture = 0;
        oesProgram = buildProgram(VERTEX_SHADER, OES_FRAGMENT_SHADER);
        program = buildProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        Surface newSurface = new Surface(texture);
        mainHandler.post(() -> attachSurface(newSurface, oldTexture));
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        SurfaceTexture texture = surfaceTexture;
        if (texture == null) {
            return;
        }
        if (frameAvailable) {
            frameAvailable = false;
            texture.updateTexImage();
            texture.getTransformMatrix(texMatrix);
            hasFrame = true;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        int width = videoWidth;
        int height = videoHeight;
        if (!hasFrame || width <= 0 || height <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        // the decoded frame, upright, into a 2D texture of the video's size
        ensureFrameBuffer(width, height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glViewport(0, 0, width, height);
        drawQuad(oesProgram, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture, texMatrix);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, viewWidth, viewHeight);

        // the video fitted into the view, centred
        float scale = Math.min(viewWidth / (float) width, viewHeight / (float) height);
        int fitWidth = Math.round(width * scale);
        int fitHeight = Math.round(height * scale);
        ViewPort viewPort = new ViewPort((viewWidth - fitWidth) / 2, (viewHeight - fitHeight) / 2,
                fitWidth, fitHeight);
        currentDrawViewport = viewPort;
        if (firstDrawViewport == null) {
            firstDrawViewport = new ViewPort(viewPort.x, viewPort.y, viewPort.width, viewPort.height);
            OnViewportCalcCompleteListener listener = viewportCalcCompleteListener;
            if (listener != null) {
                listener.onViewportCalcComplete(firstDrawViewport);
            }
        }
        OnDrawFrameListener listener = drawFrameListener;
        if (listener != null) {
            listener.onDrawFrame(frameTexture, frameTimeMs);
        } else {
            GLES20.glViewport(viewPort.x, viewPort.y, viewPort.width, viewPort.height);
            drawQuad(program, GLES20.GL_TEXTURE_2D, frameTexture, identity);
        }
    }

    private void ensureFrameBuffer(int width, int height) {
        if (frameBuffer != 0 && frameTextureWidth == width && frameTextureHeight == height) {
            return;
        }
        deleteFrameBuffer();
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        frameTexture = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTexture);
        setTextureParameters(GLES20.GL_TEXTURE_2D);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glGenFramebuffers(1, ids, 0);
        frameBuffer = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, frameTexture, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        frameTextureWidth = width;
        frameTextureHeight = height;
    }

    private void deleteFrameBuffer() {
        if (frameBuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{frameBuffer}, 0);
            GLES20.glDeleteTextures(1, new int[]{frameTexture}, 0);
            frameBuffer = 0;
            frameTexture = 0;
        }
    }

    private void releaseGl() {
        deleteFrameBuffer();
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (oesTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{oesTexture}, 0);
            oesTexture = 0;
        }
        GLES20.glDeleteProgram(oesProgram);
        GLES20.glDeleteProgram(program);
        oesProgram = 0;
        program = 0;
    }

    private static void setTextureParameters(int target) {
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    private static void drawQuad(int program, int target, int texture, float[] matrix) {
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, matrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, QUAD);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, QUAD_TEX);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        GLES20.glBindTexture(target, 0);
    }

    private static int buildProgram(String vertexSource, String fragmentSource) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, vertexSource));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            Log.w(TAG, "program: " + GLES20.glGetProgramInfoLog(program));
        }
        return program;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.w(TAG, "shader: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    private static FloatBuffer floats(float... values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
