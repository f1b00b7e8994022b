/*
 * Builds an editable preview from the photos and videos passed in the launching intent, then lets
 * the user trim it, pick a colour filter and export it as a custom theme. Videos are used as they
 * are, and each photo is turned into a clip of about 3 s; the resulting list feeds the
 * BZVideoView, the overall preview bar and a background thread that extracts one thumbnail per
 * item. Every drawn frame goes through a VideoFrameRenderer and is drawn into the first viewport
 * seen, and that viewport also sets the export aspect ratio. Progress callbacks keep playback
 * inside the trim window and switch stickers and background music players on and off. Saving
 * stores an export editor in the ViewModel and shows a saving dialog, whose result event (code 0
 * means success) opens CustomThemeActivity.
 */
package com.peltaria.callplus.ui.themes.customthemes;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.galronor.CustomThemeSavingDialogFragment;

import com.peltaria.callplus.nbbmedia.bean.BgMusicInfo;
import com.peltaria.callplus.nbbmedia.bean.StickerInfo;
import com.peltaria.callplus.nbbmedia.utils.BaseHelper;
import com.peltaria.callplus.nbbmedia.utils.MediaValidator;
import com.peltaria.callplus.nbbmedia.utils.VideoFrameRenderer;
import com.peltaria.callplus.ui.base.BaseActivity;
import com.peltaria.dialer.R;
import com.luoye.bzmedia.BZMedia;
import com.luoye.bzmedia.bean.AdjustEffectConfig;
import com.luoye.bzmedia.bean.FilterInfo;
import com.luoye.bzmedia.bean.TextureHandleInfo;
import com.luoye.bzmedia.bean.VideoItem;
import com.luoye.bzmedia.bean.ViewPort;
import com.luoye.bzmedia.widget.BZVideoView;
import com.nbbcore.log.NbbLog;
import com.nbbcore.util.MediaStoreUtils;
import com.nbbcore.util.NbbEvent2;
import com.nbbcore.util.NbbFileUtils;
import com.nbbcore.util.NbbUtils;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.databinding.ActivityThemeEditor2Binding;

import gl.FilterRenderer;
import gl.GlTextureUtils;
import gl.OffscreenSurface;
import gl.TextureRenderer;

import mediautil.AssetUtils;
import mediautil.DimenUtils;
import mediautil.Logger;
import mediautil.PhotoDecoder;

import encoder.VideoEncodingUtils;

import tempfile.TempFileUtils;

import toast.Toaster;

import util.SystemPermissions;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.peltaria.rangemediaseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.peltaria.rangemediaseekbar.interfaces.OnRangeSeekbarFinalValueListener;
import com.peltaria.rangemediaseekbar.interfaces.OnSeekbarChangeListener;
import com.peltaria.rangemediaseekbar.interfaces.OnSeekbarFinalValueListener;

public class ThemeEditorActivity2 extends BaseActivity {

