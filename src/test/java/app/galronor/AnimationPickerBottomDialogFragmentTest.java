/*
 * Drives the call animation picker in a Robolectric activity. openPicker shows it with an event
 * id, runs the main looper so the dialog is built, and returns its list; item scrolls that list to
 * a style's key and returns the bound row. The first test checks that the default is ticked, that
 * tapping a free style saves its key, that the call screen builds the same style from that key,
 * and that the dialog closes and sends RESULT_OK on the event. The second checks that a premium
 * style shows its crown and, when tapped, saves nothing and opens the upgrade dialog inside the
 * picker.
 */
package app.galronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.nbbcore.util.NbbEvent2;
import com.peltaria.callplus.ui.calletix.CalleTixManager;
import com.peltaria.callplus.ui.calletix.CalleTixStyle;
import com.peltaria.dialer.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class AnimationPickerBottomDialogFragmentTest {

    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    private RecyclerView openPicker(String eventId) {
        AnimationPickerBottomDialogFragment.showDialog(activity.getSupportFragmentManager(), eventId);
        // Idling runs the pending fragment transaction, so the dialog and its list exist before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        AnimationPickerBottomDialogFragment picker = (AnimationPickerBottomDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag(AnimationPickerBottomDialogFragment.TAG);
        return picker.requireDialog().findViewById(R.id.recycler_view_call_animations);
    }

    private View item(RecyclerView list, String key) {
        List<CalleTixStyle> styles = CalleTixManager.getInstance(activity).getAnimations();
        int position = 0;
        // Looks the key up in the manager's animation list; the test then uses that index as the
        // adapter position.
        while (!styles.get(position).key.equals(key)) {
            position++;
        }
        // Scrolling and idling first lets RecyclerView bind the row, since
        // findViewHolderForAdapterPosition returns only laid-out holders.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** With no key saved the default is ticked; a picked free style is what the call screen builds. */
    @Test
    public void pickedStyleIsSavedForTheCallScreenAndReportedToTheHost() {
        String eventId = NbbEvent2.newEventId();
        RecyclerView list = openPicker(eventId);
        assertEquals(View.VISIBLE, item(list, "rotate").findViewById(R.id.imgActive).getVisibility());

        item(list, "shake").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String saved = AppSettings.getInstance(activity).getCalleTixKey();
        assertEquals("shake", saved);
        assertEquals("shake", CalleTixManager.getInstance(activity)
                .createAnimationView(saved, R.style.AnimationView_Large_Default).getAnimKey());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(AnimationPickerBottomDialogFragment.TAG));
        // The event's value carries the result code the picker sent to its host.
        assertEquals(Activity.RESULT_OK, NbbEvent2.getInt(NbbEvent2.getInstance().getEvent(eventId).getValue()));
    }

    /** While unpaid, a premium style offers the upgrade and is not saved. */
    @Test
    public void premiumStyleOpensTheUpgradeWhileUnpaid() {
        RecyclerView list = openPicker(NbbEvent2.newEventId());
        View ticker = item(list, "ticker");
        assertEquals(View.VISIBLE, ticker.findViewById(R.id.imgCrownPremium).getVisibility());

        ticker.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(AppSettings.getInstance(activity).getCalleTixKey());
        AnimationPickerBottomDialogFragment picker = (AnimationPickerBottomDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag(AnimationPickerBottomDialogFragment.TAG);
        assertNotNull(picker.getChildFragmentManager().findFragmentByTag(RecommendedBillingDialogFragment.TAG));
    }
}
