/*
 * Shows a bottom-sheet list for picking a ringtone for a call theme, with a collapsible list of
 * recent ringtones above a main list that has native ads mixed in. `show` creates the dialog with
 * an event id and theme id, and `onCreateDialog` builds both adapters, one shared
 * `NbbRingtonePlayer` and the repositories, then observes the repository LiveData. Each load
 * re-derives `selectedRingtoneId` and rebuilds the rows. A row click plays a preview and records
 * the selection in `ThemeRingtoneRepository`. On every dismissal, `onDismiss` publishes
 * `selectedRingtoneId` under `eventId`; cancel and close empty it first. The view holders read the
 * shared `selectedFromRecent` flag to decide which list shows the buffering spinner.
 */
package app.galronor;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import app.billing.ui.TitleStripper;
import com.peltaria.callplus.calltheme.CallTheme2;
import com.peltaria.callplus.ui.ringtonex.NbbRingtonePlayer;
import com.peltaria.callplus.ui.ringtonex.NbbRingtoneRepository;
import com.peltaria.callplus.ui.themes.CallThemesRepository;
import com.peltaria.callplus.ui.themes.ThemeRingtoneRepository;
import com.peltaria.callplus.ui.themes.customthemes.CustomThemeManager;
import com.peltaria.dialer.R;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.nbbcore.ads.NbbNativeAdUtils;
import com.nbbcore.ads.NbbRewardedVideoAdPlus;
import com.nbbcore.billing.NbbBilling;
import com.nbbcore.billing.data.NbbSkuDetails;
import com.nbbcore.log.NbbLog;
import com.nbbcore.util.NbbEvent2;
import ringtones.Ringtone;
import toast.Toaster;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class ThemeRingtonePickerDialogFragment extends BottomSheetDialogFragment {

    /**
     * Kept only so `onCreateDialog` can observe the SKU details with this dialog as owner.
     */
    private NbbBilling billing;

    /**
     * A cancel clears the id before the dismissal that follows it, so `onDismiss` reports an empty
     * string instead of the last previewed ringtone.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        selectedRingtoneId = "";
    }

    /**
     * Runs on every way out: select, close and cancel. An empty string is what the close and
     * cancel paths send.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        NbbEvent2.getInstance().setEvent(eventId, selectedRingtoneId);
    }

    /**
     * One row layout serves both lists, and `isRecent` records which list owns the holder. The
     * same ringtone id can then sit in both lists while only one of them shows the spinner.
     */
    private class RingtoneViewHolder extends RecyclerView.ViewHolder {

        private Ringtone ringtone;
        private NbbRingtonePlayer player;

        /**
         * Created once per holder so that the exact same instance can be removed in
         * `onViewDetachedFromWindow`; a new method reference would not match the registered one.
         */
        private final Observer<NbbRingtonePlayer.PlayerState> playbackObserver;
        private final RadioButton radioButton;
        private final SpinKitView progressView;
        private final AppCompatTextView titleView;
        private final ImageView lockIcon;

        private boolean isRecent;

        public RingtoneViewHolder(@NonNull View itemView, boolean isRecent) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.radioRingtone);
            progressView = itemView.findViewById(R.id.spinKitBuffering);
            titleView = itemView.findViewById(R.id.txtRingtoneTitle);
            lockIcon = itemView.findViewById(R.id.imgLockedStatus);
            playbackObserver = this::onPlaybackStateChanged;
            this.isRecent = isRecent;
        }

        /**
         * The player state is compared to the row by `title` against `ringtone.id`, ignoring case.
         * A row for a different ringtone always hides its spinner. `ringtone` is set in bind,
         * which runs before the attach that registers this observer.
         */
        private void onPlaybackStateChanged(NbbRingtonePlayer.PlayerState playerState) {
            if (playerState == null) return;
            if (!ringtone.id.equalsIgnoreCase(playerState.title)) {
                progressView.setVisibility(View.INVISIBLE);
                return;
            }
            // `Boolean.compare` is zero only when both flags match. Example: a ringtone listed in
            // both lists with `selectedFromRecent` false makes the recent row return here
            // untouched, while the main row updates its spinner.
            if (Boolean.compare(isRecent, selectedFromRecent) != 0)
                return;

            // the spinner is only shown while the player reports state 1
            if (playerState.state == 1)
                progressView.setVisibility(View.VISIBLE);
            else
                progressView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The inflated root view itself is the `TextView`, so the divider layout must have a
     * `TextView` root.
     */
    private static class DividerViewHolder extends RecyclerView.ViewHolder {

        private final TextView dividerView;

        public DividerViewHolder(@NonNull View itemView) {
            super(itemView);
            dividerView = (TextView) itemView;
        }
    }

    /**
     * The inflated root is the `FrameLayout` that receives the rendered ad.
     */
    private static class NativeAdViewHolder extends RecyclerView.ViewHolder {

        private final FrameLayout adContainer;

        public NativeAdViewHolder(@NonNull View itemView) {
            super(itemView);
            adContainer = (FrameLayout) itemView;
        }
    }

    /**
     * Backs the main list with `listItems`, which holds `NativeAd` objects and `RingtoneItem`s
     * mixed in the order `rebuildItems` made.
     */
    private class RingtoneListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Every item that is not a `NativeAd` is cast to `RingtoneItem`, so `listItems` must hold
         * only these two types. A `RingtoneItem` carrying the header-line id becomes divider type
         * 2; all others are type 1.
         */
        @Override
        public int getItemViewType(int position) {
            Object item = listItems.get(position);
            if (item instanceof NativeAd)
                return 0;
            else if (((ThemeRingtoneRepository.RingtoneItem)item).ringtone.id.equalsIgnoreCase("id_nbb_ringtone_header_line"))
                return 2;
            else
                return 1;
        }

        /**
         * Each branch that gets a playable source starts a preview through the shared player and
         * then records the selection with `fromRecent` false. The early returns leave the
         * repository selection unchanged.
         */
        private void onRingtoneItemClicked(RingtoneViewHolder holder, View v) {

            // Set before any check, so even a click that returns early changes `selectionState`.
            selectionState = 1;

            final String id = holder.ringtone.id;

            // system default ringtone
            if (id.equalsIgnoreCase("0000000000000000")) {
                // Without the write-settings grant the click does nothing else, and gives no
                // toast.
                if (!android.provider.Settings.System.canWrite(requireContext())) {
                    return;
                }

                // Returns null when no default ringtone is set, and the click is then dropped.
                final Uri defaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(requireContext(), RingtoneManager.TYPE_RINGTONE);
                if (defaultRingtoneUri == null) {
                    return;
                }

                // The reserved id is passed as the title so that the row observers can match the
                // player state to this row.
                holder.player.play("0000000000000000", defaultRingtoneUri.toString());
                themeRepository.setSelection(id, false);
            } else if (id.equalsIgnoreCase("0000000000000001")) {
                // ringtone of the current call theme
                if (TextUtils.isEmpty(themeId)) {
                    Toaster.makeText(requireContext(), getString(R.string.has_no_bgm), Toast.LENGTH_SHORT).show();
                    return;
                }

                // An empty theme id, an unknown theme and a non-custom theme without bgm each show
                // the same toast and stop.
                final CallTheme2 theme = callThemesRepository.getThemeById(themeId);
                if (theme == null) {
                    Toaster.makeText(requireContext(), getString(R.string.has_no_bgm), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Custom themes play `bgmPath` without the `hasBgm` check that regular themes go
                // through.
                if (CustomThemeManager.isCustomTheme(themeId)) {
                    holder.player.play("0000000000000001", theme.bgmPath);
                    themeRepository.setSelection(id, false);
                    return;
                }

                if (!theme.hasBgm()) {
                    Toaster.makeText(requireContext(), getString(R.string.has_no_bgm), Toast.LENGTH_SHORT).show();
                    return;
                }

                holder.player.play("0000000000000001", theme.bgmPath);
                themeRepository.setSelection(id, false);
            } else {
                // Any other id is resolved to a playable path through `NbbRingtoneRepository`.
                String url = ringtoneRepository.getRingtonePath(id);
                holder.player.play(id, url);

                themeRepository.setSelection(id, false);

                // For a deletable ringtone the preview still plays and the selection is still
                // recorded; the billing dialog opens on top. `onSelectClicked` repeats this check.
                if (themeRepository.isDeletable(holder.ringtone))
                    RecommendedBillingDialogFragment.show(getChildFragmentManager());
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Type 1 gets a main-list ringtone holder (`isRecent` false), type 2 a divider, and
            // any other type the ad layout.
            if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.theme_ringtone_picker_item, parent, false);
                return new RingtoneViewHolder(view, false);
            } else if (viewType == 2) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.nbb_ringtone_divider_item, parent, false);
                return new DividerViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.theme_ringtone_item_native_ad, parent, false);
                return new NativeAdViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Holders are recycled, so every bind overwrites the ringtone, the player and the
            // click listener. The player set here must be non-null before `onViewAttachedToWindow`
            // reads it.
            if (holder instanceof RingtoneViewHolder) {
                final RingtoneViewHolder ringtoneViewHolder = (RingtoneViewHolder) holder;
                final ThemeRingtoneRepository.RingtoneItem item = (ThemeRingtoneRepository.RingtoneItem) listItems.get(position);
                ringtoneViewHolder.ringtone = item.ringtone;
                ringtoneViewHolder.player = ringtonePlayer;
                ringtoneViewHolder.titleView.setText(ringtoneViewHolder.ringtone.title);
                ringtoneViewHolder.radioButton.setChecked(item.selected);

                // Code 2 shows the locked drawable tinted with the main color, and code 1 shows
                // the unlock drawable tinted with the answer color. Any other value clears the
                // image with resource 0.
                final int lockedStatus = themeRepository.getRingtoneIndex(ringtoneViewHolder.ringtone);
                if (lockedStatus == 2) {
                    ringtoneViewHolder.lockIcon.setImageResource(R.drawable.ic_locked_status);
                    androidx.core.widget.ImageViewCompat.setImageTintList(
                            ringtoneViewHolder.lockIcon,
                            androidx.core.content.ContextCompat.getColorStateList(requireContext(), R.color.adaptive_app_main_color)
                    );
                } else if (lockedStatus == 1) {
                    ringtoneViewHolder.lockIcon.setImageResource(R.drawable.ic_unlock);
                    androidx.core.widget.ImageViewCompat.setImageTintList(
                            ringtoneViewHolder.lockIcon,
                            androidx.core.content.ContextCompat.getColorStateList(requireContext(), R.color.answer)
                    );
                } else {
                    ringtoneViewHolder.lockIcon.setImageResource(0);
                }

                ringtoneViewHolder.itemView.setOnClickListener((v) ->
                        onRingtoneItemClicked(ringtoneViewHolder, v));

            } else if (holder instanceof DividerViewHolder) {

                // Nothing from the item is bound to a divider row.
                final DividerViewHolder dividerViewHolder = (DividerViewHolder) holder;

            } else {
                final NativeAdViewHolder nativeAdViewHolder = (NativeAdViewHolder) holder;
                // The `NativeAd` stored at this position is rendered into the row's container.
                NbbNativeAdUtils.showAd(
                        requireActivity(),
                        nativeAdViewHolder.adContainer,
                        (NativeAd) listItems.get(position),
                        false
                );
            }
        }

        /**
         * The observer is tied to the fragment's lifecycle. LiveData hands a newly active observer
         * its latest value, so a row coming into view picks up the current playback state at once.
         */
        @Override
        public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);

            if (holder instanceof RingtoneViewHolder) {
                final RingtoneViewHolder ringtoneViewHolder = (RingtoneViewHolder) holder;
                ringtoneViewHolder.player.getStateLiveData().observe(ThemeRingtonePickerDialogFragment.this, ringtoneViewHolder.playbackObserver);
            }
        }

        /**
         * Removing the observer on detach keeps off-screen and recycled holders from reacting, and
         * stops observers from piling up on the shared player.
         */
        @Override
        public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);

            if (holder instanceof RingtoneViewHolder) {
                final RingtoneViewHolder ringtoneViewHolder = (RingtoneViewHolder) holder;
                ringtoneViewHolder.player.getStateLiveData().removeObserver(ringtoneViewHolder.playbackObserver);
            }
        }

        @Override
        public int getItemCount() {
            return listItems.size();
        }
    }

    /**
     * Backs the recent list straight from `recentRingtones`, with no ads or dividers. Every holder
     * is created with `isRecent` true.
     */
    private class RecentRingtoneAdapter extends RecyclerView.Adapter<RingtoneViewHolder> {

        /**
         * Unlike the main list, this records the selection with `fromRecent` true before any
         * check. The choice is kept even when no preview can play.
         */
        private void onRecentItemClicked(RingtoneViewHolder holder, View v) {
            selectionState = 1;

            final String recentId = holder.ringtone.id;
            themeRepository.setSelection(recentId, true);

            // system default ringtone
            if (recentId.equalsIgnoreCase("0000000000000000")) {

                if (!android.provider.Settings.System.canWrite(requireContext())) {
                    return;
                }

                final Uri defaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(requireContext(), RingtoneManager.TYPE_RINGTONE);
                if (defaultRingtoneUri == null) {
                    return;
                }

                holder.player.play("0000000000000000", defaultRingtoneUri.toString());
            } else if (recentId.equalsIgnoreCase("0000000000000001")) {
                // ringtone of the current call theme
                if (TextUtils.isEmpty(themeId)) {
                    return;
                }

                final CallTheme2 theme = callThemesRepository.getThemeById(themeId);
                if (theme == null) {
                    return;
                }

                if (CustomThemeManager.isCustomTheme(themeId)) {
                    holder.player.play("0000000000000001", theme.bgmPath);
                } else if (!theme.hasBgm()) {
                    Toaster.makeText(requireContext(), getString(R.string.has_no_bgm), Toast.LENGTH_SHORT).show();
                } else {
                    holder.player.play("0000000000000001", theme.bgmPath);
                }
            } else {
                String url = ringtoneRepository.getRingtonePath(recentId);
                holder.player.play(recentId, url);

                // A deletable recent ringtone also opens the billing dialog after its preview
                // starts.
                if (themeRepository.isDeletable(holder.ringtone))
                    RecommendedBillingDialogFragment.show(getChildFragmentManager());
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RingtoneViewHolder holder, int position) {
            // Positions map one to one onto `recentRingtones`.
            ThemeRingtoneRepository.RingtoneItem item = recentRingtones[position];
            holder.ringtone = item.ringtone;
            holder.player = ringtonePlayer;
            holder.titleView.setText(holder.ringtone.title);
            holder.radioButton.setChecked(item.selected);

            final int lockedStatus = themeRepository.getRingtoneIndex(holder.ringtone);
            if (lockedStatus == 2) {
                holder.lockIcon.setImageResource(R.drawable.ic_locked_status);
                androidx.core.widget.ImageViewCompat.setImageTintList(
                        holder.lockIcon,
                        androidx.core.content.ContextCompat.getColorStateList(requireContext(), R.color.adaptive_app_main_color)
                );
            } else if (lockedStatus == 1) {
                holder.lockIcon.setImageResource(R.drawable.ic_unlock);
                androidx.core.widget.ImageViewCompat.setImageTintList(
                        holder.lockIcon,
                        androidx.core.content.ContextCompat.getColorStateList(requireContext(), R.color.answer)
                );
            } else {
                holder.lockIcon.setImageResource(0);
            }

            holder.itemView.setOnClickListener((v) -> onRecentItemClicked(holder, v));
        }

        @NonNull
        @Override
        public RingtoneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.theme_ringtone_picker_item, parent, false);
            return new RingtoneViewHolder(view, true);
        }

        @Override
        public void onViewAttachedToWindow(@NonNull RingtoneViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // Same attach and detach pairing as the main adapter, so each visible recent row holds
            // exactly one registration.
            holder.player.getStateLiveData().observe(ThemeRingtonePickerDialogFragment.this, holder.playbackObserver);
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull RingtoneViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            holder.player.getStateLiveData().removeObserver(holder.playbackObserver);
        }

        @Override
        public int getItemCount() {
            return recentRingtones.length;
        }
    }

    /**
     * Key under which `onDismiss` publishes the result; read from the arguments.
     */
    private String eventId;
    /**
     * Defaults to empty. `TextUtils.isEmpty` also treats a null argument as no theme.
     */
    private String themeId = "";
    /**
     * Starts as the default string in `onCreateDialog` and is replaced when a recommended SKU
     * arrives.
     */
    private String recommendedSkuTitle;
    private String recommendedPrice;

    /**
     * The scroll-to-top button appears once the first visible position exceeds 20, that is from
     * position 21, counting ad rows.
     */
    private final int scrollToTopThreshold = 20;

    private final int noSelectionIndex = -1;
    private final int firstIndex = 0;
    private final int secondIndex = 1;
    /**
     * Starts at -1, becomes 1 on any row click and becomes `firstIndex` when Select is pressed.
     */
    private int selectionState = noSelectionIndex;

    /**
     * Fixed when the dialog is created. `rebuildItems` reseeds with it each time, so with the same
     * counts of ringtones and ads every rebuild picks the same ads at the same spots.
     */
    private long shuffleSeed = new java.util.Date().getTime();
    private java.util.Random random = new Random();

    private RecyclerView recentRecyclerView;
    private RecyclerView ringtoneRecyclerView;
    private RecentRingtoneAdapter recentAdapter;
    private RingtoneListAdapter ringtoneAdapter;

    private ThemeRingtoneRepository themeRepository;
    private NbbRingtoneRepository ringtoneRepository;
    private CallThemesRepository callThemesRepository;
    private NbbRingtonePlayer ringtonePlayer;
    private NbbRewardedVideoAdPlus rewardedVideoAd;
    private String selectedRingtoneId = "";
    private boolean selectedFromRecent = false;
    private AdSize adSize = new AdSize(1200, 2000);

    /**
     * Both arrays start empty so that the adapters report no rows until the first LiveData
     * delivery.
     */
    private ThemeRingtoneRepository.RingtoneItem[] recentRingtones = {};
    private ThemeRingtoneRepository.RingtoneItem[] ringtones = {};
    private List<Object> listItems = new LinkedList<>();
    /**
     * When this is empty, `rebuildItems` inserts no ads at all.
     */
    private NativeAd[] nativeAds = {};

    private AppCompatEditText searchBar;
    private TextWatcher searchWatcher;

    @SuppressLint("NotifyDataSetChanged")
    private void rebuildItems() {
        listItems.clear();
        random.setSeed(shuffleSeed);
        int j = 0;

        // a native ad goes before every tenth ringtone
        for (ThemeRingtoneRepository.RingtoneItem item : ringtones) {
            if (j != 0 && (j % 10) == 0 && nativeAds.length > 0) {
                // Picks an ad index in the range 0 to length - 1 from the reseeded generator, so
                // one ad can repeat.
                int k = random.nextInt(nativeAds.length);
                listItems.add(nativeAds[k]);
            }

            listItems.add(item);
            j++;
        }

        // A full refresh is used because every position may have moved.
        ringtoneAdapter.notifyDataSetChanged();
    }

    /**
     * Null deliveries are ignored. The selection is re-derived before the Select button state and
     * before the rows are rebuilt.
     */
    private void onRingtonesLoaded(MaterialButton btnSelect, ThemeRingtoneRepository.RingtoneItem[] items) {
        if (items == null) return;

        ringtones = items;
        updateSelection();
        // `updateSelection` overwrites the id only when it finds a selected item. An id set
        // earlier stays, and keeps the button enabled, when no item is marked.
        btnSelect.setEnabled(!selectedRingtoneId.equalsIgnoreCase(""));

        rebuildItems();
    }

    /**
     * Keeps the recent list, the shared selection and the header in step after each delivery.
     */
    private void onRecentRingtonesLoaded(MaterialButton btnSelect,
                                         AppCompatTextView txtRecentTitle,
                                         ThemeRingtoneRepository.RingtoneItem[] items) {

        if (items == null) return;

        recentRingtones = items;
        updateSelection();
        btnSelect.setEnabled(!selectedRingtoneId.equalsIgnoreCase(""));

        // With no recents the header is hidden. Otherwise it shows the first recent ringtone's
        // title through the format string.
        if (recentRingtones.length == 0)
            txtRecentTitle.setVisibility(View.GONE);
        else {
            txtRecentTitle.setText(getString(R.string.format_recent_ringtone_title, recentRingtones[0].ringtone.title));
            txtRecentTitle.setVisibility(View.VISIBLE);
        }

        recentAdapter.notifyDataSetChanged();
    }

    /**
     * Picks the recommended entry with the `NbbBilling` helper. When none is found, the default
     * title and empty price from `onCreateDialog` stay.
     */
    private void onSkuDetailsLoaded(LinkedHashMap<String, NbbSkuDetails> nbbSkuDetailsCollection) {

        if (nbbSkuDetailsCollection == null) return;

        NbbLog.i("ThemeRingtonePickerDialogFragment", nbbSkuDetailsCollection.toString());

        NbbSkuDetails skuDetails = NbbBilling.getRecommendedSkuDetailsFromSkuDetailsCollection(nbbSkuDetailsCollection.values());

        if (skuDetails != null) {
            NbbLog.i("ThemeRingtonePickerDialogFragment", "Recommended Sku Title: " + skuDetails.skuDetails.getTitle());
            // The title goes through `TitleStripper.stripTrailingParens` before being stored.
            recommendedSkuTitle = TitleStripper.stripTrailingParens(skuDetails.skuDetails.getTitle());
            recommendedPrice = skuDetails.price;
        }
    }

    /**
     * Clears the id first so the dismissal publishes an empty string.
     */
    private void onCloseClicked(View v) {
        selectedRingtoneId = "";
        dismissAllowingStateLoss();
    }

    /**
     * With nothing selected it shows a toast and keeps the dialog open. `dismissAllowingStateLoss`
     * does not throw if the state has already been saved.
     */
    private void onSelectClicked(View v) {
        if (selectedRingtoneId.equalsIgnoreCase("")) {
            Toaster.makeText(requireContext(), getString(R.string.no_item_selected), Toast.LENGTH_SHORT).show();
            return;
        }

        selectionState = firstIndex;

        // A deletable selection only opens the billing dialog and keeps the picker open. Otherwise
        // the ringtone is added to the recent ringtones and the dialog closes, which reports the id
        // through onDismiss.
        Ringtone selectedRingtone = themeRepository.findRingtone(selectedRingtoneId);
        if (themeRepository.isDeletable(selectedRingtone))
            RecommendedBillingDialogFragment.show(getChildFragmentManager());
        else {
            themeRepository.addRecentRingtone(selectedRingtoneId);
            dismissAllowingStateLoss();
        }
    }

    /**
     * The arrow icon follows visibility: down while collapsed, up while expanded.
     */
    private void toggleRecentList(AppCompatTextView txtRecentTitle, View v) {
        if (recentRecyclerView.getVisibility() == View.VISIBLE) {
            recentRecyclerView.setVisibility(View.GONE);
            txtRecentTitle.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.ic_arrow_drop_down_24, 0);
        } else {
            recentRecyclerView.setVisibility(View.VISIBLE);
            txtRecentTitle.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.ic_arrow_drop_up_24, 0);
        }
    }

    /**
     * The ids go into the arguments bundle so that they survive fragment recreation and are read
     * back in `onCreateDialog`.
     */
    private static ThemeRingtonePickerDialogFragment newInstance(String eventId, String themeId) {
        ThemeRingtonePickerDialogFragment fragment = new ThemeRingtonePickerDialogFragment();
        Bundle args = new Bundle();
        args.putString("event_id", eventId);
        args.putString("theme_id", themeId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The tag check stops a second picker from opening. `showNow` commits at once, so a rapid
     * second call already finds the tag.
     */
    public static void show(FragmentManager fm, String eventId, String themeId) {
        if (fm.findFragmentByTag("ThemeRingtonePickerDialogFragment") == null) {
            androidx.fragment.app.DialogFragment newFragment = ThemeRingtonePickerDialogFragment.newInstance(eventId, themeId);
            newFragment.setCancelable(true);
            newFragment.showNow(fm, "ThemeRingtonePickerDialogFragment");
        }
    }

    /**
     * Does nothing before the dialog has built `searchBar`. Otherwise it sends the current text
     * again as the search keyword.
     */
    private void applySearchFilter() {
        if (searchBar == null)
            return;

        Editable text = searchBar.getText();
        if (text != null) {
            String keyword = text.toString();
            themeRepository.updateSearchKeyword(keyword);
        }
    }

    /**
     * Recent items are checked first, so a selection marked there wins and sets
     * `selectedFromRecent`. Within a list, the first selected item wins.
     */
    private void updateSelection() {
        for (ThemeRingtoneRepository.RingtoneItem item : recentRingtones) {
            if (item.selected) {
                selectedRingtoneId = item.ringtone.id;
                selectedFromRecent = true;
                return;
            }
        }

        for (ThemeRingtoneRepository.RingtoneItem item : ringtones) {
            if (item.selected) {
                selectedRingtoneId = item.ringtone.id;
                selectedFromRecent = false;
                return;
            }
        }
    }

    @NonNull
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // Reads the same bundle as `args`.
            eventId = getArguments().getString("event_id");
            themeId = args.getString("theme_id");
        }

        com.google.android.material.bottomsheet.BottomSheetDialog dialog = new com.google.android.material.bottomsheet.BottomSheetDialog(requireContext());
        dialog.setContentView(R.layout.fragment_theme_ringtone_picker_dialog);
        // Opens fully expanded. Adjust-resize shrinks the sheet when the keyboard appears, so the
        // search bar and the list stay reachable.
        dialog.getBehavior().setState(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View view = dialog.findViewById(R.id.dialog_container);
        rewardedVideoAd = NbbRewardedVideoAdPlus.getInstance(
                requireActivity(),
                getString(R.string.rewarded_video_premium_ringtone_admob),
                getString(R.string.rewarded_video_premium_ringtone_backup_interstitial_admob)
        );
        searchBar = view.findViewById(R.id.items_search_bar);

        final MaterialButton btnSelect = view.findViewById(R.id.btnSelect);
        final MaterialButton btnScrollToTop = view.findViewById(R.id.btnScrollToTop);
        final ImageView imgRingtone = view.findViewById(R.id.imgRingtone);
        final Drawable drawable = imgRingtone.getDrawable();
        // Only an `Animatable` drawable is started, 600 ms later, through a `Handler` on the
        // current thread's looper.
        if (drawable instanceof Animatable) {
            new Handler().postDelayed(() ->
                    startAnimation(drawable), 600);
        }

        final AppCompatTextView txtRecentTitle = view.findViewById(R.id.txtRecentTitle);

        recentRecyclerView = view.findViewById(R.id.recyclerViewRecentRingtones);
        recentAdapter = new RecentRingtoneAdapter();
        // Both adapters are attached before the player exists. They have no rows until the
        // observers deliver, which happens after `ringtonePlayer` is assigned below.
        recentRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recentRecyclerView.setAdapter(recentAdapter);

        ringtoneRecyclerView = view.findViewById(R.id.recyclerViewRingtones);
        ringtoneAdapter = new RingtoneListAdapter();
        ringtoneRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        ringtoneRecyclerView.setAdapter(ringtoneAdapter);

        // a touch on the main list collapses the recent list first
        ringtoneRecyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (recentRecyclerView.getVisibility() == View.VISIBLE) {
                    recentRecyclerView.setVisibility(View.GONE);
                    txtRecentTitle.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0, R.drawable.ic_arrow_drop_down_24, 0);
                    return true;
                }

                return false;
            }
        });

        ringtoneRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Checked only when the scroll state changes, not on every scrolled pixel.
                LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                if (layoutManager.findFirstVisibleItemPosition() > scrollToTopThreshold)
                    btnScrollToTop.setVisibility(View.VISIBLE);
                else
                    btnScrollToTop.setVisibility(View.GONE);
            }
        });

        // One player is shared by every row of both lists. Its lifecycle observer follows this
        // fragment.
        ringtonePlayer = new NbbRingtonePlayer(requireContext(), true);
        getLifecycle().addObserver(ringtonePlayer.lifecycleObserver);

        themeRepository = ThemeRingtoneRepository.getInstance(requireContext());
        getLifecycle().addObserver(themeRepository.lifecycleObserver);

        callThemesRepository = CallThemesRepository.getInstance(requireContext());
        ringtoneRepository = NbbRingtoneRepository.getInstance(requireContext());

        // Only a fresh dialog clears the repository selection; a recreated one keeps it.
        if (savedInstanceState == null)
            themeRepository.clearSelection();

        // Both lists are observed with this fragment as owner, so delivery stops when it is
        // destroyed.
        themeRepository.getRingtoneItems().observe(this,
                items -> onRingtonesLoaded(btnSelect, items));

        themeRepository.getRecentItems().observe(this,
                items -> onRecentRingtonesLoaded(btnSelect, txtRecentTitle, items));

        // Fallback values, used until `onSkuDetailsLoaded` finds a recommended SKU.
        recommendedSkuTitle = getString(R.string.recommended_upgrade_premium);
        recommendedPrice = "";

        billing = NbbBilling.getInstance(requireContext());
        // Observed with this dialog as owner, so the observer goes when the dialog is destroyed.
        billing.getNbbSkuDetailsCollection().observe(this,
                    this::onSkuDetailsLoaded);

        // Sends the full text on every change; the before and after callbacks are left empty.
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null)
                    themeRepository.updateSearchKeyword(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) { }
        };

        searchBar.addTextChangedListener(searchWatcher);

        view.<ImageView>findViewById(R.id.imgClose).setOnClickListener(
                this::onCloseClicked);

        btnScrollToTop.setOnClickListener(this::onScrollToTopClicked);

        btnSelect.setOnClickListener(this::onSelectClicked);

        txtRecentTitle.setOnClickListener((v) ->
                toggleRecentList(txtRecentTitle, v));

        // Lets back presses and outside touches cancel, which goes through `onCancel` and so
        // reports an empty id.
        setCancelable(true);

        return dialog;
    }

    /**
     * Drops the main adapter reference and removes the scroll listeners that hold the
     * scroll-to-top button.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ringtoneAdapter = null;

        if (ringtoneRecyclerView != null)
            ringtoneRecyclerView.clearOnScrollListeners();
    }

    /**
     * Sends the search text again on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        applySearchFilter();
    }

    /**
     * The caller posts this only after checking that the drawable is `Animatable`.
     */
    private static void startAnimation(Drawable drawable) {
        ((Animatable)drawable).start();
    }

    /**
     * Jumps straight to the first row without animating.
     */
    private void onScrollToTopClicked(View v) {
        ringtoneRecyclerView.scrollToPosition(0);
    }
}
