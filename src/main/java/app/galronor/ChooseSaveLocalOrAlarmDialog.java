/*
 * Shows a bottom sheet with three buttons and reports the user's choice as an integer under the
 * caller's event id. Each button stores a code in result and then dismisses. onDismiss then
 * publishes eventId and result through NbbEvent2, so every way of closing, including back press or
 * an outside tap, sends one event. The event id travels in the fragment arguments and is read back
 * in onCreateDialog, so it survives recreation of the fragment.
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

public class ChooseSaveLocalOrAlarmDialog extends BottomSheetDialogFragment {

    /**
     * Result codes: 0 means save to media, 1 means set alarm and -1 means cancelled. It starts at
     * -1, so a close without a button press reports a cancel.
     */
    private int result = -1;
    private String eventId;
    private void onSaveToMediaClick(View view) {
        result = 0;
        dismissAllowingStateLoss();
    }

    private void onSetAlarmClick(View view) {
        result = 1;
        dismissAllowingStateLoss();
    }

    private void onCancelClick(View view) {
        result = -1;
        dismissAllowingStateLoss();
    }

    /**
     * The event id is kept in the arguments rather than only in a field, so the framework restores
     * it when it recreates the fragment.
     */
    public static ChooseSaveLocalOrAlarmDialog newInstance(String eventId) {
        ChooseSaveLocalOrAlarmDialog fragment = new ChooseSaveLocalOrAlarmDialog();
        Bundle args = new Bundle();
        args.putString("event_id", eventId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The tag lookup stops a second sheet from stacking. showNow commits at once, so an immediate
     * repeat call already finds the first sheet. If a sheet exists, the call does nothing and the
     * new eventId is dropped.
     */
    public static void showDialog(FragmentManager fragmentManager, String eventId) {
        ChooseSaveLocalOrAlarmDialog existingFragment =
                (ChooseSaveLocalOrAlarmDialog) fragmentManager.findFragmentByTag("ChooseSaveLocalOrAlarmDialogFragment");

        if (existingFragment == null) {
            ChooseSaveLocalOrAlarmDialog newFragment =
                    newInstance(eventId);
            newFragment.showNow(
                    fragmentManager,
                    "ChooseSaveLocalOrAlarmDialogFragment"
            );
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Back press or an outside tap lands here before onDismiss, so the published result is -1.
        result = -1;
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        if(getArguments()!=null){
            eventId = getArguments().getString("event_id");
        }
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext());
        dialog.setContentView(R.layout.fragment_choose_save_local_or_alarm_bottom_dialog);
        View dialog_container = dialog.findViewById(R.id.dialog_container);
        MaterialButton button_save_to_media;
        MaterialButton button_set_alarm;
        MaterialButton button_cancel_dialog;

        button_save_to_media = dialog_container.findViewById(R.id.btnSaveToMedia);
        button_set_alarm = dialog_container.findViewById(R.id.btnSetAlarm);
        button_cancel_dialog = dialog_container.findViewById(R.id.btnCancel);
        button_save_to_media.setOnClickListener(this::onSaveToMediaClick);
        button_set_alarm.setOnClickListener(this::onSetAlarmClick);
        button_cancel_dialog.setOnClickListener(this::onCancelClick);
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        NbbEvent2.getInstance().setEvent(eventId,result);
    }
}
