package com.peltaria.callplus.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.peltaria.callplus.remoteconfig.NbbRemoteConfigReader;
import com.peltaria.dialer.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowRoleManager;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;
import util.SystemPermissions;

/**
 * Starts the app under Robolectric as a person would: the content stand-in serves the app's
 * content on loopback, the home screen launches the manifest's launcher activity, and the person
 * accepts what the permission screen asks for.
 */
public final class AppStart {

    private AppStart() {
    }

    /** Serves src/main/content on a free loopback port and points the app's content setting at it. */
    public static ContentServer startContentServer(Application app) throws IOException {
        ContentServer server = ContentServer.start(new File("src/main/content"), 0);
        app.getSharedPreferences(NbbRemoteConfigReader.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(NbbRemoteConfigReader.KEY_CONTENT_BASE_URL, server.getBaseUrl())
                .commit();
        return server;
    }

    /** Launches the activity the manifest names for the launcher, as the home screen does. */
    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> launch(Application app) throws ClassNotFoundException {
        Intent launcher = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("The manifest names no launcher activity");
        }
        String name = found.get(0).activityInfo.name;
        Intent intent = new Intent(launcher)
                .setClassName(app.getPackageName(), name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Class<Activity> cls = (Class<Activity>) Class.forName(name);
        ActivityController<Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * The person accepts the permission screen: taps its request button and allows what the system
     * asks, and allows notifications, which the screen also waits for. The app comes back to the
     * front (pause, resume) and the loading that follows runs.
     */
    public static void acceptPermissionScreen(Application app, ActivityController<Activity> controller) {
        Activity activity = controller.get();
        List<String> granted = new ArrayList<>(Arrays.asList(SystemPermissions.REQUIRED_PERMISSIONS));
        granted.add(Manifest.permission.POST_NOTIFICATIONS);

        View ask = activity.findViewById(R.id.requestRoleButton);
        ShadowActivity shadowActivity = shadowOf(activity);
        if (ask != null && ask.isShown()) {
            ask.performClick();
        }
        ShadowActivity.PermissionsRequest request = shadowActivity.getLastRequestedPermission();
        if (request != null) {
            granted.addAll(Arrays.asList(request.requestedPermissions));
        }
        shadowOf(app).grantPermissions(granted.toArray(new String[0]));
        controller.pause();
        if (request != null) {
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();

        // Where the screen still asks to be the default phone app, the person says yes.
        View dialer = activity.findViewById(R.id.defaultDialerButton);
        if (dialer != null && dialer.isShown()) {
            dialer.performClick();
            becomeDefaultDialer(app);
            controller.pause();
            shadowActivity.receiveResult(shadowActivity.getNextStartedActivity(), Activity.RESULT_OK, null);
            controller.resume();
        }
        // The first load runs 300 ms after the resume that passes the gate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Runs the main looper until the condition holds, giving the app's worker threads (contact
     * look-ups and the like) time to post their answers; at most the time given.
     */
    public static void idleUntil(BooleanSupplier condition, Duration timeout) throws InterruptedException {
        long end = System.currentTimeMillis() + timeout.toMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The phone is on a mobile network of that country (ISO code), as a phone in use is. */
    public static void registerOnNetwork(Application app, String countryIso) {
        TelephonyManager telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephonyManager).setNetworkCountryIso(countryIso);
    }

    /** The person makes the app the phone app: it holds the dialer role. */
    public static void becomeDefaultDialer(Application app) {
        ShadowRoleManager.addRoleHolder(RoleManager.ROLE_DIALER, app.getPackageName(), Process.myUserHandle());
        TelecomManager telecomManager = (TelecomManager) app.getSystemService(Context.TELECOM_SERVICE);
        shadowOf(telecomManager).setDefaultDialerPackage(app.getPackageName());
    }
}
