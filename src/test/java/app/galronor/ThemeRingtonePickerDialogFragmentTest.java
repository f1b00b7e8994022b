/*
 * Opens the theme ringtone picker on a BaseActivity and reads its rows from
 * ThemeRingtoneRepository. The app and await helpers come from ThemesTestBase. Each open uses a
 * fresh event id whose string answers go into one shared list. The tests pick a fixed row and
 * confirm it, close without choosing, filter the catalogue by search, and try to select a locked
 * row. Row taps force a measure and layout first, so the tapped row has a view holder.
 */
package app.galronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.nbbcore.billing.NbbBilling;
import com.nbbcore.util.NbbEvent2;
import com.nbbcore.util.NbbFileUtils;
import com.peltaria.callplus.ui.base.BaseActivity;
import com.peltaria.callplus.ui.themes.ThemeRingtoneRepository;
import com.peltaria.callplus.ui.themes.ThemesTestBase;
import com.peltaria.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeRingtonePickerDialogFragmentTest extends ThemesTestBase {
    /**
     * The tag under which show adds the picker, used to fetch it back.
     */
    private static final String TAG = "ThemeRingtonePickerDialogFragment";

    /**
     * Built on the first open and reused by later opens in the same test, since JUnit makes a new
     * test instance for each test method.
     */
    private BaseActivity host;
    /**
     * Every observer registered by open adds here, so the answers of all pickers opened in one
     * test collect in order.
     */
    private final List<String> answers = new ArrayList<>();

    /** Opens the picker for the theme and waits for the catalogue rows after the fixed ones. */
    private ThemeRingtonePickerDialogFragment open(String themeId) throws Exception {
        if (host == null) {
            host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        }
        // A new event id for each open keeps each picker's answer on its own event, while earlier
        // observers stay attached to their own ids.
        String eventId = NbbEvent2.newEventId();
        NbbEvent2.getInstance().getEvent(eventId).observe(host, (Bundle b) -> answers.add(NbbEvent2.getString(b)));
        ThemeRingtonePickerDialogFragment.show(host.getSupportFragmentManager(), eventId, themeId);
        ThemeRingtonePickerDialogFragment picker = picker();
        // Waits for more than three rows: the three fixed rows come first, so at least one
        // catalogue row has loaded.
        await(() -> list(picker).getAdapter().getItemCount() > 3);
        return picker;
    }

    private ThemeRingtonePickerDialogFragment picker() {
        return (ThemeRingtonePickerDialogFragment) host.getSupportFragmentManager().findFragmentByTag(TAG);
    }

    private static RecyclerView list(ThemeRingtonePickerDialogFragment picker) {
        return picker.requireDialog().findViewById(R.id.recyclerViewRingtones);
    }

    /**
     * Scrolling alone only asks for a layout; measuring and laying out at a fixed 320 by 470 binds
     * the target row, so its view holder can be found and clicked.
     */
    private static void tapRow(ThemeRingtonePickerDialogFragment picker, int position) {
        RecyclerView list = list(picker);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 470);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(ThemeRingtonePickerDialogFragment picker, int id) {
        picker.requireDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void handsBackTheChosenSoundAndNothingWhenClosed() throws Exception {
        // A three-byte file under custom_bgm, named after the theme, gives the theme a sound of
        // its own for the picker's fixed rows.
        File bgm = new File(NbbFileUtils.getAppSpecificTopDir(app), "custom_bgm/custom_theme_3.mp3");
        bgm.getParentFile().mkdirs();
        Files.write(bgm.toPath(), new byte[]{1, 2, 3});

        ThemeRingtonePickerDialogFragment picker = open("custom_theme_3");
        // the default sound, the video's own sound and a divider come before the catalogue
        ThemeRingtoneRepository.RingtoneItem[] rows = ThemeRingtoneRepository.getInstance(app).getRingtoneItems().getValue();
        // The first two rows are checked by their fixed ids before row 1 is picked.
        assertEquals("0000000000000000", rows[0].ringtone.id);
        assertEquals("0000000000000001", rows[1].ringtone.id);
        // Tapping row 1 and then Select answers with that row's id.
        tapRow(picker, 1);
        tap(picker, R.id.btnSelect);
        assertEquals(List.of("0000000000000001"), answers);

        // A second picker closed with its close icon answers with an empty string.
        tap(open("custom_theme_3"), R.id.imgClose);
        assertEquals(List.of("0000000000000001", ""), answers);
        // the closed pickers no longer listen to the store's prices
        assertFalse(NbbBilling.getInstance(app).getNbbSkuDetailsCollection().hasObservers());
    }

    @Test
    public void searchNarrowsTheCatalogueAndPremiumSoundsStayLockedWhileUnpaid() throws Exception {
        // Typing "Bell" filters the list. The loop starts at 3 to skip the fixed rows and checks
        // every remaining title contains the term.
        ThemeRingtonePickerDialogFragment picker = open("custom_theme_3");
        ((EditText) picker.requireDialog().findViewById(R.id.items_search_bar)).setText("Bell");
        shadowOf(Looper.getMainLooper()).idle();
        ThemeRingtoneRepository repository = ThemeRingtoneRepository.getInstance(app);
        ThemeRingtoneRepository.RingtoneItem[] rows = repository.getRingtoneItems().getValue();
        int locked = -1;
        for (int i = 3; i < rows.length; i++) {
            assertTrue(rows[i].ringtone.title, rows[i].ringtone.title.contains("Bell"));
            // A row counts as locked here when the repository's isDeletable returns true for it;
            // the last such row is kept.
            if (repository.isDeletable(rows[i].ringtone)) {
                locked = i;
            }
        }
        assertTrue("a locked sound is listed", locked > 0);

        // Selecting a locked row while unpaid opens the billing dialog as a child of the picker,
        // leaves the picker open and posts no answer.
        tapRow(picker, locked);
        tap(picker, R.id.btnSelect);
        assertNotNull(picker.getChildFragmentManager().findFragmentByTag(RecommendedBillingDialogFragment.TAG));
        assertNotNull(picker());
        assertTrue(answers.isEmpty());
    }
}
