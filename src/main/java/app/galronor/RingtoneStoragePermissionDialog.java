/*
 * Asks for ringtone storage access and publishes a result under the caller's event id: 0 when the
 * app can write system settings and also holds the ringtone storage permissions, -1 otherwise. The
 * permission button does not request directly. It subscribes a PermissionObserver to the host
 * activity's permission LiveData, and a true value there calls requestPermission while false shows
 * a toast. The request callback dismisses on a grant, does nothing on a plain denial and offers
 * settings on "never ask again". The host must be a BaseActivity, because the button handler casts
 * to it.
 */
package app.galronor;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;

import com.peltaria.callplus.ui.base.BaseActivity;
import com.peltaria.dialer.R;
import com.google.android.material.button.MaterialButton;
import com.nbbcore.util.NbbEvent2;

import util.AppSettings;
import permissions.PermissionChecker;
import util.StorageAccess;

import util.SystemPermissions;

public class RingtoneStoragePermissionDialog extends DialogFragment {
    public static String TAG = "RingtoneStoragePermissionDialogFragment";
    /**
     * Replaced in onDismiss from the live checks, so this initial -1 is not what gets published.
     */
    private int result = -1;
    private MaterialButton storageButton;
    private final Handler handler = new Handler();
    private String eventId;
    public RingtoneStoragePermissionDialog() {
    }

    public static RingtoneStoragePermissionDialog newInstance(String eventId) {
        RingtoneStoragePermissionDialog fragment = new RingtoneStoragePermissionDialog();
        Bundle args = new Bundle();
        args.putString("event_id", eventId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Non-cancelable is set on both paths. A repeated call leaves the existing dialog, with its
     * first event id, in place.
     */
    public static void showDialog(FragmentManager fragmentManager, String eventId) {
        RingtoneStoragePermissionDialog dialog = (RingtoneStoragePermissionDialog) fragmentManager.findFragmentByTag(TAG);
        if (dialog == null) {
            dialog = RingtoneStoragePermissionDialog.newInstance(eventId);
            dialog.setCancelable(false);
            dialog.showNow(fragmentManager, TAG);
        } else {
            dialog.setCancelable(false);
        }
    }

    /**
     * shouldUseAppSettings chooses between opening settings directly and an explanation dialog
     * whose button opens this package's application details screen. Neither path dismisses this
     * dialog.
     */
    private void showSettingsDialog() {
        if(StorageAccess.shouldUseAppSettings()){
            AppSettings.open(requireContext());
        }else {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setMessage(getResources().getString(R.string.store_ringtone_permission_description));
            builder.setCancelable(false);
            builder.setPositiveButton("Permit Manually", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.fromParts("package", requireActivity().getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
            });
            builder.setNegativeButton("Cancel", null);
            builder.show();
        }
    }

    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {

        if(getArguments()!=null){
            eventId = getArguments().getString("event_id");
        }
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.ringtone_storage_permission_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View dialog_container = dialog.findViewById(R.id.dialog_container);
        this.storageButton = dialog_container.findViewById(R.id.btnStoragePermission);
        dialog_container.findViewById(R.id.imgClose).setOnClickListener(this::dismissDialog);
        this.storageButton.setOnClickListener(this::observePermission);
        return dialog;
    }

    public void onDismiss(@NonNull DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        this.handler.removeCallbacksAndMessages(null);
        // Both checks must pass, because Settings.System.canWrite covers the separate
        // write-settings access that a runtime grant does not give. Example: with storage granted
        // but write settings off, the result is -1.
        if (Settings.System.canWrite(requireContext()) && PermissionChecker.hasPermissions(this.requireContext(), SystemPermissions.RINGTONE_STORAGE)) {
            result = 0;
        } else {
            result = -1;
        }
        NbbEvent2.getInstance().setEvent(eventId,result);
    }

    private void observePermission(View view) {
        BaseActivity baseActivity = (BaseActivity) requireActivity();
        LiveData<Boolean> permissionData = baseActivity.getPermissionLiveData();
        // Removing earlier observers first keeps repeated taps from stacking several observers
        // that would each start a request.
        permissionData.removeObservers(this);
        // LiveData hands its latest value to a new active observer. So if the activity already
        // holds a value, the request or the toast follows the tap at once. Observing with this
        // fragment as owner ends the subscription when the fragment is destroyed.
        permissionData.observe(this, new PermissionObserver(this));
    }

    /**
     * Package-private and final, so that PermissionObserver in the same package can start the
     * request.
     */
    final void requestPermission() {
        PermissionChecker.requestPermissions(requireActivity(), SystemPermissions.RINGTONE_STORAGE, new BaseActivity.PermissionCallback() {
            @SuppressLint("MissingPermission")
            @Override
            public void onGranted() {
                dismissAllowingStateLoss();
            }

            @Override
            public void onNeverAskAgain(String[] deniedPermissions) {
                // The callback may arrive after the fragment is detached. showSettingsDialog calls
                // requireContext and would throw without a host.
                if (!isAdded()) {
                    return;
                }
                showSettingsDialog();
            }

            @Override
            public void onDenied() {
            }
        });
    }


    private void dismissDialog(View view) {
        dismissAllowingStateLoss();
    }

    public void onResume() {
        super.onResume();

    }
}