    private static final String TAG = "ThemeEditorFragment";
    private final int frameRate = 30;
    /**
     * Integer division: 1000 / 30 gives 33 ms.
     */
    private final int frameIntervalMs = 1000 / frameRate;
    AdjustEffectConfig adjustConfig = new AdjustEffectConfig();
    private ActivityThemeEditor2Binding binding;
    /**
     * Set only when onCreate finishes early on low memory; onDestroy then skips releasing, because
     * the binding, the handlers and videoHandleInfo were never created.
     */
    private boolean lowMemory = false;
    /**
     * Created lazily on the GL draw callback and released through videoView.queueEvent in onPause;
     * null means the next drawn frame rebuilds it.
     */
    private volatile VideoFrameRenderer frameRenderer;
    private volatile TextureRenderer textureRenderer = null;
    /**
     * Captured from the first drawn frame and never replaced; saveVideo refuses to export while it
     * is null, and its width and height set the output aspect ratio.
     */
    private ViewPort viewPort = null;
    private int photoCount = 0;
    private int videoCount = 0;
    private final ArrayList<VideoItem> videoItems = new ArrayList<>();
    private final TextureHandleInfo textureHandleInfo = new TextureHandleInfo();
    private float scaleX = 1f;
    private float scaleY = 1f;
    private final Handler mainHandler = new Handler();
    private BaseHelper.VideoHandleInfo videoHandleInfo;
    /**
     * Sum of item durations in milliseconds, built by buildVideoItems and read by
     * setupRangeSeekBar before onCreate resets it to 0.
     */
    private long totalDuration;
    /**
     * Timeline length in seconds; seekTo divides by it to turn seconds into the 0..1 fraction the
     * video view expects.
     */
    private float totalSeconds;
    private float playbackProgress;
    private boolean viewportReady;
    private boolean playing;
    /**
     * Trim window in seconds, written by the range seekbar change listener; both stay 0 until that
     * listener first fires.
     */
    private float trimStart, trimEnd;
    private List<MediaStoreUtils.PhotoVideoItem> mediaItems = new ArrayList<>();
    private CustomThemeManager themeManager;
    /**
     * Runs on handlerThread; message 18 triggers extractShots, and releaseResources sets it to
     * null so refreshVideoItems stops queueing work.
     */
    private Handler shotHandler;
    private HandlerThread handlerThread;
    private EffectsAdapter effectsAdapter;
    /**
     * Key of the NbbEvent2 event the saving dialog reports to; onCreate observes it with
     * onSaveResult.
     */
    private String eventId;
    private CustomThemeViewModel viewModel;
    /**
     * Theme file name without its extension, set by saveVideo; onSaveResult passes it as the "id"
     * extra, and it also names the background music file.
     */
    private String outputName = "";
    /**
     * Called with the total progress as a 0..1 fraction; updates the time labels and preview bar,
     * shows each sticker only inside its time span, rewinds or starts background music, and keeps
     * playback inside the trim window.
     */
    private void updatePlaybackPosition(float progress) {
        // The percent formatter multiplies by 100 and keeps one decimal, so 0.4567 becomes
        // "45.7%".
        NumberFormat format = NumberFormat.getPercentInstance();
        format.setMaximumFractionDigits(1);
        String percent = format.format(progress);
        String currentText = String.format(Locale.US, "Current %.1fs",
                binding.videoView.getTotalPosition() / 1000f) + "(" + percent + ")";
        binding.currentTimeText.setText(currentText);
        String totalText = String.format(Locale.getDefault(),
                "Total %.1fs", binding.videoView.getTotalVideoDuration() / 1000f);
        binding.timeText.setText(totalText);

        binding.overallPreviewBar.setProgress(progress);
        // use for set Sticker visibility
        float curPlayPosition = progress * binding.videoView.getTotalVideoDuration();
        for (StickerInfo stickerInfo : videoHandleInfo.getStickerList()) {
            View stickerView = stickerInfo.getView();
            if (stickerView == null) {
                continue;
            }
            // A sticker with a positive span is visible only strictly between its start and end
            // times; a zero or negative span keeps it visible from its start time onward, so start
            // 2000 and end 0 shows it after 2000 ms.
            if (stickerInfo.getEndTime() - stickerInfo.getStartTime() > 0) {
                if (curPlayPosition > stickerInfo.getStartTime() && curPlayPosition < stickerInfo.getEndTime()) {
                    stickerView.setVisibility(View.VISIBLE);
                } else {
                    stickerView.setVisibility(View.INVISIBLE);
                }
            } else {
                if (curPlayPosition > stickerInfo.getStartTime()) {
                    stickerView.setVisibility(View.VISIBLE);
                } else {
                    stickerView.setVisibility(View.INVISIBLE);
                }
            }
        }
        // use for restart music play
        for (BgMusicInfo bgMusicInfo : videoHandleInfo.getBgMusicList()) {
            SimpleExoPlayer exoPlayer = bgMusicInfo.getPlayer();
            if (exoPlayer == null) {
                continue;
            }
            // Music that starts at or after the current position is rewound to 0, so it plays from
            // its clip start when reached; inside its window, which begins at videoStartTime and
            // lasts for the clip length (videoStartTime 3000 with clip 1000..6000 gives
            // 3000..8000), an idle player is started only while the video is playing.
            if (bgMusicInfo.getVideoStartTime() >= curPlayPosition) {
                if (exoPlayer.getCurrentPosition() > 0) {
                    exoPlayer.seekTo(0L);
                }
            } else if (curPlayPosition > bgMusicInfo.getVideoStartTime() && curPlayPosition < bgMusicInfo.getVideoStartTime() + (bgMusicInfo.getEndTime() - bgMusicInfo.getStartTime())) {
                if (!exoPlayer.isPlaying() && binding.videoView.isPlaying()) {
                    exoPlayer.play();
                }
            }
        }

        // Converted to seconds to compare with the trim window; a position before or past the
        // window sends playback back to trimStart, so playback loops inside the window, and the
        // controller thumb follows the position otherwise.
        playbackProgress = binding.videoView.getTotalPosition() / 1000f;
        if (playbackProgress < trimStart) {
            seekTo(trimStart);
            binding.seekbarController.setMinStartValue(trimStart).apply();
        } else if (playbackProgress > trimEnd) {
            seekTo(trimStart);
            binding.seekbarController.setMinStartValue(trimStart).apply();
        } else {
            binding.seekbarController.setMinStartValue(playbackProgress).apply();
        }
    }

