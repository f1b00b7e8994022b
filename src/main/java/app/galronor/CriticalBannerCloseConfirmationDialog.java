/*
 * Shows a full-screen confirmation dialog with Hide and Cancel buttons and a "never ask again"
 * checkbox, and reports the user's choice when the dialog closes. Every way of ending the dialog
 * sets result first: the Cancel button, the Hide button, a back press or an outside tap. onDismiss
 * then passes that value to NbbEvent2 under TAG, so an observer of TAG gets 2, 1 or 0.
 */
package app.galronor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.peltaria.dialer.R;
import com.google.android.material.button.MaterialButton;
import com.nbbcore.util.NbbEvent2;

public class CriticalBannerCloseConfirmationDialog extends DialogFragment {

    /**
     * Serves both as the fragment tag that show uses to find an existing instance and as the event
     * key in onDismiss.
     */
    public static String TAG = "CriticalBannerCloseConfirmationDialogFragment";

    // 2: cancelled, 1: hidden with "never ask again" checked, 0: hidden without it
    private int result = 2;

    private void onCancelClicked(View view) {
        result = 2;
        dismiss();
    }

    private void onHideClicked(AppCompatCheckBox checkBox, View view) {
        // The checkbox is read only at click time, so ticking it without pressing Hide changes
        // nothing.
        result = checkBox.isChecked()
                ? 1
                : 0;
        dismiss();
    }

    public static void show(FragmentManager fm){

        // If a dialog is already attached under TAG, the call does nothing, so repeated calls
        // never stack a second copy.
        CriticalBannerCloseConfirmationDialog dialog = (CriticalBannerCloseConfirmationDialog) fm.findFragmentByTag(TAG);

        if(dialog == null) {

            dialog = new CriticalBannerCloseConfirmationDialog();

            dialog.showNow(fm, TAG);

        }

    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // A back press or outside tap sets result to 2 before the dismissal reaches onDismiss, so
        // the published value reports a cancel.
        result = 2;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        Dialog dialog = new Dialog(requireContext());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // With no title, a transparent background and the MATCH_PARENT layout below, only the
        // layout's own container is drawn across the whole window.
        dialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.confirm_battery_banner_dialog);

        dialog.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        View dialogContainer = dialog.findViewById(R.id.dialog_container);

        AppCompatCheckBox neverAskAgainCheckBox = dialogContainer
                .findViewById(R.id.chkNeverAskAgain);

        MaterialButton hideBtn = dialogContainer.findViewById(R.id.btnHide);

        MaterialButton cancelBtn = dialogContainer.findViewById(R.id.btnCancel);

        /* User listeners */

        hideBtn.setOnClickListener(view -> onHideClicked(neverAskAgainCheckBox, view));

        cancelBtn.setOnClickListener(this::onCancelClicked);

        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        NbbEvent2.getInstance()
                .setEvent(TAG, result);
    }
}
