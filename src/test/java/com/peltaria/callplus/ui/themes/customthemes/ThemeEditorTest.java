/*
 * Runs ThemeEditorActivity2 on one picked media item with native graphics, and checks trimming and
 * saving. open passes the item as a one-entry selected_items list and idles the looper so the
 * editor has loaded it. save supplies the viewport, presses save and waits while the saving dialog
 * shows. The tests check the trim labels for a long video, that a short video becomes a new custom
 * theme file which is then opened, and that a photo whose clip is not produced leaves custom_thm
 * empty and starts nothing.
 */
package com.peltaria.callplus.ui.themes.customthemes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.luoye.bzmedia.bean.ViewPort;
import com.nbbcore.util.MediaStoreUtils;
import com.nbbcore.util.NbbFileUtils;
import com.peltaria.callplus.nbbmedia.TestMedia;
import com.peltaria.callplus.ui.themes.ThemesTestBase;
import com.peltaria.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import app.galronor.CustomThemeSavingDialogFragment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeEditorTest extends ThemesTestBase {

    private static ThemeEditorActivity2 open(MediaStoreUtils.PhotoVideoItem item) {
        ArrayList<MediaStoreUtils.PhotoVideoItem> items = new ArrayList<>();
        items.add(item);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeEditorActivity2.class)
                .putParcelableArrayListExtra("selected_items", items);
        ThemeEditorActivity2 editor = Robolectric.buildActivity(ThemeEditorActivity2.class, intent).setup().get();
        // Idling lets work posted during setup finish before the caller reads views.
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    private static String text(ThemeEditorActivity2 editor, int id) {
        return ((TextView) editor.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric has no EGL, so the video view never draws the first frame that hands the editor
     * its viewport; the test gives it the one that frame would.
     */
    private static void save(ThemeEditorActivity2 editor) throws Exception {
        Field viewPort = ThemeEditorActivity2.class.getDeclaredField("viewPort");
        viewPort.setAccessible(true);
        // 320 by 180 keeps the 16:9 shape of the 640 by 360 test videos.
        viewPort.set(editor, new ViewPort(0, 0, 320, 180));
        editor.findViewById(R.id.onSaveVideo).performClick();
        // Polls up to 250 times at 20 ms, about five seconds, and stops once the saving dialog is
        // gone; it does not fail on timeout.
        for (int i = 0; i < 250 && CustomThemeSavingDialogFragment.isShowing(editor.getSupportFragmentManager()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static File themeDir() {
        // Saved themes are read back as custom_thm/<id>.mp4 under the app's top directory.
        return new File(NbbFileUtils.getAppSpecificTopDir(RuntimeEnvironment.getApplication()), "custom_thm");
    }

    @Test
    public void aLongVideoIsTrimmedToFifteenSecondsInItsMiddle() throws Exception {
        File video = TestMedia.video(RuntimeEnvironment.getApplication().getCacheDir(), "long.mp4", 40_000, 640, 360);
        // The last argument is false for this video and true for the photo in the third test.
        ThemeEditorActivity2 editor = open(new MediaStoreUtils.PhotoVideoItem(1, "", video.getPath(), -1, -1, false));

        assertEquals("00:12", text(editor, R.id.tv_min_trim_info));
        // A fifteen-second window centred in the clip: for 40 s it runs from (40 − 15) / 2 = 12.5
        // s to 27.5 s, and the labels show whole seconds, 00:12 and 00:27.
        assertEquals("00:27", text(editor, R.id.tv_max_trim_info));
        assertEquals("Total 40.0s", text(editor, R.id.tv_time_info));
    }

    @Test
    public void savingAVideoMakesANewCustomThemeAndOpensIt() throws Exception {
        File video = TestMedia.video(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4", 5_000, 640, 360);
        ThemeEditorActivity2 editor = open(new MediaStoreUtils.PhotoVideoItem(1, "", video.getPath(), -1, -1, false));

        save(editor);

        Intent opened = shadowOf(editor).getNextStartedActivity();
        assertEquals(CustomThemeActivity.class.getName(), opened.getComponent().getClassName());
        // The new id is generated, so the test checks it through isCustomTheme and the file it
        // names rather than by value.
        String id = opened.getStringExtra("id");
        assertTrue(id, CustomThemeManager.isCustomTheme(id));
        assertTrue(new File(themeDir(), id + ".mp4").isFile());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.saved_successfully),
                ShadowToast.getTextOfLatestToast());
        // The editor finishes itself after opening the new theme.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aPhotoWhoseClipCannotBeMadeSavesNothing() throws Exception {
        // Robolectric's media codecs encode nothing, so the photo's still clip is never written
        File photo = TestMedia.photo(RuntimeEnvironment.getApplication().getCacheDir(), "p.png", 64, 48, 0xFF2196F3);
        ThemeEditorActivity2 editor = open(new MediaStoreUtils.PhotoVideoItem(2, "", photo.getPath(), -1, -1, true));

        save(editor);

        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals("Saving process canceled", ShadowToast.getTextOfLatestToast());
        String[] themes = themeDir().list();
        // File.list returns null when the folder was never created, so both an absent and an empty
        // folder count as nothing saved.
        assertTrue(themes == null || themes.length == 0);
    }
}