    /**
     * Output size: the shorter side is 70% of the screen width and the longer side keeps the
     * viewport ratio; for example, a 1080 px screen gives 756, and a 1920x1080 viewport gives
     * 1344x756.
     */
    private  void saveVideo() {
        int outWidth, outHeight;
        if (null == viewPort) {
            Toaster.makeText(ThemeEditorActivity2.this,
                    R.string.err_view_port_is_null, Toast.LENGTH_SHORT).show();
            return;
        }
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.7f);
        int height = width;
        if (viewPort.width > viewPort.height) {
            outHeight = height;
            outWidth = outHeight * viewPort.width / viewPort.height;
        } else {
            outWidth = width;
            outHeight = outWidth * viewPort.height / viewPort.width;
        }
        Point outSize = new Point(outWidth, outHeight);
        // Bitrate is derived from the final output dimensions.
        long videoBitrate = VideoEncodingUtils.computeBitrate(outSize.x, outSize.y);
        outWidth = outSize.x;
        outHeight = outSize.y;
        String outPath = TempFileUtils.createTempPath(this);
        // Checked after the size and temp path are computed; a missing videoHandleInfo only logs
        // and returns, with no message to the user.
        if (null == videoHandleInfo) {
            NbbLog.i(TAG, "saveVideo null==videoHandleInfo");
            return;
        }
        // Playback and music are paused before export, and onResume does not restart them while
        // the saving dialog is showing.
        binding.videoView.pause();
        pauseBgMusic();
        // The export editor is kept in the ViewModel, which outlives configuration changes, rather
        // than in a local variable.
        viewModel.exportSource = videoHandleInfo.createEditor(this);
        // The cast applies to trimStart before the multiplication, so fractional seconds are
        // dropped: 12.7 becomes 12000 ms.
        long start = (long) trimStart * 1000;
        long end = (long) trimEnd * 1000;
        MediaValidator.applyTrim(viewModel.exportSource, start, end);
        NbbLog.i(TAG, "saveVideo outWidth=" + outWidth + " outHeight=" + outHeight
                + " outPath=" + outPath + " videoBitrate=" + videoBitrate);
        viewModel.exportSource.setOutputWidth(outWidth).setOutputHeight(outHeight)
                .setOutputPath(outPath).setBitrate(videoBitrate);
        String customThemePath = themeManager.newThemeFilePath();
        // The last path segment is the file name; outputName removes as many trailing characters
        // as the extension NbbFileUtils reports.
        String outputFileName = Uri.fromFile(new File(customThemePath)).getLastPathSegment();
        String extension = NbbFileUtils.getExtension(outputFileName);
        outputName = outputFileName.substring(0, outputFileName.length() - extension.length());
        File topDirectory = NbbFileUtils.getAppSpecificTopDir(this);
        File customBgmDir = new File(topDirectory,"custom_bgm/");
        // Background music is saved as an .mp3 named after the theme, inside custom_bgm under the
        // app-specific top directory.
        String customThemeBgmPath = new File(customBgmDir, outputName + ".mp3").getAbsolutePath();
        // The dialog receives the theme path, the event id it reports its result to, and the music
        // path.
        CustomThemeSavingDialogFragment.show(getSupportFragmentManager(),customThemePath, eventId, customThemeBgmPath, false);
    }

    /**
     * Creates one ExoPlayer for each background music entry, clipped to that entry's start and end
     * times in the music file; the players are prepared but left paused, and
     * updatePlaybackPosition starts them when playback reaches them.
     */
    private void initBgMusic() {
        if (null == videoHandleInfo || videoHandleInfo.getBgMusicList().isEmpty()) {
            return;
        }
        for (BgMusicInfo bgMusicInfo : videoHandleInfo.getBgMusicList()) {
            SimpleExoPlayer exoPlayer = new SimpleExoPlayer.Builder(this).build();
            exoPlayer.setMediaItem(new MediaItem.Builder()
                    .setClipStartPositionMs(bgMusicInfo.getStartTime())
                    .setClipEndPositionMs(bgMusicInfo.getEndTime())
                    .setUri(bgMusicInfo.getMusicPath())
                    .build()
            );
            exoPlayer.setPlayWhenReady(false);
            exoPlayer.prepare();
            bgMusicInfo.setPlayer(exoPlayer);
        }
    }

    /**
     * Rebuilds the item list from mediaItems in intent order: videos span their full duration, and
     * photos are decoded, saved as temp images and repeated into 3000 ms clips. It ends by handing
     * the list to the player, the preview bar and the thumbnail thread.
     */
    private void buildVideoItems() {
        videoHandleInfo.getVideoItemList().clear();

        // Earlier temp files are cleared before new temp paths are created for this build.
        TempFileUtils.clear(this);
        totalDuration = 0;
        for (MediaStoreUtils.PhotoVideoItem photoVideoItem : mediaItems) {
            if (!photoVideoItem.isPhoto) {
                long duration = BZMedia.getMediaDuration(photoVideoItem.filePath);
                VideoItem videoItem = new VideoItem(photoVideoItem.filePath, 0, duration);
                videoHandleInfo.getVideoItemList().add(videoItem);
                totalDuration += duration;
                videoCount++;
            } else {
                Bitmap bitmap = PhotoDecoder.decode(this, photoVideoItem.filePath);
                String imageTmpPath = TempFileUtils.createTempPath(this);
                VideoEncodingUtils.saveBitmap(imageTmpPath, bitmap);
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                String imageVideoPath = TempFileUtils.createTempPath(this);
                long remakeVideoDuration = 3 * 1000;
                BZMedia.repeatVideoToDuration(imageTmpPath, imageVideoPath, remakeVideoDuration);
                // The clip's duration is read back from the generated file, because the encoded
                // length can differ from the requested 3000 ms.
                remakeVideoDuration = BZMedia.getMediaDuration(imageVideoPath);
                VideoItem videoItem = new VideoItem(imageVideoPath, 0, remakeVideoDuration);
                videoHandleInfo.getVideoItemList().add(videoItem);
                totalDuration += remakeVideoDuration;
                photoCount++;
            }
        }

        refreshVideoItems();
    }

    /**
     * Centres a trim window of at most 15 s on the timeline; 40 s gives 12.5..27.5, and 8 s gives
     * 0..8, with the allowed range between 1 s and that window length.
     */
    private void setupRangeSeekBar() {
        totalSeconds = totalDuration / 1000f;
        float trimRange = Math.min(totalSeconds, 15);
        float beginning = totalSeconds / 2 - trimRange / 2;
        binding.rangeSeekBar.setMaxValue(totalSeconds).apply();
        binding.rangeSeekBar.setMinStartValue(beginning);
        binding.rangeSeekBar.setMaxStartValue(beginning + trimRange);
        binding.rangeSeekBar.setRangeLimits(1f, trimRange).apply();
        binding.seekbarController.setMaxValue(totalSeconds).apply();
        // The playback controller uses the same seconds scale and starts at the current playback
        // position.
        binding.seekbarController.setMinStartValue(playbackProgress).apply();
        binding.seekbarController.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window  = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Keep the screen on while editing.
        if (SystemPermissions.isLowMemory(this)) {
            lowMemory = true;
            Toaster.makeText(this, R.string.low_memory_prompt, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        binding = ActivityThemeEditor2Binding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        themeManager = CustomThemeManager.getInstance(this);
        final Intent intent = getIntent();
        if (null != intent) {
            // Replaces the default empty list with the media chosen on the previous screen.
            mediaItems = intent.getParcelableArrayListExtra("selected_items");
        }
        viewModel = new ViewModelProvider(this).get(CustomThemeViewModel.class);

        binding.effectsRecyclerView.setLayoutManager(new LinearLayoutManager(
                this, LinearLayoutManager.HORIZONTAL, false));
        binding.effectsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        effectsAdapter = new EffectsAdapter();
        binding.effectsRecyclerView.setAdapter(effectsAdapter);
        binding.startPlayerButton.setOnClickListener(this::onPlayButtonClick);
        binding.backButton.setOnClickListener(this::onBackClick);
        binding.videoView.setOnDrawFrameListener(this::onDrawVideoFrame);
        // When looping playback restarts, every music player is rewound to its clip start.
        binding.videoView.setOnCompletionListener(new BZVideoView.OnCompletionListener() {
            @Override
            public void onRestart() {
                Logger.logDebug(TAG, "onRestart");
                List<BgMusicInfo> bgMusicInfoList = videoHandleInfo.getBgMusicList();
                for (BgMusicInfo bgMusicInfo : bgMusicInfoList) {
                    Player player = bgMusicInfo.getPlayer();
                    if (null != player) {
                        player.seekTo(0L);
                    }
                }
            }

            @Override
            public void onPlayerEnd(boolean isEnd) {
                Logger.logDebug(TAG, "onPLayerEnd isEnd=" + isEnd);
            }
        });
        binding.videoView.setOnProgressChangedListener(this::onProgressChanged);
        binding.videoView.setOnViewportCalcCompleteListener(this::onViewportCalculated);

        // The thumbnail thread and shotHandler must exist before buildVideoItems runs, because
        // refreshVideoItems returns early when shotHandler is null.
        handlerThread = new HandlerThread("VideoItemShot");
        handlerThread.start();
        shotHandler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Removing pending messages first collapses a burst of refresh requests into one
                // extraction.
                shotHandler.removeMessages(18);
                if (msg.what == 18) {
                    extractShots();
                }
                return true;
            }
        });
        // Shows the playback controller again once the trim drag ends; the change listener hides
        // it while the start thumb moves.
        binding.rangeSeekBar.setOnRangeSeekbarFinalValueListener(new OnRangeSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number minNumber, Number maxNumber) {
                binding.seekbarController.setVisibility(View.VISIBLE);
            }
        });
        binding.rangeSeekBar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minNumber, Number maxNumber) {
                long minValue = (Long) minNumber;
                long maxValue = (Long) maxNumber;
                NbbLog.i("progress Min value : " + minValue + " Max value : " + maxValue);
                // A seek happens only when the start thumb moved; dragging only the end thumb
                // leaves playback where it is.
                if (trimStart != minValue) {
                    seekTo(minValue);
                    binding.seekbarController.setVisibility(View.INVISIBLE);
                }

                trimStart = minValue;
                trimEnd = maxValue;
                // formatElapsedTime takes seconds, so 75 is shown as "01:15".
                String startText = DateUtils.formatElapsedTime(minValue);
                String endText = DateUtils.formatElapsedTime(maxValue);
                binding.minTrimText.setText(startText);
                binding.maxTrimText.setText(endText);
            }
        });
        binding.seekbarController.setOnSeekbarChangeListener(new OnSeekbarChangeListener() {
            @Override
            public void valueChanged(Number number) {
                // While dragging, playbackProgress is only clamped when the value leaves the trim
                // window; the real seek waits for the final value.
                float value = (Float) number;
                if (value > trimEnd) {
                    playbackProgress = trimEnd;
                } else if (value < trimStart) {
                    playbackProgress = trimStart;
                }
            }
        });
        binding.seekbarController.setOnSeekbarFinalValueListener(new OnSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number number) {
                float value = (Float) number;
                // On release, a value inside the window seeks there; a value above it snaps the
                // thumb to trimEnd (truncated to int) without seeking; a value below it snaps to
                // trimStart and seeks there.
                if (value < trimEnd && value > trimStart) {
                    seekTo(value);
                } else if (value > trimEnd) {
                    binding.seekbarController.setMinStartValue((int) trimEnd).apply();
                } else if (value < trimStart) {
                    binding.seekbarController.setMinStartValue((int) trimStart).apply();
                    seekTo(trimStart);
                }

            }
        });
        // Polls every 200 ms to keep the play/pause icon and the playing flag in step with the
        // video view; releaseResources stops it with removeCallbacksAndMessages.
        mainHandler.postDelayed(new Runnable() {
            public void run() {
                if (NbbUtils.nbbIsFinishing(ThemeEditorActivity2.this)) {
                    return;
                }
                playing = binding.videoView.isPlaying();
                if (playing) {
                    binding.startPlayerButton.setForeground(AppCompatResources.getDrawable(ThemeEditorActivity2.this, R.drawable.ic_pause_circle_outline));
                } else {
                    binding.startPlayerButton.setForeground(AppCompatResources.getDrawable(ThemeEditorActivity2.this, R.drawable.ic_play_circle_outline));
                }
                mainHandler.postDelayed(this, 200);
            }
        }, 200);
        // Order matters: the music players first, then the items (which also prepare the video
        // view), then the seekbars, which need the totalDuration that buildVideoItems computes.
        videoHandleInfo = new BaseHelper.VideoHandleInfo(this);
        initBgMusic();
        buildVideoItems();
        setupRangeSeekBar();

        binding.saveVideoButton.setOnClickListener(this::onSaveClick);
        totalDuration = 0;
        // A fresh event id per screen; the observer is bound to this activity's lifecycle.
        eventId = NbbEvent2.newEventId();
        NbbEvent2.getInstance().getEvent(eventId)
                .observe(this, this::onSaveResult);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resources exist only when onCreate got past the low-memory check.
        if (!lowMemory) {
            releaseThumbnails();
            releaseResources();
        }
    }

    /**
     * onSaveResult calls this before finish, and onDestroy calls it again; the handler fields are
     * set to null, so the second pass skips them.
     */
    private void releaseResources() {
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (shotHandler != null) {
            shotHandler.removeMessages(18);
            shotHandler = null;
        }
        if (handlerThread != null) {
            try {
                // quitSafely lets messages already due finish, and join waits for an extractShots
                // in progress before the views are released.
                handlerThread.quitSafely();
                handlerThread.join();
            } catch (Exception e) {
                Logger.logError(TAG, e);
            }
            handlerThread = null;
        }
        binding.overallPreviewBar.release();
        binding.videoView.release();
        releaseBgMusic();
    }

    @Override
    public void onPause() {
        binding.videoView.onPause();
        binding.videoView.pause();
        pauseBgMusic();
        binding.videoView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (textureRenderer != null) {
                    textureRenderer.release();
                    textureRenderer = null;
                }
                if (frameRenderer != null) {
                    frameRenderer.release();
                    frameRenderer = null;
                }
            }
        });
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the saving dialog is showing, the view stays paused so the export is not disturbed
        // by preview playback.
        if (CustomThemeSavingDialogFragment.isShowing(getSupportFragmentManager())) {
            return;
        }
        binding.videoView.onResume();
        binding.videoView.start();
    }

    /**
     * GL-thread draw callback: skips frames until the video size and first viewport are known,
     * renders the current item's frame buffer into a texture, then draws it into the viewport
     * recorded from the first frame.
     */
    private void onDrawVideoFrame(int frameBufferId, long frameTime) {
        if (binding.videoView.getVideoWidth() <= 0
                || binding.videoView.getVideoHeight() <= 0
                || binding.videoView.getFirstDrawViewport() == null
        ) {
            Logger.logWarn(TAG, "onDrawVideoFrame bz_video_view.getVideoWidth()<=0||" +
                    " bz_video_view.getVideoHeight()<=0");
            return;
        }
        if (textureRenderer == null) {
            textureRenderer = new TextureRenderer(false);
        }
        // The first viewport also sets the width and height of videoHandleInfo, which the frame
        // renderer is built from just below.
        if (viewPort == null) {
            viewPort = binding.videoView.getFirstDrawViewport();
            videoHandleInfo.setWidth(viewPort.width);
            videoHandleInfo.setHeight(viewPort.height);
        }
        if (frameRenderer == null) {
            frameRenderer = new VideoFrameRenderer(videoHandleInfo);
        }
        // The renderer gets the current viewport size, while the final draw uses the stored first
        // viewport.
        int viewWidth = binding.videoView.getCurrentDrawViewport().width;
        int viewHeight = binding.videoView.getCurrentDrawViewport().height;
        int frameTextureId = frameRenderer.renderFrame(frameBufferId, viewWidth, viewHeight,
                binding.videoView.getCurrentVideoItemIndex(), frameTime);
        GLES20.glViewport(viewPort.x, viewPort.y, viewPort.width, viewPort.height);
        textureRenderer.drawTexture(frameTextureId);
    }

    /**
     * Runs only once the view holds the same items as videoHandleInfo. On a new thread it renders
     * the first frame of the first item through every lookup filter under assets/filters inside
     * its own EGL context, and adds each result to the adapter on the UI thread.
     */
    public void loadFilterThumbnails() {
        if (binding.videoView.getVideoItemCount() == 0
                || binding.videoView.getVideoItemCount() != videoHandleInfo.getVideoItemList().size()) {
            NbbLog.i(TAG, "bz_video_view.getMediaItemCount()!=videoHandleInfo.getVideoItemList().size()");
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    VideoItem videoItem = videoHandleInfo.getVideoItemList().get(0);
                    // Existing entries are recycled and cleared first, so a repeated call does not
                    // duplicate rows.
                    releaseThumbnails();
                    Bitmap bitmap = BZMedia.getVideoFrameAtTime(videoItem.getVideoPath(),0,200);
                    if (null == bitmap) {
                        return;
                    }
                    // The first frame, unfiltered, becomes the "NOFILTER" entry, added on the UI
                    // thread like the filtered ones. The frame is decoded again below because that
                    // second copy is recycled once uploaded as a texture.
                    final Bitmap unfiltered = bitmap;
                    runOnUiThread(() -> effectsAdapter.addEffect(getString(R.string.no_filter), "NOFILTER", unfiltered));
                    bitmap = BZMedia.getVideoFrameAtTime(videoItem.getVideoPath(),0,200);
                    if (null == bitmap) {
                        return;
                    }
                    int glThreadWidth, glThreadHeight;
                    int desiredSize = 250;

                    // The long side becomes 250 px and the short side is scaled and rounded down
                    // to even; 1920x1080 gives 250x140, and 4:3 gives 250x186 rather than 187.
                    if (bitmap.getWidth() > bitmap.getHeight()) {
                        glThreadWidth = desiredSize;
                        glThreadHeight = (glThreadWidth * bitmap.getHeight() / bitmap.getWidth()) / 2 * 2;
                    } else {
                        glThreadHeight = desiredSize;
                        glThreadWidth = (glThreadHeight * bitmap.getWidth() / bitmap.getHeight()) / 2 * 2;
                    }
                    // The texture and the offscreen drawing below rely on this context, which is
                    // created on this thread and released at the end.
                    long egl = BZMedia.initGLContext(glThreadWidth, glThreadHeight);
                    int textureId = GlTextureUtils.loadTexture(bitmap);
                    bitmap.recycle();

                    FilterRenderer filterRenderer = new FilterRenderer(false);
                    String[] filterNames = getAssets().list("filters");
                    OffscreenSurface offscreenSurface = new OffscreenSurface(glThreadWidth, glThreadHeight);
                    for (String filterName : filterNames) {
                        // The asset path of lookup.png doubles as the filter id that applyFilter
                        // later passes to FilterInfo.
                        String filterPath = "filters/" + filterName + "/lookup.png";
                        String filterAssetPath = AssetUtils.getAssetFilePath(getBaseContext(), filterPath);
                        bitmap = BitmapFactory.decodeFile(filterAssetPath);
                        filterRenderer.setLookupBitmap(bitmap);
                        bitmap.recycle();
                        offscreenSurface.bind();
                        GLES20.glViewport(0, 0, glThreadWidth, glThreadHeight);
                        filterRenderer.drawWithFilter(textureId);
                        // Pixels are read while the offscreen surface is still bound.
                        Bitmap filterBitmap = BZMedia.bzReadPixelsNative(0, 0, glThreadWidth, glThreadHeight);
                        offscreenSurface.unbind();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Results that arrive after the activity starts finishing are
                                // dropped.
                                if (NbbUtils.nbbIsFinishing(ThemeEditorActivity2.this)) {
                                    return;
                                }
                                effectsAdapter.addEffect(filterName, filterAssetPath, filterBitmap);
                            }
                        });
                    }
                    offscreenSurface.release();
                    GlTextureUtils.deleteTexture(textureId);
                    BZMedia.releaseEGLContext(egl);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Pauses and releases each player and sets the entry's player to null, so later pause or loop
     * callbacks skip it.
     */
    private void releaseBgMusic() {
        List<BgMusicInfo> bgMusicInfoList = videoHandleInfo.getBgMusicList();
        for (BgMusicInfo bgMusicInfo : bgMusicInfoList) {
            SimpleExoPlayer exoPlayer = bgMusicInfo.getPlayer();
            if (null != exoPlayer) {
                if (exoPlayer.isPlaying()) {
                    exoPlayer.pause();
                }
                exoPlayer.release();
            }
            bgMusicInfo.setPlayer(null);
        }
    }

    /**
     * Synchronized because it runs from both the UI thread and the filter-thumbnail thread; each
     * bitmap not yet recycled is recycled before the list is cleared.
     */
    private synchronized void releaseThumbnails() {
        for (EffectItem effectItem : effectItems) {
            if (effectItem.thumbnail == null) {
                continue;
            }

            if (!effectItem.thumbnail.isRecycled()) {
                effectItem.thumbnail.recycle();
                effectItem.thumbnail = null;
            }
        }
        effectItems.clear();
    }

    private void pauseBgMusic() {
        List<BgMusicInfo> bgMusicInfoList = videoHandleInfo.getBgMusicList();
        for (BgMusicInfo bgMusicInfo : bgMusicInfoList) {
            Player player = bgMusicInfo.getPlayer();
            if (null != player) {
                if (player.isPlaying()) {
                    player.pause();
                }
            }
        }
    }

    /**
     * Converts seconds to a fraction of totalSeconds: (value*100)/totalSeconds/100 equals
     * value/totalSeconds, so 6 s of 24 s gives 0.25. Seeks closer than 0.001 to playbackProgress
     * are skipped; otherwise the method seeks, stores the fraction and resumes playback.
     */
    private void seekTo(float value) {
        float progressInFloat = (value * 100f) / totalSeconds / 100;
        float diff = playbackProgress - progressInFloat;
        NbbLog.i("seekBar", "progressInFloat: "+progressInFloat+" lastProgressInFloat: "+playbackProgress +" diff: "+diff);
        if (Math.abs(diff) < 0.001f) return;

        binding.videoView.seekTo(progressInFloat);
        playbackProgress = progressInFloat;
        binding.videoView.start();
    }

    /**
     * Decides using the playing flag polled every 200 ms and sets the icon at once. Pausing also
     * pauses the music; starting does not, because the next progress callback starts any player
     * that is due.
     */
    private void onPlayButtonClick(View view) {
        if (!playing) {
            binding.videoView.start();
            binding.startPlayerButton.setForeground(AppCompatResources.getDrawable(
                    this, R.drawable.ic_pause_circle_outline));
        } else {
            binding.videoView.pause();
            pauseBgMusic();
            binding.startPlayerButton.setForeground(AppCompatResources.getDrawable(
                    this, R.drawable.ic_play_circle_outline));
        }
    }

    /**
     * Runs on handlerThread: copies the item list, then grabs one frame per item at its start time
     * (negative values clamped to 0) at the 70dp thumbnail size, and hands the bitmaps to the UI
     * thread.
     */
    private void extractShots() {
        ArrayList<VideoItem> videoItems = new ArrayList<>(videoHandleInfo.getVideoItemList());
        int shotSize = (int) DimenUtils.dpToPx(this, 70);
        ArrayList<Bitmap> bitmapThumb = new ArrayList<>();
        for (VideoItem videoItem : videoItems) {
            bitmapThumb.add(BZMedia.getVideoFrameAtTime(videoItem.getVideoPath(),
                    videoItem.getStartTime() > 0 ? videoItem.getStartTime() : 0,
                    shotSize
            ));
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showShotThumbnails(bitmapThumb, shotSize);
            }
        });
    }

    /**
     * Replaces all thumbnails with one square view per bitmap, shotSize on each side with a 20dp
     * left margin.
     */
    private void showShotThumbnails(ArrayList<Bitmap> bitmapThumb, int shotSize) {
        if (NbbUtils.nbbIsFinishing(ThemeEditorActivity2.this)) {
            return;
        }
        binding.shotContainer.removeAllViews();
        for (Bitmap bitmap : bitmapThumb) {
            ImageView imageView = new ImageView(this);
            imageView.setImageBitmap(bitmap);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(shotSize, shotSize);
            int dp20 = (int) DimenUtils.dpToPx(ThemeEditorActivity2.this, 20);
            layoutParams.leftMargin = dp20;
            binding.shotContainer.addView(imageView, layoutParams);
        }
    }

    /**
     * On the first call the viewport is still null, because it is only captured when the first
     * frame is drawn.
     */
    private void setupVideoPlayer() {
        if (null != viewPort) {
            videoHandleInfo.setWidth(viewPort.width);
            videoHandleInfo.setHeight(viewPort.height);
        }
        binding.videoView.setVideoItems(videoHandleInfo.getVideoItemList());
        binding.videoView.setPlayLoop(true);
        binding.videoView.setAutoStartPlay(true);
        binding.videoView.prepare();
    }

    /**
     * Pushes the current item list to the preview bar and the player, then queues a single
     * thumbnail extraction.
     */
    private void refreshVideoItems() {
        if (null == videoHandleInfo) {
            return;
        }
        if (null == shotHandler) {
            return;
        }
        binding.overallPreviewBar.setVideoItems(videoHandleInfo.getVideoItemList());
        setupVideoPlayer();
        shotHandler.removeMessages(18);
        shotHandler.sendEmptyMessage(18);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Only the total progress is used; the per-item values are ignored.
     */
    private void onProgressChanged(float itemProgress, int videoItemIndex, float totalProgress) {
        updatePlaybackPosition(totalProgress);
    }

    private void onViewportReady() {
        if (NbbUtils.nbbIsFinishing(this)) {
            return;
        }
        loadFilterThumbnails();
    }

    /**
     * The viewportReady flag makes the filter thumbnails load once, and runOnUiThread moves the
     * work onto the UI thread.
     */
    private void onViewportCalculated(ViewPort viewport) {
        if (!viewportReady) {
            runOnUiThread(this::onViewportReady);
            viewportReady = true;
        }
    }

    private void onSaveClick(View view) {
        saveVideo();
    }

    /**
     * A null bundle is ignored; error code 0 opens the saved theme and closes the editor after
     * releasing resources, and any other code only shows a cancel message.
     */
    private void onSaveResult(Bundle result) {

        if (null == result) {
            return;
        }
        int errcode = NbbEvent2.getInt(result);
        if (0 == errcode) {
            Toaster.makeText(this, R.string.saved_successfully, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, CustomThemeActivity.class);
            intent.putExtra("id", outputName);
            startActivity(intent);
            releaseResources();
            finish();
        } else {
            Toaster.makeText(this, "Saving process canceled", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * filterId holds either a lookup.png asset path or "NOFILTER"; the thumbnail is recycled by
     * releaseThumbnails.
     */
    private class EffectItem {

        private String name;
        private String filterId;
        private Bitmap thumbnail;
        public EffectItem(String name, String filterId, Bitmap thumbnail) {
            this.name = name;
            this.filterId = filterId;
            this.thumbnail = thumbnail;
        }

    }

    /**
     * noneView is shown only on the no-filter row.
     */
    public static class EffectViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnailView;
        private ImageView noneView;
        private TextView nameText;

        public EffectViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.imgEffectThumbnail);
            noneView = itemView.findViewById(R.id.imgNone);
            nameText = itemView.findViewById(R.id.txtEffectName);
        }

    }

    /**
     * Shared by the adapter and releaseThumbnails; items are added only on the UI thread.
     */
    private final List<EffectItem> effectItems = new ArrayList<>();
    private class EffectsAdapter extends RecyclerView.Adapter<EffectViewHolder> {

        public EffectsAdapter() {
            super();
        }

        /**
         * notifyItemInserted must run on the UI thread, which is why both callers post through
         * runOnUiThread.
         */
        public void addEffect(String name, String filterId, Bitmap thumbnail) {
            effectItems.add(new EffectItem(name, filterId, thumbnail));
            notifyItemInserted(effectItems.size() - 1);
        }

        @Override
        public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.effects_row_item, parent, false);
            return new EffectViewHolder(view);
        }

        /**
         * The "NOFILTER" id (matched case-insensitively) clears the filter of every item; any
         * other id gives each item a FilterInfo built from the lookup path and 0.9f, re-rendering
         * only while paused, because running playback redraws anyway.
         */
        private void applyFilter(EffectItem effectItem, View view) {
            String filterId = effectItem.filterId;
            if ("NOFILTER".equalsIgnoreCase(filterId)) {
                for (VideoItem videoItem : videoHandleInfo.getVideoItemList()) {
                    videoItem.setFilterInfo(null);
                    binding.videoView.requestRender();
                }
            } else {
                for (VideoItem videoItem : videoHandleInfo.getVideoItemList()) {
                    videoItem.setFilterInfo(new FilterInfo(filterId, 0.9f));
                    if (!binding.videoView.isPlaying()) {
                        binding.videoView.requestRender();
                    }
                }
            }
        }

        @Override
        public void onBindViewHolder(EffectViewHolder holder, int position) {
            final EffectItem effectItem = effectItems.get(position);

            if ("NOFILTER".equalsIgnoreCase(effectItem.filterId)) {
                holder.noneView.setVisibility(View.VISIBLE);
            } else {
                holder.noneView.setVisibility(View.GONE);
            }

            holder.thumbnailView.setImageBitmap(effectItem.thumbnail);
            holder.nameText.setText(effectItem.name);
            holder.itemView.setOnClickListener(v-> applyFilter(effectItem, v));
        }

        @Override
        public int getItemCount() {
            return effectItems.size();
        }
    }
}
