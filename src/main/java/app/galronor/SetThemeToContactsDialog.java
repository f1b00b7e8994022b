/*
 * Lets the user mark contacts in a searchable list and bind them to one theme with a chosen
 * ringtone, then reports whether the save succeeded. ThemedContactsRepository holds both the marks
 * and the filter. A tap toggles a mark there, and the repository's contacts LiveData then calls
 * onContactsChanged, which refreshes the adapter's list, rebuilds selectedContacts and enables or
 * disables the choose button. Choosing opens the ringtone picker under ringtoneEventId, whose
 * answer runs onRingtoneEvent, prepareRingtone, onRingtonePrepared and then
 * saveThemeToSelectedContacts. A successful save sets resultCode to 0 and dismisses, and onDismiss
 * publishes resultCode under the caller's eventId.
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
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.SetItemToContactsFragmentBinding;

import com.bumptech.glide.Glide;
import com.peltaria.callplus.ui.themedcontacts.db.StatefulMarkedThemedContacts;
import com.peltaria.callplus.ui.themedcontacts.db.ThemedContacts;
import com.peltaria.callplus.ui.themedcontacts.db.ThemedContactsRepository;
import com.peltaria.callplus.ui.themes.CallThemesRepository;
import com.peltaria.callplus.ui.themes.ThemeRingtoneRepository;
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

import utils.AvatarUtils;
import app.loading.ListLoadingHelper;
import app.recycler.RecyclerViewHelper;
import helpers.ContactUtils;
import toast.Toaster;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class SetThemeToContactsDialog extends BottomSheetDialogFragment {

    /**
     * Stays -1 for cancel, close and back. It becomes 0 only after saveContacts delivers true.
     */
    private int resultCode = -1;
    /**
     * This is the theme being bound, read from the "theme_id" argument. It is written into every
     * saved contact and passed to both the ringtone picker and prepareRingtone.
     */
    private String themeId = "";
    private String eventId;
    private String ringtoneEventId;
    private ListLoadingHelper loadingHelper;
    /**
     * The watcher is kept in a field so that onDestroy can remove this same instance from the
     * search bar.
     */
    private TextWatcher searchWatcher;
    /**
     * Holds marked contacts keyed by contact id, in insertion order. syncSelectedContacts only
     * adds or removes ids that appear in the current list, so an id absent from that list keeps
     * whatever entry it had. saveThemeToSelectedContacts saves every entry in the map.
     */
    private LinkedHashMap<Long, StatefulMarkedThemedContacts> selectedContacts = new LinkedHashMap<>();
    /**
     * Reflects only the contacts in the current list, and decides whether the choose button is
     * enabled.
     */
    private boolean hasSelection = false;

    // repositories
    private ThemedContactsRepository themedContactsRepository;
    private ThemeRingtoneRepository ringtoneRepository;
    private CallThemesRepository themesRepository;

    // data
    private List<StatefulMarkedThemedContacts> contacts;
    private ContactAdapter adapter;

    // view
    private SetItemToContactsFragmentBinding binding;

    private AdView adView;

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // A back press or outside tap keeps the cancel code -1, which onDismiss then publishes.
        resultCode = -1;
    }

    @NonNull
    @Override
    @SuppressLint("NotifyDataSetChanged")
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        if (getArguments() != null) {
            eventId = getArguments().getString("event_id");
            themeId = getArguments().getString("theme_id");
        }

        binding = SetItemToContactsFragmentBinding.inflate(getLayoutInflater());

        BottomSheetDialog dialog = new BottomSheetDialog(requireContext());

        dialog.setContentView(binding.getRoot());

        BottomSheetBehavior<FrameLayout> behavior = dialog.getBehavior();

        // The sheet opens fully expanded, and the ADJUST_RESIZE mode set below resizes its window
        // when the keyboard appears.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        dialog.getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        
        binding.txtTitle.setText(getString(R.string.choose_contacts_bound_to_theme));

        themedContactsRepository = ThemedContactsRepository.getInstance(requireContext());

        themesRepository = CallThemesRepository.getInstance(requireContext());

        ringtoneRepository = ThemeRingtoneRepository.getInstance(requireContext());

        // Marks are cleared only on a fresh creation. A sheet recreated from saved state therefore
        // keeps the selection the repository already holds.
        if (null == savedInstanceState) {
            themedContactsRepository.clearMarked();
        }

            /*
             * Attach contacts to fragment
             */
        contacts = new ArrayList<>();

        binding.recyclerSpecificContacts.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.recyclerSpecificContacts.setItemAnimator(new DefaultItemAnimator());

        adapter = new ContactAdapter();

        binding.recyclerSpecificContacts.setAdapter(adapter);


        // Each change sends the search bar's whole current text to the repository filter, and the
        // filtered list comes back through onContactsChanged.
        searchWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                /*
                    not needed
                 */
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (null != s) {

                    themedContactsRepository.setFilter(s.toString());

                }
            }

            @Override
            public void afterTextChanged(Editable text) {
                /*
                    not needed
                 */
            }
        };

        binding.itemsSearchBar.addTextChangedListener(searchWatcher);

        // The observation is bound to this fragment's lifecycle, and onDestroy also removes it
        // explicitly.
        themedContactsRepository.getContacts()
                .observe(this, this::onContactsChanged);

        // A fresh id per dialog ties the ringtone picker's result to this dialog's observer. A
        // recreated dialog keeps its id, so a restored picker's result still reaches it.
        ringtoneEventId = null == savedInstanceState ? NbbEvent2.newEventId()
                : savedInstanceState.getString("ringtone_event_id");

        NbbEvent2.getInstance()
                .getEvent(ringtoneEventId)
                .observe(this, this::onRingtoneEvent);

        binding.btnSetItemToChooseContacts.setOnClickListener(this::onChooseClicked);
        binding.imgClose.setOnClickListener(this::onCancelClicked);
        loadingHelper = RecyclerViewHelper.attachLoadingHelper(
                getContext(),
                binding.recyclerSpecificContacts,
                5000
        );

        FrameLayout adContainer = binding.adContainer;
        // The banner appears only when the premium subscription is not purchased and the banner id
        // string is non-empty. In every other case the container is hidden.
        if (! NbbBilling.getInstance(requireContext()).isPremiumSubsPurchased()) {
            adContainer.setVisibility(View.VISIBLE);
            String bannerId = getString(R.string.admob_banner_vendor_theme);
            if (! TextUtils.isEmpty(bannerId)) {
                adView = NbbBannerAd.newInstance(requireActivity(), bannerId, adContainer);
            } else {
                adContainer.setVisibility(View.GONE);
            }

        } else {
            adContainer.setVisibility(View.GONE);
        }


        setCancelable(true);

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        contacts.clear();

        if (null != adView) {
            adView.setAdListener(null);
            adView.destroy();
            binding.adContainer.removeAllViews();
        }

        if (null != loadingHelper) {
            loadingHelper = null;
        }

        RecyclerViewHelper.detachLoadingHelper(binding.recyclerSpecificContacts);
        // This removes the observer added on the contacts LiveData in onCreateDialog.
        themedContactsRepository.getContacts()
                .removeObservers(this);
        binding.recyclerSpecificContacts.setLayoutManager(null);
        binding.recyclerSpecificContacts.setItemAnimator(null);
        binding.recyclerSpecificContacts.setAdapter(null);
        adapter = null;
        binding.itemsSearchBar.removeTextChangedListener(searchWatcher);

        binding = null;
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        // return what kind of result on OK/Cancel click

        NbbEvent2.getInstance()
                .setEvent(eventId, resultCode);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ringtone_event_id", ringtoneEventId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the sheet resumes, the search bar's current text is sent to the repository
        // filter again.
        applySearchQuery();
    }


    private void onContactsChanged(final LinkedHashMap<Long, StatefulMarkedThemedContacts> dataset){

        NbbLog.i("CSP_ISSUE", "cspDataSource getMarkedMergedCspList() LiveData observe call back");

        boolean sizeChanged;

        // A null dataset only shows the empty text. contacts, the selection and the button keep
        // their previous state.
        if (dataset == null) {
            binding.itemsEmptyText.setVisibility(View.VISIBLE);
            return;
        }

        Collection<StatefulMarkedThemedContacts> entries = dataset.values();

        List<StatefulMarkedThemedContacts> data = new LinkedList<>(entries);

        if (data.size() == 0) {
            binding.itemsEmptyText.setVisibility(View.VISIBLE);
        } else {
            binding.itemsEmptyText.setVisibility(View.GONE);
        }

        // The size is compared before contacts is replaced. Going from 3 contacts to 3 gives
        // notifyItemRangeChanged(0, 3), while going from 3 to 2 gives a full notifyDataSetChanged.
        sizeChanged = contacts.size() != data.size();

        contacts = data;

        // re-check after passing information from data to contacts
        hasSelection = syncSelectedContacts();

        if (hasSelection) {
            binding.btnSetItemToChooseContacts.setEnabled(true);
        } else {
            binding.btnSetItemToChooseContacts.setEnabled(false);
        }

        if (sizeChanged) {
            adapter.notifyDataSetChanged(); // use notifyDataSetChanged() only here

        } else {
            // use range changed
            adapter.notifyItemRangeChanged(0, contacts.size());

        }

    }

    private void onRingtonePrepared(Boolean prepared){

        // The processing dialog is dismissed before the null check, so it closes whatever the
        // result. Any non-null value, false included, goes on to the save.
        ProcessDialog.dismissWhenActive(getChildFragmentManager(), this);

        if (null == prepared) {
            return;
        }

        // proceed with saving to db
        saveThemeToSelectedContacts();
    }

    /**
     * Null event data is ignored, and neither the processing dialog nor the ringtone preparation
     * starts.
     */
    private void onRingtoneEvent(Bundle data) {

        if (null == data) {
            return;
        }

        String ringtone = NbbEvent2.getString(data);

        // An empty ringtone string means nothing was chosen. The flow stops with a toast, before
        // any processing dialog is shown.
        if (ringtone.equalsIgnoreCase("")) {

            Toaster.makeText(requireContext(), R.string.choose_ringtone_first, Toast.LENGTH_SHORT)
                    .show();

            return;
        }

        ProcessDialog.showWhenActive(
                getChildFragmentManager(),
                this,
                getString(R.string.processing),
                false,
                false
        );

        // The processing dialog shown above is dismissed in onRingtonePrepared.
        ringtoneRepository.prepareRingtone(themeId, ringtone)
                .observe(this, prepared -> this.onRingtonePrepared(prepared));
    }

    private void onChooseClicked(@SuppressWarnings("unused") View view) {
        // The picker reports back through ringtoneEventId, which has been observed since
        // onCreateDialog, so its answer reaches onRingtoneEvent.
        ThemeRingtonePickerDialogFragment.show(getChildFragmentManager(), ringtoneEventId, themeId);
    }

    private void onCancelClicked(@SuppressWarnings("unused") View view) {
        resultCode = -1;
        dismissAllowingStateLoss();
    }

    /**
     * The ids go into the arguments Bundle so they survive fragment recreation and can be read
     * back in onCreateDialog.
     */
    private static SetThemeToContactsDialog newInstance(
            String eventId,
            String themeId
    ) {

        SetThemeToContactsDialog fragment = new SetThemeToContactsDialog();

        Bundle args = new Bundle();

        args.putString("event_id", eventId);
        args.putString("theme_id", themeId);

        fragment.setArguments(args);

        return fragment;
    }

    public static void show(
            FragmentManager fm,
            String eventId,
            String themeId
    ) {
        // If a sheet already exists under this tag, the call does nothing.
        SetThemeToContactsDialog dialog = (SetThemeToContactsDialog) fm.findFragmentByTag("SetThemeToContactsDialogFragment");

        if (null == dialog) {

            dialog = newInstance(eventId, themeId);

            dialog.setCancelable(true);

            dialog.showNow(fm, "SetThemeToContactsDialogFragment");
        }
    }

    private void saveThemeToSelectedContacts() {

        // The spinner stays visible until saveContacts delivers a non-null result.
        binding.loadingProgress.setVisibility(View.VISIBLE);

        // get the values from the collector
        Collection<StatefulMarkedThemedContacts> entries = selectedContacts.values();

        // The list holds the same objects stored in selectedContacts, so the themeId assignment
        // below changes those instances directly.
        List<ThemedContacts> toSave = new LinkedList<>(entries);

        Iterator<ThemedContacts> iter = toSave.iterator();

        // Every selected contact gets this dialog's themeId before the whole batch goes to
        // saveContacts in one call.
        while (iter.hasNext()) {
            ThemedContacts current = iter.next();
            current.themeId = this.themeId;
        }

        themedContactsRepository.saveContacts(toSave)
                .observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean result) {
                        // A null result is skipped. False shows the failure toast and keeps the
                        // sheet open; true shows the success toast, sets resultCode to 0 and
                        // dismisses.
                        if (null == result) {
                            return;
                        }

                        binding.loadingProgress.setVisibility(View.GONE);

                        if (!result) {
                            Toaster.makeText(requireContext(), getString(R.string.set_failed), Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }

                        Toaster.makeText(requireContext(), getString(R.string.set_success), Toast.LENGTH_SHORT)
                                .show();

                        // Only this success path sets 0. The dismiss that follows lets onDismiss
                        // publish it to the caller.
                        resultCode = 0;
                        dismissAllowingStateLoss();
                    }
                });
    }

    private void applySearchQuery(){
        Editable searchText = binding.itemsSearchBar.getText();

        if (null != searchText) {
            String queryText = searchText.toString();

            themedContactsRepository.setFilter(queryText);
        }
    }

    /**
     * Rebuilds selectedContacts from each contact's marked flag. Returns whether any contact in
     * the current list is marked.
     */
    private boolean syncSelectedContacts() {

        // Example: in a list where ids 4 and 7 are marked and id 5 is not, ids 4 and 7 are put, id
        // 5 is removed, and the result is true. An empty list returns false and leaves the map
        // unchanged.
        boolean result = false;

        for (StatefulMarkedThemedContacts contact : contacts) {
            // if current data is checked synced to collection extracted from data
            if (contact.marked) {

                selectedContacts.put(contact.contactId, contact);

                result = true;

            } else {

                selectedContacts.remove(contact.contactId);
            }
        }

        return result;
    }

    /**
     * Holds the views of one list_item_themed_contact row, looked up once when the holder is
     * created.
     */
    public static class ContactViewHolder extends RecyclerView.ViewHolder {

        private final AvatarImageView avatar;
        private final AppCompatCheckBox checkBox;
        private final AppCompatTextView nameText;
        private final AppCompatImageView thumbnail;
        private final CardView card;

        public ContactViewHolder(@NonNull View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.imgContactIcon);
            checkBox = itemView.findViewById(R.id.chkChooseContact);
            nameText = itemView.findViewById(R.id.txtContactName);
            thumbnail = itemView.findViewById(R.id.imgThemeThumbnail);
            card = itemView.findViewById(R.id.cardChooseTheme);
        }
    }

    private class ContactAdapter extends RecyclerView.Adapter<ContactViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull ContactViewHolder holder, int position) {

            final StatefulMarkedThemedContacts contact = contacts.get(position);

            holder.avatar.setText(AvatarUtils.getAvatarText(contact.name));
            // contact.state is passed straight in as the avatar's background color value.
            holder.avatar.setAvatarBackgroundColor(contact.state);
            holder.nameText.setText(contact.name);

            // Both branches set the background because a recycled holder would otherwise keep the
            // previous row's look. The checkbox is reset on every bind for the same reason.
            if (contact.marked) {
                holder.itemView.setBackgroundResource(R.drawable.recording_item_selected_bg);
            } else {
                holder.itemView.setBackgroundResource(0);
            }

            holder.checkBox.setChecked(contact.marked);

            // Contacts with the default theme hide the thumbnail card. Any other theme has its
            // video path loaded into a 50 by 50 center-cropped thumbnail, with a grey placeholder
            // shown while it loads.
            String thumbnailPath = themesRepository.getThemeVideoPath(contact.shownThemeId);

            // Load each thumbnail programmatically
            if (! ContactUtils.isDefaultTheme(contact.shownThemeId)) {
                holder.card.setVisibility(View.VISIBLE);

                Glide.with(SetThemeToContactsDialog.this)
                        .load(thumbnailPath)
                        .override(50, 50)
                        .centerCrop()
                        .placeholder(new ColorDrawable(requireContext().getColor(R.color.light_grey_default)))
                        .into(holder.thumbnail);
            } else {
                holder.card.setVisibility(View.GONE);
            }

            // The listener captures the contact at this position, so it is replaced on every bind
            // and never points to a stale row.
            holder.itemView.setOnClickListener(view -> onItemClick(contact, view));
        }

        @NonNull
        @Override
        public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_themed_contact, parent, false);

            return new ContactViewHolder(view);

        }

        private void onItemClick(final StatefulMarkedThemedContacts contact, View view) {

            // Only the repository mark is toggled here. The checkbox and background are drawn from
            // contact.marked on the next bind.
            themedContactsRepository.toggleMarked(contact.contactId);

        }

        @Override
        public int getItemCount() {
            return contacts.size();
        }
    }
}
