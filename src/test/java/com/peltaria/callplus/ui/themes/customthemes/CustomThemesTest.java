/*
 * Checks the custom themes gallery in CustomThemesActivity against video files written straight
 * into the app's custom_thm folder. Each test writes its themes before the activity starts.
 * themeList then waits for the list to fill or the empty view to appear, and lays the RecyclerView
 * out so view holders exist. The tests cover newest-first ordering and opening a theme, and
 * deleting the last theme through its edit menu and confirm dialog. They also cover the add button
 * leading to the in-app picker, and a video from the system picker being handed to the editor.
 */
package com.peltaria.callplus.ui.themes.customthemes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import util.SystemPermissions;

@RunWith(RobolectricTestRunner.class)
public class CustomThemesTest extends ThemesTestBase {

    /**
     * The content is the id itself. The modified time set afterwards is what orders the gallery,
     * and it must follow the write because writing the file would reset it.
     */
    private static File theme(String id, long modified) throws Exception {
        File dir = new File(NbbFileUtils.getAppSpecificTopDir(RuntimeEnvironment.getApplication()), "custom_thm");
        dir.mkdirs();
        File file = new File(dir, id + ".mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(id.getBytes());
        }
        file.setLastModified(modified);
        return file;
    }

    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Up to 250 rounds of 20 ms, about five seconds, each running the main looper so
            // posted results reach the views. On timeout the loop ends quietly, leaving the
            // failure to the assertions that follow.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static RecyclerView themeList(Activity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.customThemesRecyclerView);
        settle(() -> list.getAdapter().getItemCount() > 0
                || activity.findViewById(R.id.frame_create_button).getVisibility() == View.VISIBLE);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        // Measuring and laying out at 320 by 470 makes the RecyclerView bind its first rows;
        // without it, findViewHolderForAdapterPosition returns null.
        list.layout(0, 0, 320, 470);
        return list;
    }

    @Test
    public void galleryShowsTheNewestThemeFirstAndOpensIt() throws Exception {
        theme("custom_theme_1", 1_000_000L);
        // custom_theme_2 has the later time, 2,000,000 ms against 1,000,000 ms, so it sits at
        // position 0.
        theme("custom_theme_2", 2_000_000L);
        CustomThemesActivity activity = Robolectric.buildActivity(CustomThemesActivity.class).setup().get();

        RecyclerView list = themeList(activity);
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomThemeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("custom_theme_2", opened.getStringExtra("id"));
    }

    @Test
    public void deletingTheLastThemeAfterConfirmingLeavesTheEmptyView() throws Exception {
        File file = theme("custom_theme_7", 1_000_000L);
        CustomThemesActivity activity = Robolectric.buildActivity(CustomThemesActivity.class).setup().get();
        RecyclerView list = themeList(activity);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgEditTheme).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.txtDeleteTheme).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(() -> activity.findViewById(R.id.frame_create_button).getVisibility() == View.VISIBLE);

        assertFalse(file.exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_create_button).getVisibility());
        // With no themes left, the list hides and the create button shows.
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void theAddButtonOpensTheInAppPicker() throws Exception {
        theme("custom_theme_3", 1_000_000L);
        // With MEDIA_STORAGE granted before the activity starts, the add button is expected to
        // start MediaPickEditActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SystemPermissions.MEDIA_STORAGE);
        CustomThemesActivity activity = Robolectric.buildActivity(CustomThemesActivity.class).setup().get();
        themeList(activity);

        activity.findViewById(R.id.floatDIY).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaPickEditActivity.class.getName(), picker.getComponent().getClassName());
    }

    @Test
    public void aVideoFromTheSystemPickerOpensTheEditor() throws Exception {
        // No theme files are written, so the gallery shows the create button that this test
        // clicks.
        File video = TestMedia.video(RuntimeEnvironment.getApplication().getCacheDir(), "mine.mp4", 8_000, 640, 360);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SystemPermissions.MEDIA_STORAGE);
        CustomThemesActivity activity = Robolectric.buildActivity(CustomThemesActivity.class).setup().get();
        themeList(activity);

        activity.findViewById(R.id.frame_create_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The create button launches ACTION_PICK for a result, and the test answers it with a file
        // URI of the generated video.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        shadowOf(Looper.getMainLooper()).idle();

        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThemeEditorActivity2.class.getName(), editor.getComponent().getClassName());
        // The editor receives the picked media as a selected_items list, whose first item must
        // carry the video's file path and be marked as not a photo.
        ArrayList<MediaStoreUtils.PhotoVideoItem> items = editor.getParcelableArrayListExtra("selected_items");
        assertEquals(video.getPath(), items.get(0).filePath);
        assertFalse(items.get(0).isPhoto);
    }
}
