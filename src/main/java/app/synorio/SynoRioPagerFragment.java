/*
 * Shows one call theme as a pager page and lets the user apply it as the call theme with a
 * ringtone, assign it to contacts, or use its background as wallpaper, and also preview or delete
 * it. A button click passes through an interstitial ad and, for call and contact themes, a
 * write-settings and storage permission check. startAction then stores the choice in
 * pendingAction, downloads the theme if needed, and dispatchPendingAction opens the matching
 * dialog. Each dialog posts its result to an NbbEvent2 event whose id is created in onViewCreated,
 * and the observer for that id carries the flow on. themeSetPending keeps the background-music
 * player in place while a ringtone or contacts dialog is open.
 */
package app.synorio;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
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

import app.galronor.RecommendedBillingDialogFragment;
import app.galronor.ThemeRingtonePickerDialogFragment;
import app.galronor.RingtoneStoragePermissionDialog;
import app.galronor.SetAsWallpaperOrClearExistingDialog;
import app.galronor.ProcessDialog;
import app.galronor.SetThemeToContactsDialog;

import com.peltaria.callplus.calltheme.CallTheme;
import com.peltaria.callplus.calltheme.CallTheme2;
import com.peltaria.callplus.remoteconfig.NbbRemoteConfigReader;
import com.peltaria.callplus.ui.calletix.CalleTixManager;
import com.peltaria.callplus.ui.calletix.CalleTixView;
import com.peltaria.callplus.ui.themes.CallThemesRepository;
import com.peltaria.callplus.ui.themes.ThemeRingtoneRepository;
import com.peltaria.callplus.ui.themes.preview.CallerBgPreviewActivity;
import com.peltaria.callplus.ui.themes.customthemes.CustomThemesFragment;
import com.peltaria.dialer.R;
import com.nbbcore.ads.NbbInterstitialAd;
import com.nbbcore.ads.NbbRewardedVideoAdPlus;
import com.nbbcore.billing.NbbBilling;
import com.nbbcore.billing.data.NbbSkuDetails;
import com.nbbcore.log.NbbLog;
import com.nbbcore.util.DownloadListener;
import com.nbbcore.util.NbbEvent2;
import com.nbbcore.util.NbbUtils;
import com.nbbcore.util.preference.NbbRatingPref2;

import java.io.File;
import java.util.LinkedHashMap;

import app.databinding.ThemeFragmentBinding;

import prefs.AdConfig;
import settings.AppSettings;
import prefs.UpgradeBannerPrefs;

import toast.Toaster;

import permissions.PermissionChecker;

import util.SystemPermissions;

import app.wallpaper.WallpaperHelper;

import helpers.ContactUtils;

import app.contactcache.ContactAvatar;
import app.contactcache.ContactInfoCache;

import app.billing.ui.TitleStripper;

import com.bumptech.glide.Glide;

public class SynoRioPagerFragment extends Fragment {
    /**
     * Codes stored in pendingAction that choose the branch dispatchPendingAction takes;
     * ACTION_NONE is the value before any click.
     */
    private final int ACTION_NONE = -1;
    private final int ACTION_CALL_THEME = 0;
    private final int ACTION_SET_WALLPAPER = 1;
    private final int ACTION_CONTACTS_THEME = 2;
    private final int ACTION_WALLPAPER = 3;
    
    ThemeFragmentBinding binding;
    
    /**
     * Set to true after the caller show is applied successfully in onCallerShowSet; nothing in the
     * shown code resets it.
     */
    private boolean callerShowSet = false;
    /**
     * True while the ringtone picker or contacts dialog is open. showThemePlayer returns early
     * while it is set, so the background-music player started for that dialog is not swapped out.
     * onRingtoneChosen and onContactsThemeResult clear it.
     */
    private boolean themeSetPending = false;
    /**
     * Kept across an asynchronous theme download, so the download's success path can still run the
     * action the user picked.
     */
    private int pendingAction = ACTION_NONE;
    
