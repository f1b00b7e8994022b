/*
 * Shows a bottom sheet with a close button that hosts ContactDetailFragment for one phone number.
 * show stores the event id and number as arguments, and onCreateDialog reads them, builds the
 * sheet and places the child fragment. On dismissal, resultCode is posted through NbbEvent2 under
 * the event id. resultCode is only ever set to RESULT_CANCELED, so that value is posted on every
 * path.
 */
package app.galronor;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.peltaria.callplus.ui.widgets.IconButton;
import com.peltaria.dialer.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.nbbcore.util.NbbEvent2;
import contactdetail.ContactDetailFragment;

public class RecentsBottomDialogFragment extends BottomSheetDialogFragment {
    /**
     * Empty unless arguments supply an id. onDismiss posts under whatever value it holds.
     */
    private String eventId = "";
    private int resultCode=Activity.RESULT_CANCELED;

    public static void show(FragmentManager fm, String eventId, String phoneNumber) {
        RecentsBottomDialogFragment dialog
                = (RecentsBottomDialogFragment) fm.findFragmentByTag("RecentsBottomDialogFragment");
        // A sheet already showing under this tag keeps its own number, and the new request is
        // dropped.
        if (dialog == null) {
            Bundle args = new Bundle();
            args.putString("event_id", eventId);
            args.putString("phone_number", phoneNumber);
            dialog = new RecentsBottomDialogFragment();
            dialog.setArguments(args);
            dialog.setCancelable(true);
            dialog.showNow(fm, "RecentsBottomDialogFragment");
        }
    }




    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        resultCode = Activity.RESULT_CANCELED;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Stays empty when there are no arguments, and is passed to ContactDetailFragment as is.
        String phoneNumber = "";
        if(args != null){
            eventId = args.getString("event_id");
            phoneNumber = args.getString("phone_number");
        }

        BottomSheetDialog dialog = new BottomSheetDialog(requireContext());
        dialog.setContentView(R.layout.fragment_recents_bottom_dialog);
        View container = dialog.findViewById(R.id.dialog_container);
        IconButton btnClose = container.findViewById(R.id.recent_button_close);
        btnClose.setOnClickListener(this::onCloseClicked);

        ContactDetailFragment fragment =   ContactDetailFragment.newInstance(phoneNumber);
        // The child manager ties the contact fragment to this sheet, so it is destroyed along with
        // it.
        getChildFragmentManager().beginTransaction().replace(R.id.recentBottomDialogContainer, fragment).commit();
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        NbbEvent2.getInstance().setEvent(eventId, resultCode);
    }

    private void onCloseClicked(View view){
        // dismissAllowingStateLoss lets the close tap work even after the state has been saved.
        dismissAllowingStateLoss();
    }

}
