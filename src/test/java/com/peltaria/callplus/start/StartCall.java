package com.peltaria.callplus.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.peltaria.callplus.service.CallService;
import com.peltaria.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import contentserver.ContentServer;
import util.SystemPermissions;

/**
 * The in-call start (README, "Start the app"): with the app as the phone app, the telecom side
 * binds CallService and hands it an incoming call from -Dnumber=...; the call screen that the
 * service opens is printed and its screenshot written under target/screenshots.
 * mvn -B -q test -Dtest=StartCall -Dnumber=+14155550123 -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartCall {

    @Test
    public void incomingCall() throws Exception {
        String number = System.getProperty("number", "+14155550123");
        Application app = RuntimeEnvironment.getApplication();
        ContentServer server = AppStart.startContentServer(app);
        try {
            shadowOf(app).grantPermissions(SystemPermissions.REQUIRED_PERMISSIONS);
            shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
            AppStart.becomeDefaultDialer(app);
            AppStart.registerOnNetwork(app, "us");

            TelecomSide telecom = TelecomSide.bind(CallService.class);
            telecom.addIncomingCall(number);

            Intent started = shadowOf(app).getNextStartedActivity();
            while (started != null && !started.getComponent().getClassName().endsWith("CallActivity2")) {
                started = shadowOf(app).getNextStartedActivity();
            }
            if (started == null) {
                throw new AssertionError("CallService opened no call screen for " + number);
            }
            Activity callScreen = Robolectric.buildActivity(
                    Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started)
                    .setup().get();
            // The screen settles its caller info 200 ms after the call's first change, the name once
            // the contact look-up answers.
            TextView callerName = callScreen.findViewById(R.id.callerName);
            AppStart.idleUntil(() -> callerName.getText().length() > 0, Duration.ofSeconds(5));
            Screen.print("Call screen for " + number, callScreen, Screen.screenshot(callScreen, "start-call.png"));
        } finally {
            server.stop();
        }
    }
}
