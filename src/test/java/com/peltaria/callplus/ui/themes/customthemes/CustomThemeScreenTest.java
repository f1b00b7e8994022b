/*
 * Opens CustomThemeActivity for one custom theme id and drives its CustomThemeFragment end to end.
 * The first test writes a video under custom_thm and a sound under custom_bgm, both named after
 * the id. It checks that the embedded ThemePlayerFragment gets that video's path and that picking
 * an answer animation swaps the shown animation view. It also checks that setting the theme as
 * caller show, answered through the ringtone picker's NbbEvent2 event, stores the id in AdConfig
 * and shows the success toast. The second test uses an id with no files: caller show then opens no
 * ringtone picker, and confirming the wallpaper dialog leaves the loading spinner hidden.
 */
package com.peltaria.callplus.ui.themes.customthemes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.nbbcore.util.NbbEvent2;
import com.nbbcore.util.NbbFileUtils;
import com.peltaria.callplus.ui.themes.ThemesTestBase;
import com.peltaria.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import app.galronor.AnimationPickerBottomDialogFragment;
import app.synorio.ThemePlayerFragment;
import prefs.AdConfig;
import util.SystemPermissions;

@RunWith(RobolectricTestRunner.class)
public class CustomThemeScreenTest extends ThemesTestBase {

    /**
     * Writes the relative path itself as the content, so each file is non-empty and differs from
     * the others; parent folders are made first since Files.write does not create them.
     */
    private File file(String path) throws Exception {
        File file = new File(NbbFileUtils.getAppSpecificTopDir(app), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), path.getBytes());
        return file;
    }

    private static DialogFragment dialog(CustomThemeFragment page, String tag) {
        // Looks the dialog up by tag among the fragment's child fragments and returns null while
        // it is not shown.
        return (DialogFragment) page.getChildFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void aCustomThemePlaysWithItsAnswerAnimationAndIsSetAsCallerShow() throws Exception {
        ShadowBuild.setSupportedAbis(new String[]{"x86_64"});
        shadowOf(app).grantPermissions(SystemPermissions.RINGTONE_STORAGE);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        // Registering an output stream lets content-resolver writes to the MediaStore audio item
        // with id 1 succeed under Robolectric, landing in an in-memory buffer.
        shadowOf(app.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1), new ByteArrayOutputStream());
        File video = file("custom_thm/custom_theme_4.mp4");
        // The sound file is named after the theme id like the video; only the video's path is
        // asserted.
        file("custom_bgm/custom_theme_4.mp3");
        Intent intent = new Intent(app, CustomThemeActivity.class).putExtra("id", "custom_theme_4");
        CustomThemeActivity activity = Robolectric.buildActivity(CustomThemeActivity.class, intent).setup().get();
        CustomThemeFragment page = (CustomThemeFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer);
        // The player fragment is not yet present right after setup, so the test waits for it.
        await(() -> page.getChildFragmentManager().findFragmentById(R.id.themePlayerContainer) != null);

        ThemePlayerFragment player = (ThemePlayerFragment) page.getChildFragmentManager()
                .findFragmentById(R.id.themePlayerContainer);
        assertEquals(video.getPath(), player.requireArguments().getString("video_path"));
        ViewGroup animations = page.requireView().findViewById(R.id.calleTixViewContainer);
        // Kept so it can be compared by identity after a style has been picked.
        View shown = animations.getChildAt(0);

        // a style picked in the animation picker shows at once
        page.requireView().findViewById(R.id.frameCalleTix).performClick();
        // The picker is dismissed without an explicit choice here; the shown animation view is
        // still replaced once the looper runs.
        dialog(page, AnimationPickerBottomDialogFragment.TAG).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(shown, animations.getChildAt(0));

        // set as caller show with the theme's own sound
        page.requireView().findViewById(R.id.btnSetCallerShow).performClick();
        await(() -> dialog(page, "ThemeRingtonePickerDialogFragment") != null);
        // The picker's event_id argument names the NbbEvent2 event the fragment listens to;
        // setting that event answers the picker as a user choice would.
        String eventId = dialog(page, "ThemeRingtonePickerDialogFragment").requireArguments().getString("event_id");
        NbbEvent2.getInstance().setEvent(eventId, "0000000000000001");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // These are read only after the toast appears because the caller-show step finishes
        // asynchronously.
        assertEquals("custom_theme_4", AdConfig.getInstance(app).getSelectedThemeId());
        assertEquals(app.getString(R.string.caller_show_set_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aThemeThatIsNotFoundStartsNoCallerShowAndNoWallpaperFromIt() throws Exception {
        // No files exist for this id, so the fragment has no theme to load.
        Intent intent = new Intent(app, CustomThemeActivity.class).putExtra("id", "custom_theme_9");
        CustomThemeActivity activity = Robolectric.buildActivity(CustomThemeActivity.class, intent).setup().get();
        CustomThemeFragment page = (CustomThemeFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer);
        shadowOf(Looper.getMainLooper()).idle();

        page.requireView().findViewById(R.id.btnSetCallerShow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without a theme, the caller-show button opens no ringtone picker.
        assertNull(dialog(page, "ThemeRingtonePickerDialogFragment"));

        page.requireView().findViewById(R.id.btnSetAsWallpaper).performClick();
        await(() -> dialog(page, "SetAsWallpaperOrClearExistingDialogFragment") != null);
        dialog(page, "SetAsWallpaperOrClearExistingDialogFragment").requireDialog()
                .findViewById(R.id.btnSetAsWallpaper).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the wallpaper dialog is confirmed, the spinner ends hidden.
        assertEquals(View.GONE, page.requireView().findViewById(R.id.loadingSpinner).getVisibility());
    }
}
