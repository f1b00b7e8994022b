/*
 * Shows the device's contacts as a sectioned, searchable list with a letter fast scroller, plus an
 * in-place rating prompt and a feedback email dialog. The contacts LiveData from ContactManager is
 * observed in onViewCreated, and each emission rebuilds headerListBundle through
 * ContactSectionBuilder. The inner adapter reads that shared field for its row count, its rows and
 * its section headers, and the fast scroller asks the adapter for the header text at each
 * position. Search text goes to ContactManager.setFilter on every keystroke and again on each
 * onResume, and whatever list the LiveData emits next is rendered. onCreate must run first because
 * it obtains contactManager, and binding only exists between onCreateView and onDestroyView.
 */
package com.peltaria.callplus.ui.contacts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.galronor.ContactBottomDialogFragment;

import com.peltaria.callplus.contactlog.ContactManager;
import com.peltaria.callplus.contactlog.ContactManager.ContactEntry;
import com.peltaria.callplus.contactlog.ContactSectionBuilder;
import com.peltaria.callplus.remoteconfig.NbbRemoteConfigReader;
import com.peltaria.callplus.remoteconfig.PolicyPaymentSupportConfig;
import com.peltaria.dialer.R;
import com.github.abdularis.civ.AvatarImageView;
import com.nbbcore.contactlog.contacts.NbbContactUtils;
import com.nbbcore.data.HeaderListBundle;
import com.nbbcore.log.NbbLog;
import com.nbbcore.util.preference.NbbRatingPref2;
import com.reddit.indicatorfastscroll.FastScrollItemIndicator;
import com.reddit.indicatorfastscroll.FastScrollerView;

import app.databinding.ContactsBinding;

import callbacks.ThemeHostActivity;

import java.util.List;

import toast.Toaster;

import utils.AvatarUtils;
import util.SystemPermissions;

import features.FastScrollCheck;

public class ContactsFragment extends Fragment {

    /**
     * Assigned in onCreateView and nulled in onDestroyView, so every handler that touches it must
     * only run while the view exists.
     */
    private ContactsBinding binding;
    private TextWatcher searchWatcher;

    private NbbRemoteConfigReader remoteConfigReader;
    private ContactManager contactManager;
    private ContactListAdapter adapter;

    /**
     * Starts as an empty bundle so getItemCount returns 0 before the first emission. The observer
     * replaces it wholesale and never mutates it in place.
     */
    private HeaderListBundle<ContactEntry> headerListBundle = new HeaderListBundle<>(new ContactEntry[0], null, null);

    public ContactsFragment() {
        // Required empty public constructor
    }

    /**
     * "Maybe later" in the store panel: stores never-show-again and hides the whole rating frame.
     */
    private void onDismissPrompt(View v) {
        NbbRatingPref2.getInstance(requireContext()).setRatingDialogNeverShowAgain();
        binding.frameRating.setVisibility(View.GONE);
    }

    /**
     * Stores never-show-again before leaving, then opens this package's store page through
     * ACTION_VIEW. The toast and the hiding of the frame happen after startActivity returns.
     */
    private void onRateAppClick(View v) {
        NbbRatingPref2.getInstance(requireContext()).setRatingDialogNeverShowAgain();
        String url = "https://play.google.com/store/apps/details?id=" + requireContext().getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);

        Toaster.makeText(requireContext(), getResources().getString(R.string.common_nbb_rate_most_starts_customer), Toast.LENGTH_LONG).show();

