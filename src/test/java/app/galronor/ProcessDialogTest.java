/*
 * Checks that ProcessDialog waits for an active screen. With the activity only created,
 * showWhenActive adds nothing. Once the activity is started and resumed, the dialog appears with
 * the given message. dismissWhenActive then removes it, and the last value of the event keyed by
 * ProcessDialog.TAG carries 0.
 */
package app.galronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.nbbcore.util.NbbEvent2;
import com.peltaria.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ProcessDialogTest {

    @Test
    public void showsOnceTheScreenIsActiveAndDismissesWithResultZero() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).create();
        AppCompatActivity activity = controller.get();
        FragmentManager fm = activity.getSupportFragmentManager();

        ProcessDialog.showWhenActive(fm, activity, "Working", false, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The activity is created but not started, so even after idling the fragment has not been
        // added.
        assertNull(fm.findFragmentByTag(ProcessDialog.TAG));

        // Moving the activity to resumed is what lets the deferred show go ahead.
        controller.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        ProcessDialog dialog = (ProcessDialog) fm.findFragmentByTag(ProcessDialog.TAG);
        assertNotNull(dialog);
        assertEquals("Working", ((TextView) dialog.getDialog().findViewById(R.id.txtMessage)).getText().toString());

        ProcessDialog.dismissWhenActive(fm, activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fm.findFragmentByTag(ProcessDialog.TAG));
        // The event's LiveData keeps its last posted bundle, so the result can be read with
        // getValue without an observer.
        assertEquals(0, NbbEvent2.getInt(NbbEvent2.getInstance().getEvent(ProcessDialog.TAG).getValue()));
    }
}
