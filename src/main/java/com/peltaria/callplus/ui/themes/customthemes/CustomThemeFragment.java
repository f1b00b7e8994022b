package com.peltaria.callplus.ui.themes.customthemes;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.galronor.AnimationPickerBottomDialogFragment;
import app.galronor.ProcessDialog;
import app.galronor.RingtoneStoragePermissionDialog;
import app.galronor.SetAsWallpaperOrClearExistingDialog;
import app.galronor.SetThemeToContactsDialog;
import app.galronor.ThemeRingtonePickerDialogFragment;

import com.peltaria.callplus.calltheme.CallTheme2;
import com.peltaria.callplus.remoteconfig.NbbRemoteConfigReader;
import com.peltaria.callplus.ui.calletix.CalleTixManager;
import com.peltaria.callplus.ui.calletix.CalleTixView;
import com.peltaria.callplus.ui.themes.CallThemesRepository;
import com.peltaria.callplus.ui.themes.ThemeRingtoneRepository;
import com.peltaria.callplus.ui.themes.preview.CallerBgPreviewActivity;
import com.peltaria.dialer.R;
import com.nbbcore.ads.NbbInterstitialAd;
import com.nbbcore.billing.NbbBilling;
import com.nbbcore.billing.data.NbbSkuDetails;
import com.nbbcore.log.NbbLog;
import com.nbbcore.util.NbbEvent2;
import com.nbbcore.util.NbbUtils;
import com.nbbcore.util.preference.NbbRatingPref2;

import java.util.LinkedHashMap;

import app.databinding.ThemeFragmentBinding;
import app.wallpaper.WallpaperHelper;
import prefs.AdConfig;
import app.contactcache.ContactAvatar;
import app.contactcache.ContactInfoCache;
import settings.AppSettings;
import app.synorio.ThemePlayerFragment;
import toast.Toaster;
import permissions.PermissionChecker;
import util.SystemPermissions;

/**
 * Fragment that previews a custom theme with its call animation and lets the user set it
 * as caller show, as wallpaper or for chosen contacts.
 */
public class CustomThemeFragment extends Fragment {

    /**
     * Non-null only between onCreateView and onDestroyView; callbacks that touch it must run while
     * the view exists.
     */
    private ThemeFragmentBinding binding;
    private String themeId;
    private CallTheme2 selectedTheme;
    private NbbInterstitialAd interstitialAd;

    // NbbBilling & CustomThemeManager references
    private NbbBilling billing;
    private CustomThemeManager customThemeManager;

    private ThemeRingtoneRepository ringtoneRepository;
    private String ringtoneEventId;
    private String contactsEventId;

    // Call animation view shown in the preview
    @Nullable
    private CalleTixView calleTixView;

    private String animationEventId;
    private String wallpaperEventId;
    private String permissionEventId;
    /**
     * While true, restoreThemePlayer does nothing, so the player from showThemePlayer stays up. It
     * is set after the ringtone or contacts dialog opens and cleared when that dialog's event
     * arrives.
     */
    private boolean previewLoading;

