/*
 * Lets the user pick the contacts to bind a ringtone to, in an expanded bottom sheet with a search
 * bar, a checkable contact list and a save button. The list comes from ThemedContactsRepository as
 * LiveData. Typing sets the repository filter, tapping a row toggles its marked flag in the
 * repository, and each emission runs onContactsChanged, which swaps the adapter's list and folds
 * the marks into selectedContacts. Save hands the selected contacts and the ringtone, loaded from
 * the id argument, to NbbRingtoneRepository, observes the returned LiveData and closes once it
 * reports. Every close publishes resultCode under the caller's event id.
 */
package app.galronor;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.peltaria.callplus.ui.ringtonex.NbbRingtoneRepository;
import com.peltaria.callplus.ui.themedcontacts.db.StatefulMarkedThemedContacts;
import com.peltaria.callplus.ui.themedcontacts.db.ThemedContactsRepository;
import com.peltaria.callplus.ui.themes.CallThemesRepository;
import com.peltaria.dialer.R;
import com.github.abdularis.civ.AvatarImageView;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.nbbcore.ads.NbbBannerAd;
import com.nbbcore.billing.NbbBilling;
import com.nbbcore.log.NbbLog;
import com.nbbcore.util.NbbEvent2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import utils.AvatarUtils;
import app.databinding.SetItemToContactsFragmentBinding;
import app.recycler.RecyclerViewHelper;
import app.loading.ListLoadingHelper;
import ringtones.Ringtone;
import themes.ThemeUtils;
import toast.Toaster;

public class SetRingtoneToContactsDialogFragment extends BottomSheetDialogFragment {

    private SetItemToContactsFragmentBinding binding;
    private String eventId;
    private CallThemesRepository themesRepository;
    private ThemedContactsRepository contactsRepository;
    private NbbRingtoneRepository ringtoneRepository;
    // -1: cancelled, 0: ringtone set
    private int resultCode = -1;
    /**
     * The current filtered list the adapter draws; it is replaced, not edited, on each repository
     * emission.
     */
    private List<StatefulMarkedThemedContacts> contacts;
    private AdView adView;
    private ContactAdapter adapter;
    private TextWatcher searchWatcher;
    private ListLoadingHelper loadingHelper;
    private Ringtone ringtone;
    /**
     * Marked contacts keyed by contact id, in the order they first entered the map. Unlike
     * contacts, it outlives filter changes, and it is what gets saved.
     */
    private LinkedHashMap<Long, StatefulMarkedThemedContacts> selectedContacts = new LinkedHashMap<>();
    /**
     * Whether any contact in the current filtered list is marked; this drives the save button.
     */
    private boolean hasSelection = false;

    /**
     * Only contacts in the current list are added or removed, so a contact marked earlier and then
     * hidden by the filter stays selected. Example: mark A, then search for "B". A is not in the
     * list, so it stays in selectedContacts, yet this returns false and save is disabled until a
     * visible contact is marked.
     */
    private boolean markSelectedContacts() {
        boolean hasSelection = false;
        for (StatefulMarkedThemedContacts c : contacts) {
            if (c.marked) {
                hasSelection = true;
                selectedContacts.put(c.contactId, c);
            } else {
                selectedContacts.remove(c.contactId);
            }
        }
        return hasSelection;
    }

