/*
 * Lets the user pick a phone account (SIM) and publishes the chosen list position under the
 * caller's event id. The static show method runs only when call access and both CALL_PHONE and
 * READ_PHONE_STATE are granted. It reads the phone accounts, builds a label array and a parallel
 * enabled array, and passes both through the fragment arguments. onCreateDialog rebuilds the list
 * from those arrays. A row tap stores its position and dismisses, and onDismiss then publishes
 * eventId and result through NbbEvent2.
 */
package app.galronor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltaria.callplus.contactlog.PhoneAccountInfo;
import com.peltaria.callplus.contactlog.SimListAdapter;
import com.peltaria.callplus.service.CallService;
import com.peltaria.dialer.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.nbbcore.util.NbbEvent2;
import com.nbbcore.util.NbbUtils;

import java.util.ArrayList;
import java.util.List;

import calls.CallWrapper;

import permissions.PermissionChecker;

import calls.ContactLogUtils;

public class ChooseSimDialog extends BottomSheetDialogFragment {
    /**
     * Defaults to an empty string and is replaced by the argument value in onCreateDialog.
     */
    private String eventId = "";
    /**
     * Holds the position of the chosen account in the list built by show, or -1 when the sheet
     * closes without a selection.
     */
    private int result = -1;

    @SuppressLint("MissingPermission")
    public static void show(Context context, FragmentManager fragmentManager, String eventId) {
        // Without these permissions the method returns silently. No sheet appears and no event is
        // published, so the caller receives no result at all.
        if (PermissionChecker.hasCallAccess(context) &&
                PermissionChecker.hasPermissions(context, new String[]{
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_PHONE_STATE})) {
            List<PhoneAccountInfo> accounts = ContactLogUtils.getPhoneAccounts(context);
            List<String> numbers = new ArrayList<>();
            List<Boolean> enables = new ArrayList<>();

            // The current call is read once, before the loop. With no current call, or a call or
            // account without a handle, every account stays enabled. Example: two SIMs and an
            // ongoing call on the second one give enables [false, true].
            CallWrapper call = CallService.getCurrentCall();
            for(PhoneAccountInfo info:accounts){
                // numbers and enables stay index-aligned with accounts, and the published result is a
                // position in this order.
                numbers.add(info.getLabel());
                // During a call only the SIM used by that call stays selectable
                if(call!=null&&call.getAccountHandle()!=null&&info.getAccountHandle()!=null){
                    if(call.getAccountHandle().getId().equals(info.getAccountHandle().getId())){
                        enables.add(true);
                    }else{
                        enables.add(false);
                    }
                }else{
                    enables.add(true);
                }
            }
            // Arrays are needed because a Bundle stores String[] and boolean[], not lists.
            // NbbUtils.toPrimitive turns the Boolean objects into a boolean[].
            String[] numberArray = numbers.toArray(new String[]{});
            boolean[] enabledArray = NbbUtils.toPrimitive(enables.toArray(new Boolean[]{}));
            ChooseSimDialog existingFragment =
                    (ChooseSimDialog) fragmentManager.findFragmentByTag("ChooseSimDialogFragment");

            // Only a new sheet gets the freshly built lists. An existing sheet keeps its original
            // labels, flags and event id, and is only made cancelable again.
            if (existingFragment == null) {
                Bundle bundle = new Bundle();
                bundle.putString("event_id", eventId);
                bundle.putStringArray("numbers", numberArray);
                bundle.putBooleanArray("enable_sims", enabledArray);

                ChooseSimDialog newFragment = new ChooseSimDialog();
                newFragment.setArguments(bundle);
                newFragment.showNow(
                        fragmentManager,
                        "ChooseSimDialogFragment"
                );
            }else{
                existingFragment.setCancelable(true);
            }
        }
    }

    /**
     * The position comes from SimListAdapter and follows the same order as the accounts list read
     * in show, so a listener maps it back to an account by that order.
     */
    private void onSimSelected(int position) {
            result = position;
            dismissAllowingStateLoss();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Back press or an outside tap arrives here ahead of onDismiss, so the event carries -1.
        result = -1;
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] simNumbers = new String[]{};
        boolean[] simEnables = new boolean[]{};
        Bundle bundle = getArguments();
        // With no arguments, the empty default arrays give an empty list and eventId keeps its
        // empty default.
        if(bundle!=null) {
            eventId = bundle.getString("event_id");
            simNumbers = bundle.getStringArray("numbers");
            simEnables = bundle.getBooleanArray("enable_sims");
        }
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext());
        dialog.setContentView(R.layout.fragment_choose_sim_dialog);
        View container = dialog.findViewById(R.id.dialog_container);
        SimListAdapter adapter;
        RecyclerView recyclerViewSimChoose;
        AppCompatButton btnCancelDialog;

        recyclerViewSimChoose = container.findViewById(R.id.recyclerViewSimChoose);
        btnCancelDialog = container.findViewById(R.id.btnCancelDialog);
        recyclerViewSimChoose.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new SimListAdapter(requireContext(), simNumbers, simEnables, this::onSimSelected);
        recyclerViewSimChoose.setAdapter(adapter);
        btnCancelDialog.setOnClickListener(this::onCancelClick);
        // This lets back press and outside taps close the sheet through onCancel.
        setCancelable(true);
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        NbbEvent2.getInstance().setEvent(eventId,result);
    }

    /**
     * Leaves result unchanged, because it is still -1 unless a row was tapped, and a row tap
     * already dismisses the sheet itself.
     */
    private void onCancelClick(View view) {
        dismissAllowingStateLoss();
    }
}