        binding.frameRating.setVisibility(View.GONE);
    }

    /**
     * "No" on the first question: stores never-show-again, offers the feedback dialog instead of
     * the store, and hides the frame.
     */
    private void onRatingFeedbackClick(View v) {
        NbbRatingPref2.getInstance(requireContext()).setRatingDialogNeverShowAgain();
        showFeedbackDialog();
        binding.frameRating.setVisibility(View.GONE);

    }

    /**
     * "Very much" swaps the question for the store panel inside the same frame; frameRating itself
     * stays visible.
     */
    private void showRatePanel(View v) {
        binding.askLoveOrNotLayout.container.setVisibility(View.GONE);
        binding.openGooglePlayLayout.contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Non-cancelable, so only the two buttons close it. The watcher gates Submit on length: "a"
     * leaves it disabled and grey, while "ok" enables it and turns it orange.
     */
    public void showFeedbackDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        LayoutInflater inflater = getLayoutInflater();
        View feedbackDialog = inflater.inflate(R.layout.custom_feedback_dialog, null);
        builder.setView(feedbackDialog);
        builder.setCancelable(false);
        final EditText edtFeedbackText = feedbackDialog.findViewById(R.id.edtFeedbackText);
        final Button btnNotNow = feedbackDialog.findViewById(R.id.btnNotNow);
        final Button btnSubmit = feedbackDialog.findViewById(R.id.btnSubmit);
        final AlertDialog dialog = builder.create();
        edtFeedbackText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 1) {
                    btnSubmit.setEnabled(true);
                    btnSubmit.setTextColor(getResources().getColor(R.color.orange_foreground));

                } else {
                    btnSubmit.setEnabled(false);
                    btnSubmit.setTextColor(getResources().getColor(R.color.color_silver));

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btnNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PolicyPaymentSupportConfig config = remoteConfigReader.getPolicyPaymentSupportConfig();

                // Without a remote config the recipient array holds a single empty string, and the
                // mail app is still opened.
                String[] email = {config != null ? config.support_email : ""};

                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                // The mailto: data with ACTION_SENDTO restricts the chooser to email apps.
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, email);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback-" + getResources().getString(R.string.common_nbb_app_name) + "-" + "v1.9.7");
                // Body is the trimmed feedback, then line breaks, then device info from
                // SystemPermissions.
                emailIntent.putExtra(Intent.EXTRA_TEXT, edtFeedbackText.getText().toString().trim() + "\n\n\n" + SystemPermissions.getDeviceInfo());
                startActivity(emailIntent);
            }
        });

        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both singletons are fetched here, before onViewCreated subscribes to contacts and before
        // onResume applies the filter.
        remoteConfigReader = NbbRemoteConfigReader.getInstance(requireContext());
        contactManager = ContactManager.getInstance(requireActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = ContactsBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies whatever is in the search bar when the fragment comes back, so the list
        // matches the visible query.
        applySearchFilter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new ContactListAdapter(requireContext());
        binding.itemsRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.itemsRecyclerView.setAdapter(adapter);

        binding.itemsEmptyText.setText(getString(R.string.error_list_empty));
        binding.itemsEmptyText.setVisibility(View.GONE);
        // The spinner stays up until the first non-null emission arrives.
        binding.progressLoadData.setVisibility(View.VISIBLE);

        binding.addContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes null as the number, so the add-contact screen opens with no number.
                NbbContactUtils.addContact(requireContext(), null);
            }
        });


        // Observed with the view lifecycle owner, so callbacks stop at onDestroyView, when binding
        // becomes null.
        contactManager.getContacts().observe(getViewLifecycleOwner(), new Observer<List<ContactEntry>>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onChanged(List<ContactEntry> contacts) {
                // A null emission is ignored, and the spinner stays visible.
                if (contacts == null) return;

                binding.progressLoadData.setVisibility(View.GONE);
                // headerListBundle is replaced before notifyDataSetChanged, so the adapter reads
                // the new sections on redraw.
                ContactSectionBuilder contactSectionBuilder = new ContactSectionBuilder(contacts.toArray(new ContactEntry[0]));
                headerListBundle = contactSectionBuilder.buildAllHeaders();
                // The empty message depends on the builder's entries, not on the raw list size.
                if (contactSectionBuilder.getEntries().length > 0) {
                    binding.itemsEmptyText.setVisibility(View.GONE);
                } else {
                    binding.itemsEmptyText.setVisibility(View.VISIBLE);
                }
                // A full refresh is needed because the entire bundle was swapped out.
                adapter.notifyDataSetChanged();
                NbbLog.i("Search return" + contacts.size());
            }
        });

        searchWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change sends the full current text, not just the edited part.
                if (s != null) {
                    contactManager.setFilter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };


        binding.itemsSearchBar.addTextChangedListener(searchWatcher);
        binding.itemsSearchBar.setHint(getString(R.string.hint_search_items));
        binding.itemsSearchBar.setVisibility(View.VISIBLE);

        FastScrollCheck fastScrollCheck = new FastScrollCheck(requireContext());
        // Indicators are wired only when FastScrollCheck reports support. The selection callback
        // below is registered either way.
        if(fastScrollCheck.isSupported()) {
            binding.itemsFastScroller.setupWithRecyclerView(binding.itemsRecyclerView, position ->
                    ContactsFragment.this.getIndicatorForPosition(position));
            binding.itemsFastScrollerThumb.setupWithFastScroller(binding.itemsFastScroller);
        }


        // The library's own scrolling is off; the callback scrolls instead, so the chosen item
        // lands at the top with offset 0.
        binding.itemsFastScroller.setUseDefaultScroller(false);
        binding.itemsFastScroller.getItemIndicatorSelectedCallbacks().add(new FastScrollerView.ItemIndicatorSelectedCallback() {
            @Override
            public void onItemIndicatorSelected(FastScrollItemIndicator indicator, int indicatorCenterY, int itemPosition) {
                // The cast holds because onViewCreated installs a LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) binding.itemsRecyclerView.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(itemPosition, 0);
            }
        });


        binding.askLoveOrNotLayout.noButton.setOnClickListener(v -> onRatingFeedbackClick(v));
        binding.askLoveOrNotLayout.veryMuchButton.setOnClickListener(v -> showRatePanel(v));

        binding.openGooglePlayLayout.btnOk.setOnClickListener(v -> onRateAppClick(v));
        binding.openGooglePlayLayout.btnMayBeLater.setOnClickListener(v -> onDismissPrompt(v));
        // The rating frame starts visible only when the rating preference asks for the prompt.
        binding.frameRating.setVisibility(NbbRatingPref2.getInstance(requireContext())
                .isNeededToShowNativeRatingDialog() ? View.VISIBLE : View.GONE);

        binding.mainDialpadButton.setOnClickListener(v -> clearActivitySearch(v));
        binding.mainDialpadButton.setVisibility(View.VISIBLE);
    }


    /**
     * A null return gives that position no indicator; only the first row of each visible section
     * yields a letter.
     */
    private FastScrollItemIndicator getIndicatorForPosition(Integer index) {
        String header = adapter.getHeaderForPosition(index);
        return header != null ? new FastScrollItemIndicator.Text(header) : null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void applySearchFilter() {
        Editable filter = binding.itemsSearchBar.getText();
        if (filter != null) {
            String searchValue = filter.toString();
            contactManager.setFilter(searchValue);
        }

    }

    /**
     * Clears the host's search and opens its dial pad. Acts only when hosted by ThemeHostActivity;
     * under any other host this does nothing.
     */
    private void clearActivitySearch(View v) {
        FragmentActivity activity = requireActivity();
        if (activity instanceof ThemeHostActivity) {
            ((ThemeHostActivity) activity).setSearchText("");
            ((ThemeHostActivity) activity).openDialPad("");
        }
    }


    /**
     * avatarColor must be set before setAvatar, because setAvatar reads it.
     */
    private static class ContactViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView headerView;
        private AppCompatTextView titleView;
        private AppCompatTextView captionView;
        private AvatarImageView avatarView;
        private int avatarColor;

        public ContactViewHolder(View itemView) {
            super(itemView);

            headerView = itemView.findViewById(R.id.txtHeader);
            titleView = itemView.findViewById(R.id.txtTitle);
            captionView = itemView.findViewById(R.id.txtCaption);
            avatarView = itemView.findViewById(R.id.imgItemIcon);
        }

        /**
         * Null hides the caption. An empty string keeps it visible with no text, which is what
         * onBindViewHolder passes.
         */
        public void setCaption(String caption) {
            captionView.setText(caption == null ? "" : caption);
            captionView.setVisibility(caption == null ? View.GONE : View.VISIBLE);
        }

        /**
         * Hidden for null or "" and shown otherwise, so only section-start rows show a header.
         */
        public void setHeader(String header) {
            headerView.setText(header);
            headerView.setVisibility(header == null || header.equals("") ? View.GONE : View.VISIBLE);
        }

        /**
         * State 1 is set only for non-null text; with null text, a recycled holder keeps whatever
         * state it had.
         */
        public void setAvatar(String avatarText) {
            avatarView.setAvatarBackgroundColor(avatarColor);
            avatarView.setText(avatarText);

            if (avatarText != null) {
                avatarView.setState(1);
            }
        }
    }

    /**
     * Non-static so it can read the fragment's headerListBundle and its layout inflater.
     */
    public class ContactListAdapter extends RecyclerView.Adapter<ContactViewHolder> {
        private final Context appContext;

        public ContactListAdapter(Context context) {
            super();
            this.appContext = context.getApplicationContext();
        }

        /**
         * Walks the sections, keeping offset at the first item index of each. For counts [3,2],
         * visible [true,true] and headers ["A","B"]: pos 0 gives "A" and pos 3 gives "B". For pos
         * 1, no offset matches (0, then 3, then 5), so it returns null. When pos starts a hidden
         * section, it also returns null.
         */
        public String getHeaderForPosition(int pos) {
            // finds the header for the given entry position

            int offset = 0;

            for (int i = 0; i < headerListBundle.getHeadersCounts().length; i++) {
                if (pos == offset && headerListBundle.getVisibleTags()[i]) {
                    return headerListBundle.getHeaders()[i];
                }

                if (pos == offset && !headerListBundle.getVisibleTags()[i])
                    return null;
                offset += headerListBundle.getHeadersCounts()[i];
            }


            return null;
        }

        @Override
        public void onBindViewHolder(ContactViewHolder holder, int position) {

            // Indexes the flat item array directly; position stays below getItemCount, which is
            // the same array's length.
            ContactEntry entry = headerListBundle.getItems()[position];

            holder.titleView.setText(entry.displayName);
            holder.setCaption("");
            holder.setHeader(getHeaderForPosition(position));
            // The colour is set before setAvatar, which applies it.
            holder.avatarColor = entry.color;
            holder.setAvatar(AvatarUtils.getAvatarText(entry.displayName));
            // The lambda captures this entry, so a recycled row opens the contact it was last
            // bound to.
            holder.itemView.setOnClickListener(v -> openContactDetail(entry, v));
        }

        @Override
        public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.contact_item, parent, false);
            return new ContactViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return headerListBundle.getItems().length;
        }

        private void openContactDetail(ContactEntry entry, View v) {
            // The child fragment manager ties the sheet to this fragment's lifetime.
            ContactBottomDialogFragment.show(getChildFragmentManager(), entry.contactId);
        }
    }


}
