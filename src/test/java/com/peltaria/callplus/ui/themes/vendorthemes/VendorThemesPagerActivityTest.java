/*
 * Drives VendorThemesPagerActivity under Robolectric through the theme pages a user sees. Each
 * test opens the pager at one theme id and waits until the ViewPager2 page fragment for that theme
 * is resumed with a view. It then clicks the page's buttons, or buttons in the dialogs the page
 * shows through its child fragment manager. It checks what follows: files on disk, stored
 * preferences, toasts, started activities and the wallpaper. The `app`, `contacts`,
 * `syncedRepository`, `await` and `tab` members are inherited from ThemesTestBase, and the waits
 * are written as boolean conditions passed to `await`.
 */
package com.peltaria.callplus.ui.themes.vendorthemes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.exoplayer2.ui.PlayerView;
import com.nbbcore.util.NbbEvent2;
import com.nbbcore.util.NbbFileUtils;
import com.peltaria.callplus.ui.themes.CallThemesRepository;
import com.peltaria.callplus.ui.themes.ThemeRingtoneRepository;
import com.peltaria.callplus.ui.themes.ThemesTestBase;
import com.peltaria.callplus.ui.themes.preview.CallerBgPreviewActivity;
import com.peltaria.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import app.synorio.SynoRioPagerFragment;
import prefs.AdConfig;
import util.SystemPermissions;

@RunWith(RobolectricTestRunner.class)
public class VendorThemesPagerActivityTest extends ThemesTestBase {

    /**
     * Calls syncedRepository before the activity is built, so the pager already has its theme list
     * when it first reads it. The extras ask for the "all" list, opened at themeId. setup() takes
     * the activity through create, start and resume before it is returned.
     */
    private VendorThemesPagerActivity openPager(String themeId) throws Exception {
        syncedRepository();
        Intent intent = new Intent(app, VendorThemesPagerActivity.class).putExtra("key", "all").putExtra("id", themeId);
        return Robolectric.buildActivity(VendorThemesPagerActivity.class, intent).setup().get();
    }

