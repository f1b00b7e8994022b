/*
 * Builds a fixed list of one contact's phone numbers when its view is created. The contact id from
 * the arguments is looked up through ContactManager, and AccountBundler groups the contact's phone
 * accounts into sections. One row is inflated per account and added directly to a LinearLayout
 * rather than a recycling list. Nothing here rebuilds the rows while the view exists.
 */
package contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.nbbcore.contactlog.contacts.PhoneAccount;
import com.nbbcore.data.HeaderListBundle;
import com.peltaria.callplus.contactlog.AccountBundler;
import com.peltaria.callplus.contactlog.ContactManager;
import com.peltaria.dialer.R;

/**
 * The phone numbers of one contact, each number once, under headers of their type (Mobile, Home,
 * ...), for the contact sheet.
 */
public class ContactPhonesFragment extends Fragment {

    private static final String ARG_CONTACT_ID = "contact_id";

    public static ContactPhonesFragment newInstance(long contactId) {
        Bundle args = new Bundle();
        args.putLong(ARG_CONTACT_ID, contactId);
        ContactPhonesFragment fragment = new ContactPhonesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LinearLayout list = (LinearLayout) inflater.inflate(R.layout.fragment_contact_phones, container, false);
        // getLong returns 0 when the argument is missing.
        long contactId = requireArguments().getLong(ARG_CONTACT_ID);
        PhoneAccount[] accounts = ContactManager.getInstance(requireContext()).getContact(contactId).getPhoneAccounts();
        HeaderListBundle<PhoneAccount> bundle = new AccountBundler(accounts).buildAccountBundle(requireContext(), true);

        // position runs across all sections and indexes the flat items array, while i counts rows
        // within the current section. Example: counts 2 and 1 give positions 0 and 1 under the
        // first header and 2 under the second.
        int position = 0;
        for (int section = 0; section < bundle.getHeaders().length; section++) {
            for (int i = 0; i < bundle.getHeadersCounts()[section]; i++, position++) {
                View row = inflater.inflate(R.layout.contact_phone_item, list, false);
                TextView header = row.findViewById(R.id.txtHeader);
                // Every row gets its section's header text. The visibility set below decides
                // whether it shows, and a section whose visible tag is false shows no header, even
                // on its first row.
                header.setText(bundle.getHeaders()[section]);
                // Only a section's first row shows its header.
                header.setVisibility(i == 0 && bundle.getVisibleTags()[section] ? View.VISIBLE : View.GONE);
                ((TextView) row.findViewById(R.id.txtTitle)).setText(bundle.getItems()[position].getNumber());
                list.addView(row);
            }
        }
        return list;
    }
}
