/*
 * Tests PermissionChecker's static helpers against a BaseActivity built by Robolectric. Each
 * outcome the callback receives is appended as a string to `calls`, so the asserts check exact
 * outcomes and their order. requestAndAnswer plays the platform's part: it checks the request that
 * was sent and then delivers the result to the activity.
 */
package permissions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.peltaria.callplus.ui.base.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.SystemPermissions;

@RunWith(RobolectricTestRunner.class)
public class PermissionCheckerTest {
    /**
     * Replaced each time setUp runs, including when a test calls setUp itself.
     */
    private BaseActivity activity;
    /**
     * Kept across setUp calls within one test, so results from a second activity are added after
     * those of the first.
     */
    private final List<String> calls = new ArrayList<>();
    private final BaseActivity.PermissionCallback callback = new BaseActivity.PermissionCallback() {
        @Override
        public void onGranted() {
            calls.add("granted");
        }

        @Override
        public void onDenied() {
            calls.add("denied");
        }

        @Override
        public void onNeverAskAgain(String[] permissions) {
            // Records the refused permissions joined by commas, for example
            // "never:android.permission.READ_CONTACTS".
            calls.add("never:" + String.join(",", permissions));
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /** Requests the permissions and hands back the system's answer, as the platform would. */
    private void requestAndAnswer(String[] permissions, int result) {
        PermissionChecker.requestPermissions(activity, permissions, callback);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Confirms the request reached the activity with exactly the permissions asked for.
        assertArrayEquals(permissions, request.requestedPermissions);
        int[] results = new int[permissions.length];
        Arrays.fill(results, result);
        // A grant is also applied to the shadow, because hasPermissions and getState read the
        // activity's permission state and not the results array.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(activity).grantPermissions(permissions);
        }
        // Uses the request code the shadow recorded, so the answer matches the pending request.
        activity.onRequestPermissionsResult(request.requestCode, permissions, results);
    }

    @Test
    public void grantedPermissionGateRequestReachesOnGranted() {
        // No permission is granted at the start under Robolectric.
        assertFalse(PermissionChecker.hasPermissions(activity, SystemPermissions.REQUIRED_PERMISSIONS));

        requestAndAnswer(SystemPermissions.REQUIRED_PERMISSIONS, PackageManager.PERMISSION_GRANTED);

        assertEquals(List.of("granted"), calls);
        assertTrue(PermissionChecker.hasPermissions(activity, SystemPermissions.REQUIRED_PERMISSIONS));
        assertEquals(PackageManager.PERMISSION_GRANTED, SystemPermissions.getState(activity));
    }

    @Test
    public void refusalIsNeverAskAgainOnlyWithoutRationale() {
        String[] contacts = {Manifest.permission.READ_CONTACTS};
        // With a rationale still to show, a refusal is a plain denial.
        shadowOf(activity.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        requestAndAnswer(contacts, PackageManager.PERMISSION_DENIED);
        assertEquals(List.of("denied"), calls);
        // After a denial with a rationale, the activity's permission LiveData holds true. After a
        // never-ask-again refusal it holds false, as checked below.
        assertTrue(activity.getPermissionLiveData().getValue());

        // The platform takes one request at a time per activity, so the second one asks anew.
        setUp();
        shadowOf(activity.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, false);
        requestAndAnswer(contacts, PackageManager.PERMISSION_DENIED);
        // The first "denied" is still in the list because `calls` was not cleared by setUp.
        assertEquals(List.of("denied", "never:" + Manifest.permission.READ_CONTACTS), calls);
        assertFalse(activity.getPermissionLiveData().getValue());
    }

    @Test
    public void confirmAnswersTrueOnOkAndFalseOnCancel() {
        List<Boolean> answers = new ArrayList<>();
        PermissionChecker.confirm(activity, android.R.string.dialog_alert_title, answers::add);
        // Positive gives true and negative gives false, in the order the dialogs were answered.
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        PermissionChecker.confirm(activity, android.R.string.dialog_alert_title, answers::add);
        clickLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of(true, false), answers);
    }

    private static void clickLatestDialog(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(which).performClick();
        // Idling runs whatever the click posted to the main thread, so the answer is in the list
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
