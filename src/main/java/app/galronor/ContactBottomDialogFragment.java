/*
 * Shows one contact in a bottom sheet with its name, photo, favorite star and a child list of its
 * numbers, plus buttons to call, text, edit, star or delete it. The static show method creates at
 * most one instance per fragment manager and passes the contact id in the arguments, which
 * onCreateDialog reads before loading the contact from ContactManager. Calling either goes
 * straight to the first SIM or, with several SIMs, waits for a chooser dialog to answer with a SIM
 * index through an NbbEvent2 event. Whenever the sheet closes, onDismiss publishes the result code
 * under the fragment tag.
 */
package app.galronor;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.peltaria.callplus.contactlog.ContactManager;
import com.peltaria.callplus.contactlog.ContactUtils;
import com.peltaria.callplus.contactlog.PhoneAccountInfo;
import com.peltaria.callplus.ui.widgets.IconButton;
import com.peltaria.dialer.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.nbbcore.contactlog.contacts.Contact;
import com.nbbcore.contactlog.contacts.NbbContactUtils;
import com.nbbcore.contactlog.contacts.PhoneAccount;
import com.nbbcore.log.NbbLog;
import com.nbbcore.util.NbbEvent2;

import java.util.List;

import calls.ContactLogUtils;
import contacts.ContactPhonesFragment;
import permissions.PermissionChecker;
import toast.Toaster;

public class ContactBottomDialogFragment extends BottomSheetDialogFragment {

