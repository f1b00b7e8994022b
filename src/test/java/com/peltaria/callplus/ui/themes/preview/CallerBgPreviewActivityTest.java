/*
 * Launches CallerBgPreviewActivity for the neon_waves theme and checks the sample incoming-call
 * preview. Before the activity starts, the theme video is copied into the app's themes folder, a
 * contact is added to FakeContactsProvider, the in-call background is switched on and the
 * catalogue is synced. The test then checks the player's source and volume, the sample caller's
 * name and number, and the single answer animation. It also checks that destroying the activity
 * clears CallerBgController's playing number.
 */
package com.peltaria.callplus.ui.themes.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.nbbcore.util.NbbFileUtils;
import com.peltaria.callplus.ui.themes.ThemesTestBase;
import com.peltaria.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import callerbg.CallerBgController;
import prefs.AdConfig;

@RunWith(RobolectricTestRunner.class)
public class CallerBgPreviewActivityTest extends ThemesTestBase {

    @Test
    public void previewPlaysTheThemeBehindTheSampleCallerWithTheCallerBackgroundOn() throws Exception {
        File video = new File(NbbFileUtils.getAppSpecificTopDir(app), "themes/videos/neon_waves.mp4");
        // mkdirs returns false if the folder already exists, so this also asserts that the folder
        // starts absent.
        assertTrue(video.getParentFile().mkdirs());
        Files.copy(new File("src/main/content/themes/videos/neon_waves.mp4").toPath(), video.toPath());
        contacts.add("Ada Lovelace", "+12025550100");
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkCountryIso("us");
        AdConfig.getInstance(app).setInCallBg(-1919);   // the drawer's in-call background switch on
        // The catalogue is synced before launch, with the "all" tab's four themes in place.
        syncedRepository();

        ActivityController<CallerBgPreviewActivity> controller = Robolectric.buildActivity(CallerBgPreviewActivity.class,
                new Intent(app, CallerBgPreviewActivity.class).putExtra("id", "neon_waves")).setup();
        CallerBgPreviewActivity activity = controller.get();
        await(() -> activity.findViewById(R.id.playerView) != null
                && ((PlayerView) activity.findViewById(R.id.playerView)).getPlayer() != null);

        PlayerView player = activity.findViewById(R.id.playerView);
        assertEquals(Uri.fromFile(video), player.getPlayer().getCurrentMediaItem().playbackProperties.uri);
        // Volume 1 means the preview plays the theme's sound at full level.
        assertEquals(1f, ((SimpleExoPlayer) player.getPlayer()).getVolume(), 0f);
        // The shown name comes from the contact added to FakeContactsProvider above.
        assertEquals("Ada Lovelace", ((TextView) activity.findViewById(R.id.fakeNameOfCaller)).getText().toString());
        // The shown number is not the contact's stored number; it is asserted in US format, with
        // the network country set to us.
        assertEquals("+1 202-555-0143", ((TextView) activity.findViewById(R.id.fakeNumberOfCaller)).getText().toString());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.calleTixViewContainer)).getChildCount());

        controller.pause().stop().destroy();
        // Teardown clears the playing number asynchronously, so the test waits for it to become
        // null.
        await(() -> CallerBgController.getInstance(app).getPlayingNumber().getValue() == null);
    }
}
