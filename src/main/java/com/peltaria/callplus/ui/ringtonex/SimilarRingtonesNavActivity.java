/*
 * Shows one category of ringtones as a full-screen swipeable pager, starting at the ringtone named
 * in the intent, with native ad pages mixed in. The repository's category data and the ad group
 * loader each arrive asynchronously, and each calls rebuildPages, which fills pageItems. The pager
 * adapter and the page callback both read that list by position. Selecting a ringtone page stores
 * it in the view model, fades the background and plays the ringtone. The action buttons pass
 * through interstitial, permission, premium and download steps before runPendingAction applies the
 * choice, and dialog answers return through NbbEvent2 event ids.
 */
package com.peltaria.callplus.ui.ringtonex;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.galronor.ChooseSaveLocalOrAlarmDialog;
import app.galronor.ProcessDialog;
import app.galronor.RecommendedBillingDialogFragment;
import app.galronor.RingtoneStoragePermissionDialog;
import app.galronor.SetRingtoneToContactsDialogFragment;

import app.billing.ui.TitleStripper;
import app.databinding.SimilarRingtonesNavBinding;

import com.peltaria.callplus.remoteconfig.NbbRemoteConfigReader;
import com.peltaria.callplus.ui.base.BaseActivity;
import com.peltaria.dialer.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.nbbcore.ads.NbbBannerAd;
import com.nbbcore.ads.NbbInterstitialAd;
import com.nbbcore.ads.NbbNativeAdGroup2;
import com.nbbcore.ads.NbbRewardedVideoAdPlus;
import com.nbbcore.billing.NbbBilling;
import com.nbbcore.billing.data.NbbSkuDetails;
import com.nbbcore.core.Core;
import com.nbbcore.log.NbbLog;
import com.nbbcore.util.DownloadListener;
import com.nbbcore.util.MediaStoreUtils;
import com.nbbcore.util.NbbEvent2;
import com.nbbcore.util.NbbUtils;

import ads.AdGroupLoader;

import providers.NativeAdProvider;
import providers.RingtonePlayerProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import storage.RingtoneStorageHelper;

import ringtones.Ringtone;

import permissions.PermissionChecker;

import util.RingtoneColors;
import util.SystemPermissions;

import toast.Toaster;

import viewmodel.RingtoneViewModel;

/**
 * Serves as the ad source for NativeAdPageFragment pages through getNativeAd, and hands out its
 * player through getRingtonePlayer.
 */
