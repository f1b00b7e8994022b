/*
 * Tests the call log helpers against a call log provider from TestProviders, which inserts rows
 * and answers raw SQL selects so the columns can be read directly. Each test starts with one
 * missed call and one incoming call. Marking missed calls read is tried with and without both call
 * log permissions, and deletion removes one row by its id.
 */
package com.peltaria.callplus.contactlog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.CallLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallLogUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private TestProviders calls;
    private long missed;
    private long incoming;

    @Before
    public void setUp() {
        calls = TestProviders.callLog();
        // addCall returns the new row's _id; the ids are kept so each row can be checked on its
        // own.
        missed = calls.addCall("555 1234", "Alice", CallLog.Calls.MISSED_TYPE, 1000, 0, "");
        incoming = calls.addCall("555 9999", "Bob", CallLog.Calls.INCOMING_TYPE, 2000, 30, "");
    }

    @Test
    public void marksOnlyNewMissedCallsRead() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);

        CallLogUtils.markMissedCallsRead(app);

        // The missed call's new flag drops to 0 and is_read becomes 1, while the incoming call
        // keeps new at 1, so only missed calls are touched.
        assertEquals("0", calls.select("SELECT new FROM calls WHERE _id = ?", String.valueOf(missed)));
        assertEquals("1", calls.select("SELECT is_read FROM calls WHERE _id = ?", String.valueOf(missed)));
        assertEquals("1", calls.select("SELECT new FROM calls WHERE _id = ?", String.valueOf(incoming)));
    }

    @Test
    public void withoutCallLogPermissionMissedCallsStayNew() {
        // No permissions are granted, so the call must return without error and leave the row
        // unchanged.
        CallLogUtils.markMissedCallsRead(app);

        assertEquals("1", calls.select("SELECT new FROM calls WHERE _id = ?", String.valueOf(missed)));
    }

    @Test
    public void deletesOneCallLogRow() {
        CallLogUtils.deleteCallLog(app, missed);

        // With only one row left, the unfiltered select returns the incoming call's id.
        assertEquals(String.valueOf(incoming), calls.select("SELECT _id FROM calls"));
    }
}
