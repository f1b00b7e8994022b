/*
 * Starts the recording player with a file URI and shows under ShadowMediaPlayer that it plays at
 * once, toggles pause, seeks from the seek bar and closes on back. It also shows that a source
 * that throws gives an error toast and leaves the controls unwired. setUp registers a listener
 * that captures whichever MediaPlayer the activity creates, and each test registers media info or
 * an exception for that same source before launching.
 */
package com.peltaria.callplus.ui.recording;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.peltaria.dialer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RecordingPlayActivityTest {
    private final Uri uri = Uri.parse("file:///recordings/1_5_24-Ann-incoming.mp3");
    private DataSource dataSource;
    private MediaPlayer player;

    @Before
    public void setUp() {
        // ShadowMediaPlayer matches registered info and exceptions by data source, so this must be
        // built from the same URI the activity is given.
        dataSource = DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri);
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
    }

    /**
     * The activity reads the uri, displayName and date extras.
     */
    private RecordingPlayActivity launch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordingPlayActivity.class)
                .putExtra("uri", uri).putExtra("displayName", "Ann").putExtra("date", "1/5/24");
        return Robolectric.buildActivity(RecordingPlayActivity.class, intent).setup().get();
    }

    @Test
    public void playsPausesAndSeeksTheRecording() {
        // A 120000 ms duration with no preparation delay, hence "02:00" and playback already
        // running once setup returns.
        ShadowMediaPlayer.addMediaInfo(dataSource, new ShadowMediaPlayer.MediaInfo(120000, 0));
        RecordingPlayActivity activity = launch();
        assertEquals("Ann", ((TextView) activity.findViewById(R.id.tv_display_name)).getText().toString());
        assertEquals("02:00", ((TextView) activity.findViewById(R.id.tv_duration)).getText().toString());
        assertTrue(player.isPlaying());
        // No ad loads: the ad area stays empty.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.ad_container)).getChildCount());

        activity.findViewById(R.id.btn_player_play_pause).performClick();
        assertFalse(player.isPlaying());

        SeekBar seekBar = activity.findViewById(R.id.seekbar_play_progress);
        // A user change to 25 seeks to 25 percent of 120000 ms, which is 30000 ms and shown as
        // "00:30".
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 25, true);
        // Lets the posted progress update run so the time label catches up with the seek.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(30000, player.getCurrentPosition());
        assertEquals(25, seekBar.getProgress());
        assertEquals("00:30", ((TextView) activity.findViewById(R.id.tv_player_played_time)).getText().toString());

        activity.findViewById(R.id.btn_player_play_pause).performClick();
        assertTrue(player.isPlaying());
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreadableRecording_toastsAndWiresNoControls() {
        // setDataSource on this source now throws, so the activity shows the error toast and wires
        // no play button.
        ShadowMediaPlayer.addException(dataSource, new IOException("unreadable"));
        RecordingPlayActivity activity = launch();
        assertEquals(activity.getString(R.string.error_loading_resource), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.btn_player_play_pause).hasOnClickListeners());
    }
}
