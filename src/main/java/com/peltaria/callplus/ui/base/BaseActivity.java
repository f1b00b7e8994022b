package com.peltaria.callplus.ui.base;

import android.content.pm.PackageManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import toast.Toaster;

/**
 * Base of the app's screens: runtime permission requests with a callback per request, a short
 * message, and the processing view that subclasses show while they work.
 */
public class BaseActivity extends AppCompatActivity {

    /** The outcome of one permission request. */
    public interface PermissionCallback {
        void onGranted();

        /** Refused this time; the app may ask again. */
        void onDenied();

        /** Refused for good: only the system settings can grant these now. */
        void onNeverAskAgain(String[] permissions);
    }

    protected View processingView;
    protected boolean processingCancelable;

    private final SparseArray<PermissionCallback> permissionCallbacks = new SparseArray<>();
    private int nextRequestCode = 1;
    // True while the app may still ask; false once a request came back never-ask-again.
    private final MutableLiveData<Boolean> permissionLiveData = new MutableLiveData<>(true);

    public LiveData<Boolean> getPermissionLiveData() {
        return permissionLiveData;
    }

    public void showMessage(String message) {
        Toaster.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** Asks for the permissions; the result reaches the callback through onRequestPermissionsResult. */
    public void requestPermissions(String[] permissions, PermissionCallback callback) {
        int requestCode = nextRequestCode;
        // Request codes must fit in the lower 16 bits.
        nextRequestCode = nextRequestCode == 0xffff ? 1 : nextRequestCode + 1;
        permissionCallbacks.put(requestCode, callback);
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionCallback callback = permissionCallbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        permissionCallbacks.remove(requestCode);

        // An interrupted request comes back with no results and counts as a denial.
        if (grantResults.length == 0) {
            callback.onDenied();
            return;
        }
        List<String> denied = new ArrayList<>();
        List<String> neverAskAgain = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    neverAskAgain.add(permissions[i]);
                }
            }
        }
        if (denied.isEmpty()) {
            callback.onGranted();
        } else if (!neverAskAgain.isEmpty()) {
            permissionLiveData.setValue(false);
            callback.onNeverAskAgain(neverAskAgain.toArray(new String[0]));
        } else {
            callback.onDenied();
        }
    }
}
