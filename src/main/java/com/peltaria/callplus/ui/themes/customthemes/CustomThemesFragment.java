/*
 * Shows the user's custom call themes in a two-column grid and runs the flows that add, open and
 * delete them. onViewCreated wires the list to the theme manager's LiveData: each emitted map is
 * copied into themeMap and themeArray, and the adapter binds cells by position from themeArray.
 * Adding a theme chains callbacks: showAdThen waits for the interstitial result,
 * requirePermissionThen waits for the storage permission, and then a picker opens. Picks from the
 * system picker come back through pickLauncher to onPickResult and handlePickedUri, which open the
 * theme editor. Deleting goes through a single shared popup menu and a confirmation dialog.
 */
package com.peltaria.callplus.ui.themes.customthemes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.galronor.PhotoVideoStoragePermissionDialog;
import app.billing.ui.TitleStripper;
import app.databinding.FragmentCustomThemesBinding;

import com.bumptech.glide.Glide;
import com.peltaria.callplus.calltheme.CallTheme2;
import com.peltaria.callplus.nbbmedia.utils.MediaValidator;
import com.peltaria.callplus.remoteconfig.NbbRemoteConfigReader;
import com.peltaria.callplus.ui.themes.CallThemesRepository;
import com.peltaria.dialer.R;
import com.nbbcore.ads.NbbInterstitialAd;
import com.nbbcore.ads.NbbRewardedVideoAdPlus;
import com.nbbcore.billing.NbbBilling;
import com.nbbcore.billing.data.NbbSkuDetails;
import com.nbbcore.log.NbbLog;
import com.nbbcore.util.MediaStoreUtils;
import com.nbbcore.util.NbbEvent2;
import com.nbbcore.util.NbbFileUtils;
import com.nbbcore.util.NbbUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import uk.co.deanwild.materialshowcaseview.shape.RectangleShape;

import app.contactcache.ContactAvatar;
import app.contactcache.ContactInfoCache;

import toast.Toaster;

import permissions.PermissionChecker;

import util.HashUtils;
import util.SystemPermissions;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

/**
 * Grid of the user's custom call themes. Adding a theme runs in a fixed order: interstitial ad,
 * then the storage permission, then the in-app picker (add button) or the system picker (empty
 * view), then the theme editor.
 */
