/*
 * Runs the app's main screen behind a permission gate. On each resume, refreshPermissionState
 * checks notification permission, then REQUIRED_PERMISSIONS, then the overlay permission when
 * DeviceVendor.isMiui holds. It shows the panel for the first missing step and returns false until
 * every step passes. Once the gate passes, a delayed onFirstLoad runs initAfterPermissions, which
 * handles the launch dial intent, wires the bottom navigation and tip banner, and adds lifecycle
 * observers; later resumes only refresh the tip banner. The splash screen stays up until the first
 * onResume sets resumed. The activity also serves ThemeHostActivity callbacks, asks for the
 * default dialer role and shows remote version update prompts.
 */
package com.peltaria.callplus.ui.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.text.SpannableStringBuilder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;
import androidx.core.splashscreen.SplashScreen;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import ads.InterstitialAdLoader;
import ads.NativeAdLoader;
import background.InCallBackground;
import callbacks.ThemeHostActivity;
import util.SystemPermissions;
import app.databinding.ActivityMainBinding;
import device.DeviceVendor;
import device.OverlayPermission;
import permissions.PermissionChecker;
import app.galronor.CriticalBannerCloseConfirmationDialog;
import app.galronor.ProcessDialog;
import prefs.AdConfig;
import prefs.UpgradeBannerPrefs;
import rating.AskLoveOrNotDialog;
import toast.Toaster;
import viewmodel.MainViewModel;

import com.bumptech.glide.Glide;
import com.peltaria.callplus.contactlog.ContactManager;
import com.peltaria.callplus.contactlog.RecentManager;
import com.peltaria.callplus.remoteconfig.NbbRemoteConfigReader;
import com.peltaria.callplus.remoteconfig.VersionUpdateConfig;
import com.peltaria.callplus.ui.base.BaseActivity;
import com.peltaria.callplus.ui.billing.NbbBillingActivity;
import com.peltaria.callplus.ui.call.CallActivity2;
import com.peltaria.callplus.ui.dialpad.DialPadActivity;
import com.peltaria.callplus.ui.rateus.PopUpRatingDlgActivity;
import com.peltaria.callplus.ui.recording.RecordingItem;
import com.peltaria.callplus.ui.recording.RecordingManager;
import com.peltaria.callplus.ui.recording.RecordingPlayActivity;
import com.peltaria.callplus.ui.ringtonex.NbbRingtoneRepository;
import com.peltaria.callplus.ui.ringtonex.RingtoneCategoriesActivity;
import com.peltaria.callplus.ui.themedcontacts.db.ThemedContactsRepository;
import com.peltaria.callplus.ui.themes.CallThemesRepository;
import com.peltaria.callplus.ui.themes.customthemes.CustomThemeManager;
import com.peltaria.callplus.ui.thirdparty.BatterySaverSettingGuideActivity;
import com.peltaria.callplus.ui.thirdparty.DefaultDialerSystemSettingGuideActivity;
import com.peltaria.callplus.ui.thirdparty.OppoDisplayOverOthersGuideActivity;
import com.peltaria.dialer.R;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;
import com.nbbcore.billing.NbbBilling;
import com.nbbcore.log.NbbLog;
import com.nbbcore.util.NbbEvent2;
import com.nbbcore.util.NbbUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;

public class MainActivity extends BaseActivity implements ThemeHostActivity {
    private SpannableStringBuilder spannableText;
    /**
     * Built once on the first update prompt and reused after that; onDestroy dismisses it and
     * clears the reference.
     */
    private AlertDialog updateDialog;
    /**
     * Set by a first default-dialer tap and cleared 2 s later by resetExplanationFlag; a second
     * tap inside that window opens the explanation guide instead.
     */
    private boolean explanationShown;

    public final long shortDelayMs = 1 * 1000;
    public final long longDelayMs = 1500;
    /**
     * Limits the optional update dialog to once per activity instance; mandatory updates ignore
     * this flag.
     */
    public boolean versionDialogShown = false;

    /**
     * False until the first onResume. The splash keep-on-screen condition reads it through
     * isNotResumed, and it also makes the theme preload run only once.
     */
    private boolean resumed = false;
    /**
     * Set by onFirstLoad; onResume reads it to choose between the 300 ms first load and the 600 ms
     * reload.
     */
    private boolean initialLoadDone = false;
    private int permissionState = -1;

    private String dialNumber = "";
    /**
     * Shared by the overlay recheck in refreshPermissionState and the explanation reset in
     * onDefaultDialerClick. Each clears all callbacks before posting, so posting one cancels a
     * pending task of the other.
     */
    private final Handler mainHandler = new Handler();
    /**
     * Holds at most one pending first-load or reload task, because onResume clears it before every
     * post.
     */
    private Handler delayHandler = new Handler();
    /**
     * Drives the bell steps of the slide animation; it is cleared before each post and again in
     * onDestroy.
     */
    private Handler animationHandler = new Handler();
    /**
     * The running pulse loop, or null. startPulseAnimation refuses to start a second loop while it
     * is set, and refreshPermissionState nulls it to stop the loop once the permissions are held.
     */
    private Animation pulseAnimation;

