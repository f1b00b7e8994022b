/*
 * Tests the recent calls manager against a call log provider from TestProviders, with both call
 * log permissions granted in setUp. The manager loads once its lifecycle observer sees the host
 * activity resume, and the load finishes asynchronously, so the test polls with
 * TestProviders.await. It then checks ordering, lookups by call id, the icon for a call type,
 * filtering by name and number, and a reload after a row is inserted through the content resolver.
 * A second test denies reading and checks that nothing loads.
 */
package com.peltaria.callplus.contactlog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.provider.CallLog;

import androidx.fragment.app.FragmentActivity;

import com.peltaria.dialer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecentManagerTest {

    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Application app = RuntimeEnvironment.getApplication();
    private TestProviders calls;

    @Before
    public void setUp() {
        calls = TestProviders.callLog();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
    }

    /** Loaded on resume once permitted, newest first; filtered; reloaded when the call log changes. */
    @Test
    public void loadsFiltersAndReloadsTheCallLog() throws Exception {
        long now = System.currentTimeMillis();
        // The calls are dated two days ago, one second ago and one day ago, so newest first gives
        // Alice, Bob, then this number.
        calls.addCall("+1 650 253 0000", "", CallLog.Calls.OUTGOING_TYPE, now - 2 * DAY, 65, "Mountain View, CA");
        long aliceCall = calls.addCall("555 1234", "Alice", CallLog.Calls.MISSED_TYPE, now - 1000, 0, "");
        calls.addCall("555 9999", "Bob", CallLog.Calls.INCOMING_TYPE, now - DAY, 30, "");

        RecentManager manager = new RecentManager(app);
        List<List<CallEntry>> emitted = new ArrayList<>();
        // observeForever records every emission no matter the state of any lifecycle.
        manager.getCallsLiveData().observeForever(emitted::add);
        // The activity is only created here; the observer is added before start and resume so it
        // sees both.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).create();
        host.get().getLifecycle().addObserver(manager.lifecycleObserver);
        host.start().resume();
        TestProviders.await(() -> !emitted.isEmpty());

        List<CallEntry> loaded = emitted.get(emitted.size() - 1);
        assertEquals(3, loaded.size());
        assertEquals("Alice", loaded.get(0).getName());
        // The last dialed number is the newest outgoing call, given in the normalized form
        // "+16502530000", not with the spaces it was stored with.
        assertEquals("+16502530000", manager.getLastDialedNumber());
        // The oldest entry, at index 2, is the outgoing call, and its geocoded location comes from
        // the stored row.
        assertEquals("Mountain View, CA", manager.getEntry(loaded.get(2).getCallId()).getGeocodedLocation());
        // An id with no matching call gives the shared CallEntry.UNKNOWN rather than null.
        assertEquals(CallEntry.UNKNOWN, manager.getEntry(12345));
        assertEquals(R.drawable.ic_missed_call_24, RecentManager.getCallIcon(manager.getEntry(aliceCall).getType()));

        // Name matching ignores case, and the filtered list is readable at once through getValue
        // without waiting.
        manager.setFilter("bo");
        assertEquals("Bob", manager.getCallsLiveData().getValue().get(0).getName());
        // Numbers match without their spaces: "5551" matches Alice's "555 1234" but not Bob's "555
        // 9999".
        manager.setFilter("5551");
        assertEquals(1, manager.getCallsLiveData().getValue().size());
        assertEquals("Alice", manager.getCallsLiveData().getValue().get(0).getName());
        // Clearing the filter restores the full list before the reload check.
        manager.setFilter("");

        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, "777");
        call.put(CallLog.Calls.DATE, now);
        call.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
        // An insert through the resolver must make the manager reload on its own, giving four
        // entries with "777" as the newest outgoing call.
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
        TestProviders.await(() -> manager.getCallsLiveData().getValue().size() == 4);
        assertEquals("777", manager.getLastDialedNumber());
    }

    @Test
    public void withoutCallLogPermissionNothingLoads() throws Exception {
        // Reading is denied here even though setUp granted it, so resuming must not load anything.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CALL_LOG);
        calls.addCall("555 1234", "Alice", CallLog.Calls.MISSED_TYPE, 1000, 0, "");
        RecentManager manager = new RecentManager(app);
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).create();
        host.get().getLifecycle().addObserver(manager.lifecycleObserver);
        host.start().resume();
        // Since no emission is expected, there is nothing to await; a short sleep and a
        // main-looper idle give any load time to finish before the checks.
        Thread.sleep(50);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The list was never set, and the last dialed number falls back to an empty string.
        assertEquals(null, manager.getCallsLiveData().getValue());
        assertEquals("", manager.getLastDialedNumber());
    }
}