    /**
     * The theme id travels under the "id" key, which onCreate reads back.
     */
    public static CustomThemeFragment newInstance(String themeId) {
        CustomThemeFragment fragment = new CustomThemeFragment();
        Bundle args = new Bundle();
        args.putString("id", themeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the theme set as caller show is shown.
        if (getArguments() != null) {
            themeId = getArguments().getString("id");
        } else {
            themeId = AdConfig.getInstance(requireContext()).getSelectedThemeId();
        }

        billing = NbbBilling.getInstance(requireContext());
        customThemeManager = CustomThemeManager.getInstance(requireContext());
        ringtoneRepository = ThemeRingtoneRepository.getInstance(requireContext());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = ThemeFragmentBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the listener and stops the animation before dropping the reference, so the old
        // view is left idle.
        if (calleTixView != null) {
            calleTixView.setCallButtonClickListener(null);
            calleTixView.stopAnimation();
            calleTixView = null;
        }
        binding = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-show the theme player and rebuild the call animation from the stored key.
        restoreThemePlayerWhenActive();
        // The view is rebuilt on every resume, so an animation key stored while paused shows on
        // return.
        refreshCalleTix();
    }

    /**
     * Creates / recreates the call animation view based on the stored key.
     */
    private void refreshCalleTix() {
        // Any previous view is stopped and detached first; removeAllViews keeps the container to
        // exactly one animation view.
        if (calleTixView != null) {
            calleTixView.setCallButtonClickListener(null);
            calleTixView.stopAnimation();
            calleTixView = null;
        }
        String animationKey = AppSettings.getInstance(requireContext()).getCalleTixKey();
        calleTixView = CalleTixManager.getInstance(requireContext())
                .createAnimationView(animationKey, R.style.AnimationView_Large_Default);
        binding.calleTixViewContainer.removeAllViews();
        binding.calleTixViewContainer.addView(calleTixView);
        calleTixView.restartAnimation();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Initial visibility of the frames
        binding.frameUnlock.setVisibility(View.GONE);
        binding.frameCalleTix.setVisibility(View.VISIBLE);
        binding.relCommonCallerShowAndWallpaper.setVisibility(View.VISIBLE);

        // Observe NbbSkuDetails for debugging
        billing.getNbbSkuDetailsCollection().observe(getViewLifecycleOwner(),
                CustomThemeFragment::logRecommendedSku);

        // The caller-show button checks permissions with no ad. Contacts, wallpaper and preview go
        // through an interstitial first.
        binding.btnSetCallerShow.setOnClickListener(this::onCallerShowClick);
        binding.btnChooseContacts.setOnClickListener(this::onChooseContactsClick);
        binding.btnSetAsWallpaper.setOnClickListener(this::onSetWallpaperClick);
        binding.btnCallerBg.setOnClickListener(this::onPreviewClick);

        // Wallpaper set flow: register the result event now so the
        // SetAsWallpaperOrClearExistingDialog callbacks have somewhere to land.
        wallpaperEventId = NbbEvent2.newEventId();
        NbbEvent2.getInstance().getEvent(wallpaperEventId)
                .observe(getViewLifecycleOwner(), this::handleWallpaperChoice);

        // Tapping the call animation opens the animation picker.
        binding.frameCalleTix.setOnClickListener(this::openAnimationPicker);

        // Rebuilds the animation view when a reset is reported.
        animationEventId = NbbEvent2.newEventId();
        NbbEvent2.getInstance().getEvent(animationEventId)
                .observe(getViewLifecycleOwner(), this::handleAnimationReset);

        // ThemeRingtonePickerDialogFragment reports the picked ringtone on confirm.
        ringtoneEventId = NbbEvent2.newEventId();
        NbbEvent2.getInstance().getEvent(ringtoneEventId)
                .observe(getViewLifecycleOwner(), this::onRingtonePicked);

        // SetThemeToContactsDialog reports back when applying the theme to contacts finishes.
        contactsEventId = NbbEvent2.newEventId();
        NbbEvent2.getInstance().getEvent(contactsEventId)
                .observe(getViewLifecycleOwner(), this::onContactsSetResult);

        // Interstitial ad for this page
        int thresholdInSecond = (int) NbbRemoteConfigReader.getInstance(requireContext()).getInterstitialAdsInterval();
        interstitialAd = NbbInterstitialAd.getInstance(requireContext(),
                getString(R.string.admob_interstitial_custom_theme_page), thresholdInSecond);
        getViewLifecycleOwner().getLifecycle().addObserver(interstitialAd.lifecycleObserver);

        // Bind CustomThemeManager's observer to the view lifecycle
        getViewLifecycleOwner().getLifecycle().addObserver(customThemeManager.lifecycleObserver);

        // Load call themes.
        CallThemesRepository.getInstance(requireContext())
                .getThemeTabs()
                .observe(getViewLifecycleOwner(), this::onThemeLoaded);
    }

    /**
     * Launches {@link AnimationPickerBottomDialogFragment} for this theme.
     */
    private void openAnimationPicker(View view) {
        AnimationPickerBottomDialogFragment.showDialog(getChildFragmentManager(), animationEventId);
    }

    /**
     * Rebuilds the animation view from the stored key when the event reports -1.
     */
    private void handleAnimationReset(@Nullable Bundle result) {
        if (result == null) return;
        int resultCode = NbbEvent2.getInt(result);
        // Only -1 rebuilds the view; any other code keeps the current animation.
        if (resultCode == -1) {
            refreshCalleTix();
        }
    }

    /**
     * Result of the ringtone preparation: dismisses the progress dialog, restores the
     * player and, once a result is there, applies the theme as caller show.
     */
    private void onRingtonePrepared(@Nullable Boolean success) {
        // The dialog is dismissed and the player restored for every emission, including null.
        ProcessDialog.dismissWhenActive(getChildFragmentManager(), this);
        restoreThemePlayerWhenActive();
        // Null means no result yet. Any non-null result, true or false, goes on to applyCallTheme.
        if (success == null) return;

        applyCallTheme();
    }

    /**
     * Result of the wallpaper choice modal:
     * <ul>
     *   <li>0: set the theme's video as wallpaper, once the theme is loaded.</li>
     *   <li>1: clear the existing wallpaper.</li>
     *   <li>otherwise: user closed the dialog — no-op.</li>
     * </ul>
     */
    private void handleWallpaperChoice(@Nullable Bundle result) {
        if (result == null) return;
        // Both 0 and 1 show the spinner; it is hidden later by onWallpaperCleared,
        // hideWallpaperProgress or a null prepare result. Without a loaded theme there is no video
        // for 0, so it is dropped like a cancel.
        if (NbbEvent2.getInt(result) == 0 && selectedTheme != null) {
            binding.loadingSpinner.setVisibility(View.VISIBLE);
            WallpaperHelper.prepareThemeWallpaper(requireContext(), selectedTheme.videoPath)
                    .observe(getViewLifecycleOwner(), this::onWallpaperPrepared);
        } else if (NbbEvent2.getInt(result) == 1) {
            binding.loadingSpinner.setVisibility(View.VISIBLE);
            WallpaperHelper.clearWallpaper(requireContext(), this::onWallpaperCleared);
        } else {
            // Canceled. Do nothing.
            NbbLog.i("User canceled.");
        }
    }

    /**
     * Called once the existing wallpaper has been cleared.
     */
    private void onWallpaperCleared() {
        // Notify existing wallpaper has been cleared, while the fragment and its view are there.
        if (isAdded() && binding != null) {
            Toaster.makeText(requireContext(), R.string.existing_wallpaper_cleared, Toast.LENGTH_SHORT).show();
            binding.loadingSpinner.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the wallpaper progress once the wallpaper flow has finished.
     */
    private void hideWallpaperProgress() {
        // Nothing to hide once the fragment is detached or its view is gone.
        if (!isAdded() || binding == null) return;
        binding.loadingSpinner.setVisibility(View.GONE);
    }

    private void onWallpaperPrepared(@Nullable Boolean success) {
        // Null hides the spinner and stops. Any non-null value, true or false, proceeds to apply
        // the wallpaper.
        if (success == null) {
            binding.loadingSpinner.setVisibility(View.GONE);
            return;
        }

        WallpaperHelper.applyThemeWallpaper(requireContext(), this::hideWallpaperProgress);
    }

    /**
     * Result of applying the theme to the chosen contacts. 0 means success.
     */
    private void onContactsSetResult(@Nullable Bundle result) {
        // Cleared before restoring, since restoreThemePlayer skips while this flag is set.
        previewLoading = false;
        if (result == null) {
            restoreThemePlayerWhenActive();
            return;
        }
        // The player is restored for every result; the success toast shows only for code 0.
        restoreThemePlayerWhenActive();
        int resultCode = NbbEvent2.getInt(result);
        if (resultCode == 0) {
            Toaster.makeText(requireContext(), R.string.themed_contacts_set_success, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Chose a ringtone — shows the player and the progress dialog, then hands the ringtone
     * to {@link ThemeRingtoneRepository#prepareRingtone}; {@link #onRingtonePrepared} handles the result.
     */
    private void onRingtonePicked(@Nullable Bundle result) {
        previewLoading = false;
        if (result == null) {
            restoreThemePlayerWhenActive();
            return;
        }
        String ringtoneSource = NbbEvent2.getString(result);
        // An empty source means nothing was chosen: warn, restore the player and skip preparation.
        if (ringtoneSource.equalsIgnoreCase("")) {
            Toaster.makeText(requireContext(), R.string.choose_ringtone_first, Toast.LENGTH_SHORT).show();
            restoreThemePlayerWhenActive();
            return;
        }
        // Keeps the embedded player showing while the progress dialog runs.
        showThemePlayer();
        ProcessDialog.showWhenActive(getChildFragmentManager(), this,
                getString(R.string.processing), false, false);

        ringtoneRepository.prepareRingtone(themeId, ringtoneSource)
                .observe(getViewLifecycleOwner(), this::onRingtonePrepared);
    }

    // Restores the player once the view lifecycle is active.
    private void restoreThemePlayerWhenActive() {
        NbbUtils.runWhenActive(getViewLifecycleOwner(), this::restoreThemePlayer);
    }

    private void restoreThemePlayer() {
        // Skips while a dialog flow keeps the embedded player, or before the theme has been found.
        if (previewLoading || selectedTheme == null) {
            return;
        }
        // Replaces whatever is in themePlayerContainer. It passes the video and false, where
        // showThemePlayer passes "" (the preview plays) and true.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.themePlayerContainer, ThemePlayerFragment.newInstance(
                        selectedTheme.bgPath,
                        selectedTheme.previewPath,
                        selectedTheme.videoPath,
                        -1919,
                        false,
                        selectedTheme.hasBgm()))
                .commitNowAllowingStateLoss();
    }

    /**
     * No null check here, so selectedTheme must already be loaded.
     */
    private void showThemePlayer() {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.themePlayerContainer, ThemePlayerFragment.newInstance(
                        selectedTheme.bgPath,
                        selectedTheme.previewPath,
                        "",
                        -1919,
                        true,
                        selectedTheme.hasBgm()))
                .commitNowAllowingStateLoss();
    }

    /**
     * The action is stored and run at once.
     */
    private void setPendingAction(int action) {
        pendingAction = action;
        performPendingAction();
    }

    private void performPendingAction() {
        // Only the caller-show and contacts flows show the player and set previewLoading; the
        // wallpaper flow just opens its dialog. ACTION_NONE does nothing.
        if (pendingAction == ACTION_CALLER_SHOW_SET_NEEDED) {
            // Show the embedded player while the caller show is being set.
            showThemePlayer();

            // Pick the ringtone for the caller show; the result arrives on ringtoneEventId.
            ThemeRingtonePickerDialogFragment.show(getChildFragmentManager(), ringtoneEventId, themeId);
            // Set after the dialog is shown; onRingtonePicked clears it when the result event
            // arrives.
            previewLoading = true;
        } else if (pendingAction == ACTION_WALLPAPER_SET_NEEDED) {
            SetAsWallpaperOrClearExistingDialog.showDialog(getChildFragmentManager(), wallpaperEventId);
        } else if (pendingAction == ACTION_CONTACTS_SET_NEEDED) {
            // Show the embedded player while the theme is applied to contacts.
            showThemePlayer();

            // The result arrives on contactsEventId and is handled by onContactsSetResult.
            SetThemeToContactsDialog.show(getChildFragmentManager(), contactsEventId, themeId);
            previewLoading = true;
        }
    }

    private void applyCallTheme() {
        ProcessDialog.showWhenActive(getChildFragmentManager(), this, getString(R.string.processing), false, false);

        CallThemesRepository.getInstance(requireContext()).setAsCallTheme(themeId)
                .observe(getViewLifecycleOwner(), this::onThemeSetResult);
    }

    private void onThemeSetResult(@Nullable Boolean success) {
        ProcessDialog.dismissWhenActive(getChildFragmentManager(), this);
        // Null means still pending; the dialog is dismissed regardless.
        if (success == null) return;

        if (success) {
            Toaster.makeText(requireContext(), getString(R.string.caller_show_set_success), Toast.LENGTH_LONG).show();

            // While the rating pop-up may still show, the preview opens with no ad. Otherwise an
            // unforced interstitial runs first.
            if (NbbRatingPref2.getInstance(requireContext()).isStillPossibleToShowPopUpRatingDialog()) {
                openPreviewAutoLaunch();
            } else {
                showInterstitialThen(this::openPreviewAutoLaunch, false);
            }
        } else {
            Toaster.makeText(requireContext(), getString(R.string.set_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the caller show flow; {@link #onCallerShowClick(View)} dispatches here once
     * the permissions have been confirmed.
     */
    private void startCallerShowSet() {
        setPendingAction(ACTION_CALLER_SHOW_SET_NEEDED);
    }

    private void openPreviewAutoLaunch() {
        Intent intent = new Intent(requireContext(), CallerBgPreviewActivity.class);
        intent.putExtra("id", themeId);
        // The extra tells the preview it was opened right after the theme was set.
        intent.putExtra("auto_launch_after_theme_set", true);
        startActivity(intent);
    }

    private void onCallerShowClick(View view) {
        requestPermissionThen(this::startCallerShowSet);
    }

    // ── Monetisation handlers ────────────────────────────────────────────────

    private void onChooseContactsClick(View view) {
        showInterstitialThen(this::onContactsSetRequested, true);
    }

    private void onSetWallpaperClick(View view) {
        showInterstitialThen(this::startWallpaperSet, true);
    }

    private void onPreviewClick(View view) {
        showInterstitialThen(this::openPreviewActivity, true);
    }

    /**
     * Shows the interstitial ad and, once the ad flow has finished, runs {@code then} on
     * the UI thread.
     */
    private void showInterstitialThen(Runnable then, boolean forceShowAd) {
        // The ad result is observed on the view lifecycle. forceShowAd is true for button taps and
        // false after a theme set.
        interstitialAd.showAd(requireActivity(), forceShowAd).observe(getViewLifecycleOwner(),
                shouldProceed -> runAfterAd(then, shouldProceed));
    }

    // ── Shared helpers ───────────────────────────────────────────────────────

    /** Opens the caller background preview for this theme. */
    private void openPreviewActivity() {
        Intent intent = new Intent(requireContext(), CallerBgPreviewActivity.class);
        intent.putExtra("id", themeId);
        startActivity(intent);
    }

    /**
     * Asks for the needed permissions, then opens the contacts chooser.
     */
    private void onContactsSetRequested() {
        requestPermissionThen(this::startContactsSet);
    }

    /**
     * Action codes for {@link #pendingAction}.
     */
    private final int ACTION_NONE = -1;
    private final int ACTION_CALLER_SHOW_SET_NEEDED = 0;
    private final int ACTION_WALLPAPER_SET_NEEDED = 1;
    private final int ACTION_CONTACTS_SET_NEEDED = 2;
    private int pendingAction = ACTION_NONE;

    private void startContactsSet() {
        setPendingAction(ACTION_CONTACTS_SET_NEEDED);
    }

    private void startWallpaperSet() {
        setPendingAction(ACTION_WALLPAPER_SET_NEEDED);
    }

    /**
     * Continues the app flow after the interstitial ad flow has finished.
     */
    private static void runAfterAd(Runnable then, @Nullable Boolean showed) {
        // Null means the ad flow has not finished. Both true and false continue the app flow, and
        // only the log differs.
        if (showed == null) return;
        if (showed) {
            NbbLog.i("Ad showed successfully and continue with app flow");
        } else {
            NbbLog.i("Ad load failed or premium member and continue with app flow");
        }

        if (then != null) NbbUtils.runOnUiThread(then);
    }

    /**
     * Called when the call themes are loaded.
     */
    private void onThemeLoaded(@Nullable LinkedHashMap<?, ?> tabs) {
        // Null means the tabs are still loading. Once loaded, the theme is looked up by themeId;
        // if it is not found, selectedTheme stays null.
        if (tabs == null) return; // Loading

        selectedTheme = CallThemesRepository.getInstance(requireContext()).findTheme(themeId);
        if (selectedTheme == null) return;

        restoreThemePlayerWhenActive();

        // Show the avatar and name of the theme's caller
        ContactAvatar avatar = ContactInfoCache.getInstance(requireContext()).getAvatar(selectedTheme.id.hashCode());
        if (avatar != null) {
            com.bumptech.glide.Glide.with(requireContext())
                    .load(avatar.photoUri)
                    .placeholder(R.drawable.person_recent)
                    .circleCrop()
                    .into(binding.fakePersonProfileImage);

            binding.fakeNameOfCaller.setText(avatar.displayName);
        }
    }

    // ── Runtime permission handling ──────────────────────────────────────────

    /**
     * Runs {@code afterGranted} on the UI thread when the "Modify system settings" and the
     * required permissions are granted; otherwise shows {@link RingtoneStoragePermissionDialog}
     * and runs it once the dialog reports a grant. Nothing runs while no theme is loaded.
     *
     * @return whether {@code afterGranted} was posted right away
     */
    private boolean requestPermissionThen(Runnable afterGranted) {
        // Both actions show the theme's player, so neither runs before the theme has been found.
        if (selectedTheme == null) return false;
        // Both Settings.System.canWrite and the ringtone storage permissions must pass.
        boolean hasWriteSettings = Settings.System.canWrite(requireContext());
        if (!hasWriteSettings || !PermissionChecker.hasPermissions(requireContext(), SystemPermissions.RINGTONE_STORAGE)) {
            // A fresh event id per request binds this dialog's result to this afterGranted only.
            permissionEventId = NbbEvent2.newEventId();
            NbbEvent2.getInstance().getEvent(permissionEventId)
                    .observe(getViewLifecycleOwner(),
                            bundle -> onPermissionResult(afterGranted, bundle));
            RingtoneStoragePermissionDialog.showDialog(getChildFragmentManager(), permissionEventId);
            return false;
        }

        // Posted rather than run inline, so the action runs after the current click handling
        // returns.
        if (afterGranted != null) new Handler().post(afterGranted);
        return true;
    }

    /**
     * Maps the permission dialog's result: 0 → granted, next step; -1 → not granted, toast.
     */
    private void onPermissionResult(Runnable afterGranted, @Nullable Bundle result) {
        if (result == null) return;
        // 0 means granted and continues; -1 means denied and only toasts. Other codes are just
        // logged.
        if (NbbEvent2.getInt(result) == 0) {
            Toaster.makeText(requireContext(), R.string.msg_permission_granted, Toast.LENGTH_SHORT).show();
            if (afterGranted != null) new Handler().post(afterGranted);
        } else if (NbbEvent2.getInt(result) == -1) {
            Toaster.makeText(requireContext(), R.string.error_please_grant_permission, Toast.LENGTH_SHORT).show();
        } else {
            NbbLog.i("Illegal statement: should not run here");
        }
    }

    // ── Debug helpers ─────────────────────────────────────────────────────────

    private static void logRecommendedSku(@Nullable LinkedHashMap<String, NbbSkuDetails> skuMap) {
        if (skuMap == null) return;
        NbbLog.i("CustomThemeFragment", skuMap.toString());
        NbbSkuDetails recommended = NbbBilling.getRecommendedSkuDetailsFromSkuDetailsCollection(skuMap.values());
        if (recommended != null) {
            NbbLog.i("CustomThemeFragment", "Recommended Sku Title: " + recommended.skuDetails.getTitle());
            recommended.skuDetails.getTitle();
        }
    }
}