    private CalleTixView calleTixView;
    private String themeId;
    private String recommendedTitle;
    private String recommendedPrice;
    private CallTheme2 currentTheme;
    private NbbRewardedVideoAdPlus rewardedAd;
    private NbbBilling billing;
    private NbbInterstitialAd interstitialAd;
    private CallThemesRepository themesRepository;
    private ThemeRingtoneRepository ringtoneRepository;
    private AdConfig adConfig;
    
    /**
     * Each id keys an NbbEvent2 event that one dialog posts its result to. All but
     * permissionEventId are created once per view in onViewCreated; permissionEventId is created
     * fresh each time the permission dialog is needed.
     */
    private String permissionEventId;
    private String ringtoneEventId;
    private String wallpaperEventId;
    private String callerShowEventId;
    private String contactsEventId;
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NbbLog.i("FRAGMENT_RESEARCH", "Fragment onCreate: " + getTagOrEmpty());
        // These singletons are fetched once per fragment instance. requireContext is valid here
        // because onCreate runs after the fragment is attached.
        billing = NbbBilling.getInstance(requireContext());
        themesRepository = CallThemesRepository.getInstance(requireContext());
        ringtoneRepository = ThemeRingtoneRepository.getInstance(requireContext());
        rewardedAd = NbbRewardedVideoAdPlus.getInstance(requireActivity(),
                getString(R.string.rewarded_video_premium_theme_admob),
                getString(R.string.rewarded_video_premium_theme_backup_interstitial_admob));
        
