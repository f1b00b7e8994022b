/*
 * Shows a bottom sheet that asks whether to set as wallpaper or clear the existing one, and
 * publishes the choice as an integer under the caller's event id. Each button handler stores a
 * code and then dismisses. onDismiss then sends eventId and result through NbbEvent2, so every
 * close, including back press or an outside tap, produces an event. The event id is passed in the
 * arguments and read back in onCreateDialog.
 */
package app.galronor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.peltaria.dialer.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.nbbcore.util.NbbEvent2;

public class SetAsWallpaperOrClearExistingDialog extends BottomSheetDialogFragment {
    /**
     * Result codes: 0 means set as wallpaper, 1 means clear existing and -1 means cancelled. -1 is
     * also the value when nothing is pressed.
     */
    private int result = -1;
    private String eventId;
    public SetAsWallpaperOrClearExistingDialog() {
        // Required empty public constructor
    }

    private void onSetAsWallpaperClick(View view) {
        result = 0;
        dismissAllowingStateLoss();
    }

    private void onClearExistingClick(View view) {
        result = 1;
        dismissAllowingStateLoss();
    }

    private void onCancelClick(View view) {
        result = -1;
        dismissAllowingStateLoss();
    }

    public static SetAsWallpaperOrClearExistingDialog newInstance(String eventId) {
        SetAsWallpaperOrClearExistingDialog fragment = new SetAsWallpaperOrClearExistingDialog();
        Bundle args = new Bundle();
        args.putString("event_id", eventId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The tag lookup prevents a second sheet. showNow commits at once, so an immediate repeat call
     * finds the first sheet, which keeps its original event id.
     */
    public static void showDialog(FragmentManager fragmentManager, String eventId) {
        SetAsWallpaperOrClearExistingDialog existingFragment =
                (SetAsWallpaperOrClearExistingDialog) fragmentManager.findFragmentByTag("SetAsWallpaperOrClearExistingDialogFragment");

        if (existingFragment == null) {
            SetAsWallpaperOrClearExistingDialog newFragment =
                    newInstance(eventId);
            newFragment.showNow(
                    fragmentManager,
                    "SetAsWallpaperOrClearExistingDialogFragment"
            );
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Back press or an outside tap reaches here before onDismiss, so the event reports -1.
        result = -1;
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments, eventId stays null and the event is published with a null id.
        if(getArguments()!=null){
            eventId = getArguments().getString("event_id");
        }
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext());
        dialog.setContentView(R.layout.fragment_set_as_wallpaper_or_clear_existing_bottom_dialog);
        View dialogContainer = dialog.findViewById(R.id.dialog_container);
        MaterialButton setAsWallpaperButton;
        MaterialButton clearExistingButton;
        MaterialButton cancelButton;

        setAsWallpaperButton = dialogContainer.findViewById(R.id.btnSetAsWallpaper);
        clearExistingButton = dialogContainer.findViewById(R.id.btnClearExisting);
        cancelButton = dialogContainer.findViewById(R.id.btnCancel);
        setAsWallpaperButton.setOnClickListener(this::onSetAsWallpaperClick);
        clearExistingButton.setOnClickListener(this::onClearExistingClick);
        cancelButton.setOnClickListener(this::onCancelClick);
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        NbbEvent2.getInstance().setEvent(eventId,result);
    }
}
