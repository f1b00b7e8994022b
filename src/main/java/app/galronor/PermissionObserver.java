/*
 * Reacts to the permission flag from the host activity on behalf of a
 * RingtoneStoragePermissionDialog. A false value shows a short toast asking for the permission,
 * and a true value starts the owner's permission request.
 */
package app.galronor;

import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.peltaria.dialer.R;

import toast.Toaster;

class PermissionObserver implements Observer<Boolean> {
    @Override
    public void onChanged(Boolean allowPermission) {

        if (!allowPermission) {
            Toaster.makeText(owner.requireActivity(), R.string.please_grant_permission, Toast.LENGTH_SHORT).show();
        } else {
            owner.requestPermission();
        }
    }
    /**
     * This is the dialog that registered the observer with itself as lifecycle owner, which bounds
     * how long the subscription lasts.
     */
    final RingtoneStoragePermissionDialog owner;
    PermissionObserver(RingtoneStoragePermissionDialog ringtoneStoragePermissionDialog) {
        owner = ringtoneStoragePermissionDialog;
    }
}