        adConfig = AdConfig.getInstance(requireContext());
    }
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it, because the container attaches the returned
        // root itself.
        binding = ThemeFragmentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        NbbLog.i("FRAGMENT_RESEARCH", "Fragment onDestroy: " + getTagOrEmpty());
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Same teardown as refreshCalleTix, so the animation view holds no click listener and does
        // not keep animating after the view hierarchy is gone.
        if (calleTixView != null) {
            calleTixView.setCallButtonClickListener(null);
            calleTixView.stopAnimation();
            calleTixView = null;
        }
        // The binding is released with the view. Callbacks that may arrive later check it
        // before they use it.
        binding = null;
        NbbLog.i("FRAGMENT_RESEARCH", "Fragment onDestroyView: " + getTagOrEmpty());
    }
    
    private void observeCallerShowResult() {
        // The returned LiveData is bound to the view lifecycle, so onCallerShowSet stops receiving
        // values once the view is destroyed.
        themesRepository.setAsCallTheme(themeId).observe(getViewLifecycleOwner(),
                this::onCallerShowSet);
    }
    
    /**
     * Rebuilds the animation view from the key currently saved in AppSettings. It runs on every
     * onResume and after onCalleTixResult, so a key changed elsewhere shows up without recreating
     * the fragment.
     */
    private void refreshCalleTix() {
        
        if (calleTixView != null) {
            calleTixView.setCallButtonClickListener(null);
            calleTixView.stopAnimation();
            calleTixView = null;
        }
        
        String animationKey = AppSettings.getInstance(requireContext()).getCalleTixKey();
        calleTixView = CalleTixManager.getInstance(requireContext())
                .createAnimationView(animationKey, R.style.AnimationView_Large_Default);
        
        // Old children are removed first so the container never holds more than one animation
        // view.
        binding.calleTixViewContainer.removeAllViews();
        binding.calleTixViewContainer.addView(calleTixView);
        calleTixView.restartAnimation();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // updateThemePreview reads currentTheme. On the first resume that is still the default
        // theme set in onViewCreated, until onThemeTabsLoaded replaces it.
        updateThemePreview();
        refreshCalleTix();
    }
    
    /**
     * Variant used while a dialog is open. It passes an empty video path and true as the fifth
     * argument, where showThemePlayer passes the theme's videoPath and false. It does not check
     * themeSetPending, so it can run just before that flag is set.
     */
    private void showThemePlayerWithBgm() {
        // commitNowAllowingStateLoss runs the replace synchronously, even if the fragment's state
        // has already been saved.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.themePlayerContainer, ThemePlayerFragment.newInstance(
                        currentTheme.bgPath,
                        currentTheme.previewPath,
                        /*videoPath*/"",
                        0xFFFFF881,
                        true,
                        currentTheme.hasBgm()))
                .commitNowAllowingStateLoss();
    }
    
    private void showThemePlayer() {
        // Skipped while a dialog is pending. For example, a theme-tabs update arriving while the
        // ringtone picker is open leaves the background-music player in place.
        if (themeSetPending) return;
        getChildFragmentManager().beginTransaction()
                .replace(R.id.themePlayerContainer, ThemePlayerFragment.newInstance(
                        currentTheme.bgPath,
                        currentTheme.previewPath,
                        currentTheme.videoPath, 0xFFFFF881,
                        false,
                        currentTheme.hasBgm()))
                .commitNowAllowingStateLoss();
    }
    
    /**
     * The call theme and contacts branches switch to the background-music player before opening
     * their dialogs and set themeSetPending afterwards. The wallpaper dialog leaves the player as
     * it is.
     */
    private void dispatchPendingAction() {
        if (pendingAction == ACTION_CALL_THEME) {
            showThemePlayerWithBgm();
            ThemeRingtonePickerDialogFragment.show(getChildFragmentManager(), ringtoneEventId, themeId);
            themeSetPending = true;
        } else if (pendingAction == ACTION_SET_WALLPAPER) {
            SetAsWallpaperOrClearExistingDialog.showDialog(getChildFragmentManager(), wallpaperEventId);
        } else if (pendingAction == ACTION_CONTACTS_THEME) {
            showThemePlayerWithBgm();
            SetThemeToContactsDialog.show(getChildFragmentManager(), contactsEventId, themeId);
            themeSetPending = true;
        } else if (pendingAction == ACTION_WALLPAPER) {
            NbbLog.i("Do nothing");
            showThemePlayer();
        }
    }
    
    /**
     * pendingAction is stored before the status check, so downloadTheme's success callback can
     * read it later through dispatchPendingAction.
     */
    private void startAction(int action) {
        this.pendingAction = action;
        if (currentTheme.status == CallTheme.CallThemeStatus.NOT_DOWNLOADED) {
            downloadTheme();
        } else {
            dispatchPendingAction();
        }
    }
    
    private void downloadTheme() {
        // The progress dialog opened here is updated by onProgress and dismissed by either
        // onFailed or showSuccess.
        ProcessDialog.showWhenActive(getChildFragmentManager(), this,
                getString(R.string.downloading), false, false);
        themesRepository.startDownload(themeId, new DownloadListener() {
            // Time of the last progress update that was let through; starting at 0 means the first
            // update always passes.
            private long lastProgressTime = 0;
            
            @Override
            public void onProgress(float rate, long downloadSize, long contentLength) {
                NbbUtils.runOnUiThread(() -> updateProgress(rate));
            }
            
            @Override
            public void onFailed(String reason) {
                NbbUtils.runOnUiThread(this::hideProgressWhenActive);
            }
            
            @Override
            public void onCompleteFile(File file) {
                // Returns early if the fragment has already left its host, so showSuccess and the
                // pending action do not run.
                if (!isAdded()) return;
                NbbUtils.runOnUiThread(this::showSuccessWhenActive);
            }
            
            @Override
            public void onCompleteBytes(byte[] bytes) {
            }
            
            // Throttles dialog updates to at most about one per 100 ms. For example, calls at t,
            // t+50 and t+120 ms update the dialog only at t and t+120. A rate of 0.42 is formatted
            // with the value 42.
            private void updateProgress(float rate) {
                long curTime = System.currentTimeMillis();
                if (curTime - lastProgressTime > 100) {
                    lastProgressTime = curTime;
                } else {
                    return;
                }
                if (!isAdded()) {
                    NbbLog.i("Finished but not added: " + rate);
                    return;
                }
                ProcessDialog.updateMessage(getChildFragmentManager(),
                        getString(R.string.percentage_rate, rate * 100f), false);
            }
            
            private void showSuccessWhenActive() {
                // runWhenActive defers showSuccess until the fragment is active, so the dialog
                // transaction and the next dialog are not started while the fragment is stopped.
                NbbUtils.runWhenActive(SynoRioPagerFragment.this, this::showSuccess);
            }
            
            private void showSuccess() {
                Toaster.makeText(requireContext(), getString(R.string.theme_successfully_download),
                        Toast.LENGTH_SHORT).show();
                ProcessDialog.dismissWhenActive(getChildFragmentManager(), SynoRioPagerFragment.this);
                dispatchPendingAction();
            }
            
            private void hideProgressWhenActive() {
                NbbUtils.runWhenActive(SynoRioPagerFragment.this, this::hideProgress);
            }
            
            private void hideProgress() {
                ProcessDialog.dismissWhenActive(getChildFragmentManager(), SynoRioPagerFragment.this);
            }
        });
    }
    
    /**
     * Returns true when the callback has already been posted, and false when the permission dialog
     * was shown instead. In that case the callback runs only after onPermissionResult reports a
     * grant. Posting through a Handler runs the callback in a later message, not inside this call.
     */
    private boolean ensureSettingsPermission(@Nullable Runnable landingCallback) {
        boolean hasSettingPerm = Settings.System.canWrite(requireContext());
        // Operator precedence groups this as currentTheme == null || (canWrite && hasPermissions).
        // A null theme therefore skips the permission dialog and goes straight to the callback.
        if (currentTheme == null
                || hasSettingPerm
                    && PermissionChecker.hasPermissions(requireContext(), SystemPermissions.RINGTONE_STORAGE)) {
            if (landingCallback != null) {
                new Handler().post(landingCallback);
            }
            return true;
        }
        // A new event id is created for every request. Each dialog's result therefore reaches only
        // the observer registered with it, which captures that request's callback.
        permissionEventId = NbbEvent2.newEventId();
        NbbEvent2.getInstance().getEvent(permissionEventId).observe(getViewLifecycleOwner(),
                bundle -> onPermissionResult(landingCallback, bundle));
        
        RingtoneStoragePermissionDialog.showDialog(getChildFragmentManager(), permissionEventId);
        return false;
    }
    
    private void onCallerShowSet(Boolean callerShowSetResult) {
        // The processing dialog is dismissed before the null check, so a null value still removes
        // it.
        ProcessDialog.dismissWhenActive(getChildFragmentManager(), this);
        if (callerShowSetResult == null) {
            return;
        }
        if (callerShowSetResult) {
            Toaster.makeText(requireContext(), getString(R.string.caller_show_set_success),
                    Toast.LENGTH_LONG).show();
            callerShowSet = true;
            
            // When a rating pop-up may still appear, the preview opens directly. Otherwise an
            // interstitial is shown first, and the preview opens whether the ad succeeds or fails,
            // since runAfterAd continues in both cases.
            if (NbbRatingPref2.getInstance(requireContext()).isStillPossibleToShowPopUpRatingDialog()) {
                openPreviewAfterSet();
            } else {
                showInterstitialThen(this::openPreviewAfterSet, false);
            }
            
        } else {
            Toaster.makeText(requireContext(), getString(R.string.set_failed), Toast.LENGTH_SHORT).show();
        }
    }
    
    
    private void onPermissionResult(@Nullable Runnable permissionGrantedCallback, Bundle result) {
        if (result == null) {
            return;
        }
        // Dialog result codes: 0 means granted and runs the callback, -1 means refused and only
        // shows a toast, and any other value is just logged.
        if (NbbEvent2.getInt(result) == 0) {
            Toaster.makeText(requireContext(), R.string.msg_permission_granted, Toast.LENGTH_SHORT).show();
            if (permissionGrantedCallback != null) {
                new Handler().post(permissionGrantedCallback);
            }
        } else if (NbbEvent2.getInt(result) == -1) {
            Toaster.makeText(requireContext(), R.string.error_please_grant_permission, Toast.LENGTH_SHORT).show();
        } else {
            NbbLog.i("Illegal statement: should not run here");
        }
    }
    
    private void onSkuDetailsLoaded(LinkedHashMap<String, NbbSkuDetails> skuDetails) {
        if (skuDetails == null) {
            return;
        }
        NbbLog.i("SynoRioPagerFragment",skuDetails.toString());
        
        // Only a recommended SKU updates the fields. Otherwise the defaults set in onViewCreated
        // stay: the upgrade string and an empty price.
        NbbSkuDetails data = NbbBilling.getRecommendedSkuDetailsFromSkuDetailsCollection(skuDetails.values());
        
        if (data != null) {
            NbbLog.i("SynoRioPagerFragment",
                    "Recommended Sku Title: " + data.skuDetails.getTitle());
            recommendedTitle = TitleStripper.stripTrailingParens(data.skuDetails.getTitle());
            recommendedPrice = data.price;
        }
    }
    
    private void onCalleTixResult(Bundle result) {
        if (result == null) {
            return;
        }
        // Only the result -1 rebuilds the animation view; any other value is ignored.
        if (NbbEvent2.getInt(result) == -1) {
            refreshCalleTix();
        }
    }
    
    private void onHideUpgradeBannerClick(View v) {
        UpgradeBannerPrefs.getInstance(requireContext()).setBannerVisible(false);
        binding.linSwipeFinger.setVisibility(View.GONE);
    }
    
    
    private void onCallThemeClick(View v) {
        // The permission check is made before the ad-free action. Unlike the contacts and
        // wallpaper buttons, no interstitial is shown for this one.
        ensureSettingsPermission(this::startCallThemeAction);
    }
    
    private void startCallThemeAction() {
        startAction(ACTION_CALL_THEME);
    }
    
    /**
     * Null ends the flow by closing the processing dialog. Any non-null value, false included,
     * goes on to set the caller show, and onCallerShowSet closes the dialog.
     */
    private void onRingtoneApplied(Boolean done) {
        showThemePlayer();
        if (done == null) {
            ProcessDialog.dismissWhenActive(getChildFragmentManager(), this);
        } else {
            observeCallerShowResult();
        }
    }
    
    private void openPreviewActivity() {
        Intent intent = new Intent(requireContext(), CallerBgPreviewActivity.class);
        intent.putExtra("id", themeId);
        startActivity(intent);
    }
    
    private void onRingtoneChosen(Bundle result) {
        // Reset
        themeSetPending = false;
        if (result == null) {
            showThemePlayer();
            return;
        }
        String ringtonePath = NbbEvent2.getString(result);
        // An empty path means the picker closed without a choice. The user is told to choose a
        // ringtone, and the normal player comes back.
        if (ringtonePath.equalsIgnoreCase("")) {
            Toaster.makeText(requireContext(), R.string.choose_ringtone_first, Toast.LENGTH_SHORT).show();
            showThemePlayer();
            return;
        }
        showThemePlayerWithBgm();
        // This processing dialog stays up through both prepareRingtone and setAsCallTheme.
        // onRingtoneApplied or onCallerShowSet closes it.
        ProcessDialog.showWhenActive(getChildFragmentManager(), SynoRioPagerFragment.this, getString(R.string.processing), false, false);
        ringtoneRepository.prepareRingtone(themeId, ringtonePath).observe(getViewLifecycleOwner(),
                this::onRingtoneApplied);
    }
    
    private void onContactsThemeResult(Bundle result) {
        themeSetPending = false;
        if (result == null) {
            showThemePlayer();
            return;
        }
        
        showThemePlayer();
        // Only the result 0 shows the success toast; other values just restore the player.
        if (NbbEvent2.getInt(result) == 0) {
            Toaster.makeText(requireContext(), R.string.themed_contacts_set_success, Toast.LENGTH_LONG).show();
        }
    }
    
    private void onSetAsWallpaperClick(View v) {
        // An interstitial comes first and startAction runs afterwards, whether or not the ad
        // showed.
        showInterstitialThen(this::startWallpaperAction, true);
    }
    
    private void startWallpaperAction() {
        startAction(ACTION_SET_WALLPAPER);
    }
    
    private void onContactsThemeButtonClick(View v) {
        // The order is ad, then permission check, then startAction.
        showInterstitialThen(this::requestPermissionThenContactsAction, true);
    }
    
    private void requestPermissionThenContactsAction() {
        ensureSettingsPermission(this::startContactsAction);
    }
    
    private void startContactsAction() {
        startAction(ACTION_CONTACTS_THEME);
    }
    
    /**
     * The checks keep the delayed callback from touching the view after the fragment has left its
     * host or its view has been destroyed.
     */
    private void hideWallpaperProgress() {
        if (!isAdded() || binding == null) return;
        binding.loadingSpinner.setVisibility(View.GONE);
    }
    
    private void onWallpaperSet(Boolean result) {
        if (result == null) {
            // binding is used without a null check here. The observer is bound to the view
            // lifecycle, so it is removed before onDestroyView clears binding.
            binding.loadingSpinner.setVisibility(View.GONE);
            return;
        }
        // hideWallpaperProgress is the completion callback and guards against a view that is
        // already gone.
        WallpaperHelper.applyThemeWallpaper(requireContext(), this::hideWallpaperProgress);
    }
    
    private void onWallpaperCleared() {
        // This is the completion callback of clearWallpaper, which is not tied to the view
        // lifecycle, so it checks that the view still exists.
        if (!isAdded() || binding == null) return;
        Toaster.makeText(requireContext(), R.string.existing_wallpaper_cleared,
                Toast.LENGTH_SHORT).show();
        binding.loadingSpinner.setVisibility(View.GONE);
    }
    
    private void onWallpaperChosen(Bundle result) {
        if (result == null) {
            return;
        }
        // Result codes: 0 applies the theme background as wallpaper, 1 clears the current
        // wallpaper, and any other value is a cancel. The spinner is shown before either
        // asynchronous step starts.
        if (NbbEvent2.getInt(result) == 0) {
            // Wallpaper chosen
            binding.loadingSpinner.setVisibility(View.VISIBLE);
            WallpaperHelper.prepareThemeWallpaper(requireContext(), currentTheme.bgPath).observe(getViewLifecycleOwner(),
                    this::onWallpaperSet);
        } else if (NbbEvent2.getInt(result) == 1) {
            // Clear current wallpaper
            binding.loadingSpinner.setVisibility(View.VISIBLE);
            WallpaperHelper.clearWallpaper(requireContext(),
                    this::onWallpaperCleared);
        } else {
            NbbLog.i("User canceled.");
        }
    }
    
    private void onThemeTabsLoaded(@Nullable LinkedHashMap<String, CallTheme2[]> themeTabs) {
        // Null means the tabs are not loaded yet; the lookup waits for a later value.
        if (themeTabs == null) return;
        
        // A themeId unknown to the repository falls back to the default theme, so currentTheme is
        // never left null here.
        currentTheme = themesRepository.findTheme(themeId);
        
        if (currentTheme == null) {
            currentTheme = ContactUtils.getInstance(requireContext()).defaultTheme;
        }
        
        // The avatar cache is keyed by the hash of the theme id, not by a contact id. With no
        // avatar, the placeholder caller image and name stay as they are.
        ContactAvatar avatar = ContactInfoCache.getInstance(requireContext()).getAvatar(currentTheme.id.hashCode());
        
        if (avatar != null) {
            Glide.with(requireContext())
                    .load(avatar.photoUri)
                    .placeholder(R.drawable.person_recent)
                    .centerCrop()
                    .into(binding.fakePersonProfileImage);
            binding.fakeNameOfCaller.setText(avatar.displayName);
        }
        
        // The delete button is shown only for a downloaded theme. Its visibility is set again on
        // each theme-tabs update.
        binding.getRoot().findViewById(R.id.btnDeleteTheme).setVisibility(
                themesRepository.isThemeDownloaded(themeId) ? View.VISIBLE : View.GONE);
        showThemePlayer();
    }
    
    /** Asks as the custom themes' delete does; Delete removes the downloaded theme's files. */
    private void onDeleteThemeClick(View v) {
        CustomThemesFragment.confirmDelete(requireContext(), () -> themesRepository.deleteDownloadedTheme(themeId));
    }
    
    /**
     * A null value means the ad has no result yet, so nothing happens. Both true and false
     * continue to the callback, so a failed ad or a premium user does not block the action.
     */
    private static void runAfterAd(Runnable landingCallback, Boolean isSuccess) {
        if (isSuccess == null) {
            return;
        }
        if (isSuccess) {
            NbbLog.i("Ad showed successfully and continue with app flow");
        } else {
            NbbLog.i("Ad load failed or premium member and continue with app flow");
        }
        if (landingCallback != null) {
            NbbUtils.runOnUiThread(landingCallback);
        }
    }
    
    private static void onPlaceholderClick(View v) {
        // Do nothing
    }
    
    /**
     * The id stored under "id" is read back in onViewCreated. The same key is used for the preview
     * activity's extras.
     */
    public static SynoRioPagerFragment newInstance(String themeId) {
        Bundle args = new Bundle();
        args.putString("id", themeId);
        SynoRioPagerFragment fragment = new SynoRioPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    private void onShowInfoClick(View view) {
        RecommendedBillingDialogFragment.show(getChildFragmentManager());
    }
    
    private void showInterstitialThen(@Nullable Runnable landingCallback, boolean isOnResultAd) {
        // interstitialAd is created in onViewCreated, so this must not run before the view exists.
        // Button clicks pass true for isOnResultAd, and the after-set path in onCallerShowSet
        // passes false.
        interstitialAd.showAd(requireActivity(), isOnResultAd).observe(getViewLifecycleOwner(),
                success -> runAfterAd(landingCallback, success));
    }
    
    private void onPreviewClick(View view) {
        showInterstitialThen(this::openPreviewActivity, true);
    }
    
    private void updateThemePreview() {
        // An available theme shows the unlock frame, hides the caller-show and wallpaper buttons,
        // and starts the image's animation if its drawable is Animatable. Any other theme shows
        // the buttons instead.
        if (CallThemesRepository.isThemeAvailable(requireContext(), currentTheme)) {
            binding.frameUnlock.setVisibility(View.VISIBLE);
            binding.relCommonCallerShowAndWallpaper.setVisibility(View.GONE);
            
            Drawable drawable = binding.imgAnimation.getDrawable();
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            }
        } else {
            binding.frameUnlock.setVisibility(View.GONE);
            binding.relCommonCallerShowAndWallpaper.setVisibility(View.VISIBLE);
        }
    }
    
    private void openPreviewAfterSet() {
        Intent intent = new Intent(requireContext(), CallerBgPreviewActivity.class);
        intent.putExtra("id", themeId);
        // Differs from openPreviewActivity only by this flag, which marks a launch right after the
        // theme was set.
        intent.putExtra("auto_launch_after_theme_set", true);
        startActivity(intent);
    }
    
    @NonNull
    private String getTagOrEmpty() {
        // Returns an empty string instead of null, so log lines never contain the text "null".
        String tag = getTag();
        if (tag == null) tag = "";
        return tag;
    }
    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NbbLog.i("FRAGMENT_RESEARCH", "Fragment onViewCreated: " + getTagOrEmpty());
        
        ContactUtils contactUtils = ContactUtils.getInstance(requireContext());
        // The default theme fills currentTheme and themeId first. The "id" argument then replaces
        // themeId, and onThemeTabsLoaded later resolves currentTheme from that id.
        currentTheme = contactUtils.defaultTheme;
        themeId = currentTheme.id;
        if (getArguments() != null) {
            themeId = getArguments().getString("id");
            NbbLog.i("ThemeId: " + themeId);
        }
        
        if (UpgradeBannerPrefs.getInstance(requireContext()).isBannerVisible()) {
            binding.linSwipeFinger.setVisibility(View.VISIBLE);
        } else {
            binding.linSwipeFinger.setVisibility(View.GONE);
        }
        
        // Placeholder values used until onSkuDetailsLoaded finds a recommended SKU.
        recommendedTitle = getString(R.string.recommended_upgrade_premium);
        recommendedPrice = "";
        billing.getNbbSkuDetailsCollection().observe(getViewLifecycleOwner(),
                this::onSkuDetailsLoaded);
        // Each event id is created and observed before any button can open the dialog that posts
        // to it. The observers are bound to this view's lifecycle, so a recreated view gets new
        // ids.
        callerShowEventId = NbbEvent2.newEventId();
        NbbEvent2.getInstance().getEvent(callerShowEventId).observe(getViewLifecycleOwner(),
                this::onCalleTixResult);
        
        ringtoneEventId = NbbEvent2.newEventId();
        NbbEvent2.getInstance().getEvent(ringtoneEventId).observe(getViewLifecycleOwner(),
                this::onRingtoneChosen);
        
        contactsEventId = NbbEvent2.newEventId();
        NbbEvent2.getInstance().getEvent(contactsEventId).observe(getViewLifecycleOwner(),
                this::onContactsThemeResult);
        
        wallpaperEventId = NbbEvent2.newEventId();
        NbbEvent2.getInstance().getEvent(wallpaperEventId).observe(getViewLifecycleOwner(),
                this::onWallpaperChosen);
        
        themesRepository.getThemeTabs().observe(getViewLifecycleOwner(),
                this::onThemeTabsLoaded);
        // Binding actions
        binding.btnGuideOk.setOnClickListener(this::onHideUpgradeBannerClick);
        binding.btnSetCallerShow.setOnClickListener(this::onCallThemeClick);
        binding.btnChooseContacts.setOnClickListener(this::onContactsThemeButtonClick);
        binding.btnSetAsWallpaper.setOnClickListener(this::onSetAsWallpaperClick);
        binding.themePlayerContainer.setOnClickListener(SynoRioPagerFragment::onPlaceholderClick);
        binding.imgAnimation.setOnClickListener(this::onShowInfoClick);
        binding.btnCallerBg.setOnClickListener(this::onPreviewClick);
        view.findViewById(R.id.btnDeleteTheme).setOnClickListener(this::onDeleteThemeClick);
        // The interval from remote config is narrowed to int before it is passed to the
        // interstitial singleton.
        int interstitialAdInterval = (int) NbbRemoteConfigReader.getInstance(requireContext()).getInterstitialAdsInterval();
        interstitialAd = NbbInterstitialAd.getInstance(
                requireContext(),
                getString(R.string.admob_interstitial_vendor_theme_page),
                interstitialAdInterval);
        // The ad's observer is tied to the view lifecycle, not the fragment's, so it follows each
        // view creation and destruction.
        getViewLifecycleOwner().getLifecycle().addObserver(interstitialAd.lifecycleObserver);
        
    }

    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onStop() {
        super.onStop();

    }
    
    /**
     * Always returns false after logging; this fragment does not handle the back press itself.
     */
    public boolean onBackPressed() {
        NbbLog.i("Back press happened.");
        return false;
    }
}
