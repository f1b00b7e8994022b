/*
 * Hosts CallThemeCategoriesFragment in a bare AppCompatActivity and checks its category strip and
 * theme grid once the fragment's own catalogue sync has filled the "all" tab. It asserts three
 * categories, a hidden ad container, and a lock on the second theme but not the first. It also
 * checks that tapping a theme opens VendorThemesPagerActivity with the tab key and theme id, and
 * that the downloaded category starts empty.
 */
package com.peltaria.callplus.ui.themes.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.peltaria.callplus.ui.themes.ThemesTestBase;
import com.peltaria.callplus.ui.themes.vendorthemes.VendorThemesPagerActivity;
import com.peltaria.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallThemeCategoriesFragmentTest extends ThemesTestBase {

    @Test
    public void categoriesShowEachTabsGridWithLocksAndATapOpensThePager() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new CallThemeCategoriesFragment()).commitNow();
        View root = activity.findViewById(android.R.id.content);
        RecyclerView categories = root.findViewById(R.id.category_recycler_view);
        // the fragment starts the catalogue sync and shows the "all" grid
        await(() -> grid(root) != null && grid(root).getAdapter().getItemCount() == 4 && grid(root).getChildCount() == 4);

        assertEquals(3, categories.getAdapter().getItemCount());
        assertEquals(View.GONE, root.findViewById(R.id.adContainer).getVisibility());
        assertEquals(View.GONE, grid(root).getChildAt(0).findViewById(R.id.imgThemeLock).getVisibility());
        assertEquals(View.VISIBLE, grid(root).getChildAt(1).findViewById(R.id.imgThemeLock).getVisibility());

        grid(root).getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VendorThemesPagerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("all", started.getStringExtra("key"));
        // The second cell of the "all" grid is sunset_drive, and the pager receives the tab key
        // along with it.
        assertEquals("sunset_drive", started.getStringExtra("id"));

        categories.getChildAt(2).performClick();   // "downloaded": nothing yet
        shadowOf(Looper.getMainLooper()).idle();
        // Switching category reloads the grid asynchronously, so the test waits for the empty
        // adapter.
        await(() -> grid(root).getAdapter().getItemCount() == 0);
    }

    private static RecyclerView grid(View root) {
        return root.findViewById(R.id.categoryThemesRecyclerView);
    }
}
