/*
 * Runs the media picker screen under Robolectric against a content provider registered for the
 * MediaStore authority, which serves rows from two static lists holding one photo and two videos
 * that are rebuilt before each test. Tests reach the first tab's grid through videoGrid, which
 * pumps the main looper until that tab's adapter has rows and then measures and lays the grid out
 * so view holders exist. From there they drive selection by clicks and through the manager from
 * NbbMediaPickerManager.getInstance. They check the album list, the selected-count label, the
 * intent that Done starts, the nine-item cap, delete after a drag, and closing the preview.
 */
package com.peltaria.callplus.ui.mediapicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.nbbcore.util.MediaStoreUtils;
import com.peltaria.callplus.QueryProvider;
import com.peltaria.callplus.nbbmedia.TestMedia;
import com.peltaria.callplus.ui.themes.customthemes.MediaPickEditActivity;
import com.peltaria.callplus.ui.themes.customthemes.ThemeEditorActivity2;
import com.peltaria.dialer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {

    /** The media store: rows by column, videos and photos apart. */
    public static class FakeMediaStore extends QueryProvider {
        /**
         * Static because Robolectric builds the provider instance itself, so setUp can only reach
         * the rows through the class; being static, the rows outlive a test, which is why setUp
         * clears both lists first.
         */
        static final List<Map<String, Object>> photos = new ArrayList<>();
        static final List<Map<String, Object>> videos = new ArrayList<>();

        /**
         * Builds a cursor with exactly the requested projection: the videos list answers any URI
         * whose path contains "/video/", and every other URI gets the photos. A column missing
         * from a row map comes back as null. Selection, arguments and sort order are ignored, so
         * rows keep insertion order; a video query for {_id, _display_name} yields (2, v1.mp4)
         * then (3, v2.mp4).
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Map<String, Object> row : uri.getPath().contains("/video/") ? videos : photos) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }
    }

    /**
     * Keys each value by its MediaStore column name so the provider's projection lookup finds it.
     * SIZE is read from the file when the row is built, so the file must already exist; the
     * TestMedia call in the argument runs first and supplies it.
     */
    private static void add(List<Map<String, Object>> rows, long id, File file, String album, long date, long duration) {
        Map<String, Object> row = new HashMap<>();
        row.put(MediaStore.MediaColumns._ID, id);
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, date);
        row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, album);
        row.put(MediaStore.MediaColumns.DURATION, duration);
        rows.add(row);
    }

    private MediaPickEditActivity activity;

    /**
     * Dates 300, 200 and 100 make the photo the newest, then v1, then v2. The provider must be
     * registered before the activity is built, so that the activity's first query reaches these
     * rows.
     */
    @Before
    public void setUp() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        FakeMediaStore.photos.clear();
        FakeMediaStore.videos.clear();
        add(FakeMediaStore.photos, 1, TestMedia.photo(dir, "a.png", 8, 8, 0xFFFF0000), "Camera", 300, 0);
        add(FakeMediaStore.videos, 2, TestMedia.video(dir, "v1.mp4", 6_000, 64, 48), "Camera", 200, 6_000);
        add(FakeMediaStore.videos, 3, TestMedia.video(dir, "v2.mp4", 9_000, 64, 48), "Movies", 100, 9_000);
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        activity = Robolectric.buildActivity(MediaPickEditActivity.class).setup().get();
    }

    /**
     * Runs at most 250 rounds of a 20 ms sleep followed by draining the main looper, which is
     * about five seconds in all. The sleep gives background loaders time to post, and the idle
     * delivers what they posted. On timeout it returns quietly, so a slow load shows up as a
     * failing assertion later.
     */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The picker is the fragment the activity hosts in fragmentContainer; the cast fails if
     * something else sits there.
     */
    private MediaPickerFragment picker() {
        return (MediaPickerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** The grid of the first tab (videos), laid out as it is now. */
    private RecyclerView videoGrid() throws InterruptedException {
        // "f0" is the tag ViewPager2's fragment adapter gives the page at position 0. The wait
        // ends only once that page exists and its grid adapter reports rows.
        settle(() -> picker().getChildFragmentManager().findFragmentByTag("f0") != null
                && ((RecyclerView) picker().getChildFragmentManager().findFragmentByTag("f0")
                .requireView()).getAdapter().getItemCount() > 0);
        Fragment tab = picker().getChildFragmentManager().findFragmentByTag("f0");
        RecyclerView grid = (RecyclerView) tab.requireView();
        // Nothing lays the grid out by itself here; without an exact 320 by 470 measure and layout
        // pass, findViewHolderForAdapterPosition returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 470);
        return grid;
    }

    @Test
    public void pickerListsTheMediaStoreByTabAndAlbumAndDoneOpensTheEditor() throws Exception {
        RecyclerView grid = videoGrid();
        // The album names are pinned in order, with Camera and Movies, the two buckets used in
        // setUp, in the middle two places.
        MediaStoreUtils.NbbMediaAlbum[] albums = NbbMediaPickerManager.getInstance(activity).getAlbums().getValue().first;
        assertEquals("374921 Camera Movies 96858", albums[0].name + " " + albums[1].name + " "
                + albums[2].name + " " + albums[3].name);
        assertEquals("Recent", ((TextView) activity.findViewById(R.id.txtAlbumTitle)).getText().toString());
        // The videos tab shows the two video rows and not the photo.
        assertEquals(2, grid.getAdapter().getItemCount());

        // Position 0 holds v1.mp4, the video with the later date modified, as the path check on
        // the started intent below confirms.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 videos, 0 photos picked",
                ((TextView) activity.findViewById(R.id.txtSelectedCount)).getText().toString());
        activity.findViewById(R.id.btnDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Done starts ThemeEditorActivity2, passes the picks in the "selected_items" extra and
        // finishes the picker.
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThemeEditorActivity2.class.getName(), editor.getComponent().getClassName());
        ArrayList<MediaStoreUtils.PhotoVideoItem> items = editor.getParcelableArrayListExtra("selected_items");
        assertTrue(items.get(0).filePath.endsWith("v1.mp4"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void atMostNineItemsArePicked() throws Exception {
        videoGrid();
        NbbMediaPickerManager manager = NbbMediaPickerManager.getInstance(activity);
        MediaStoreUtils.PhotoVideoItem photo = new MediaStoreUtils.PhotoVideoItem(1, "a.png",
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.png").getPath(), 1, -1, true);
        // The same item is added nine times and the count below is 9, so addItem does not merge
        // duplicates.
        for (int i = 0; i < 9; i++) {
            manager.addItem(photo);
        }
        // With nine already picked, the grid tap is refused, the count stays 9 and a toast
        // explains the cap.
        videoGrid().findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, manager.getSelectedItems().getValue().length);
        assertEquals("You can pick at most 9 items", ShadowToast.getTextOfLatestToast());

        // the system picker may bring more; Done then refuses them
        manager.addItem(photo);
        // With ten items held, Done starts no activity.
        activity.findViewById(R.id.btnDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aDraggedItemIsTheOneItsDeleteRemovesAndTheOrderStays() throws Exception {
        videoGrid();
        NbbMediaPickerManager manager = NbbMediaPickerManager.getInstance(activity);
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.png").getPath();
        for (String name : new String[]{"a", "b", "c"}) {
            // Each item gets a distinct id from its name's hash; all three share one existing file
            // path.
            manager.addItem(new MediaStoreUtils.PhotoVideoItem(name.hashCode(), name, path, 1, -1, true));
        }
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView row = activity.findViewById(R.id.selectedItemsList);
        // The selected row also needs an explicit measure and layout before its view holders can
        // be fetched.
        row.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 900, 300);
        RecyclerView.ViewHolder a = row.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder b = row.findViewHolderForAdapterPosition(1);
        RecyclerView.ViewHolder c = row.findViewHolderForAdapterPosition(2);
        // "a" dragged to the end: b c a
        picker().itemTouchCallback.onMove(row, a, b);
        picker().itemTouchCallback.onMove(row, a, c);
        // After the moves, c's holder sits at position 1, while position 2 now holds a. The delete
        // must remove c, the item that holder shows, which leaves "b a" in dragged order.
        c.itemView.findViewById(R.id.imgDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        MediaStoreUtils.PhotoVideoItem[] left = manager.getSelectedItems().getValue();
        assertEquals("b a", left[0].name + " " + left[1].name);
    }

    @Test
    public void touchingAnOpenPreviewClosesItAndTheTabsSwipeAgain() throws Exception {
        videoGrid();
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.png").getPath();
        // Opening a preview turns off swiping between the tabs.
        picker().onPreviewRequested(new StatefulPhotoVideoItem(1, "a.png", path, 1, -1, true));
        ViewPager2 pager = activity.findViewById(R.id.viewPager);
        assertFalse(pager.isUserInputEnabled());

        // A single ACTION_DOWN at (10, 10), with down and event times of 0, is enough to close the
        // preview.
        activity.findViewById(R.id.previewContainer).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.previewContainer).getVisibility());
        assertTrue(pager.isUserInputEnabled());
    }
}
