/*
 * Plays one recording named by the "uri", "displayName" and "date" extras, using a MediaPlayer
 * prepared synchronously in onCreate, and starts playback at once. A Runnable reposts itself every
 * 150 ms from onResume until onStop to move the seek bar and the elapsed time. Dragging the seek
 * bar seeks the player. The button, the completion listener, onStop and onDestroy all share the
 * mediaPlayer field. That field becomes null after a failed load, start or pause, and later calls
 * then do nothing.
 */
package com.peltaria.callplus.ui.recording;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.peltaria.dialer.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.nbbcore.ads.NbbNativeAd2;
import com.nbbcore.ads.NbbNativeAdUtils;
import com.nbbcore.util.NbbUtils;

import ads.NativeAdLoader2;
import toast.Toaster;

import java.io.IOException;

public class RecordingPlayActivity  extends AppCompatActivity {
    private MediaPlayer mediaPlayer;
    private Button playPauseButton;
    private TextView playedTimeView;
    private SeekBar seekBar;

    /**
     * Scales position over duration to the bar's range: 30000 of 120000 ms on a max of 1000 gives
     * 250. The time shows whole elapsed seconds, so 75000 ms reads 01:15. Returning early ends the
     * repost chain.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (NbbUtils.nbbIsFinishing(RecordingPlayActivity.this)) {
                return;
            }

            if (mediaPlayer == null || seekBar == null) {
                return;
            }

            int progress = (int)((float)mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration()
                    * seekBar.getMax());
            seekBar.setProgress(progress);


            String playedStr = DateUtils.formatElapsedTime(mediaPlayer.getCurrentPosition() / 1000);
            playedTimeView.setText(playedStr);

            progressHandler.postDelayed(this, 150);
        }
    };
    /**
     * Created on the thread that constructs the activity, so ticks run on the main looper.
     * removeCallbacksAndMessages(null) in onStop and onDestroy clears every pending tick.
     */
    private final Handler progressHandler = new Handler();

    private NbbNativeAd2 nativeAd;

    private void onPlayPauseClicked(View view) {
        // A player dropped after a failed start or pause is null; startPlayback then does nothing.
        if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
            startPlayback();
        } else {
            pausePlayback();
        }
    }

    /**
     * Rewinds to the start so the next click replays the recording, and restores the play icon.
     */
    private void onPlaybackCompleted(MediaPlayer mediaPlayer) {
        this.mediaPlayer.seekTo(0);
        this.playPauseButton.setBackgroundResource(R.drawable.btn_player_play_background);
    }

    private void pausePlayback() {
        if (mediaPlayer == null) {
            return;
        }

        // An IllegalStateException leaves the player unusable, so it is released and set to null.
        // The icon is switched either way.
        try {
            mediaPlayer.pause();
        } catch (IllegalStateException e) {
            e.printStackTrace();

            mediaPlayer.release();
            mediaPlayer = null;
        }

        playPauseButton.setBackgroundResource(R.drawable.btn_player_play_background);
    }

    private void startPlayback() {
        if (mediaPlayer == null) {
            return;
        }

        try {
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();

            mediaPlayer.release();
            mediaPlayer = null;
        }

        playPauseButton.setBackgroundResource(R.drawable.btn_player_pause_background);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recording_play);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        RecordingPlayActivity activity = this;

        // Recording화면이 On되어 있는 동안은 화면이 꺼지지 않도록 설정
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Bundle extras = getIntent().getExtras();
        Uri uri = extras.getParcelable("uri");
        String displayName = extras.getString("displayName");
        String date = extras.getString("date");

        findViewById(R.id.btn_back).setOnClickListener(v -> activity.onBackClicked(v));

        TextView textView = findViewById(R.id.tv_display_name);
        textView.setText(displayName);

        textView = findViewById(R.id.tv_date);
        textView.setText(date);

        mediaPlayer = new MediaPlayer();
        try {
            // prepare() blocks until the source is readable. On IOException the toast is shown and
            // onCreate returns before the controls or the ad are set up.
            mediaPlayer.setDataSource(this, uri);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();

            mediaPlayer.release();
            mediaPlayer = null;

            Toaster.makeText(this, getString(R.string.error_loading_resource), Toast.LENGTH_SHORT).show();
            return;
        }

        // getDuration is in milliseconds, and dividing by 1000 truncates, so 90999 ms shows as
        // 01:30.
        String durationStr = DateUtils.formatElapsedTime(mediaPlayer.getDuration() / 1000);
        textView = findViewById(R.id.tv_duration);
        textView.setText(durationStr);

        playPauseButton = findViewById(R.id.btn_player_play_pause);
        playPauseButton.setOnClickListener(v -> activity.onPlayPauseClicked(v));
        mediaPlayer.setOnCompletionListener(mp -> activity.onPlaybackCompleted(mp));

        playedTimeView = findViewById(R.id.tv_player_played_time);

        seekBar = findViewById(R.id.seekbar_play_progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Ignoring non-user changes keeps the updater's own setProgress calls from seeking
                // back. For example, progress 50 of max 100 on a 200000 ms file seeks to 100000.
                if (!fromUser) {
                    return;
                }
                if (mediaPlayer == null) {
                    return;
                }
                int position = (int)(((float)progress / seekBar.getMax()) * mediaPlayer.getDuration());
                mediaPlayer.seekTo(position);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // 터치 시작시
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 터치 끝날때
            }
        });

        // Playback begins on entry, so the button shows the pause icon from the start.
        startPlayback();


        nativeAd = NativeAdLoader2.createNativeAd(this);
        ViewGroup viewGroup = findViewById(R.id.ad_container);
        nativeAd.loadAd(this, new NbbNativeAd2.OnAdLoadedListener() {
            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                // The ad may arrive after the user has left, so it is shown only while the
                // activity is not finishing.
                if (NbbUtils.nbbIsFinishing(activity)) {
                    return;
                }

                NbbNativeAdUtils.showAd(activity, viewGroup, nativeAd, true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending ticks before release keeps a late tick from reading a released player.
        progressHandler.removeCallbacksAndMessages(null);

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        progressHandler.postDelayed(progressUpdater, 150);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pausing once the activity is no longer visible stops audio from playing in the
        // background. The next onResume restarts the removed ticks.
        pausePlayback();

        progressHandler.removeCallbacksAndMessages(null);
    }


    private void onBackClicked(View v) {
        finish();
    }
}