    /**
     * Relies on ViewPager2's FragmentStateAdapter tagging each page "f" plus its item id, which
     * this lookup takes to equal the position. It returns null while that page has not been
     * created.
     */
    private static SynoRioPagerFragment page(VendorThemesPagerActivity activity, int position) {
        return (SynoRioPagerFragment) activity.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    /**
     * All three parts are needed: a page can be added before its view exists, and requireView on
     * it would throw.
     */
    private void awaitPage(VendorThemesPagerActivity activity, int position) throws Exception {
        await(() -> page(activity, position) != null && page(activity, position).getView() != null
                && page(activity, position).isResumed());
    }

    /**
     * Looks only in the host fragment's child manager, so it finds dialogs the page shows itself,
     * and it gives null until one is shown.
     */
    private static DialogFragment dialog(Fragment host, String tag) {
        return (DialogFragment) host.getChildFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Where a downloaded theme's video sits under the app-specific top dir, for example
     * "sunset_drive" maps to themes/videos/sunset_drive.mp4.
     */
    private File video(String id) {
        return new File(NbbFileUtils.getAppSpecificTopDir(app), "themes/videos/" + id + ".mp4");
    }

    @Test
    public void pagesPlayTheThemeWithAnswerAnimationAndCallerAndLockPremiumWhileUnpaid() throws Exception {
        contacts.add("Ada Lovelace", "+12025550100");
        VendorThemesPagerActivity activity = openPager("sunset_drive");
        awaitPage(activity, 1);

        // Opening at "sunset_drive" lands on item 1, so that theme is second in the "all" list.
        assertEquals(1, ((ViewPager2) activity.findViewById(R.id.vendor_themes_viewpager)).getCurrentItem());
        View premium = page(activity, 1).requireView();
        // On a premium page that is still unpaid, the unlock frame shows and the set-as buttons
        // are hidden.
        assertEquals(View.VISIBLE, premium.findViewById(R.id.frameUnlock).getVisibility());
        assertEquals(View.GONE, premium.findViewById(R.id.rel_common_caller_show_and_wallpaper).getVisibility());
        // The caller name comes from the contact added above.
        assertEquals("Ada Lovelace", ((TextView) premium.findViewById(R.id.fakeNameOfCaller)).getText().toString());
        assertEquals(1, ((ViewGroup) premium.findViewById(R.id.calleTixViewContainer)).getChildCount());
        PlayerView player = premium.findViewById(R.id.playerView);
        // The player is fed the local downloaded file, not a remote address.
        assertEquals(Uri.fromFile(video("sunset_drive")),
                player.getPlayer().getCurrentMediaItem().playbackProperties.uri);

        ((ViewPager2) activity.findViewById(R.id.vendor_themes_viewpager)).setCurrentItem(0, false);
        // Page 0 may still have to be created and resumed after the jump, so the test waits again
        // before reading it.
        awaitPage(activity, 0);
        View free = page(activity, 0).requireView();
        assertEquals(View.GONE, free.findViewById(R.id.frameUnlock).getVisibility());
        assertEquals(View.VISIBLE, free.findViewById(R.id.rel_common_caller_show_and_wallpaper).getVisibility());
    }

    @Test
    public void setAsCallerShowDownloadsSetsTheSoundAndStoresTheSelectedTheme() throws Exception {
        ShadowBuild.setSupportedAbis(new String[]{"x86_64"});   // no sound taken out of the video here
        shadowOf(app).grantPermissions(SystemPermissions.RINGTONE_STORAGE);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        // Registers a writable stream for audio rows 1 to 3, so a sound the app writes into any of
        // those MediaStore rows has somewhere to go.
        for (int id = 1; id <= 3; id++) {
            shadowOf(app.getContentResolver()).registerOutputStream(
                    ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id), new ByteArrayOutputStream());
        }
        // A three-byte background-music file is placed ahead of time, so the theme has a sound
        // file ready without fetching one.
        File bgm = new File(NbbFileUtils.getAppSpecificTopDir(app), "theme_bgm/neon_waves.mp3");
        assertTrue(bgm.getParentFile().mkdirs());
        Files.write(bgm.toPath(), new byte[]{1, 2, 3});
        VendorThemesPagerActivity activity = openPager("neon_waves");
        awaitPage(activity, 0);
        SynoRioPagerFragment page = page(activity, 0);

        page.requireView().findViewById(R.id.btnSetCallerShow).performClick();
        await(() -> dialog(page, "ThemeRingtonePickerDialogFragment") != null);
        // By the time the picker shows, the video has been downloaded, so the download comes
        // before the sound choice.
        assertTrue(video("neon_waves").isFile());
        // the picker answers with the sound chosen: the video's own
        String eventId = dialog(page, "ThemeRingtonePickerDialogFragment").requireArguments().getString("event_id");
        // Posts the reply under the event id the picker received in its arguments, instead of
        // clicking inside the dialog.
        NbbEvent2.getInstance().setEvent(eventId, "0000000000000001");

        // Both parts are awaited because storing the theme and starting the preview may finish in
        // either order.
        await(() -> "neon_waves".equals(AdConfig.getInstance(app).getSelectedThemeId())
                && shadowOf(activity).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the intent off the queue, unlike the peek used while
        // waiting.
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallerBgPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("neon_waves", preview.getStringExtra("id"));
        assertEquals("neon_waves", CallThemesRepository.getInstance(app).getSelectedTheme().id);
        // The ringtone setting must point into MediaStore, which is where the streams registered
        // above receive the sound.
        assertTrue(Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE).startsWith("content://media/"));
        assertEquals("Set as your caller show", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDownloadedThemeWithSoundOffersTheVideosOwnSound() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        shadowOf(app).grantPermissions(SystemPermissions.RINGTONE_STORAGE);
        VendorThemesPagerActivity activity = openPager("neon_waves");
        awaitPage(activity, 0);
        SynoRioPagerFragment page = page(activity, 0);

        page.requireView().findViewById(R.id.btnSetCallerShow).performClick();
        await(() -> dialog(page, "ThemeRingtonePickerDialogFragment") != null);
        RecyclerView list = dialog(page, "ThemeRingtonePickerDialogFragment").requireDialog().findViewById(R.id.recyclerViewRingtones);
        // Waits for more than one row because row 1, the video's own sound, is the one clicked.
        await(() -> list.getAdapter().getItemCount() > 1);
        // A RecyclerView binds no view holders until it is measured and laid out, so
        // findViewHolderForAdapterPosition would return null without these two steps.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 470);
        // the video's own sound
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Runs the work the click posted to the main thread before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotEquals("This theme has no sound of its own", ShadowToast.getTextOfLatestToast());
        assertTrue(ThemeRingtoneRepository.getInstance(app).getRingtoneItems().getValue()[1].selected);
    }

    @Test
    public void aDownloadedThemeIsDeletedFromItsPageAfterConfirming() throws Exception {
        assertTrue(video("neon_waves").getParentFile().mkdirs());
        // Copying the real video makes the theme count as downloaded, which is what shows the
        // delete button.
        Files.copy(new File("src/main/content/themes/videos/neon_waves.mp4").toPath(), video("neon_waves").toPath());
        File bgm = new File(NbbFileUtils.getAppSpecificTopDir(app), "theme_bgm/neon_waves.mp3");
        assertTrue(bgm.getParentFile().mkdirs());
        Files.write(bgm.toPath(), new byte[]{1, 2, 3});
        VendorThemesPagerActivity activity = openPager("neon_waves");
        awaitPage(activity, 0);
        View delete = page(activity, 0).requireView().findViewById(R.id.btnDeleteTheme);
        assertEquals(View.VISIBLE, delete.getVisibility());

        delete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The "downloaded" tab empties once the deletion has gone through.
        await(() -> tab("downloaded").length == 0);

        assertFalse(video("neon_waves").exists());
        assertFalse(bgm.exists());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        // The same view is reused, so its page stays in place and only the button is hidden.
        assertEquals(View.GONE, delete.getVisibility());
    }

    @Test
    @Config(shadows = DeviceWallpaper.class)
    public void wallpaperIsSetFromTheThemeAndClearedAgain() throws Exception {
        // An 8x8 bitmap is registered as the frame at time 0 of the theme video, so the wallpaper
        // is taken from that frame.
        Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addFrame(video("ocean_glow").getAbsolutePath(), 0, frame);
        VendorThemesPagerActivity activity = openPager("ocean_glow");
        awaitPage(activity, 2);
        SynoRioPagerFragment page = page(activity, 2);
        String tag = "SetAsWallpaperOrClearExistingDialogFragment";

        page.requireView().findViewById(R.id.btnSetAsWallpaper).performClick();
        await(() -> dialog(page, tag) != null);
        dialog(page, tag).requireDialog().findViewById(R.id.btnSetAsWallpaper).performClick();
        // Waits until the wallpaper is stored and the page has hidden its spinner again.
        await(() -> DeviceWallpaper.current != null
                && page.requireView().findViewById(R.id.loadingSpinner).getVisibility() == View.GONE);

        page.requireView().findViewById(R.id.btnSetAsWallpaper).performClick();
        await(() -> dialog(page, tag) != null);
        dialog(page, tag).requireDialog().findViewById(R.id.btnClearExisting).performClick();
        await(() -> "The wallpaper is back to the default".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(DeviceWallpaper.current);
        assertEquals(View.GONE, page.requireView().findViewById(R.id.loadingSpinner).getVisibility());

        // the answer of a clear comes after the page's view is gone, the page still added
        DeviceWallpaper.current = frame;
        page.requireView().findViewById(R.id.btnSetAsWallpaper).performClick();
        await(() -> dialog(page, tag) != null);
        dialog(page, tag).requireDialog().findViewById(R.id.btnClearExisting).performClick();
        // Lowering the page to CREATED destroys its view while the fragment stays added, before
        // the clear's answer arrives.
        activity.getSupportFragmentManager().beginTransaction()
                .setMaxLifecycle(page, Lifecycle.State.CREATED).commitNow();
        await(() -> DeviceWallpaper.current == null);
        // The short sleep lets background work finish, and idling then delivers its answer. An
        // exception thrown there would fail the test.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isAdded());
        assertNull(page.getView());
    }
}
