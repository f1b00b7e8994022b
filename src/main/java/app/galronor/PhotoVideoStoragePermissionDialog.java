/*
 * Asks for the media storage permission in a non-cancelable dialog. When the dialog closes, it
 * publishes 0 or -1 under the caller's event id, depending on whether the permission is actually
 * held. The permission button calls PermissionChecker.requestPermissions with a callback: a grant
 * dismisses the dialog, a plain denial leaves it open, and a "never ask again" answer points the
 * user to the app's settings. The close icon dismisses directly. onDismiss checks the permission
 * at that moment, so the result does not depend on which button closed the dialog.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.peltaria.callplus.ui.base.BaseActivity;
import com.peltaria.dialer.R;
import com.google.android.material.button.MaterialButton;
import com.nbbcore.util.NbbEvent2;

import util.AppSettings;
import permissions.PermissionChecker;
import util.StorageAccess;

import util.SystemPermissions;

public class PhotoVideoStoragePermissionDialog extends DialogFragment {
    public static String TAG = "PhotoVideoStoragePermissionDialogFragment";
    /**
     * Overwritten in onDismiss from the live permission check, so this initial value is never the
     * one published.
     */
    private int result = -1;
    private MaterialButton storageButton;
    private final Handler handler = new Handler();
    private String eventId;
    public PhotoVideoStoragePermissionDialog() {
    }

    public static PhotoVideoStoragePermissionDialog newInstance(String eventId) {
        PhotoVideoStoragePermissionDialog fragment = new PhotoVideoStoragePermissionDialog();
        Bundle args = new Bundle();
        args.putString("event_id", eventId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Non-cancelable is set on both paths, so back press and outside taps cannot close the dialog.
     * A repeated call leaves the existing dialog, with its first event id, in place.
     */
    public static void showDialog(FragmentManager fragmentManager, String eventId) {
        PhotoVideoStoragePermissionDialog dialog = (PhotoVideoStoragePermissionDialog) fragmentManager.findFragmentByTag(TAG);
        if (dialog == null) {
            dialog = PhotoVideoStoragePermissionDialog.newInstance(eventId);
            dialog.setCancelable(false);
            dialog.showNow(fragmentManager, TAG);
        } else {
            dialog.setCancelable(false);
        }
    }

    /**
     * When StorageAccess.shouldUseAppSettings() is true, AppSettings.open takes the user to
     * settings directly. Otherwise an explanation dialog offers a button that opens this package's
     * application details screen. In both cases this dialog stays open, and its result is decided
     * when it is later dismissed.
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
        // Builds a plain Dialog with no title and a transparent window background, so the layout
        // draws its own shape. The width is set to full screen after setContentView.
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.photo_storage_permission_dialog);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        View dialogContainer = dialog.findViewById(R.id.dialog_container);
        this.storageButton = dialogContainer.findViewById(R.id.btnStoragePermission);
        dialogContainer.findViewById(R.id.imgClose).setOnClickListener(this::dismissDialog);
        this.storageButton.setOnClickListener(this::onRequestPermissionClick);
        return dialog;
    }

    public void onDismiss(@NonNull DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        this.handler.removeCallbacksAndMessages(null);
        // Example: the user grants the permission in system settings, returns and taps close. The
        // check passes and 0 is published, even though onGranted never ran.
        if (PermissionChecker.hasPermissions(this.requireContext(), SystemPermissions.MEDIA_STORAGE)) {
            result = 0;
        } else {
            result = -1;
        }
        NbbEvent2.getInstance().setEvent(eventId,result);
    }

    private void requestPermission() {
        PermissionChecker.requestPermissions(requireActivity(), SystemPermissions.MEDIA_STORAGE, new BaseActivity.PermissionCallback() {
            @SuppressLint("MissingPermission")
            @Override
            public void onGranted() {
                dismissAllowingStateLoss();
            }

            @Override
            public void onNeverAskAgain(String[] deniedPermissions) {
                // The callback can arrive after the fragment has been removed. showSettingsDialog
                // calls requireContext, which would throw without a host.
                if (!isAdded()) {
                    return;
                }
                showSettingsDialog();
            }

            // Left empty, so the dialog stays up and the button can be pressed again.
            @Override
            public void onDenied() {
            }
        });
    }


    private void dismissDialog(View view) {
        dismissAllowingStateLoss();
    }

    private void onRequestPermissionClick(View view) {
        requestPermission();
    }

    public void onResume() {
        super.onResume();

    }
}