    private void onContactsChanged(LinkedHashMap<Long, StatefulMarkedThemedContacts> contactsById) {
        NbbLog.i("CSP_ISSUE", "cspDataSource getMarkedMergedCspList() LiveData observe call back");

        // A null map shows the empty text and leaves the previous list and the adapter untouched.
        if (contactsById == null) {
            binding.itemsEmptyText.setVisibility(View.VISIBLE);
            return;
        }

        LinkedList<StatefulMarkedThemedContacts> list = new LinkedList<>(contactsById.values());
        if (list.size() == 0) {
            binding.itemsEmptyText.setVisibility(View.VISIBLE);
        } else {
            binding.itemsEmptyText.setVisibility(View.GONE);
        }

        // was not initialized or another filter has been applied
        boolean dataSourceHasChanged = contacts.size() != list.size();
        contacts = list;

        // The assignment inside the condition stores into the field, not a local. The merge must
        // run after contacts is replaced, because markSelectedContacts iterates that field.
        if (hasSelection = markSelectedContacts()) {
            binding.btnSetItemToChooseContacts.setEnabled(true);
        } else {
            binding.btnSetItemToChooseContacts.setEnabled(false);
        }

        // Equal size is taken to mean the same rows, as after a toggle that only flips one mark,
        // so every row is rebound in place. A different size, including the first load into the
        // empty starting list, gets a full refresh.
        if (dataSourceHasChanged) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemRangeChanged(0, contacts.size());
        }
    }

    private void onSaveClick(View view) {
        // Apply the ringtone on selected items
        applyRingtone();
    }

    /**
     * Setting -1 means the caller reads this close as cancelled.
     */
    private void onCancelClick(View view) {
        resultCode = -1;
        dismissAllowingStateLoss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        resultCode = -1;
    }

    private static SetRingtoneToContactsDialogFragment newInstance(String eventId, String ringtoneId) {
        SetRingtoneToContactsDialogFragment f = new SetRingtoneToContactsDialogFragment();

        Bundle args = new Bundle();
        args.putString("event_id", eventId);
        args.putString("ringtone_id", ringtoneId);
        f.setArguments(args);

        return f;
    }

    /**
     * Shows nothing, and logs nothing, when a fragment with this tag is already attached; showNow
     * makes a new one findable by tag at once.
     */
    public static void showDialog(FragmentManager manager,
                            String eventId,
                            String ringtoneId) {
        // Create the fragment and show it as a dialog.
        SetRingtoneToContactsDialogFragment prev =
                (SetRingtoneToContactsDialogFragment) manager.findFragmentByTag("SetRingtoneToContactsDialogFragment");
        if (prev == null) {
            DialogFragment fragment = newInstance(eventId, ringtoneId);

            fragment.setCancelable(true);
            fragment.showNow(manager, "SetRingtoneToContactsDialogFragment");
        }
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        binding = SetItemToContactsFragmentBinding.inflate(getLayoutInflater());

        BottomSheetDialog dialog = new BottomSheetDialog(requireContext());
        dialog.setContentView(binding.getRoot());
        // The sheet opens fully expanded, and the window resizes for the keyboard so the search
        // bar and list stay above it.
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        binding.txtTitle.setText(getString(R.string.choose_contacts_bound_to_ringtone));

        contactsRepository = ThemedContactsRepository.getInstance(requireContext());
        themesRepository = CallThemesRepository.getInstance(requireContext());
        ringtoneRepository = NbbRingtoneRepository.getInstance(requireContext());

        // Both the event id and the ringtone id come only from the arguments, so creation without
        // arguments fails.
        if (getArguments() == null)
            throw new IllegalStateException();

        eventId = getArguments().getString("event_id");

        String ringtoneId = getArguments().getString("ringtone_id");
        ringtone = ringtoneRepository.getRingtone(ringtoneId);

        // Marks are cleared only on a fresh start; on recreation the repository's marks are left
        // as they are, and the next emission merges them into selectedContacts.
        if (savedInstanceState == null) {
            contactsRepository.clearMarked();
        }

        // Starts empty so the adapter has a list before the first emission, and that emission then
        // counts as a size change.
        contacts = new ArrayList<>();

        binding.recyclerSpecificContacts.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.recyclerSpecificContacts.setItemAnimator(new DefaultItemAnimator());
        adapter = new ContactAdapter();
        binding.recyclerSpecificContacts.setAdapter(adapter);

        this.searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    contactsRepository.setFilter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        binding.itemsSearchBar.addTextChangedListener(searchWatcher);

        // The observation is bound to the fragment lifecycle, and onDestroy also removes it
        // explicitly.
        contactsRepository.getContacts().observe(this,
                contactsById -> onContactsChanged(contactsById));


        binding.btnSetItemToChooseContacts.setOnClickListener(v -> onSaveClick(v));
        binding.imgClose.setOnClickListener(v -> onCancelClick(v));

        loadingHelper = RecyclerViewHelper.attachLoadingHelper(getContext(), binding.recyclerSpecificContacts, 5000);

        FrameLayout adContainer = binding.adContainer;

        // Premium subscribers see no ad. Otherwise a banner is created only when the ad unit
        // string is non-empty, and the container is hidden when that string is empty.
        if (NbbBilling.getInstance(requireContext()).isPremiumSubsPurchased()) {
            adContainer.setVisibility(View.GONE);
        } else {
            adContainer.setVisibility(View.VISIBLE);

            String adId = getString(R.string.admob_banner_ringtone);
            if (!TextUtils.isEmpty(adId)) {
                adView = NbbBannerAd.newInstance(requireActivity(), adId, adContainer);
            } else {
                adContainer.setVisibility(View.GONE);
            }
        }

        setCancelable(true);

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Teardown releases the ad, loading helper, observer, recycler wiring and search watcher,
        // and finally clears binding; no view may be touched after that.
        contacts.clear();

        if (adView != null) {
            adView.setAdListener(null);
            adView.destroy();
            binding.adContainer.removeAllViews();
        }

        if (loadingHelper != null) {
            loadingHelper = null;
        }
        RecyclerViewHelper.detachLoadingHelper(binding.recyclerSpecificContacts);

        contactsRepository.getContacts().removeObservers(this);

        binding.recyclerSpecificContacts.setLayoutManager(null);
        binding.recyclerSpecificContacts.setItemAnimator(null);
        binding.recyclerSpecificContacts.setAdapter(null);
        adapter = null;

        binding.itemsSearchBar.removeTextChangedListener(searchWatcher);

        binding = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Publishes -1 or 0 under the caller's event id on every close, including after a cancel
        // or a failed save.
        NbbEvent2.getInstance().setEvent(eventId, resultCode);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-sends the current search text as the filter, so the repository matches what the
        // search bar shows when the sheet returns to the foreground.
        applySearchFilter();
    }

    private void applySearchFilter() {
        // Apply the current search text as filter
        Editable text = binding.itemsSearchBar.getText();
        if (text != null) {
            String filterStr = text.toString();
            contactsRepository.setFilter(filterStr);
        }
    }

    /**
     * Reads the fragment's contacts field directly, so it draws whatever list onContactsChanged
     * last stored.
     */
    private class ContactAdapter extends RecyclerView.Adapter<ContactViewHolder> {

        @NonNull
        @Override
        public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_item_for_set_ringtone, parent, false);
            return new ContactViewHolder(root);
        }

        @Override
        public void onBindViewHolder(@NonNull ContactViewHolder holder, int position) {
            StatefulMarkedThemedContacts contact = contacts.get(position);

            holder.avatar.setText(AvatarUtils.getAvatarText(contact.name));
            holder.avatar.setAvatarBackgroundColor(contact.state);

            holder.nameText.setText(contact.name);

            // The background and the checkbox both mirror the marked flag; resource 0 removes the
            // highlight from a recycled row.
            if (contact.marked) {
                holder.itemView.setBackgroundResource(R.drawable.recording_item_selected_bg);
            } else {
                holder.itemView.setBackgroundResource(0);
            }

            holder.checkBox.setChecked(contact.marked);

            String themeVideoUrl = themesRepository.getThemeVideoPath(contact.themeId);
            // The theme card is shown only when the contact has a theme. The grey placeholder
            // fills it while Glide loads a 50 by 50, center-cropped frame from the theme's video
            // path.
            if (!ThemeUtils.isEmptyThemeId(contact.themeId)) {
                holder.themeCard.setVisibility(View.VISIBLE);
                Glide.with(SetRingtoneToContactsDialogFragment.this)
                        .load(themeVideoUrl)
                        .override(50, 50)
                        .centerCrop()
                        .placeholder(new ColorDrawable(requireContext().getColor(R.color.light_grey_default)))
                        .into(holder.thumbnail);
            } else {
                holder.themeCard.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener((v) -> onContactClicked(contact, v));
        }

        /**
         * Only the repository changes here; the row redraws when the repository emits again and
         * onContactsChanged rebinds the list.
         */
        private void onContactClicked(StatefulMarkedThemedContacts contact, View v) {
            contactsRepository.toggleMarked(contact.contactId);
        }

        @Override
        public int getItemCount() {
            return contacts.size();
        }
    }

    /**
     * Holds a row's views, looked up once when the row is inflated.
     */
    public static class ContactViewHolder extends RecyclerView.ViewHolder {
        private final AvatarImageView avatar;
        private final AppCompatCheckBox checkBox;
        private final AppCompatTextView nameText;
        private final AppCompatImageView thumbnail;
        private final CardView themeCard;

        public ContactViewHolder(View root) {
            super(root);

            avatar = root.findViewById(R.id.imgContactIcon);
            checkBox = root.findViewById(R.id.chkChooseContact);
            nameText = root.findViewById(R.id.txtContactName);
            thumbnail = root.findViewById(R.id.imgThemeThumbnail);
            themeCard = root.findViewById(R.id.cardChooseTheme);
        }
    }

    /**
     * Ignores a null result. Any non-null value hides the progress bar and dismisses: true with the
     * success toast and resultCode 0, false with the failure toast and resultCode -1.
     */
    private class ApplyRingtoneCallback implements Observer<Boolean> {
        @Override
        public void onChanged(Boolean ret) {
            if (ret == null)
                return;
            SetRingtoneToContactsDialogFragment.this.binding.loadingProgress.setVisibility(View.GONE);
            Toaster.makeText(requireContext(), getString(ret ? R.string.set_success : R.string.set_failed), Toast.LENGTH_SHORT)
                    .show();
            resultCode = ret ? 0 : -1;
            dismissAllowingStateLoss();
        }
    }

    /**
     * The progress bar stays visible until ApplyRingtoneCallback receives a non-null answer.
     */
    private void applyRingtone() {
        binding.loadingProgress.setVisibility(View.VISIBLE);

        // Sends selectedContacts, not the visible list, so contacts hidden by the current filter
        // are included, in map order. The local list shadows the contacts field.
        Collection<StatefulMarkedThemedContacts> values = selectedContacts.values();
        LinkedList<StatefulMarkedThemedContacts> contacts = new LinkedList<>(values);
        LiveData<Boolean> ret = ringtoneRepository.setAsContactsRingtone(ringtone, contacts);
        ret.observe(this, new ApplyRingtoneCallback());
    }
}