    private static final String FRAGMENT_TAG = "ContactBottomDialogFragment";
    /**
     * First phone account of the contact. It stays null when the contact has none; then the call
     * button does nothing and the SMS button only closes the sheet.
     */
    private PhoneAccount phoneAccount;
    private IconButton favoriteButton;
    /**
     * -1 means not loaded, and onCreateDialog refuses to build the sheet while it is still -1.
     */
    private long contactId = -1;
    /**
     * Value published in onDismiss; a cancel resets it to 0.
     */
    private int result = 0;
    /**
     * Key of the event the SIM chooser answers on; a fresh one is made for each call attempt that
     * shows the chooser.
     */
    private String eventId;
    /**
     * Number captured when the call button is pressed, so startCallForEntry can still use it once
     * the SIM choice arrives.
     */
    private String phoneNumber = "";

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        result = 0;
    }

    /**
     * showNow commits synchronously, so a second call right after the first already finds the
     * fragment by tag and only logs, instead of stacking a second sheet.
     */
    public static void show(FragmentManager fragmentManager, long contactId) {
        ContactBottomDialogFragment fr = (ContactBottomDialogFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fr == null) {
            Bundle args = new Bundle();
            args.putLong("contact_id", contactId);

            fr = new ContactBottomDialogFragment();
            fr.setArguments(args);

            fr.setCancelable(true);
            fr.showNow(fragmentManager, FRAGMENT_TAG);
        } else {
            NbbLog.i(FRAGMENT_TAG + " Fragment is already existing!");
        }
    }

    @Override
    @SuppressLint("MissingPermission")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            contactId = arguments.getLong("contact_id");
        }
        // contactId is still -1 when there were no arguments or -1 was passed; the toast tells the
        // user before the exception stops creation.
        if (contactId == -1) {
            Toaster.makeText(requireContext(), R.string.invalid_item, Toast.LENGTH_SHORT).show();
            throw new IllegalStateException(getString(R.string.invalid_item));
        }

        BottomSheetDialog dialog = new BottomSheetDialog(requireContext());
        dialog.setContentView(R.layout.fragment_contact);

        View dialogContainer = dialog.findViewById(R.id.dialog_container);
        IconButton smsButton = dialogContainer.findViewById(R.id.contact_button_sms);
        IconButton callButton = dialogContainer.findViewById(R.id.contact_button_call);
        IconButton editButton = dialogContainer.findViewById(R.id.contact_button_edit);
        IconButton closeButton = dialogContainer.findViewById(R.id.contact_button_close);
        IconButton deleteButton = dialogContainer.findViewById(R.id.contact_button_delete);
        favoriteButton = dialogContainer.findViewById(R.id.contact_button_fav);

        ImageView contactImage = dialogContainer.findViewById(R.id.contact_image);
        TextView nameText = dialogContainer.findViewById(R.id.contact_text_name);

        // The call and SMS buttons use only the first phone account; the child
        // ContactPhonesFragment lists the numbers.
        Contact contact = ContactManager.getInstance(requireContext()).getContact(contactId);
        if (contact.getPhoneAccounts().length > 0) {
            phoneAccount = contact.getPhoneAccounts()[0];
        }

        // favoriteButton must already be assigned above, because this reads the starred state and
        // sets that button's icon.
        updateFavoriteIcon();

        nameText.setText(contact.getName());

        // With no photo URI the image view is hidden and nothing is loaded; otherwise Glide loads
        // the photo cropped to a circle, tied to this fragment's lifecycle.
        contactImage.setVisibility(contact.getPhotoUri() == null ? View.GONE : View.VISIBLE);
        if (contact.getPhotoUri() != null) {
            Glide.with(this).load(Uri.parse(contact.getPhotoUri())).circleCrop()
                    .into(contactImage);
        }

        smsButton.setOnClickListener(v -> {
            onSmsClick(v);
        });

        callButton.setOnClickListener(v -> {
            onCallClick(v);
        });

        closeButton.setOnClickListener(v -> {
            onCloseClick(v);
        });

        editButton.setOnClickListener(v -> {
            onEditClick(v);
        });

        favoriteButton.setOnClickListener(v -> {
            onFavoriteClick(v);
        });

        deleteButton.setOnClickListener(v -> {
            onDeleteClick(v);
        });

        ContactPhonesFragment fragment = ContactPhonesFragment.newInstance(contactId);

        // The phone list is hosted by the child fragment manager, so it lives and dies with this
        // sheet.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.contact_phones_fragment_container, fragment)
                .commit();

        setCancelable(true);

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Runs on every kind of close, whether from a cancel or from dismissAllowingStateLoss in
        // the button handlers, so listeners keyed by the tag always hear back.
        NbbEvent2.getInstance().setEvent(FRAGMENT_TAG, result);
    }

    private void onCloseClick(View v) {
        dismissAllowingStateLoss();
    }

    /**
     * The new starred state is written first, and updateFavoriteIcon then re-reads the contact, so
     * the icon follows the stored value.
     */
    private void onFavoriteClick(View v) {
        toggleFavorite();
        updateFavoriteIcon();
    }

    private void onEditClick(View v) {
        NbbContactUtils.editContact(requireContext(), contactId);
        dismissAllowingStateLoss();
    }

    private void onCallClick(View v) {
        if (phoneAccount != null) {
            phoneNumber = phoneAccount.getNumber();

            // With several SIMs the chooser is shown as a child dialog and this sheet stays open.
            // The observer is tied to this fragment's lifecycle, so an answer is not delivered
            // here after the fragment is destroyed.
            if (ContactLogUtils.hasMultipleSims(requireContext())) {
                eventId = NbbEvent2.newEventId();
                NbbEvent2.getInstance().getEvent(eventId).observe(this, bundle -> onEventResult(bundle));
                ChooseSimDialog.show(requireContext(), getChildFragmentManager(), eventId);
            } else {
                startCallForEntry(0);
                dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Places no call when the number is empty or the index is past the end of the SIM list. For
     * example, index 1 with a single account returns silently.
     */
    private void startCallForEntry(int simIndex) {
        List<PhoneAccountInfo> simAccounts = ContactLogUtils.getPhoneAccounts(requireContext());
        if (!phoneNumber.equals("") && simAccounts.size() > simIndex) {
            ContactLogUtils.placeCall(requireContext(), simAccounts.get(simIndex), phoneNumber);
        }
    }

    private void onEventResult(Bundle args) {
        if (args == null) {
            return;
        }

        // A negative index leaves the sheet open with no call placed; an index of zero or more
        // places the call on that SIM and closes the sheet.
        int simIndex = NbbEvent2.getInt(args);
        if (simIndex >= 0) {
            startCallForEntry(simIndex);
            dismissAllowingStateLoss();
        }
    }

    private void onSmsClick(View v) {
        if (phoneAccount != null) {
            NbbContactUtils.smsNumber(requireContext(), phoneAccount.getNumber());
        }
        dismissAllowingStateLoss();
    }

    private void updateFavoriteIcon() {
        Contact contact = ContactManager.getInstance(requireContext()).getContact(contactId);
        if (contact.getIsStarred()) {
            favoriteButton.setImageResource(R.drawable.ic_star_black_24dp);
        } else {
            favoriteButton.setImageResource(R.drawable.ic_star_outline_black_24dp);
        }
    }

    private void toggleFavorite() {
        // Flip the starred state of the contact
        Contact contact = ContactManager.getInstance(requireContext()).getContact(contactId);
        ContactUtils.setStarred(requireActivity(), contactId, !contact.getIsStarred());
    }

    private void onDeleteClick(View v) {
        // The lambda's result is the confirmation answer, not the result field; the deletion
        // itself only happens in onContactDeleted.
        PermissionChecker.confirm(requireContext(),
                R.string.warning_delete_contact,
                result -> onContactDeleted(result));
    }

    private void onContactDeleted(boolean result) {
        // The confirmation may answer after the sheet was removed. Returning early keeps
        // requireContext and requireActivity from throwing on a detached fragment.
        if (!isAdded())
            return;

        if (result) {
            ContactUtils.deleteContact(requireActivity(), contactId);
            Toaster.makeText(requireContext(), getString(R.string.contact_deleted_successfully), Toast.LENGTH_SHORT).show();
            dismissAllowingStateLoss();
        }
    }
}