public class CustomThemesFragment extends Fragment {
    private FragmentCustomThemesBinding binding;
    private NbbRewardedVideoAdPlus rewardedVideoAd;
    private NbbInterstitialAd interstitialAd;
    private ContactInfoCache contactInfoCache;
    private PopupWindow popupWindow;
    private CallTheme2 selectedTheme;
    private NbbBilling billing;
    private String premiumTitle;
    private String premiumPrice;
    private MediaStoreUtils.PhotoVideoItem selectedItem;
    /**
     * Holds the last map emitted by the theme manager; its size is compared against the next
     * emission to choose how the adapter is notified.
     */
    private LinkedHashMap<String, CallTheme2> themeMap = new LinkedHashMap<>();
    /**
     * Values of themeMap in the map's insertion order, so a grid position maps directly to a
     * theme; it is replaced together with themeMap so the two always have the same length.
     */
    private CallTheme2[] themeArray = new CallTheme2[0];
    private String permissionEventId;
    /**
     * Registered as a field initializer because result launchers must be registered before the
     * fragment is created; every result goes to onPickResult.
     */
    ActivityResultLauncher<Intent> pickLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPickResult);

    private void onDeleteClicked(final CallTheme2 callTheme, final View v) {
        popupWindow.dismiss();
        // Only the id is passed on, so deletion goes through CustomThemeManager by id rather than
        // acting on the bound object.
        showDeleteConfirmDialog(callTheme.id);
    }

    private void showDeleteConfirmDialog(@NonNull String id) {
        // The deletion itself runs only if the user taps Delete in the dialog; Cancel just closes
        // it.
        confirmDelete(requireContext(), () -> CustomThemeManager.getInstance(requireContext()).deleteTheme(id));
    }

    /** Asks before a theme is deleted; Delete runs onDelete. */
    public static void confirmDelete(@NonNull Context context, @NonNull Runnable onDelete) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.confirm));
        builder.setMessage(context.getString(R.string.action_delete_custom_theme_message));
        // The positive slot holds Cancel and the negative slot holds Delete, so the colours set
        // after show() paint Delete red and Cancel in the app colour.
        builder.setPositiveButton(context.getString(R.string.common_nbb_action_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                di.dismiss();
            }
        });
        builder.setNegativeButton(context.getString(R.string.action_delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                di.dismiss();
                onDelete.run();
            }
        });
        // getButton returns the buttons only once the dialog is shown, so the colours can only be
        // set after show().
        AlertDialog dialog = builder.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.red_foreground));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.main_app_color));
    }

    public CustomThemesFragment() { }

    public static CustomThemesFragment newInstance() {
        CustomThemesFragment fragment = new CustomThemesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     *
     * @param onCall Null can be passed to just request permission
     * @return true if the permission is already granted
     */
    private boolean requirePermissionThen(@Nullable final Runnable onCall) {
        // When the permission is already held, onCall is posted to a Handler instead of run
        // inline, so it runs after the current click handling finishes.
        if (PermissionChecker.hasPermissions(requireContext(), SystemPermissions.MEDIA_STORAGE)) {
            if (onCall != null) new Handler().post(onCall);
            return true;
        }

        // A fresh event id is made on each request, and the observer below listens only to that
        // id, which is also the id handed to the dialog.
        permissionEventId = NbbEvent2.newEventId();
        // The observer is bound to the view lifecycle, so it stops receiving results once the view
        // is destroyed.
        NbbEvent2.getInstance()
                .getEvent(permissionEventId)
                .observe(getViewLifecycleOwner(), new Observer<Bundle>() {
                    @Override
                    public void onChanged(@Nullable Bundle bundle) {
                        if (bundle == null) return;
                        // A value of 0 continues with onCall; -1 only shows a toast, so the
                        // pending action is dropped and the user must tap again.
                        if (NbbEvent2.getInt(bundle) == 0) {
                            Toaster.makeText(requireContext(), R.string.msg_permission_granted, Toast.LENGTH_SHORT).show();
                            if (onCall != null) new Handler().post(onCall);
                        } else if (NbbEvent2.getInt(bundle) == -1) {
                            Toaster.makeText(requireContext(), R.string.error_please_grant_permission, Toast.LENGTH_SHORT).show();
                        } else {
                            NbbLog.i("Illegal statement: should not run here");
                        }
                    }
                });
        // Returns false right away; the caller's action, if any, runs later from the observer
        // rather than from this return value.
        PhotoVideoStoragePermissionDialog.showDialog(getChildFragmentManager(), permissionEventId);
        return false;
    }

    private void onPickResult(ActivityResult result) {
        // A cancelled pick or a result with no Intent is ignored with no message.
        if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) return;

        final Intent data = result.getData();
        ClipData clipData = data.getClipData();
        // When the picker returns several items through ClipData, each one is handled on its own,
        // so each valid item starts its own editor activity.
        if (clipData != null) {
            final int itemCount = clipData.getItemCount();
            for (int i = 0; i < itemCount; ++i) {
                final Uri uri = clipData.getItemAt(i).getUri();
                handlePickedUri(uri);
            }
        } else {
            Uri uri = data.getData();
            if (uri == null) return;

            handlePickedUri(uri);
        }
    }

    private void handlePickedUri(@Nullable final Uri uri) {
        if (uri == null) return;

        // A URI that cannot be resolved to a file path shows the "gallery not exist" toast and
        // goes no further.
        String path = NbbFileUtils.getPath(requireContext(), uri);
        if (TextUtils.isEmpty(path)) {
            Toaster.makeText(requireContext(), getString(R.string.gallery_not_exist), Toast.LENGTH_SHORT).show();
            return;
        }

        boolean isImage = NbbFileUtils.isImageFile(requireContext(), uri);
        // The file is checked before the editor opens; each failure code shows its own toast, and
        // any code not matched below shows nothing.
        final int result = MediaValidator.validate(requireActivity(), path, isImage);
        if (result == MediaValidator.OK) {
            // The path's hashCode serves as the item id, and the two -1L values and the empty
            // string fill the remaining constructor arguments.
            selectedItem = new MediaStoreUtils.PhotoVideoItem(path.hashCode(), "", path, -1L, -1L, isImage);
            // Ready to init theme editor with selectedItem

            ArrayList<MediaStoreUtils.PhotoVideoItem> list = new ArrayList<>();
            list.add(selectedItem);

            final Intent intent = new Intent(requireActivity(), ThemeEditorActivity2.class);
            // The editor receives a one-element list under "selected_items".
            intent.putParcelableArrayListExtra("selected_items", list);
            startActivity(intent);
        } else if (result == MediaValidator.CANNOT_READ) {
            Toaster.makeText(requireContext(), getString(R.string.error_can_no_read), Toast.LENGTH_SHORT).show();
        } else if (result == MediaValidator.INVALID_FORMAT) {
            Toaster.makeText(requireContext(), getString(R.string.error_invalid_format), Toast.LENGTH_SHORT).show();
        } else if (result == MediaValidator.VIDEO_TOO_SHORT) {
            Toaster.makeText(requireContext(), getString(R.string.error_too_short_video), Toast.LENGTH_SHORT).show();
        }
    }

    private void onThemesChanged(CustomThemesAdapter adapter, LinkedHashMap<String, CallTheme2> themes) {
        if (themes == null) return;

        // Any non-null emission means loading is done, so the loading view is hidden even when the
        // map is empty.
        binding.loadingView.setVisibility(View.GONE);
        // With no themes only the empty view shows, and tapping it is the one way left to add a
        // theme, because the add button is hidden too.
        if (themes.size() == 0) {
            binding.emptyView.setVisibility(View.VISIBLE);
            binding.themesList.setVisibility(View.GONE);
            binding.addThemeButton.setVisibility(View.GONE);
        } else {
            binding.emptyView.setVisibility(View.GONE);
            binding.themesList.setVisibility(View.VISIBLE);
            binding.addThemeButton.setVisibility(View.VISIBLE);
        }

        boolean sizeChanged = false;
        // For example, going from 3 themes to 4 forces a full notifyDataSetChanged; going from 3
        // to 3 with edited content refreshes positions 0 to 2 in place.
        if (themeMap.size() != themes.size()) sizeChanged = true;
        themeMap = themes;
        // The snapshot is rebuilt before the adapter is notified, so the rebinding that follows
        // reads the new themes.
        themeArray = themes.values().toArray(new CallTheme2[0]);
        if (sizeChanged) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemRangeChanged(0, themeMap.size());
        }
    }

    private void createPopupWindow() {
        @SuppressLint("InflateParams") final View menuView = LayoutInflater
                .from(requireContext())
                .inflate(R.layout.popup_window_custom_theme, null);
        // One popup is built per view and reused for every cell; the true argument makes it
        // focusable.
        popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    private void showThemeMenu(@NonNull final View v, @NonNull final CallTheme2 callTheme) {
        // The popup is null after onDestroyView, so a late menu tap does nothing.
        if (popupWindow == null) return;

        selectedTheme = callTheme;
        AppCompatTextView deleteTheme = popupWindow.getContentView().findViewById(R.id.txtDeleteTheme);
        // The delete listener is re-set each time the menu opens, because the shared popup must
        // act on whichever theme's button was tapped last.
        deleteTheme.setOnClickListener(view -> onDeleteClicked(callTheme, view));

        popupWindow.showAsDropDown(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The billing instance is fetched once per fragment, not per view, and its SKU data is
        // observed in onViewCreated.
        billing = NbbBilling.getInstance(requireContext());
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentCustomThemesBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The popup is dismissed and dropped with the view; onViewCreated builds a new one if the
        // view is created again.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        // Cleared so the destroyed view hierarchy is not kept alive; code that runs after this
        // point must not touch binding.
        binding = null;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // This observer is attached to the fragment's lifecycle, while the theme manager and
        // interstitial observers below are attached to the view's lifecycle.
        getLifecycle().addObserver(CallThemesRepository.getInstance(requireContext()).lifecycleObserver);

        createPopupWindow();

        CustomThemeManager themeManager = CustomThemeManager.getInstance(requireContext());
        contactInfoCache = ContactInfoCache.getInstance(requireContext());
        final CustomThemesAdapter adapter = new CustomThemesAdapter();
        // Two columns; the adapter reads themeArray and themeMap from this fragment, so it needs
        // no data of its own.
        binding.themesList.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        binding.themesList.setAdapter(adapter);

        final String AD_UNIT_ID = getString(R.string.rewarded_video_custom_theme_admob);
        rewardedVideoAd = NbbRewardedVideoAdPlus.getInstance(requireActivity(),
                AD_UNIT_ID, getString(R.string.rewarded_video_custom_theme_backup_interstitial_admob));

        binding.addThemeButton.setOnClickListener(this::onAddThemeClicked);
        binding.emptyView.setOnClickListener(this::onEmptyStateClicked);

        // Get premium product title
        premiumTitle = getString(R.string.recommended_upgrade_premium);
        premiumPrice = "";
        billing.getNbbSkuDetailsCollection().observe(getViewLifecycleOwner(), this::onSkuDetailsChanged);


        getViewLifecycleOwner().getLifecycle().addObserver(themeManager.lifecycleObserver);
        // Every emission goes through onThemesChanged, which updates the visible views and the
        // adapter.
        themeManager.getThemesLiveData().observe(getViewLifecycleOwner(), map -> onThemesChanged(adapter, map));



        // singleUse with this id shows the guide over the empty view only the first time.
        new MaterialShowcaseView.Builder(requireActivity())
                .setShape(new RectangleShape(
                        getResources().getDimensionPixelSize(R.dimen._210sdp),
                        getResources().getDimensionPixelSize(R.dimen._105sdp)))
                .setTarget(binding.emptyView)
                .setDismissText(getString(R.string.got_it))
                .setContentText(getString(R.string.guide_create_custom_theme))
                .setDelay(20)
                .singleUse("custom_theme_first_nav_showcase_id")
                .show();

        // The interval comes from remote config and is narrowed to int before it is passed on.
        final int interval = (int) NbbRemoteConfigReader.getInstance(requireContext()).getInterstitialAdsInterval();
        interstitialAd = NbbInterstitialAd.getInstance(requireContext(),
                getString(R.string.admob_interstitial_custom_theme_page),
                interval);
        getViewLifecycleOwner().getLifecycle().addObserver(interstitialAd.lifecycleObserver);

        binding.optionalView.setVisibility(View.GONE);
    }

    private void launchMediaPickerWithPermission() {
        requirePermissionThen(this::launchMediaPicker);
    }

    private void launchMediaPicker() {
        // The in-app picker activity is started directly; its results are not returned to this
        // fragment.
        startActivity(new Intent(requireActivity(), MediaPickEditActivity.class));
    }

    private void launchFilePicker() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("*/*");
        pickLauncher.launch(intent);
    }

    private void onAddThemeClicked(View v) {
        // The add button and the empty view both show the ad first, then ask for the permission;
        // the add button then opens the in-app picker, the empty view the system picker.
        showAdThen(this::launchMediaPickerWithPermission, true);
    }

    private void launchFilePickerWithPermission() {
        requirePermissionThen(this::launchFilePicker);
    }

    private void onEmptyStateClicked(View v) {
        // Unlike the add button, this route ends in launchFilePicker, so its result comes back
        // through pickLauncher.
        showAdThen(this::launchFilePickerWithPermission, true);
    }

    private static void handleAdResult(Runnable runAfterAd, @Nullable Boolean success) {
        // A null value is ignored, so the follow-up runs only once a true or false arrives.
        if (success == null) return;
        if (success) NbbLog.i("Ad showed successfully and continue with app flow");
        else NbbLog.i("Ad load failed or premium member and continue with app flow");

        // True and false both continue with runAfterAd; the two cases differ only in what is
        // logged.
        if (runAfterAd != null) NbbUtils.runOnUiThread(runAfterAd);
    }

    private void onSkuDetailsChanged(LinkedHashMap<String, NbbSkuDetails> skuDetailsLinkedHashMap) {
        if (skuDetailsLinkedHashMap == null) return;

        NbbLog.i("CustomThemesFragment", skuDetailsLinkedHashMap.toString());

        // Only a recommended SKU updates the title and price; a map without one leaves the
        // previous values in place.
        NbbSkuDetails recommended = NbbBilling.getRecommendedSkuDetailsFromSkuDetailsCollection(skuDetailsLinkedHashMap.values());
        if (recommended != null) {
            NbbLog.i("CustomThemesFragment", "Recommended Sku Title: " + recommended.skuDetails.getTitle());
            // The product title is passed through TitleStripper.stripTrailingParens before it is
            // stored.
            premiumTitle = TitleStripper.stripTrailingParens(recommended.skuDetails.getTitle());
            premiumPrice = recommended.price;
        }
    }

    private void showAdThen(final Runnable runAfterAd, boolean showDialog) {
        // The showAd result is observed on the view lifecycle, so if the view is destroyed before
        // the ad finishes, the follow-up action never runs.
        interstitialAd.showAd(requireActivity(), showDialog)
                .observe(getViewLifecycleOwner(), success -> handleAdResult(runAfterAd, success));
    }

    /**
     * Looks up the four cell views once per holder so binding does not repeat findViewById.
     */
    private static class ThemeViewHolder extends RecyclerView.ViewHolder {
        private final ImageView previewImage;
        private final ImageView profileImage;
        private final AppCompatTextView profileName;
        private final ImageView menuButton;

        public ThemeViewHolder(@NonNull View itemView) {
            super(itemView);

            previewImage = itemView.findViewById(R.id.image);
            profileImage = itemView.findViewById(R.id.fakePersonProfileImage);
            profileName = itemView.findViewById(R.id.fakeProfileName);
            menuButton = itemView.findViewById(R.id.imgEditTheme);
        }
    }

    private class CustomThemesAdapter extends RecyclerView.Adapter<ThemeViewHolder> {

        @Override
        public void onBindViewHolder(ThemeViewHolder holder, int position) {
            // A position outside themeArray leaves the cell as it was, which protects binds that
            // run while the two collections are being swapped.
            if (themeArray.length <= position) return;
            final CallTheme2 callTheme = themeArray[position];

            holder.menuButton.setVisibility(View.VISIBLE);

            // The placeholder colour comes from the theme id's hash, so each theme gets the same
            // colour every time it is shown.
            Drawable placeHolder = new ColorDrawable(HashUtils.getColorForHash(callTheme.id.hashCode(), true));
            Glide.with(CustomThemesFragment.this)
                    .load(callTheme.previewPath)
                    .placeholder(placeHolder).into(holder.previewImage);

            // The avatar is looked up by the hash of the theme id.
            final ContactAvatar avatar = contactInfoCache.getAvatar(callTheme.id.hashCode());
            if (avatar != null) {
                Glide.with(CustomThemesFragment.this)
                        .load(avatar.photoUri)
                        .placeholder(R.drawable.person_recent)
                        .circleCrop()
                        .into(holder.profileImage);
                holder.profileName.setText(avatar.displayName);
            } else {
                // A recycled cell would otherwise keep the photo and name of the theme it showed.
                Glide.with(CustomThemesFragment.this).clear(holder.profileImage);
                holder.profileImage.setImageResource(R.drawable.person_recent);
                holder.profileName.setText("");
            }

            // Listeners are re-set on every bind, because a recycled holder would otherwise act on
            // the theme it showed before.
            holder.itemView.setOnClickListener(v -> onItemClicked(callTheme, v));
            holder.menuButton.setOnClickListener(v -> onMenuClicked(callTheme, v));
        }

        private void onMenuClicked(final CallTheme2 callTheme, final View v) {
            showThemeMenu(v, callTheme);
        }

        private void onItemClicked(final CallTheme2 callTheme, final View v) {
            // The theme's detail screen is opened with the id under the "id" extra.
            final Intent intent = new Intent(requireContext(), CustomThemeActivity.class);
            intent.putExtra("id", callTheme.id);
            startActivity(intent);
        }

        @Override
        public int getItemCount() {
            // Uses themeMap's size, which matches themeArray's length because onThemesChanged
            // replaces both together.
            return themeMap.size();
        }

        @Override
        public CustomThemesFragment.ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching, so the RecyclerView adds the view and
            // the layout params still come from the parent.
            View v = getLayoutInflater().inflate(R.layout.list_item_custom_themes, parent, false);
            return new ThemeViewHolder(v);
        }
    }
}
