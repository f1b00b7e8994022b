/*
 * Shows AskLoveOrNotDialog from a plain AppCompatActivity and collects the button code it sends
 * back through an NbbEvent2 event. Both answers are gathered in one list, in order, and checked
 * against the dialog buttons and the screen that gets started.
 */
package rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.nbbcore.util.NbbEvent2;
import com.peltaria.callplus.ui.rateus.PopUpRatingDlgActivity;
import com.peltaria.dialer.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AskLoveOrNotDialogTest {

    /**
     * Each button code received, in order, across both dialogs.
     */
    private final List<Integer> answers = new ArrayList<>();

    private Dialog ask(AppCompatActivity activity) {
        // A fresh event id per dialog, observed with the activity as owner, so answers are
        // delivered only while the activity is started.
        String eventId = NbbEvent2.newEventId();
        NbbEvent2.getInstance().getEvent(eventId).observe(activity, (Bundle b) -> answers.add(NbbEvent2.getInt(b)));
        AskLoveOrNotDialog.show(activity.getSupportFragmentManager(), activity, eventId);
        // The dialog just shown is the latest one Robolectric recorded.
        return ShadowDialog.getLatestDialog();
    }

    /** "Not really" lets the caller close the app; "Yes, very much" opens the rating screen and keeps it. */
    @Test
    public void theAnswerReachesTheCaller() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        Dialog dialog = ask(activity);
        dialog.findViewById(R.id.btnNo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // "No" comes back as BUTTON_POSITIVE and closes the dialog.
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), answers);
        assertFalse(dialog.isShowing());

        // The second dialog uses a new event id, and its answer is appended after the first.
        ask(activity).findViewById(R.id.btnVeryMuch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL), answers);
        assertEquals(PopUpRatingDlgActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
