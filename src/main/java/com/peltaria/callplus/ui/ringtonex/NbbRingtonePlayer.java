/*
 * Plays ringtone URLs through one ExoPlayer. Playing the URL already loaded toggles pause and
 * resume, while a new URL replaces the source and starts it. While the owner is resumed, a
 * Runnable polls the player every 50 ms and publishes a single reused PlayerState through
 * LiveData. Callers must add lifecycleObserver to an owner, because only its callbacks start
 * polling, pause on pause and release the player on destroy. The player is unusable after that.
 */
package com.peltaria.callplus.ui.ringtonex;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.nbbcore.log.NbbLog;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

public class NbbRingtonePlayer {
    private boolean repeatEnabled = false;
    private String title = "";
    private String currentUrl = "";
    private final Context context;
    private final SimpleExoPlayer player;

    private void resetPlayer() {
        player.stop(true);
    }

    /**
     * The poller sets these state codes: 2 playing, 3 ready but paused, 1 buffering, 4 ended, and
     * -1 idle or not yet polled. progress is position over duration, from 0 to 1.
     */
    public static class PlayerState {
        public String title = "";
        public int state = -1;
        public float progress = 0.0f;

        PlayerState() {}
    }
    private final PlayerState playerState = new PlayerState();
    /**
     * Each tick calls setValue with the same PlayerState instance, so observers receive a changed
     * object rather than a new snapshot.
     */
    private final MutableLiveData<PlayerState> stateLiveData = new MutableLiveData<>();

    private final Handler handler = new Handler();

    public LiveData<PlayerState> getStateLiveData() {
        return stateLiveData;
    }

    public LifecycleObserver lifecycleObserver = new DefaultLifecycleObserver() {
        @Override
        public void onDestroy(LifecycleOwner owner) {
            NbbLog.i("lifecycle ON_DESTROY run");
            release();

            handler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onPause(LifecycleOwner owner) {
            NbbLog.i("lifecycle ON_PAUSE run");
            if (player.isPlaying()) {
                player.setPlayWhenReady(false);
            }

            handler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onResume(LifecycleOwner owner) {
            NbbLog.i("lifecycle ON_RESUME run");
            // Removing pending ticks first keeps repeated resumes from starting a second polling
            // chain.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(stateUpdater, 50);
        }
    };

    private final Runnable stateUpdater = new Runnable() {
        @Override
        public void run() {
            int state = player.getPlaybackState();
            if (player.isPlaying()) {
                int duration = (int) player.getDuration();
                int position = (int) player.getCurrentPosition();
                // For example, at 1500 ms of a 6000 ms ringtone, progress is 0.25. Buffering keeps
                // the previous progress.
                playerState.state = 2;
                playerState.progress = (float) position / duration;
            } else if (state == Player.STATE_READY) {
                int duration = (int) player.getDuration();
                int position = (int) player.getCurrentPosition();

                playerState.state = 3;
                playerState.progress = (float) position / duration;
            } else if (state == Player.STATE_BUFFERING) {
                playerState.state = 1;
            } else if (state == Player.STATE_ENDED) {
                playerState.state = 4;
                playerState.progress = 0.0f;
            } else if (state == Player.STATE_IDLE) {
                playerState.state = -1;
                playerState.progress = 0.0f;
            }
            playerState.title = title;
            stateLiveData.setValue(playerState);
            // The updater always reposts itself, so only the observer's onPause and onDestroy stop
            // it.
            handler.postDelayed(stateUpdater, 50);
        }
    };

    public NbbRingtonePlayer(Context context) {
        this(context, false);
    }

    public NbbRingtonePlayer(Context context, boolean repeatEnabled) {
        this.context = context.getApplicationContext();
        // When this flag is set, prepareSource applies repeat mode to every source, and the flag
        // cannot change after construction.
        this.repeatEnabled = repeatEnabled;

        player = new SimpleExoPlayer.Builder(this.context).build();
    }

    private void prepareSource(String url) {
        Uri uri = Uri.parse(url);

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context);
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(uri));
        player.setMediaSource(mediaSource);
        if (repeatEnabled) {
            player.setRepeatMode(Player.REPEAT_MODE_ALL);
        }
        // Setting playWhenReady before prepare() makes playback begin as soon as the source is
        // ready.
        player.setPlayWhenReady(true);
        player.prepare();
    }

    private void selectUrl(String url) {
        // A different URL, even one differing only in case, resets progress and reloads the source.
        boolean resetProgress = !currentUrl.equals(url);
        currentUrl = url;

        if (resetProgress) {
            playerState.progress = 0.0f;
            // stop(true) also resets the player, dropping the previous source before the new one
            // is set.
            resetPlayer();
            prepareSource(currentUrl);
        } else {
            // The same URL toggles playback: a playing track pauses, and a stopped one resumes. If
            // the track has ended it is rewound first, so a second tap replays it.
            if (player.isPlaying()) {
                player.setPlayWhenReady(false);
            } else {
                if (player.getPlaybackState() == Player.STATE_ENDED) {
                    player.seekTo(0L);
                }
                player.setPlayWhenReady(true);
            }
        }
    }

    private void release() {
        player.stop();
        player.release();
    }

    public void play(String title, String url) {
        this.title = title;
        selectUrl(url);
    }
}
