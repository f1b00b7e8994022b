package permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telecom.TelecomManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.peltaria.callplus.ui.base.BaseActivity;

/**
 * Runtime permission checks and requests. Requests go through BaseActivity, which hands the
 * result to the caller's PermissionCallback.
 */
public class PermissionChecker {

    /** The answer of a confirmation dialog: true when the user confirmed. */
    public interface BooleanCallback {
        void onResult(boolean result);
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Before Android 13 posting notifications needs no runtime permission. */
    public static boolean hasNotificationPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        return hasPermissions(context, new String[]{Manifest.permission.POST_NOTIFICATIONS});
    }

    /** Whether this app is the default dialer, which places and manages the calls. */
    public static boolean hasCallAccess(Context context) {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        return telecomManager != null
                && context.getPackageName().equals(telecomManager.getDefaultDialerPackage());
    }

    /**
     * Asks for the permissions; the activity must be a BaseActivity, which calls back onGranted,
     * onDenied, or onNeverAskAgain with the permissions the user refused for good.
     */
    public static void requestPermissions(Activity activity, String[] permissions,
                                          BaseActivity.PermissionCallback callback) {
        ((BaseActivity) activity).requestPermissions(permissions, callback);
    }

    /**
     * Special permissions are granted on a system settings page rather than in a dialog; this
     * opens the page named by the settings action.
     */
    public static void requestPermission(Activity activity, String settingsAction) {
        activity.startActivity(new Intent(settingsAction));
    }

    /** Asks the user to confirm the message; OK answers true, Cancel false. */
    public static void confirm(Context context, int messageRes, BooleanCallback callback) {
        new AlertDialog.Builder(context)
                .setMessage(messageRes)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.onResult(true))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.onResult(false))
                .show();
    }
}
