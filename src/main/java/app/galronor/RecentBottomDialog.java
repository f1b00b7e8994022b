/*
 * Shows a bottom sheet of actions for one call-log entry, loaded by its id through RecentManager.
 * show passes the caller's event id and the entry id as arguments. onCreateDialog reads them,
 * fills in the name, number, icon and subtitle, and wires the SMS, call, delete, contact, history
 * and close buttons. On devices with several SIMs, a call goes through ChooseSimDialog and returns
 * through a fresh NbbEvent2 id observed by onCallResult; the history sheet reports through another
 * fresh id. When the sheet closes, onDismiss publishes resultCode under the caller's event id.
 */
package app.galronor;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.peltaria.callplus.contactlog.CallEntry;
import com.peltaria.callplus.contactlog.CallLogUtils;
import com.peltaria.callplus.contactlog.ContactUtils;
import com.peltaria.callplus.contactlog.PhoneAccountInfo;
import com.peltaria.callplus.contactlog.RecentManager;
import com.peltaria.callplus.ui.widgets.IconButton;
import com.peltaria.dialer.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.nbbcore.contactlog.contacts.NbbContactUtils;
import com.nbbcore.contactlog.contacts.PhoneLookupAccount;
import com.nbbcore.log.NbbLog;
import com.nbbcore.util.NbbEvent2;
import com.nbbcore.util.PhoneLookupListener;
import com.nbbcore.util23.StringJoiner;

import java.util.ArrayList;
import java.util.List;

import permissions.PermissionChecker;

import app.format.DateFormatUtils;

import calls.ContactLogUtils;

import toast.Toaster;

/**
 * This {@link BottomSheetDialogFragment} provides access to a number selected of the recent calls list.
 */
public class RecentBottomDialog extends BottomSheetDialogFragment {

    /**
     * This is the event key used by onDismiss. onCreateDialog replaces it with the "event_id"
     * argument, and Bundle.getString gives null when that key is absent.
     */
    private String eventId = "";
    private String pickEventId;
    /**
     * A new id is created on each tap of the history button, so each opened history sheet reports
     * to its own observer.
     */
    private String historyEventId;
    /**
     * A value of -1 means no entry, and onCreateDialog throws while it is still -1. If arguments
     * exist but lack "recent_id", Bundle.getLong gives 0, not -1.
     */
    private long recentId;
    /**
     * This is the number placeCall dials. onCallClicked fills it from the entry, and placeCall
     * does nothing while it is still empty.
     */
    private String phoneNumber;
    private PhoneLookupAccount lookupAccount;
    private CallEntry recentRecord;
    private boolean blocked;

    /**
     * Every assignment in this class sets 0, so onDismiss reports 0 however the sheet closes.
     */
    private int resultCode = 0;

    public RecentBottomDialog() {
        recentId = -1L;
        phoneNumber = "";
    }

    /**
     * The index selects an account from ContactLogUtils.getPhoneAccounts. With two accounts, index
     * 1 dials through the second and index 2 is skipped silently. A call made before onCallClicked
     * has set a number is skipped the same way.
     */
    private void placeCall(int index) {

        List<PhoneAccountInfo> accountsList = ContactLogUtils.getPhoneAccounts(requireContext());

        if(!phoneNumber.equals("") &&
                accountsList.size() > index){

            ContactLogUtils.placeCall(requireContext(), accountsList.get(index), phoneNumber);

        }

    }

    /**
     * Parts are the date, then the duration only when above 0, then the uppercased blocked label
     * for a blocked call, joined with ", ". A 0-second call not blocked gives only the date.
     */
    private String buildSubtitle() {

        ArrayList<String> subtitleList = new ArrayList<>();

        subtitleList.add(DateFormatUtils.formatDate(recentRecord.getDate()));

        if(recentRecord.getDuration() > 0){
            subtitleList.add(DateFormatUtils.formatDuration(requireContext(), recentRecord.getDuration()));
        }

        if (blocked) {
            subtitleList.add(getString(R.string.error_blocked).toUpperCase());
        }

        StringJoiner joiner = new StringJoiner(", ");

        for (String item : subtitleList) {
            joiner.add(item);
        }

        return joiner.toString();
    }

    private void onSmsClicked(View view) {

        if (recentRecord.getNumber() != null) {

            NbbContactUtils.smsNumber(requireContext(), recentRecord.getNumber());

        }

        // The sheet closes whether or not the entry had a number, so a null number just dismisses
        // without opening messaging.
        dismissAllowingStateLoss();
    }