public class SimilarRingtonesNavActivity extends BaseActivity
        implements NativeAdProvider, RingtonePlayerProvider {

    private SimilarRingtonesNavBinding binding;
    private RingtoneViewModel viewModel;
    private RingtoneStorageHelper storageHelper;
    private NbbRingtoneRepository repository;

    // Random helper
    private Random random = new Random(new Date().getTime());

    // Background transition animation index, which page are we on?
    private int selectedIndex = -1;

    // The current displaying ringtones
    private Ringtone[] ringtones = new Ringtone[0];

    // One or more native ads
    private NativeAd[] nativeAds = new NativeAd[0];
    /**
     * Holds a mix of Ringtone entries and Integer entries, where each Integer is an index into
     * nativeAds. Ringtones appear in the same order as the ringtones array, which
     * countRingtonesBefore relies on to map a page position back to an array index.
     */
    private List<Object> pageItems = new LinkedList<>();
    private RingtonePagerAdapter pagerAdapter;
    private ValueAnimator backgroundAnimator;

    // The ringtone player
    private NbbRingtonePlayer ringtonePlayer;

    // Some events
    private String permissionEventId;
    private String saveOrNotificationEventId;
    private String setContactsEventId;

    // Interstitial
    private NbbInterstitialAd interstitialAd;

    // Rewarded video
    private NbbRewardedVideoAdPlus rewardedVideoAd;

    // Banner ad
    private AdView bannerAd;
    // Native ad
    private AdGroupLoader adGroupLoader;
    private String recommendedUpgradeTitle;
    private String recommendedPrice;
    private NbbBilling billing;
    /**
     * A null value means the interstitial has not reported yet and is ignored. True (shown) and
     * false (failed or premium) both continue by posting onInterCompleted to the UI thread, so a
     * missing ad never blocks the user's action.
     */
    private static void onInterstitialResult(Runnable onInterCompleted, Boolean result) {
        if (result == null) {
            return;
        }
        if (result) {
            NbbLog.i("Ad showed successfully and continue with app flow");
        } else {
            NbbLog.i("Ad load failed or premium member and continue with app flow");
        }
        if (onInterCompleted != null) {
            NbbUtils.runOnUiThread(onInterCompleted);
        }
    }

    private void hideSystemUi() {
        if (NbbUtils.nbbIsFinishing(this)) {
            return;
        }
        final View decorView = getWindow().getDecorView();
        // Immersive sticky mode keeps the navigation bar hidden, and it reappears only briefly
        // after an edge swipe.
        final int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * pendingAction remembers which button started the flow. The permission, download and dialog
     * steps finish asynchronously, and runPendingAction reads this value only when they are done.
     */
    private final int ACTION_NONE = -1;
    private final int ACTION_RINGTONE = 0;
    private final int ACTION_CONTACT = 1;
    private final int ACTION_NOTIFICATION = 2;
    private int pendingAction = ACTION_NONE;

    /**
     * The action is recorded before any check. If the ringtone is premium-locked, the billing
     * dialog is shown and the recorded action stays set, but nothing here resumes it. Otherwise
     * the flow continues to the download check.
     */
    private void startAction(int action) {
        pendingAction = action;
        final Ringtone r = viewModel.getSelectedRingtone().getValue();
        if (r == null) {
            return;
        }

        if (repository.isPremiumLocked(r)) {
            RecommendedBillingDialogFragment.show(getSupportFragmentManager());
            return;
        }
        ensureDownloaded();
    }

    private ViewPager2.OnPageChangeCallback pageChangeCallback =
            new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    super.onPageScrollStateChanged(state);
                    NbbLog.i("", "");
                }

                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // The entry is either a Ringtone or an Integer ad index; ad pages take the
                    // else branch.
                    final Object entry = pageItems.get(position);
                    if (entry instanceof Ringtone) {
                        // Converts the pager position into an index in the ringtones array by
                        // skipping ad entries. For example, with pageItems [R0,R1,R2,ad,R3],
                        // position 4 has three ringtones before it, so index 3 gives R3.
                        final int index = countRingtonesBefore(position);
                        viewModel.getSelectedRingtone().setValue((Ringtone) entry);
                        binding.actionsLayout.setVisibility(View.VISIBLE);
                        // Reset the start color
                        animateBackground(position);
                        final String path =
                                repository.getRingtonePath((ringtones[index]).id);
                        ringtonePlayer.play((ringtones[index]).id, path);
                    } else {
                        // On ad pages the buttons are hidden, but the selected ringtone in the
                        // view model keeps its last value.
                        binding.actionsLayout.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onPageScrolled(
                        int position, float positionOffset, int positionOffsetPixels) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            };

    /**
     * Each ringtone gets a fixed colour derived from the CRC32 of its id, and the background
     * animates from the previously selected page's colour to the new one. selectedIndex is a
     * pageItems position, so it is compared against the current list.
     */
    private void animateBackground(int position) {
        Object entry = pageItems.get(position);
        if (!(entry instanceof Ringtone)) {
            return;
        }

        Ringtone r = (Ringtone) entry;
        // A running fade is cancelled first so that two animators never write backgroundColor at
        // the same time.
        if (backgroundAnimator != null) {
            backgroundAnimator.cancel();
            backgroundAnimator = null;
        }
        final int toColor =
                RingtoneColors.getColor(this, true, Core.CRC32(r.id.getBytes(StandardCharsets.UTF_8)), true);
        // On the first selection (selectedIndex is -1), or when the previous page was an ad, the
        // start and end colours match and no fade is visible.
        int fromColor = toColor;
        if (selectedIndex != -1) {
            Object previousEntry = pageItems.get(selectedIndex);
            if (previousEntry instanceof Ringtone) {
                Ringtone previousRingtone = (Ringtone) previousEntry;
                fromColor = RingtoneColors.getColor(
                        this, true, Core.CRC32(previousRingtone.id.getBytes(StandardCharsets.UTF_8)), true);
            }
        }
        selectedIndex = position;
        // ObjectAnimator drives the view's setBackgroundColor. Without the ArgbEvaluator, colours
        // would be interpolated as plain ints and produce unrelated colours midway.
        backgroundAnimator =
                ObjectAnimator.ofInt(binding.getRoot(), "backgroundColor", fromColor, toColor);
        backgroundAnimator.setDuration(1000);
        backgroundAnimator.setEvaluator(new ArgbEvaluator());
        backgroundAnimator.start();
    }

    /**
     * Runs once the selected ringtone is on the device, either straight away or after a download.
     * ACTION_NONE matches no case and does nothing. The ringtone case completes through LiveData,
     * while the other two cases open dialogs whose answers arrive later on the event ids
     * registered in onCreate.
     */
    private void runPendingAction() {
        Ringtone r = viewModel.getSelectedRingtone().getValue();
        if (r == null) {
            return;
        }

        switch (pendingAction) {
            case ACTION_RINGTONE:
                // Set the selected ringtone to system
                ProcessDialog.showWhenActive(getSupportFragmentManager(), this,
                        getString(R.string.processing), false, false);
                repository.setAsSystemRingtone(r, RingtoneManager.TYPE_RINGTONE).observe(
                        this,
                        result -> onSetRingtoneResult(r, result));
                break;
            case ACTION_NOTIFICATION:
                // Let the user choose between saving to storage and setting it as the notification sound
                ChooseSaveLocalOrAlarmDialog.showDialog(getSupportFragmentManager(),
                        saveOrNotificationEventId);
                break;
            case ACTION_CONTACT:
                // Set the selected ringtone to contacts
                SetRingtoneToContactsDialogFragment.showDialog(getSupportFragmentManager(),
                        setContactsEventId, r.id);
                break;
        }
    }

    private void ensureDownloaded() {
        // We need to download the ringtone
        Ringtone r = viewModel.getSelectedRingtone().getValue();
        if (r == null) {
            return;
        }

        // A ringtone that is not yet downloaded goes through downloadRingtone, whose completion
        // callback calls runPendingAction itself.
        if (!repository.isDownloaded(r)) {
            downloadRingtone();
        } else {
            // Already downloaded, just run pending action
            runPendingAction();
        }
    }

    /**
     * Shows the inline processing view, which the user can cancel, and starts the download. Every
     * listener callback that touches the UI first posts to the UI thread.
     */
    private void downloadRingtone() {
        final Ringtone r = viewModel.getSelectedRingtone().getValue();
        if (r == null) {
            return;
        }

        showProcessing(getString(R.string.downloading), true);
        repository.downloadRingtone(r.id, new DownloadListener() {
            // lastProgressTime starts at 0, so the first progress update always passes the
            // throttle.
            private long lastProgressTime;

            @Override
            public void onProgress(float progress, long downloadedBytes, long totalBytes) {
                // Only allow one message in a period
                final long currentTime = System.currentTimeMillis();
                // Updates are throttled to at most one every 100 ms. For example, if an update is
                // accepted at t=1000, one at t=1050 is dropped and one at t=1101 is accepted.
                if ((currentTime - this.lastProgressTime)
                        <= 100) { // 0.1s
                    return;
                }

                this.lastProgressTime = currentTime;
                NbbUtils.runOnUiThread(
                        () -> reportProgress(downloadedBytes, progress));
            }

            private void dismissProcessDialog() {
                ProcessDialog.dismissWhenActive(getSupportFragmentManager(),
                        SimilarRingtonesNavActivity.this);
            }

            private void onDownloaded() {
                Toaster.makeText(SimilarRingtonesNavActivity.this,
                        getString(R.string.theme_successfully_download), Toast.LENGTH_SHORT).show();
                hideProcessing();
                // Check if we need to run a pending action
                runPendingAction();
            }

            private void reportProgress(long downloadedBytes, float progress) {
                if (NbbUtils.nbbIsFinishing(SimilarRingtonesNavActivity.this)) {
                    NbbLog.i("Finished but not added: " + downloadedBytes);
                    return;
                }

                // progress is scaled by 100 for the percentage string, so a value of 0.42 is shown
                // as 42.
                showProgress(getString(R.string.percentage_rate, progress * 100));
            }

            // Only onCompleteFile drives the flow; completion delivered as bytes is ignored.
            @Override
            public void onCompleteBytes(byte[] data) {
            }

            @Override
            public void onCompleteFile(File file) {
                NbbUtils.runOnUiThread(this::handleCompleteFile);
            }

            private void handleCompleteFile() {
                NbbUtils.runWhenActive(SimilarRingtonesNavActivity.this,
                        this::onDownloaded);
            }

            // The failure path dismisses the ProcessDialog as well as hiding the inline view,
            // since either could be on screen at that point.
            @Override
            public void onFailed(String error) {
                NbbUtils.runOnUiThread(() -> {
                    NbbUtils.runWhenActive(SimilarRingtonesNavActivity.this, () -> {
                        dismissProcessDialog();
                        hideProcessing();
                        Toaster.makeText(SimilarRingtonesNavActivity.this, R.string.sorry_failed, Toast.LENGTH_SHORT).show();
                    });
                });
            }
        });
    }

    /**
     * Both the system WRITE_SETTINGS grant (Settings.System.canWrite) and the ringtone storage
     * permissions are needed. When both are held, onDone is posted to the handler and so runs
     * after this call returns. Otherwise each call creates a fresh event id, and onDone runs only
     * if the permission dialog reports a grant.
     */
    private boolean checkWritePermission(Runnable onDone) {
        if (Settings.System.canWrite(this)
                && PermissionChecker.hasPermissions(this,
                SystemPermissions.RINGTONE_STORAGE)) {
            if (onDone != null) {
                // A Handler built with no arguments uses the calling thread's looper, here the
                // main thread.
                new Handler().post(onDone);
            }

            return true;
        }

        permissionEventId = NbbEvent2.newEventId();
        NbbEvent2.getInstance().getEvent(permissionEventId).observe(
                this, result -> onPermissionResult(onDone, result));
        RingtoneStoragePermissionDialog.showDialog(getSupportFragmentManager(), permissionEventId);
        return false;
    }

    /**
     * Rebuilds pageItems, inserting a random ad slot before ringtones 3, 6, 9 and so on when any
     * ads exist, then recomputes the pager position so the same ringtone stays on screen.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void rebuildPages() {
        final int position =
                binding.viewPager.getCurrentItem();
        // This must be computed before pageItems is cleared, because it reads the old list. For
        // example, with no ads and position 4, it gives 4, which identifies R4.
        int positionWithoutAds =
                countRingtonesBefore(position);
        int newPosition = 0;

        this.pageItems.clear();
        for (int i = 0; i < ringtones.length; i++) {
            // Continuing that example: R0, R1 and R2 bring newPosition to 3, the ad before R3
            // raises it to 4, and R3 raises it to 5. The result is newPosition 5, which is R4's
            // place in [R0,R1,R2,ad,R3,R4].
            if ((i != 0) && ((i % 3) == 0) && nativeAds.length > 0) {
                // Each slot picks an ad independently, so the same ad can appear on several pages.
                final int index = random.nextInt(nativeAds.length);
                this.pageItems.add(index);
                // Also count for positions, including the ad just before the current ringtone
                if (i <= positionWithoutAds) {
                    newPosition++;
                }
            }

            this.pageItems.add(ringtones[i]);
            if (i < positionWithoutAds) {
                newPosition++;
            }
        }

        // Rebuild the position
        binding.viewPager.setAdapter(null);
        this.pagerAdapter = new RingtonePagerAdapter(getSupportFragmentManager(),
                getLifecycle());
        binding.viewPager.setAdapter(this.pagerAdapter);
        binding.viewPager.setCurrentItem(newPosition, false);
    }

    /**
     * A null result only closes the dialog. On success the ringtone is added to the recent list,
     * and an interstitial is requested with isAfterUserAction false and no follow-up action.
     */
    private void onSetRingtoneResult(Ringtone ringtone, Boolean result) {
        if (result == null) {
            ProcessDialog.dismissWhenActive(getSupportFragmentManager(),
                    this);
            return;
        }

        if (result) {
            Toaster.makeText(this, getString(R.string.set_success),
                    Toast.LENGTH_SHORT).show();
            // Adding recent ringtones list
            repository.addRecentRingtone(ringtone.id);
            // Interstitial
            showInterstitial(null, false);
        } else {
            Toaster.makeText(this, getString(R.string.set_failed),
                    Toast.LENGTH_SHORT).show();
        }

        ProcessDialog.dismissWhenActive(getSupportFragmentManager(), this);
    }

    /**
     * The dialog reports 0 for granted, which posts onDone, and -1 for denied; any other value is
     * only logged.
     */
    private void onPermissionResult(Runnable onDone, Bundle result) {
        if (result == null) {
            return;
        }

        if (NbbEvent2.getInt(result) == 0) {
            Toaster.makeText(this, R.string.msg_permission_granted, Toast.LENGTH_SHORT).show();
            if (onDone != null) {
                new Handler().post(
                        onDone);
            }
        } else if (NbbEvent2.getInt(result) == -1) {
            Toaster.makeText(this, R.string.error_please_grant_permission, Toast.LENGTH_SHORT).show();
        } else {
            NbbLog.i("Illegal statement: should not run here");
        }
    }

    /**
     * Both intent extras must be present and the category must exist; otherwise this throws. The
     * list is rotated so that it starts at the requested ringtone, matched case-insensitively. For
     * example, [A,B,C,D] with id C becomes [C,D,A,B]. If the id is not found, every item goes to
     * tail and the original order is kept.
     */
    private void onCategoriesLoaded(LinkedHashMap<String, Ringtone[]> categories) {
        if ((categories == null) || (categories.size() == 0)) {
            return;
        }

        NbbLog.i("" + categories.size());

        // Get the item id from intent
        final String category = getIntent().getStringExtra("category_id");
        final String ringtoneId = getIntent().getStringExtra("ringtone_id");
        if (category == null || category.isEmpty() || ringtoneId == null ||
                ringtoneId.isEmpty()) {
            throw new IllegalArgumentException("Item Id cannot be empty");
        }

        // Get the main category
        final Ringtone[] ringtones = categories.get(category);
        if (ringtones == null) {
            throw new IllegalStateException("This category doesn't exist!");
        }
        // Put the selected item in the front
        final LinkedList<Ringtone> result = new LinkedList<>();
        final LinkedList<Ringtone> head = new LinkedList<>();
        final LinkedList<Ringtone> tail = new LinkedList<>();

        boolean foundItem = false;
        for (Ringtone ringtone : ringtones) {
            if (ringtone.id.equalsIgnoreCase(ringtoneId)) {
                // Once the match is seen, the flag stays true, so the match and every later item
                // go to head.
                foundItem = true;
            }
            if (!foundItem) {
                tail.add(ringtone);
            } else {
                head.add(ringtone);
            }
        }
        // Merge
        result.addAll(head);
        result.addAll(tail);

        this.ringtones = result.toArray(new Ringtone[0]);
        // Rebuild the page
        rebuildPages();
    }

    /**
     * Scales pages by their distance from the centre. Position 0 gives 1.0 and ±1 gives 0.85.
     * Pages further away shrink more, for example 2 gives 0.85 − 0.15 = 0.70.
     */
    private static void applyPageTransform(View view, float position) {
        final float scaleFactor = 0.85f;
        final float scale =
                scaleFactor + (1 - Math.abs(position)) * 0.15f;

        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    private void onSavedToMediaStore(Uri uri) {
        if (uri != null) {
            Toaster.makeText(this, getString(R.string.saved_successfully),
                    Toast.LENGTH_SHORT).show();
            // Refresh
            storageHelper.refresh();
        } else {
            Toaster.makeText(this, getString(R.string.sorry_failed),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on the worker thread started in onSaveOrNotificationChosen and then posts the outcome
     * back to the UI thread. The file name joins the app name, the ringtone title and the
     * downloaded file's byte length. For example, title Bells at 204800 bytes gives <app
     * name>_Bells_204800.mp3.
     */
    private void saveToMediaStore(Ringtone ringtone) {
        final String path = repository.getRingtonePath(ringtone.id);
        final File file = new File(path);

        final String fileSize = Long.toString(file.length());
        // Preserve the file size tag
        final String newTitle = getString(R.string.common_nbb_app_name) + '_'
                + ringtone.title + '_' + fileSize + ".mp3";

        final Uri output = MediaStoreUtils.copyAudioFileToMediaStoreAndSetAsRingtone(this,
                file,
                getString(R.string.common_nbb_app_name), newTitle,
                false, 0, null);
        NbbUtils.runOnUiThread(() -> onSavedToMediaStore(output), 100);
    }

    private void onSetNotificationResult(Boolean result) {
        if (result == null) {
            ProcessDialog.dismissWhenActive(getSupportFragmentManager(),
                    this);
            return;
        }

        if (result) {
            Toaster.makeText(this, getString(R.string.set_success), Toast.LENGTH_SHORT).show();
        } else {
            Toaster.makeText(this, getString(R.string.set_failed), Toast.LENGTH_SHORT).show();
        }

        ProcessDialog.dismissWhenActive(getSupportFragmentManager(), this);
    }

    /**
     * Handles the answer to the dialog opened for ACTION_NOTIFICATION. It returns silently if
     * nothing is selected or the ringtone is not downloaded. A value of 0 saves a copy to media
     * storage, subject to the storage helper's limit. A value of 1 sets it as the system
     * notification sound. Anything else is treated as a cancel.
     */
    private void onSaveOrNotificationChosen(Bundle result) {
        if (result == null) {
            return;
        }

        final Ringtone selectedRingtone = viewModel.getSelectedRingtone().getValue();
        if (selectedRingtone == null) {
            return;
        }

        if (!repository.isDownloaded(selectedRingtone)) {
            return;
        }

        if (NbbEvent2.getInt(result) == 0) {
            // Set Storage
            if (!storageHelper.canSave()) {
                Toaster.makeText(this, getString(R.string.sorry_save_to_media_storage_over_limit_failed), Toast.LENGTH_SHORT).show();
                return;
            }

            // The media store copy does file I/O, so it runs off the main thread.
            new Thread(() -> saveToMediaStore(selectedRingtone)).start();
        } else if (NbbEvent2.getInt(result) == 1) {
            // Show processing and set it directly
            ProcessDialog.showWhenActive(getSupportFragmentManager(), this,
                    getString(R.string.processing), false, false);
            repository.setAsSystemRingtone(selectedRingtone, RingtoneManager.TYPE_NOTIFICATION).observe(this,
                    this::onSetNotificationResult);
        } else {
            NbbLog.i("User canceled.");
        }
    }

    private void onSetContactsEvent(Bundle result) {
        if (result == null) {
            return;
        }

        if (NbbEvent2.getInt(result) == 0) {
            Toaster.makeText(this, R.string.ringtone_contacts_set_success, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Replaces the default title and price set in onCreate with the recommended product's values,
     * with any trailing parenthesised text stripped from the title.
     */
    private void onSkuLoaded(LinkedHashMap<String, NbbSkuDetails> nbbSkuDetailsHashMap) {
        if (nbbSkuDetailsHashMap == null) {
            return;
        }

        NbbLog.i("SimilarRingtonesNavActivity", nbbSkuDetailsHashMap.toString());
        final NbbSkuDetails skuDetails = NbbBilling.getRecommendedSkuDetailsFromSkuDetailsCollection(
                nbbSkuDetailsHashMap.values());
        if (skuDetails != null) {
            NbbLog.i("SimilarRingtonesNavActivity",
                    "Recommended Sku Title: "
                            + skuDetails.skuDetails.getTitle());
            this.recommendedUpgradeTitle =
                    TitleStripper.stripTrailingParens(
                            skuDetails.skuDetails.getTitle());
            this.recommendedPrice = skuDetails.price;
        }
    }

    /**
     * processingView is looked up in onCreate. The cancelable flag is stored so that showProgress
     * can reuse it for each percentage update.
     */
    protected void showProcessing(String message, boolean cancelable) {
        if (processingView != null) {
            processingView.setVisibility(View.VISIBLE);
            final TextView textView = findViewById(R.id.txtProcessing);
            textView.setText(message);
            processingCancelable = cancelable;
        }
    }

    /**
     * Clamps the index into range rather than failing. For example, with 3 ads, -2 becomes 0 and 5
     * becomes 2. With no ads it returns null, and the ad page then stays empty.
     */
    @Override
    public NativeAd getNativeAd(int position) {
        if (nativeAds.length == 0) {
            // No ads
            return null;
        }

        if (position < 0) {
            position = 0;
        }

        if (position >= nativeAds.length) {
            position = nativeAds.length - 1;
        }

        return nativeAds[position];
    }

    protected void hideProcessing() {
        if (processingView != null) {
            processingView.setVisibility(View.GONE);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView adds any content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideSystemUi();

        binding = SimilarRingtonesNavBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // This lookup needs setContentView to have run first, otherwise it finds nothing.
        processingView = findViewById(R.id.processingView);

        this.viewModel = new ViewModelProvider(this).get(RingtoneViewModel.class);

        // Storage helper
        storageHelper = RingtoneStorageHelper.getInstance(this);

        // Get the repository
        this.repository = NbbRingtoneRepository.getInstance(this);
        getLifecycle().addObserver(repository.lifecycleObserver);

        // Get the item list
        this.repository.getRingtonesByTabLiveData().observe(this, this::onCategoriesLoaded);

        // Setup view pager
        binding.viewPager.setClipToPadding(false);
        // With clipping disabled and three pages kept alive on each side, the neighbouring pages,
        // scaled down by applyPageTransform, stay visible at the edges.
        binding.viewPager.setClipChildren(false);
        binding.viewPager.setOffscreenPageLimit(3);
        binding.viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Set animations
        binding.viewPager.setPageTransformer(
                (view, position) -> applyPageTransform(view, position));
        // The starting adapter sees an empty pageItems list; rebuildPages replaces it once data
        // arrives.
        pagerAdapter = new RingtonePagerAdapter(getSupportFragmentManager(),
                getLifecycle());
        binding.viewPager.setAdapter(pagerAdapter);
        // Receive events
        binding.viewPager.registerOnPageChangeCallback(pageChangeCallback);

        this.recommendedUpgradeTitle = getString(R.string.recommended_upgrade_premium);
        this.recommendedPrice = "";
        // Setup the recommended billing dialog
        this.billing = NbbBilling.getInstance(this);
        this.billing.getNbbSkuDetailsCollection().observe(this, this::onSkuLoaded);

        // AdGroup ad
        this.adGroupLoader = AdGroupLoader.getInstance(this);
        // Ads and categories load independently, and whichever arrives second triggers the rebuild
        // that contains both. Ads delivered while the activity is finishing are dropped.
        adGroupLoader.loadAdGroup(this, new NbbNativeAdGroup2.OnAdGroupLoadedListener() {
            @Override
            public void onAdLoaded(NativeAd[] nativeAds) {
                if (NbbUtils.nbbIsFinishing(SimilarRingtonesNavActivity.this)) {
                    return;
                }
                SimilarRingtonesNavActivity.this.nativeAds = nativeAds;
                rebuildPages();
            }
        });

        // Click events
        binding.backButton.setOnClickListener(this::onBackClick);
        binding.contactButton.setOnClickListener(this::onContactClick);
        binding.ringtoneButton.setOnClickListener(this::onRingtoneClick);
        binding.notificationButton.setOnClickListener(this::onNotificationClick);

        // Setup set ringtone in storage event
        saveOrNotificationEventId = NbbEvent2.newEventId();
        NbbEvent2.getInstance().getEvent(saveOrNotificationEventId).observe(this,
                this::onSaveOrNotificationChosen);
        setContactsEventId = NbbEvent2.newEventId();
        NbbEvent2.getInstance().getEvent(setContactsEventId).observe(this,
                this::onSetContactsEvent);

        // Rewarded video
        rewardedVideoAd = NbbRewardedVideoAdPlus.getInstance(this,
                getString(R.string.rewarded_video_premium_ringtone_admob),
                getString(R.string.rewarded_video_premium_ringtone_backup_interstitial_admob));

        // Interval interstitial
        final int adsMinInterval = (int) NbbRemoteConfigReader.getInstance(this).getLessOftenInterstitialAdsInterval();
        this.interstitialAd = NbbInterstitialAd.getInstance(this,
                getString(R.string.admob_interstitial_ringtone), adsMinInterval);
        getLifecycle().addObserver(interstitialAd.lifecycleObserver);

        // Setup banner ad
        final FrameLayout adContainer = binding.adContainer;
        // A banner is created only for non-premium users with a non-empty ad unit; otherwise the
        // container is collapsed.
        if (!NbbBilling.getInstance(this).isPremiumSubsPurchased()) {
            adContainer.setVisibility(View.VISIBLE);
            final String adUnit = getString(R.string.admob_banner_ringtone);
            if (!TextUtils.isEmpty(adUnit)) {
                bannerAd = NbbBannerAd.newInstance(this, adUnit, adContainer);
            } else {
                adContainer.setVisibility(View.GONE);
            }
        } else {
            adContainer.setVisibility(View.GONE);
        }

        // Create a ringtone player
        this.ringtonePlayer = new NbbRingtonePlayer(this);
        getLifecycle().addObserver(ringtonePlayer.lifecycleObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Release banner ad
        if (bannerAd != null) {
            bannerAd.setAdListener(null);
            bannerAd.destroy();
            binding.adContainer.removeAllViews();
        }

        // pageChangeCallback is set to null after unregistering, so this block runs at most once.
        if (pageChangeCallback != null) {
            binding.viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
            pageChangeCallback = null;
        }

        pagerAdapter = null;

        if (backgroundAnimator != null) {
            backgroundAnimator.cancel();
            backgroundAnimator = null;
        }
    }

    private void startContactAction() {
        startAction(ACTION_CONTACT);
    }

    private void requestWriteThenContact() {
        checkWritePermission(this::startContactAction);
    }

    /**
     * The contact and notification buttons show an interstitial first and then check permissions.
     * The ringtone button goes straight to the permission check.
     */
    private void onContactClick(View view) {
        showInterstitial(this::requestWriteThenContact, true);
    }

    private void startRingtoneAction() {
        startAction(ACTION_RINGTONE);
    }

    private void onRingtoneClick(View view) {
        checkWritePermission(this::startRingtoneAction);
    }

    private void startNotificationAction() {
        startAction(ACTION_NOTIFICATION);
    }

    /**
     * Counts only Ringtone entries in [0, position), skipping ad indices. position must not exceed
     * pageItems.size().
     */
    private int countRingtonesBefore(int position) {
        int count = 0;
        for (int i = 0; i < position; i++) {
            if (this.pageItems.get(i) instanceof Ringtone) {
                count++;
            }
        }
        return count;
    }

    /**
     * The observer keeps receiving values for as long as the activity lives, and null values are
     * ignored in onInterstitialResult.
     */
    private void showInterstitial(final Runnable onInterCompleted, boolean isAfterUserAction) {
        interstitialAd.showAd(this, isAfterUserAction).observe(this,
                value -> {
                    onInterstitialResult(onInterCompleted, value);
                });
    }

    private void requestWriteThenNotification() {
        checkWritePermission(
                this::startNotificationAction);
    }

    private void onNotificationClick(View view) {
        showInterstitial(() -> requestWriteThenNotification(), true);
    }

    private void onBackClick(View button) {
        finish();
    }

    /**
     * Keeps the cancelable setting from the most recent showProcessing call.
     */
    protected void showProgress(String message) {
        showProcessing(message, processingCancelable);
    }

    @Override
    public NbbRingtonePlayer getRingtonePlayer() {
        return this.ringtonePlayer;
    }

    /**
     * Reads the activity's pageItems directly, so the list must not change under an installed
     * adapter; rebuildPages swaps in a new adapter after each refill.
     */
    public class RingtonePagerAdapter extends FragmentStateAdapter {
        public RingtonePagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @Override
        public Fragment createFragment(int position) {
            final Object item = pageItems.get(position);
            if (item instanceof Ringtone) {
                // This is a detail fragment
                final Ringtone r =
                        (Ringtone) item;
                return RingtoneFragment.newInstance(r.id);
            }
            // This is an ad fragment
            return NativeAdPageFragment.newInstance((Integer) pageItems.get(position));
        }

        @Override
        public int getItemCount() {
            return pageItems.size();
        }
    }
}