    private ActivityMainBinding binding;
    private MainViewModel viewModel;
    /**
     * Id of the exit-dialog event whose result onEventFinish observes.
     */
    private String eventId;
    private NbbRemoteConfigReader remoteConfigReader;
    private RecordingManager recordingManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The condition is polled while the splash is up, so the splash covers everything until
        // the first onResume flips resumed.
        SplashScreen.installSplashScreen(this).setKeepOnScreenCondition(() -> isNotResumed());

        binding = ActivityMainBinding.inflate(getLayoutInflater());
        View root = binding.getRoot();
        setContentView(root);

        remoteConfigReader = NbbRemoteConfigReader.getInstance(this);
        // Remote config and both theme repositories follow this activity's lifecycle from creation
        // on, before any permission check. Billing, contact and recents observers are added only
        // after the gate passes, in initAfterPermissions.
        getLifecycle().addObserver(remoteConfigReader.lifecycleObserver);
        getLifecycle().addObserver(CallThemesRepository.getInstance(this).lifecycleObserver);
        getLifecycle().addObserver(CustomThemeManager.getInstance(this).lifecycleObserver);
        recordingManager = new RecordingManager(this, this);

        String appName = getString(R.string.common_nbb_app_name);
        String defDescription = getString(R.string.default_caller_desc_format, appName);

        // Default caller description, formatted with the app name, until something else replaces
        // it.
        binding.permission.descriptionText.setText(defDescription);

        if (savedInstanceState != null) {
            NbbLog.i("MainActivity: savedInstanceState != null");
        } else {
            NbbLog.i("MainActivity: savedInstanceState == null");
        }