    private void onCallClicked(View view) {

        if (recentRecord.getNumber() != null) {
            phoneNumber = recentRecord.getNumber();

            // With several SIMs, the sheet stays open while ChooseSimDialog runs as a child
            // fragment. Its answer arrives through pickEventId in onCallResult, which places the
            // call but does not dismiss the sheet.
            if (ContactLogUtils.hasMultipleSims(requireContext())) {
                pickEventId = NbbEvent2.newEventId();

                NbbEvent2.getInstance()
                        .getEvent(pickEventId)
                        .observe(this, this::onCallResult);

                ChooseSimDialog.show(requireContext(), getChildFragmentManager(), pickEventId);

                // If there are no multiple sims then place call and exit
            } else {

                placeCall(0);

                dismissAllowingStateLoss();
            }

        } else {

            // This branch runs only when the entry has no number, and the sheet stays open.
            Toaster.makeText(requireContext(), getString(R.string.no_number), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private void onDeleteConfirmed(boolean isDeleted) {

        // The confirm callback can arrive after the sheet is detached. requireActivity and
        // requireContext below would throw IllegalStateException in that state, so the method
        // returns early.
        if (!isAdded()) {
            return;
        }

        if (isDeleted) {

            // Deletion is keyed by recentId, the id given to show. A false confirmation skips this
            // block and leaves the sheet open.
            CallLogUtils.deleteCallLog(requireActivity(), recentId);

            Toaster.makeText(requireContext(), getString(R.string.recent_deleted_successfully), Toast.LENGTH_SHORT)
                    .show();

            // Close fragment if item was removed
            dismissAllowingStateLoss();

        }
    }

    private void onViewContactClicked(View view) {

        // A contact id of -1 counts as no contact. That case, and a lookupAccount the lookup
        // callback has not set, both show a toast instead.
        if (lookupAccount != null &&
                lookupAccount.getContactId() != -1L) {


            ContactBottomDialogFragment.show(getChildFragmentManager(), lookupAccount.getContactId());

        } else {

            Toaster.makeText(
                    requireContext(),
                    getString(R.string.no_contact_associated),
                    Toast.LENGTH_SHORT
            )
                    .show();
        }
    }

    private void onAddContactClicked(View view) {
        if (recentRecord.getNumber() != null) {

            NbbContactUtils.addContact(requireContext(), recentRecord.getNumber());

        }
        dismissAllowingStateLoss();
    }

    /**
     * The method is static because it uses no instance state. It only logs the code from the
     * history sheet's event: "RESULT_OK" for 0 and another message for any other value. Null data
     * is ignored.
     */
    private static void onDialogResult(Bundle data) {

        if (null == data) {
            return;
        }

        int code = NbbEvent2.getInt(data);

        if (code == 0) {

            NbbLog.i("RESULT_OK");

        } else {

            NbbLog.i("Illegal Statement");
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        resultCode = 0;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        // return what kind of result on OK/Cancel click

        NbbEvent2.getInstance()
                .setEvent(eventId, resultCode);
    }

    @SuppressLint("MissingPermission")
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        Bundle args = getArguments();

        if (null != args) {
            eventId = args.getString("event_id");
            recentId = args.getLong("recent_id");
        }

        // This check covers both a missing argument Bundle, where the constructor's -1 remains,
        // and an explicit -1. The toast shows before the exception ends dialog creation.
        if (recentId == -1L) {
            Toaster.makeText(requireContext(), R.string.invalid_item, Toast.LENGTH_SHORT)
                    .show();
            throw new IllegalStateException(getString(R.string.invalid_item));
        }

        BottomSheetDialog dialog = new BottomSheetDialog(requireContext());

        dialog.setContentView(R.layout.fragment_recent);

        recentRecord = RecentManager.getInstance(requireContext())
                .getEntry(recentId);

        // buildSubtitle reads this flag, so it must be set before captionMessage receives its text
        // below.
        blocked = recentRecord.getType() == CallLog.Calls.BLOCKED_TYPE;

        // ------------------------

        View dialogContainer = dialog.findViewById(R.id.dialog_container);

        ImageView recentImage = dialogContainer.findViewById(R.id.recent_type_image);

        AppCompatTextView captionMessage = dialogContainer.findViewById(R.id.recent_text_caption);

        AppCompatButton historyBtn = dialogContainer.findViewById(R.id.recent_button_show_history);

        TextView recentTextName = dialogContainer.findViewById(R.id.recent_text_name);
        TextView recentTextNumber = dialogContainer.findViewById(R.id.recent_text_number);

        IconButton recentButtonContact = dialogContainer.findViewById(R.id.recent_button_contact);
        IconButton recentButtonAddContact = dialogContainer.findViewById(R.id.recent_button_add_contact);
        IconButton recentButtonSms = dialogContainer.findViewById(R.id.recent_button_sms);
        IconButton recentButtonClose = dialogContainer.findViewById(R.id.recent_button_close);
        IconButton recentButtonCall = dialogContainer.findViewById(R.id.recent_button_call);
        IconButton recentButtonDelete = dialogContainer.findViewById(R.id.recent_button_delete);

        // ------------------------

        recentImage.setVisibility(View.VISIBLE);

        captionMessage.setVisibility(View.VISIBLE);
        captionMessage.setText(buildSubtitle());

        NbbContactUtils.lookupContactNumbers(requireContext(),
                recentRecord.getNumber(), new PhoneLookupListener() {
                    @Override
                    public void onReturnPhoneLookupAccount(PhoneLookupAccount[] results) {

                        // When several accounts match, the first one wins. With no match,
                        // lookupAccount keeps its previous value. In either case exactly one of
                        // the two contact buttons is made visible.
                        if (results.length > 0) {
                            lookupAccount = results[0];
                        }

                        recentButtonContact.setVisibility(lookupAccount != null ?
                                View.VISIBLE :
                                View.GONE);

                        recentButtonAddContact.setVisibility(lookupAccount != null ?
                                View.GONE :
                                View.VISIBLE);

                    }
                });

        recentButtonContact.setVisibility(View.GONE);
        recentButtonAddContact.setVisibility(View.GONE);

        // The formatting region is the network country ISO uppercased, so "us" becomes "US". It
        // stays empty when the ISO is null.
        String defaultRegion = "";

        TelephonyManager tm = (TelephonyManager) requireContext().getSystemService(Context.TELEPHONY_SERVICE);

        String simNetworkCountryIso = tm.getNetworkCountryIso();

        if (simNetworkCountryIso!= null) {
            defaultRegion = simNetworkCountryIso.toUpperCase();
        }

        String number = ContactUtils.formatInternational(requireContext(), recentRecord.getNumber(), defaultRegion);

        // An entry with a name shows that name as the title and the formatted number as the detail
        // line. An unnamed entry shows the formatted number as the title and an empty detail.
        // getName must not return null here, because isEmpty is called on it.
        String name = number;
        String detail = "";

        if (!recentRecord.getName().isEmpty()) {
            name = recentRecord.getName();
            detail = number;
        }

        recentTextName.setText(name);
        recentTextNumber.setText(detail);

        recentImage.setImageDrawable(
                ContextCompat.getDrawable(
                        requireContext(),
                        RecentManager.getCallIcon(recentRecord.getType())
                )
        );

        /* User widget listeners */
        recentButtonSms.setOnClickListener(this::onSmsClicked);

        recentButtonClose.setOnClickListener(this::onCloseClicked);

        recentButtonCall.setOnClickListener(this::onCallClicked);

        recentButtonDelete.setOnClickListener(this::onDeleteClicked);

        recentButtonContact.setOnClickListener(this::onViewContactClicked);

        recentButtonAddContact.setOnClickListener(this::onAddContactClicked);

        historyBtn.setOnClickListener(this::onHistoryClicked);

        setCancelable(true);

        return dialog;
    }

    private void onCloseClicked(View view) {

        dismissAllowingStateLoss();

    }

    private void onDeleteClicked(View view) {

        PermissionChecker.confirm(requireContext(), R.string.warning_delete_recent, this::onDeleteConfirmed);

    }

    private void onHistoryClicked(View view) {

        historyEventId = NbbEvent2.newEventId();

        NbbEvent2.getInstance()
                .getEvent(historyEventId)
                .observe(this, RecentBottomDialog::onDialogResult);

        RecentsBottomDialogFragment.show(
                getChildFragmentManager(),
                historyEventId,
                recentRecord.getNumber()
        );

    }

    private void onCallResult(Bundle data) {

        if (null == data) {
            return;
        }

        // The value is the SIM index returned by the picker. A negative index is ignored and no
        // call is placed.
        int simIndex = NbbEvent2.getInt(data);

        if (simIndex >= 0) {

            placeCall(simIndex);

        }
    }

    public static void show(FragmentManager fm, String eventId, long recentId) {

        // The fixed tag means that a show call made while a sheet is attached only logs a message,
        // and its event id and entry id are dropped.
        RecentBottomDialog fragment = (RecentBottomDialog) fm.findFragmentByTag("RecentBottomDialogFragment");

        if (null == fragment) {

            Bundle args = new Bundle();

            args.putString("event_id", eventId);
            args.putLong("recent_id", recentId);

            fragment = new RecentBottomDialog();
            fragment.setArguments(args);

            fragment.setCancelable(true);

            // showNow commits at once, so findFragmentByTag already finds this sheet on the next
            // show call.
            fragment.showNow(fm, "RecentBottomDialogFragment");

        } else {

            NbbLog.i("RecentBottomDialogFragment Fragment is already existing!");

        }
    }
}
