/*
 * Runs an incoming call end to end. The test grants the required permissions, makes the app the
 * default dialer on a US network, binds CallService through TelecomSide and adds an incoming call.
 * It then checks that CallService reports an incoming call, that CallActivity2 was started, and
 * that its caller name shows the number formatted.
 */
package com.peltaria.callplus.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.peltaria.callplus.start.AppStart;
import com.peltaria.callplus.start.TelecomSide;
import com.peltaria.callplus.ui.call.CallActivity2;
import com.peltaria.dialer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import util.SystemPermissions;

@RunWith(RobolectricTestRunner.class)
public class CallServiceIncomingCallTest {

    private TelecomSide telecom;

    /**
     * Runs after the test whether it passed or failed; telecom is null when the test stopped
     * before binding.
     */
    @After
    public void tearDown() {
        if (telecom != null) {
            telecom.unbind();
        }
    }

    @Test
    public void anIncomingCallOpensTheCallScreenWithTheCallersNumber() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(SystemPermissions.REQUIRED_PERMISSIONS);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        AppStart.becomeDefaultDialer(app);
        // The "us" network country is what turns "+14155550123" into the asserted "+1
        // 415-555-0123".
        AppStart.registerOnNetwork(app, "us");

        telecom = TelecomSide.bind(CallService.class);
        telecom.addIncomingCall("+14155550123");

        assertTrue(CallService.isCallIncoming());
        Intent started = shadowOf(app).getNextStartedActivity();
        // Other activities may be started before the call screen, so they are skipped. When the
        // queue runs out, started is null and assertNotNull fails.
        while (started != null && !CallActivity2.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("no call screen started", started);
        CallActivity2 screen = Robolectric.buildActivity(CallActivity2.class, started).setup().get();
        TextView name = screen.findViewById(R.id.callerName);
        // The caller name is filled in after a look-up, so the main looper runs for up to 5 s
        // until it shows text.
        AppStart.idleUntil(() -> name.getText().length() > 0, Duration.ofSeconds(5));

        assertEquals("+1 415-555-0123", name.getText().toString());
    }
}
