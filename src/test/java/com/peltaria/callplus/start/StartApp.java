package com.peltaria.callplus.start;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import contentserver.ContentServer;

/**
 * Starts the app (README, "Start the app"): prints the permission screen, accepts it as a person
 * would, then prints the main screen and writes both screenshots under target/screenshots.
 * Its name is outside surefire's default includes, so `mvn test` doesn't run it:
 * mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentServer server = AppStart.startContentServer(app);
        try {
            ActivityController<Activity> controller = AppStart.launch(app);
            Activity activity = controller.get();
            Screen.print("Permission screen", activity, Screen.screenshot(activity, "start-permission.png"));

            AppStart.acceptPermissionScreen(app, controller);
            Screen.print("Main screen", activity, Screen.screenshot(activity, "start-main.png"));
        } finally {
            server.stop();
        }
    }
}