        if (SystemPermissions.shouldHideNavLabels(this)) {
            binding.bottomNavView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED);
        } else {
            binding.bottomNavView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        }

        binding.imgDrawerMenu.setOnClickListener(this::toggleDrawer);
        binding.permission.permitButton.setOnClickListener(this::onPermitButtonClick);
        binding.permission.requestRoleButton.setOnClickListener(this::onRequestRoleClick);
        binding.permission.defaultDialerButton.setOnClickListener(this::onDefaultDialerClick);

        // Returns true for every item. The flash and in-call items only host switches, whose own
        // listeners do the work, so tapping the row itself does nothing.
        binding.drawerNavView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.nav_flash_switch) {
                    // Do nothing
                } else if (menuItem.getItemId() == R.id.nav_incall_bg) {
                    // Do nothing
                } else if (menuItem.getItemId() == R.id.nav_recordings) {
                    showRecordings();
                } else if (menuItem.getItemId() == R.id.nav_rate_us) {
                    Intent intent = new Intent(MainActivity.this, PopUpRatingDlgActivity.class);
                    startActivity(intent);
                } else if (menuItem.getItemId() == R.id.nav_tips_miui) {
                    Intent intent = new Intent(MainActivity.this, BatterySaverSettingGuideActivity.class);
                    startActivity(intent);
                } else if (menuItem.getItemId() == R.id.nav_tips_oppo) {
                    Intent intent = new Intent(MainActivity.this, OppoDisplayOverOthersGuideActivity.class);
                    startActivity(intent);
                } else if (menuItem.getItemId() == R.id.nav_reset_default_theme) {
                    showResetThemeDialog();
                }
                return true;
            }
        });

        Menu menu = binding.drawerNavView.getMenu();

        // Flash switch
        MenuItem miFlash = menu.findItem(R.id.nav_flash_switch);
        // Each switch lives in its item's action view. Its checked state is read from AdConfig
        // once here, and later changes are written back by the listeners below.
        SwitchCompat switchFlash = miFlash.getActionView().findViewById(R.id.switchDrawerItem);
        switchFlash.setChecked(AdConfig.getInstance(this).isFlashEnabled());
        switchFlash.setOnCheckedChangeListener(this::onFlashSwitchToggled);

        //Incall BG switch
        MenuItem miBg = menu.findItem(R.id.nav_incall_bg);
        SwitchCompat switchBg = miBg.getActionView().findViewById(R.id.switchDrawerItem);
        // The checked state comes from AdConfig.isEnabled, while toggling writes through
        // setInCallBg in onIncallBgToggled.
        switchBg.setChecked(AdConfig.getInstance(this).isEnabled());
        switchBg.setOnCheckedChangeListener(this::onIncallBgToggled);


        // Non-premium users see the sliding bell; premium users get it hidden, though its click
        // listener is still attached below.
        if (!NbbBilling.getInstance(this).isPremiumSubsPurchased()) {
            startSlideAnimation();
        } else {
            binding.imgAnimatedBell.setVisibility(View.GONE);
        }
        binding.imgAnimatedBell.setOnClickListener(this::onBillingClick);
        // The bell and the app name both open the same billing screen.
        binding.txtAppName.setOnClickListener(this::onUpgradeClick);

        // Ads start loading at creation, whatever the permission state.
        InterstitialAdLoader.getInstance(this).loadAd();
        NativeAdLoader.getInstance(this).loadAd();
    }

    private boolean isNotResumed() {
        return !resumed;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A dial intent that arrives while the gate still blocks is dropped, not queued; it is
        // only handled when every permission step passes.
        if (!refreshPermissionState()) {
            return;
        }
        handleDialIntent(intent);
        NbbLog.i("activity_cycle", "Main activity onNewIntent");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!resumed) {
            resumed = true;
            // Theme config and ringtone index load once, 2 s after the first resume, whether or
            // not the gate passes.
            new Handler().postDelayed(() -> preloadThemes(), 2000);
        }
        // When the gate fails, the load, update check and call-screen restart below are all
        // skipped until a later resume passes it.
        if (!refreshPermissionState()) {
            return;
        }
        // Both branches clear delayHandler before posting, so quick pause and resume cycles leave
        // only the latest task. The first load waits 300 ms; reloads wait 600 ms and only refresh
        // the tip banner.
        if (!initialLoadDone) {
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler.postDelayed(() -> onFirstLoad(), 300);
        } else {
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler.postDelayed(this::onReloadLoad, 600);
        }
        checkVersionUpdate();
        CallActivity2.startIfServiceRunning(this);
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onBackPressed() {
        // Free users who have granted notification permission get the exit dialog instead of
        // leaving. The activity then closes only if onEventFinish sees the positive button.
        if (!NbbBilling.getInstance(this).isPremiumSubsPurchased() && PermissionChecker.hasNotificationPermission(this)) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Loops the left_right animation. It starts 1.5 s after the call; after each end the bar hides
     * and starts again 1.5 s later, until refreshPermissionState drops pulseAnimation. A call while
     * a loop runs does nothing. Every step checks nbbIsFinishing before touching the binding.
     */
    private void startPulseAnimation() {
        if (NbbUtils.nbbIsFinishing(this) || pulseAnimation != null) {
            return;
        }
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.left_right);
        pulseAnimation = animation;
        animation.setDuration(1000);
        binding.permission.relTopBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The identity check also stops a stale callback after pulseAnimation was cleared
                // or replaced by a newer loop.
                if (NbbUtils.nbbIsFinishing(MainActivity.this) || pulseAnimation != animation) {
                    return;
                }
                binding.permission.relTopBar.setVisibility(View.VISIBLE);
                binding.permission.relTopBar.startAnimation(animation);
            }
        }, 1500);
        // The listener is attached after the first start is posted; the 1.5 s delay means it is in
        // place before the animation begins.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (NbbUtils.nbbIsFinishing(MainActivity.this)) {
                    return;
                }
                // Hiding the bar between runs makes it blink: 1 s of animation, then 1.5 s hidden,
                // then again.
                binding.permission.relTopBar.setVisibility(View.GONE);
                binding.permission.relTopBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (NbbUtils.nbbIsFinishing(MainActivity.this) || pulseAnimation != animation) {
                            return;
                        }
                        binding.permission.relTopBar.setVisibility(View.VISIBLE);
                        binding.permission.relTopBar.startAnimation(animation);
                    }
                }, 1500);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Plays a three-step intro for the bell. It slides in over 1 s; 100 ms after the slide ends,
     * it starts the bell drawable's own animation if the drawable is Animatable; 2.5 s later it
     * hides the bell and attaches a slide_start_to_end animation. If the drawable is not
     * Animatable, the chain stops after the slide and the bell stays visible.
     */
    private void startSlideAnimation() {
        binding.imgAnimatedBell.setVisibility(View.VISIBLE);
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_end_to_start);
        animation.setDuration(1000);
        animation.setInterpolator(new AccelerateInterpolator());
        binding.imgAnimatedBell.setAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing before each post keeps only one bell step pending at a time.
                animationHandler.removeCallbacksAndMessages(null);
                animationHandler.postDelayed(() -> startBell(), 100);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            private void startBell() {
                if (NbbUtils.nbbIsFinishing(MainActivity.this)) {
                    return;
                }
                Drawable drawable = binding.imgAnimatedBell.getDrawable();
                // Only an Animatable drawable can be started, and only then is the hide step
                // scheduled.
                if (drawable instanceof Animatable) {
                    ((Animatable) drawable).start();
                    animationHandler.removeCallbacksAndMessages(null);
                    animationHandler.postDelayed(() -> resetSlide(), 2500);
                }
            }

            private void resetSlide() {
                if (NbbUtils.nbbIsFinishing(MainActivity.this)) {
                    return;
                }
                binding.imgAnimatedBell.setVisibility(View.GONE);
                Animation animation2 = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_start_to_end);
                animation2.setDuration(1000);
                animation2.setInterpolator(new AccelerateInterpolator());
                binding.imgAnimatedBell.setAnimation(animation2);
            }
        });
    }

    private void showExitDialog() {
        // A fresh id for each showing means the observer only receives the result posted under
        // this dialog's id.
        eventId = NbbEvent2.newEventId();
        NbbEvent2.getInstance().getEvent(eventId).observe(this, bundle -> onEventFinish(bundle));
        AskLoveOrNotDialog.show(getSupportFragmentManager(), this, eventId);
    }

    private void preloadThemes() {
        CallThemesRepository.getInstance(this).loadConfigAsync();
        NbbRingtoneRepository.getInstance(this).loadRingtoneIndex();
    }

    /**
     * Builds the non-cancelable dialog only once; later calls just reshow it, so a different
     * marketUrl, webUrl or desc after the first call is ignored. The update button dismisses the
     * dialog by default, and a mandatory update reshows it on the next resume.
     */
    private void showUpdateDialog(String marketUrl, String webUrl, String desc) {
        if (updateDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle(MainActivity.this.getResources().getString(R.string.version_update_title));
            builder.setMessage(desc);
            builder.setPositiveButton(MainActivity.this.getResources().getString(R.string.update), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    openUpdateLink(marketUrl, webUrl, dialog, which);
                }
            });
            updateDialog = builder.create();
            updateDialog.show();
        } else if (!updateDialog.isShowing()) {
            updateDialog.show();
        }
    }

    private void toggleDrawer(View view) {
        if (binding.drawerLayout.isOpen()) {
            binding.drawerLayout.close();
        } else {
            binding.drawerLayout.open();
        }
    }

    /** The recordings as listed when this screen last resumed; a tap plays one. */
    private void showRecordings() {
        RecordingItem[] recordings = RecordingManager.getRecordingsLiveData(recordingManager).getValue();
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.nav_recordings);
        // An empty array shows a message. Otherwise each row shows the name and date on two lines,
        // and tapping a row passes that recording's uri, displayName and date to the player.
        if (recordings.length == 0) {
            builder.setMessage(R.string.no_recordings);
        } else {
            String[] names = new String[recordings.length];
            for (int i = 0; i < recordings.length; i++) {
                // For example, a recording named A and dated D shows as A with D on the line
                // below.
                names[i] = recordings[i].displayName + "\n" + recordings[i].date;
            }
            builder.setItems(names, (dialog, which) -> startActivity(new Intent(this, RecordingPlayActivity.class)
                    .putExtra("uri", recordings[which].uri)
                    .putExtra("displayName", recordings[which].displayName)
                    .putExtra("date", recordings[which].date)));
        }
        builder.show();
    }

    private void onFlashSwitchToggled(CompoundButton view, boolean isChecked) {
        AdConfig.getInstance(this).setFlashEnabled(isChecked);
    }

    private void onBillingClick(View view) {
        Intent intent = new Intent(this, NbbBillingActivity.class);
        startActivity(intent);
    }

    private void onUpgradeClick(View view) {
        Intent intent = new Intent(this, NbbBillingActivity.class);
        startActivity(intent);
    }

    private void onIncallBgToggled(CompoundButton view, boolean isChecked) {
        int bg = isChecked ? -1919 : InCallBackground.DEFAULT_BG;
        AdConfig.getInstance(this).setInCallBg(bg);
    }

    /**
     * Called with requestCode 2 by the overlay recheck that runs five seconds after
     * refreshPermissionState shows the tip. The tip layout is hidden first. If the overlay
     * permission is now granted, it toasts and reruns the gate. Otherwise it toasts a reminder
     * and, for non-English locales, loads a localized guide image, falling back to the bundled
     * English image on error.
     */
    private void updatePermissionState(final int requestCode) {
        if (NbbUtils.nbbIsFinishing(this)) {
            return;
        }
        binding.permission.miuiTipLayout.setVisibility(View.GONE);
        if (OverlayPermission.isGranted(this)) {
            if (requestCode == 2) {
                Toaster.makeText(MainActivity.this, this.getResources().getString(R.string.permision_granted), Toast.LENGTH_SHORT).show();
            }
            refreshPermissionState();
        } else if (requestCode == 2) {
            Toaster.makeText(MainActivity.this, this.getResources().getString(R.string.please_permision_granted), Toast.LENGTH_SHORT).show();
            LocaleListCompat locales = ConfigurationCompat.getLocales(getResources().getConfiguration());
            Locale locale = locales.get(0);
            if (locale != null) {
                String lang = locale.getLanguage().toLowerCase();
                String cont = locale.getCountry().toLowerCase();
                Locale defaultLocale = new Locale("en");
                Locale zhTwLocale = new Locale("zh");
                String miuiTipImageUrl = "";
                // The format argument comes from the first configuration locale. Example: zh-TW or
                // zh-HK gives zh_tw, any other zh country gives zh_cn, and fr-FR gives fr. Only zh
                // gets a country suffix, and English loads nothing remote.
                if (!lang.equals(defaultLocale.getLanguage())) {
                    if (!lang.equals(zhTwLocale.getLanguage())) {
                        miuiTipImageUrl = String.format(Locale.US, getString(R.string.url_miui_background_pop_up_guide), lang);
                    } else if (cont.equalsIgnoreCase("tw") || cont.equalsIgnoreCase("hk")) {
                        miuiTipImageUrl = String.format(Locale.US, getString(R.string.url_miui_background_pop_up_guide), lang + "_tw");
                    } else {
                        miuiTipImageUrl = String.format(Locale.US, getString(R.string.url_miui_background_pop_up_guide), lang + "_cn");
                    }
                    NbbLog.i("Locale is not default en, need to launch remote res");
                    Glide.with(this).asDrawable().load(miuiTipImageUrl).error(Glide.with(this).asDrawable().load(R.raw.miui_permission_en)).into(binding.permission.miuiTipImage);
                } else {
                    NbbLog.i("Locale is en, no need to launch remote res");
                }
            }
        }
    }

    /**
     * Called from initAfterPermissions. It creates the view model, ties the bottom bar to the nav
     * host, and sets up the critical tips banner text and click actions for the device vendor.
     */
    private void setupNavigation() {
        viewModel = new ViewModelProvider(this).get(MainViewModel.class);
        NbbLog.startTimer("CodeStart");

        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);

        // popUpTo the start destination keeps one tab on the back stack above it.
        // launchSingleTop stops a reselected tab from stacking a second copy.
        NavOptions navOptions =
                new NavOptions.Builder()
                        .setLaunchSingleTop(true)
                        .setPopUpTo(navController.getGraph().getStartDestination(), false)
                        .build();
        // setupWithNavController installs its own item listener, and the listener set next
        // replaces it, so tab taps go through navController.navigate with navOptions.
        NavigationUI.setupWithNavController(binding.bottomNavView, navController);
        binding.bottomNavView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // The ringtones tab opens a separate activity and returns false, so that tab is
                // not selected and the current tab stays shown.
                if (item.getItemId() == R.id.ringtones_fragment) {
                    Intent intent = new Intent(MainActivity.this, RingtoneCategoriesActivity.class);
                    startActivity(intent);
                    return false;
                }
                binding.txtTitle.setText(item.getTitle());
                navController.navigate(item.getItemId(), null, navOptions);
                return true;
            }
        });

        boolean miui = DeviceVendor.isMiui();
        final boolean realMe = DeviceVendor.isOppo();
        final boolean other = DeviceVendor.isOther();
        // When several vendor flags hold, the isMiui or isOther text wins over isOppo, the same
        // order openBatteryOrOppoGuide uses. When none holds, the text is left unchanged.
        if (miui || other) {
            binding.txtActionRequired.setText(getString(R.string.action_required_miui));
        } else if (realMe) {
            binding.txtActionRequired.setText(getString(R.string.action_required_oppo));
        }

        Runnable action = () -> openBatteryOrOppoGuide(miui, other, realMe);
        // Tapping the banner always opens the guide. The close icon opens it only the first time,
        // then asks for confirmation through onTipClick.
        binding.relCriticalTipsBanner.setOnClickListener(v -> runAction(action, v));
        binding.imgCriticalTipsBannerClose.setOnClickListener(v -> onTipClick(action, v));

        updateBatteryTipVisibility();
    }

    /**
     * Accepts ACTION_DIAL, ACTION_CALL and ACTION_VIEW whose data string contains tel:. It removes
     * the first four characters and URL-decodes the rest, so tel:%2B15550100 becomes +15550100. If
     * decoding throws, phoneNumber stays empty and the dial pad still opens with an empty number.
     * A null action or data, or any other action, does nothing.
     */
    void handleDialIntent(Intent intent) {
        String action = intent.getAction();
        String phoneNumber = "";
        String data = intent.getDataString();
        if (action != null && data != null) {
            if (action.equals(Intent.ACTION_DIAL) || action.equals(Intent.ACTION_CALL) || action.equals(Intent.ACTION_VIEW)) {
                String text = intent.getDataString();
                if (text.contains("tel:")) {
                    String s = text.substring(4);
                    try {
                        phoneNumber = URLDecoder.decode(s, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        NbbLog.e("UnsupportedEncodingException ! = " + e);
                    } catch (IllegalArgumentException e) {
                        NbbLog.e("IllegalArgumentException ! = " + e);
                    }
                    openDialPad(phoneNumber);
                } else {
                    showMessage("No phone number detected :(");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        NbbLog.i("CSP_ISSUE", "Main activity onDestroy");
        if (spannableText != null) {
            spannableText.clearSpans();
        }
        if (updateDialog != null) {
            updateDialog.dismiss();
            updateDialog = null;
        }
        // Clearing all three handlers keeps delayed tasks from touching the binding after
        // destruction. The infinite banner pulse and the top-bar animation are stopped as well.
        delayHandler.removeCallbacksAndMessages(null);
        animationHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        binding.relCriticalTipsBanner.clearAnimation();
        binding.permission.relTopBar.clearAnimation();
        viewModel = null;
        super.onDestroy();
    }


    /**
     * If isMiui or isOther holds, it opens the battery saver guide; otherwise, if isOppo holds, it
     * opens the display-over-others guide; otherwise it does nothing.
     */
    private void openBatteryOrOppoGuide(boolean miui, boolean other, boolean realMe) {
        if (miui || other) {
            Intent intent = new Intent(MainActivity.this, BatterySaverSettingGuideActivity.class);
            startActivity(intent);
        } else if (realMe) {
            Intent intent = new Intent(MainActivity.this, OppoDisplayOverOthersGuideActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void openDialPad(String number) {
        Intent intent = new Intent(this, DialPadActivity.class);
        intent.putExtra("number", number);
        startActivity(intent);
    }

    /** The main screen has no search field of its own (each tab keeps its own), so nothing to set. */
    @Override
    public void setSearchText(String text) {
    }

    @Override
    public void setToolbarTitle(String title) {
        binding.txtTitle.setText(title);
    }

    /** "" goes back to the previous tab; any other name is a destination id of the nav graph. */
    @Override
    public void navigate(String destination) {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        if (destination.isEmpty()) {
            navController.navigateUp();
        } else {
            // The name is resolved at runtime as an id resource of this package, so a destination
            // named x targets R.id.x.
            navController.navigate(getResources().getIdentifier(destination, "id", getPackageName()));
        }
    }

    /**
     * The first close-icon tap runs the guide and records that in UpgradeBannerPrefs. Later taps
     * show the confirmation dialog, whose answer arrives in handleMiuiTipResult.
     */
    private void onTipClick(Runnable action, View view) {
        if (!UpgradeBannerPrefs.getInstance(this).isCriticalTipsOpened()) {
            action.run();
            UpgradeBannerPrefs.getInstance(this).setCriticalTipsOpened(true);
        } else {
            CriticalBannerCloseConfirmationDialog.show(getSupportFragmentManager());
        }
    }

    /**
     * Lets a click listener run the Runnable; the clicked view is ignored.
     */
    private static void runAction(Runnable action, View view) {
        action.run();
    }

    /**
     * The button slots are swapped: the positive slot carries No and only dismisses, while the
     * negative slot carries Confirm, shows the processing dialog and resets themed contacts to the
     * default theme. onResetDone toasts success and dismisses the processing dialog for any
     * emitted value.
     */
    private void showResetThemeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(this.getString(R.string.confirm));
        builder.setMessage(this.getString(R.string.action_reset_to_default_theme_message));
        builder.setPositiveButton(this.getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(this.getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ProcessDialog.showWhenActive(getSupportFragmentManager(), MainActivity.this, getString(R.string.processing), true, false);
                ThemedContactsRepository.getInstance(MainActivity.this).resetToDefaultTheme().observe(MainActivity.this, ok -> onResetDone(ok));
            }

            private void onResetDone(Boolean ok) {
                Toaster.makeText(MainActivity.this, R.string.set_success, Toast.LENGTH_SHORT).show();
                ProcessDialog.dismissWhenActive(getSupportFragmentManager(), MainActivity.this);
            }
        });
        AlertDialog dialog = builder.show();
        // getButton returns the buttons only after the dialog is shown, so the colors are set
        // last: Confirm in red, No in the app color.
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setTextColor(ContextCompat.getColor(this, R.color.red_foreground));
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextColor(ContextCompat.getColor(this, R.color.main_app_color));
    }

    /**
     * On isMiui devices it opens the overlay settings directly. Elsewhere it offers this app's
     * details settings page, where permissions can be granted manually.
     */
    private void showPermissionSettingsDialog() {
        if (DeviceVendor.isMiui()) {
            OverlayPermission.openSettings(this);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.common_nbb_permission_setting));
        builder.setCancelable(false);
        builder.setPositiveButton("Permit Manually", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent permissionsIntent = new Intent();
                permissionsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                permissionsIntent.setData(Uri.fromParts("package", MainActivity.this.getPackageName(), null));
                startActivity(permissionsIntent);
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    /**
     * Checks the gate in a fixed order and stops at the first missing step: notification
     * permission, then REQUIRED_PERMISSIONS, then the overlay permission on isMiui devices. A
     * failing step shows its panel, starts its prompt and returns false, leaving the loading view
     * up. Only when every step passes are the loading view and tip title hidden, the drawer layout
     * shown and true returned; callers skip their work on false.
     */
    private boolean refreshPermissionState() {
        binding.permission.permissionLoading.setVisibility(View.VISIBLE);
        if (!PermissionChecker.hasNotificationPermission(this)) {
            binding.permission.notificationPermission.setVisibility(View.VISIBLE);
            // Runs on every failed check; requestNotificationPermission decides for itself whether
            // a request may go out.
            requestNotificationPermission();
            return false;
        } else {
            binding.permission.notificationPermission.setVisibility(View.GONE);
        }
        if (PermissionChecker.hasPermissions(this, SystemPermissions.REQUIRED_PERMISSIONS)) {
            binding.permission.phonePermission.setVisibility(View.GONE);
            // Clearing pulseAnimation first makes any pending pulse callbacks see a mismatch and
            // stop.
            pulseAnimation = null;
            binding.permission.relTopBar.clearAnimation();
        } else {
            binding.permission.phonePermission.setVisibility(View.VISIBLE);
            startPulseAnimation();
            return false;
        }
        if (!DeviceVendor.isMiui()) {
            // No need for background popup.
        } else if (!OverlayPermission.isGranted(this)) {
            binding.permission.miuiTipTitle.setVisibility(View.VISIBLE);
            binding.permission.miuiTipLayout.setVisibility(View.VISIBLE);
            // Schedules an overlay recheck through updatePermissionState(2) five seconds later,
            // which reruns this gate once the permission is granted.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler.postDelayed(() -> updatePermissionState(2), 5000);
            return false;
        }
        binding.permission.miuiTipTitle.setVisibility(View.GONE);
        binding.permission.permissionLoading.setVisibility(View.GONE);
        binding.drawerLayout.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Grant and denial both rerun the gate so the panels match the new state. A permanent denial
     * offers the settings dialog instead.
     */
    private void requestDialerPermission() {
        if (!PermissionChecker.hasPermissions(this, SystemPermissions.REQUIRED_PERMISSIONS)) {
            PermissionChecker.requestPermissions(this, SystemPermissions.REQUIRED_PERMISSIONS, new BaseActivity.PermissionCallback() {
                @SuppressLint("MissingPermission")
                @Override
                public void onGranted() {
                    refreshPermissionState();
                }

                @Override
                public void onDenied() {
                    refreshPermissionState();
                }

                @Override
                public void onNeverAskAgain(String[] permissions) {
                    showPermissionSettingsDialog();
                }
            });
        } else {
            refreshPermissionState();
        }
    }

    /**
     * Asked while the system may still show its dialog; once it answers "don't ask again" the
     * settings dialog is offered instead and the gate stops asking.
     */
    private void requestNotificationPermission() {
        // The value held by getPermissionLiveData must be TRUE for a request to go out; any other
        // value, including null, skips it.
        if (!Boolean.TRUE.equals(getPermissionLiveData().getValue())) {
            return;
        }
        PermissionChecker.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new BaseActivity.PermissionCallback() {
            @Override
            public void onGranted() {
                refreshPermissionState();
            }

            // A plain denial leaves the notification panel showing; the next resume runs the gate
            // and asks again.
            @Override
            public void onDenied() {
            }

            @Override
            public void onNeverAskAgain(String[] permissions) {
                showPermissionSettingsDialog();
            }
        });
    }

    /**
     * A null config means no prompt. Mandatory updates reshow the kept dialog on every resume;
     * optional ones show once per instance through versionDialogShown. In both cases an empty
     * description falls back to the version_update_not_mandatory string.
     */
    private void checkVersionUpdate() {
        VersionUpdateConfig updateData = NbbRemoteConfigReader.getInstance(this).getVersionUpdateConfig();
        if (updateData != null) {
            boolean mandatory = updateData.mandatory;
            String google = updateData.market_url;
            String web = updateData.web_url;
            String desc = updateData.description;
            if (mandatory) {
                showUpdateDialog(google, web, desc.equals("") ? getResources().getString(R.string.version_update_not_mandatory) : desc);
            } else {
                if (!(versionDialogShown)) {
                    versionDialogShown = true;
                    showUpdateDialog(google, web, desc.equals("") ? getResources().getString(R.string.version_update_not_mandatory) : desc);
                }
            }
        }
    }

    /**
     * Opens market_url when the com.android.vending package is found, and web_url otherwise.
     * NameNotFoundException from the lookup means the package is not installed. An empty URL for
     * the chosen branch only shows a toast and does not try the other URL.
     */
    private void openUpdateLink(String google, String website, DialogInterface dialog, int which) {
        boolean installed;
        try {
            PackageManager packageManager = this.getPackageManager();
            int flags = 0;
            packageManager.getPackageInfo("com.android.vending", flags);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            installed = false;
        }

        if (installed) {
            if (google.equals("")) {
                Toaster.makeText(MainActivity.this, getString(R.string.error_empty_url), Toast.LENGTH_SHORT).show();
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(google)));
            }
        } else {
            if (website.equals("")) {
                Toaster.makeText(MainActivity.this, getString(R.string.error_empty_url), Toast.LENGTH_SHORT).show();
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(website)));
            }
        }
    }

    private void resetExplanationFlag() {
        explanationShown = false;
    }


    /**
     * Registered as a field initializer, since registerForActivityResult must be called before the
     * activity is started. A RESULT_OK result shows the items_deleted toast.
     */
    private final ActivityResultLauncher<IntentSenderRequest> intentSenderLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartIntentSenderForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            if (result.getResultCode() == RESULT_OK) {
                                Toaster.makeText(MainActivity.this, MainActivity.this.getString(R.string.items_deleted), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

    /**
     * On Q and later it requests the dialer role through RoleManager; before Q it opens the
     * ACTION_CHANGE_DEFAULT_DIALER screen for this package. Both use request code 120, which
     * onActivityResult checks. If either launch throws, the guide for setting the default dialer
     * by hand opens instead.
     */
    public void requestDefaultDialer(Activity activity) {
        boolean isErrorCheckRole = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RoleManager roleManager = (RoleManager) activity.getSystemService(Context.ROLE_SERVICE);
            try {
                activity.startActivityForResult(roleManager.createRequestRoleIntent(RoleManager.ROLE_DIALER), 120);
            } catch (Exception e) {
                isErrorCheckRole = true;
            }
        } else {
            Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
            intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, activity.getPackageName());
            try {
                activity.startActivityForResult(intent, 120);
            } catch (Exception e) {
                isErrorCheckRole = true;
            }
        }

        if (isErrorCheckRole) {
            Intent intent = new Intent(this, DefaultDialerSystemSettingGuideActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK for code 120 shows a denial toast. Every result,
        // whatever its code, reruns the gate.
        if (requestCode == 120) {
            if (resultCode != RESULT_OK) {
                Toaster.makeText(MainActivity.this, this.getResources().getString(R.string.request_denied), Toast.LENGTH_SHORT).show();
            }
        }
        refreshPermissionState();
    }

    private void onPermitButtonClick(View view) {
        // The gate reruns at once, before the user returns from settings; coming back then
        // triggers onResume, which runs it again.
        OverlayPermission.openSettings(MainActivity.this);
        refreshPermissionState();
    }

    private void onRequestRoleClick(View view) {
        requestDialerPermission();
        refreshPermissionState();
    }

    /**
     * Always requests the default dialer first. A tap while the flag is set also opens the
     * explanation guide and clears the flag. A tap while it is clear sets it, schedules the 2 s
     * reset on mainHandler and reruns the gate. Example: a tap at 0 s sets the flag, a tap at 1.5
     * s opens the guide, and a tap at 3 s counts as a first tap again.
     */
    private void onDefaultDialerClick(View view) {
        requestDefaultDialer(MainActivity.this);
        if (explanationShown) {
            NbbLog.i("Launch explanation webpage.");
            startActivity(new Intent(MainActivity.this, DefaultDialerSystemSettingGuideActivity.class));
            explanationShown = false;
        } else {
            explanationShown = true;
            mainHandler.removeCallbacksAndMessages(null);
            // Posting here clears any pending overlay recheck; the gate rerun just after schedules
            // it again when the overlay is still missing.
            mainHandler.postDelayed(() -> resetExplanationFlag(), 2000);
            refreshPermissionState();
        }
    }

    private void updateBatteryTipVisibility() {
        // Nothing to update while the startup layout is still shown
        if (binding.internalFlashScreenView.getVisibility() == View.VISIBLE) {
            return;
        }

        final boolean miui = DeviceVendor.isMiui();
        final boolean realMe = DeviceVendor.isOppo();
        final boolean other = DeviceVendor.isOther();

        String packageName = getPackageName();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isIgnoringBatteryOptimizations = pm.isIgnoringBatteryOptimizations(packageName);
        boolean tipsEnabled = UpgradeBannerPrefs.getInstance(this).isCriticalTipsEnabled();

        // The banner shows only when tips are enabled and one of these holds: isMiui with battery
        // optimizations still applied to this app; isOppo regardless of optimizations; or isOther
        // below API R with optimizations applied. Example: isOther on API 30 never shows it.
        boolean needShowMiUi = miui && !isIgnoringBatteryOptimizations && tipsEnabled;
        boolean needShowRealMe = realMe && tipsEnabled;
        boolean needShowUnRecognised = other && Build.VERSION.SDK_INT < Build.VERSION_CODES.R && !isIgnoringBatteryOptimizations && tipsEnabled;

        if (needShowMiUi || needShowRealMe || needShowUnRecognised) {
            // While shown, the banner pulses its alpha between 0.7 and 1.0 every 500 ms with no
            // end; hiding it clears that animation.
            binding.relCriticalTipsBanner.setVisibility(View.VISIBLE);
            AlphaAnimation animation;
            animation = new AlphaAnimation(0.7f, 1.0f);
            animation.setDuration(500);
            animation.setRepeatMode(Animation.REVERSE);
            animation.setRepeatCount(Animation.INFINITE);
            binding.relCriticalTipsBanner.startAnimation(animation);
        } else {
            binding.relCriticalTipsBanner.setVisibility(View.GONE);
            binding.relCriticalTipsBanner.clearAnimation();
        }
    }

    /**
     * Called from onFirstLoad, so it runs only after the gate has passed. The launch intent is
     * handled here; later dial intents arrive through onNewIntent.
     */
    private void initAfterPermissions() {
        handleDialIntent(getIntent());
        setupNavigation();
        NbbEvent2.getInstance().getEvent(CriticalBannerCloseConfirmationDialog.TAG).observe(this, bundle -> handleMiuiTipResult(bundle));
        getLifecycle().addObserver(NbbBilling.getInstance(this).mainActivityLifecycleObserver);
        getLifecycle().addObserver(ContactManager.getInstance(this).lifecycleObserver);
        getLifecycle().addObserver(RecentManager.getInstance(this).lifecycleObserver);
    }

    private void handleMiuiTipResult(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        // Result 1 disables the banner for good in UpgradeBannerPrefs and hides it. Result 0 hides
        // it only until a later updateBatteryTipVisibility call may show it again. Any other value
        // is a cancel and leaves the banner as it is.
        if (NbbEvent2.getInt(bundle) == 1) {
            NbbLog.i("Confirm with Never asked again");
            UpgradeBannerPrefs.getInstance(this).setCriticalTipsEnabled(false);
            binding.relCriticalTipsBanner.setVisibility(View.GONE);
        } else if (NbbEvent2.getInt(bundle) == 0) {
            NbbLog.i("MiUiTips Confirm ");
            binding.relCriticalTipsBanner.setVisibility(View.GONE);
        } else {
            NbbLog.i("MiUiTips Cancel ");
        }
    }

    /**
     * The startup view is hidden before updateBatteryTipVisibility because that method returns
     * early while the startup view is visible. The call made inside setupNavigation, through
     * initAfterPermissions, therefore changes nothing.
     */
    private void onFirstLoad() {
        if (NbbUtils.nbbIsFinishing(this)) {
            return;
        }
        initAfterPermissions();
        binding.internalFlashScreenView.setVisibility(View.GONE);
        updateBatteryTipVisibility();
        initialLoadDone = true;
        NbbLog.endTimer("CodeStart");
    }

    /**
     * Later resumes only re-evaluate the tip banner, since battery optimization or tip settings
     * may have changed while the activity was away.
     */
    private void onReloadLoad() {
        if (NbbUtils.nbbIsFinishing(this)) {
            return;
        }
        updateBatteryTipVisibility();
    }


    /**
     * The activity finishes only when the exit dialog reports DialogInterface.BUTTON_POSITIVE; a
     * null bundle or any other value keeps it open.
     */
    private void onEventFinish(Bundle args) {
        if (args == null) {
            return;
        }
        int operation = NbbEvent2.getInt(args);
        if (operation != 0 && operation == DialogInterface.BUTTON_POSITIVE) {
            finish();
        }
    }
}
