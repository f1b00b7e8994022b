/*
 * Seeds a fake call log with three calls: two for one number five days apart, and one for another
 * number. The recents sheet is hosted in a visible activity with RecentManager's lifecycle
 * observer attached. The test checks that the sheet lists only the two calls of the requested
 * number, that the older one sits under its own day header with a formatted duration, and that
 * closing posts RESULT_CANCELED on the event id.
 */
package app.galronor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.provider.CallLog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.nbbcore.util.NbbEvent2;
import com.peltaria.callplus.contactlog.RecentManager;
import com.peltaria.callplus.contactlog.TestProviders;
import com.peltaria.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecentsBottomDialogFragmentTest {

    /** The history sheet lists the number's calls under their days; closing it answers cancelled. */
    @Test
    public void showsTheCallsOfTheNumberAndAnswersCancelledOnClose() throws Exception {
        // The RecentManager instance is reset before the call log is seeded, so the sheet reads
        // the calls added below.
        TestProviders.resetInstance(RecentManager.class);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
        TestProviders calls = TestProviders.callLog();
        // Times are relative to now. The third call is 5 * 24 * 3600 * 1000 = 432,000,000 ms
        // earlier, which puts it on a different day from the first.
        long now = System.currentTimeMillis();
        calls.addCall("555 1234", "Alice", CallLog.Calls.MISSED_TYPE, now, 0, "");
        calls.addCall("555 9999", "Bob", CallLog.Calls.INCOMING_TYPE, now - 1000, 30, "");
        // The 65-second duration is the value expected later to read "1 min 5 sec".
        calls.addCall("555 1234", "Alice", CallLog.Calls.OUTGOING_TYPE, now - 5 * 24 * 3600 * 1000L, 65, "");
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).create();
        AppCompatActivity host = controller.get();
        // The observer is attached before the controller starts, so it receives the start and
        // resume events that follow.
        host.getLifecycle().addObserver(RecentManager.getInstance(host).lifecycleObserver);
        controller.start().resume().visible();
        String eventId = NbbEvent2.newEventId();
        List<Integer> results = new ArrayList<>();
        NbbEvent2.getInstance().getEvent(eventId).observe(host, bundle -> results.add(NbbEvent2.getInt(bundle)));

        // The number is passed without the space used in the log, yet both of its calls are
        // expected, so matching ignores that formatting while the other number stays out.
        RecentsBottomDialogFragment.show(host.getSupportFragmentManager(), eventId, "5551234");
        RecentsBottomDialogFragment sheet = (RecentsBottomDialogFragment)
                host.getSupportFragmentManager().findFragmentByTag("RecentsBottomDialogFragment");
        RecyclerView history = sheet.requireDialog().findViewById(R.id.items_recycler_view);
        // Loading is asynchronous, so the test polls until the adapter holds two items and both
        // rows have been laid out as child views.
        TestProviders.await(() -> history.getAdapter().getItemCount() == 2 && history.getChildCount() == 2);

        // Position 1 is the older call, which starts a new day: its header is visible and its 65
        // seconds show as "1 min 5 sec".
        View older = history.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, older.findViewById(R.id.txtHeader).getVisibility());
        assertEquals("1 min 5 sec", ((TextView) older.findViewById(R.id.txtCaption)).getText().toString());

        sheet.requireDialog().findViewById(R.id.recent_button_close).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(List.of(Activity.RESULT_CANCELED), results);
    }
}
