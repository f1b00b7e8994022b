/*
 * Runs the full-screen in-call screen for a ringing call, one call or several calls. While
 * started, it listens to the shared CallManager. Each onCallRemoved or onCallAdded callback
 * updates the tracked callId, the hold controls and the on-hold warning. onCallRemoved also
 * schedules a 200 ms debounced updateCallState, which shows the incoming-call animation, the
 * single-call layout or the multi-call layout. A one-second main-thread tick refreshes the call
 * duration, the recording controls and the mute and speaker buttons. Caller names come from
 * asynchronous phone lookups whose callbacks do nothing once the activity is finishing. Call
 * themes are loaded by displayName and placed in a player fragment only when the theme mode
 * changes.
 */
package com.peltaria.callplus.ui.call;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telecom.Connection;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;

import com.bumptech.glide.Glide;
import com.peltaria.callplus.calltheme.CallTheme2;
import com.peltaria.callplus.contactlog.ContactUtils;
import com.peltaria.callplus.service.CallRecordingAccessibilityService;
import com.peltaria.callplus.service.CallService;
import com.peltaria.callplus.ui.calletix.CalleTixManager;
import com.peltaria.callplus.ui.calletix.CalleTixView;
import com.peltaria.callplus.ui.dialpad.DialPadActivity;
import com.peltaria.callplus.ui.recording.RecordingManager;
import com.peltaria.callplus.ui.themedcontacts.db.ThemedContactsRepository;
import com.peltaria.callplus.ui.themes.CallThemesRepository;
import com.peltaria.dialer.R;
import com.nbbcore.ads.NbbAppOpenAd;
import com.nbbcore.audiorecorder.NbbAudioRecorder;
import com.nbbcore.contactlog.contacts.PhoneLookupAccount;
import com.nbbcore.log.NbbLog;
import com.nbbcore.util.NbbUtils;
import com.nbbcore.util.PhoneLookupListener;
import com.nbbcore.util23.Optional;

import d4.DtmfKeypad;

import listener.CallActionListener;

import calls.CallWrapper;

import call.control.CallControl;
import call.control.CallManager;

import app.databinding.ActivityCallBinding;

import m4.ThemeColors;

import themes.ThemeUtils;

import prefs.AdConfig;
import settings.AppSettings;
import prefs.UpgradeBannerPrefs;

import app.synorio.ThemePlayerFragment;

import toast.Toaster;

import u4.ActivityHelper;
import u4.ViewAnimationHelper;

import audioroute.AudioRouteManager;

import calls.ContactLogUtils;

import exceptions.CallDisconnectException;
import exceptions.CallHoldException;
import exceptions.CallMergeException;
import exceptions.CallSwapException;

import java.text.DateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Call screen for incoming and active calls.
 *
 * Shows the caller info, the call controls, the DTMF keypad, recording control
 * and the call theme of the contact.
 */
public class CallActivity2 extends AppCompatActivity implements CallControl.Listener {

    /**
     * NO_THEME_MODE is the starting value of currentThemeMode, so the first applyTheme call always
     * installs a player fragment. ACTIVE_THEME_MODE is used for incoming calls and
     * INACTIVE_THEME_MODE for every other screen.
     */
    private static int NO_THEME_MODE = -1;
    private static int ACTIVE_THEME_MODE = 0;
    private static int INACTIVE_THEME_MODE = 1;

    /**
     * Inflated in onCreate. Every view this class touches is reached through it.
     */
    private ActivityCallBinding binding;

    private boolean isIncomingCall;
    /**
     * Rebuilt by setupCalleTix each time the incoming screen is shown, and released again in
     * onDestroy.
     */
    private CalleTixView calleTixView;
    private AudioRouteManager audioRouteManager;
    private CallManager callManager;
    private CallThemesRepository themesRepository;
    private ThemedContactsRepository themedContactsRepository;
    private ViewAnimationHelper viewAnimationHelper;
    /**
     * Theme most recently delivered to applyTheme by the themed-contacts lookup.
     */
    private CallTheme2 currentTheme;

    /**
     * onDestroy clears all three handlers, so no delayed update or tick runs after destruction.
     */
    private Handler timeoutHandler;
    private Handler delayHandler;
    /**
     * Carries the repeating tickRunnable. It is the only handler built explicitly on the main
     * looper.
     */
    private Handler mainHandler;
    private Runnable tickRunnable;

    /**
     * Id of the call that hold, swap, merge, end, reject, answer and DTMF act on. It stays empty
     * until the first onCallRemoved call, and every later onCallRemoved call replaces it.
     */
    private String callId = "";
    /**
     * Address of the held call last shown in the warning. A lookup runs only when a held call's
     * address differs from it. hideOnHoldWarning clears it.
     */
    private String lastHoldNumber = "";
    private boolean lookupInProgress = false;
    /**
     * Set once, from the first call passed to onCallRemoved. It is also the key used to load the
     * call theme.
     */
    private String displayName = "";
    private String formattedNumber = "";
    private String callerLabel = "";
    private String photoUri;
    /**
     * Caller name or bare number from the latest lookup. toggleRecording puts it into the
     * recording file name and falls back to formattedNumber when it sanitizes to empty.
     */
    private String recordingNameSuffix = "";
    private String tempNotes = "";
    /**
     * Last active-call duration in milliseconds that was not -1. It keeps that value after
     * getActiveCallDuration starts returning -1.
     */
    private long callDuration = -1;
    private long contactId = -1;
    /**
     * Starts at NO_THEME_MODE and changes only in applyTheme, when a new player fragment is
     * committed.
     */
    private int currentThemeMode = NO_THEME_MODE;
    private boolean callEnded = false;

    /**
     * NEW_TASK allows starting from a non-activity context. SINGLE_TOP with CLEAR_TOP reuses a
     * running instance, which then gets onNewIntent instead of a second call screen being stacked.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CallActivity2.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * A conference shows a fixed label and hides the number and location rows. For any other call,
     * the geocoded location is filled in at once, and the name, number row and avatar are filled
     * in later by the lookup callback.
     */
    private void updateCallerInfo(CallWrapper call, String number) {
        if (call.isConference()) {
            setCallerName(getString(R.string.conference_call));
            binding.callerInfo.callerNumber.setVisibility(View.GONE);
            binding.callerInfo.location.setVisibility(View.GONE);
        } else {
            ContactLogUtils.lookupAccount(this, call, new PhoneLookupListener() {
                @Override
                public void onReturnPhoneLookupAccount(PhoneLookupAccount[] phoneLookupAccounts) {
                    // The lookup answers asynchronously and may arrive after the activity has
                    // begun finishing. Returning here keeps the callback away from views that are
                    // being torn down.
                    if (NbbUtils.nbbIsFinishing(CallActivity2.this))
                        return;

                    String name = number;
                    // Only the first account is used. With no accounts, the name stays as the
                    // number, and contactId and photoUri keep their earlier values.
                    if (phoneLookupAccounts.length > 0) {
                        contactId = phoneLookupAccounts[0].getContactId();
                        String lookupName = phoneLookupAccounts[0].getName();
                        // A blank contact name falls back to the number. The number row is then
                        // hidden by the comparison below.
                        if (!lookupName.equals(""))
                            name = lookupName;
                        photoUri = phoneLookupAccounts[0].getPhotoUri();
                        if (photoUri != null) {
                            Uri uri = Uri.parse(photoUri);
                            loadAvatar(uri);
                        }
                    }
                    setCallerName(name);
                    // Assigned even when the name is just the number, so recordings are still
                    // named after a number.
                    recordingNameSuffix = name;

                    // Example: the number "555 0100" with a blank contact name gives name equal to
                    // number, so the number row is hidden. With the name "Office", "555 0100" is
                    // shown under it.
                    if (!name.equalsIgnoreCase(number)) {
                        binding.callerInfo.callerNumber.setVisibility(View.VISIBLE);
                        binding.callerInfo.callerNumber.setText(number);
                    } else {
                        binding.callerInfo.callerNumber.setVisibility(View.GONE);
                    }
                }
            });

            // The geocoder gets the raw call number, not the formatted number passed to this
            // method.
            String geolocationString = ContactUtils.getGeocodedLocation(this, call.getNumber());
            if (!TextUtils.isEmpty(geolocationString)) {
                binding.callerInfo.location.setVisibility(View.VISIBLE);
                binding.callerInfo.location.setText(geolocationString);
            } else {
                binding.callerInfo.location.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any ringing call in the manager takes priority over the call passed in: the answer screen is
     * shown and nothing else is updated. Otherwise the end button, caller info, hold, mute and
     * swap controls, state label and audio buttons are refreshed before the layout is picked.
     */
    private void updateCallState(CallWrapper call) {
        if (callManager.hasCallInState(CallWrapper.CallState.INCOMING)) {
            showIncomingCall();
            return;
        }

        binding.endCallButton.setVisibility(View.VISIBLE);
        updateCallerInfo(call, ContactUtils.formatPhoneNumber(this, call.getNumber()));
        setHoldState(call.isOnHold());
        setHoldEnabled(call.hasCapability(Connection.CAPABILITY_HOLD));
        setMuteEnabled(call.hasCapability(Connection.CAPABILITY_MUTE));
        // Swap is enabled by the same hold capability that enables the hold button.
        setSwapEnabled(call.hasCapability(Connection.CAPABILITY_HOLD));
        // The label comes from the string resource attached to the call's state.
        setCallStateLabel(this.getString(call.getState().labelResId));

        refreshAudioState();

        // Two or more calls bring up the multi-call layout. A single call uses the plain call
        // layout.
        if (callManager.hasMultipleCalls()) {
            showActiveCall();
        } else {
            showCallView();
        }
    }

    /**
     * CallManager returns -1 when there is no active call. In that case the duration view is
     * animated out, and callDuration keeps its previous value.
     */
    private void updateCallDuration() {
        long duration = callManager.getActiveCallDuration();
        if (duration != -1) {
            setDuration(duration);
            callDuration = duration;
        } else {
            setDuration(null);
        }
    }

    /**
     * Any previous view is detached first: its listener is cleared and its animation stopped, so
     * it can no longer answer or decline. The container is emptied before the new view is added,
     * so it never holds more than one animation.
     */
    private void setupCalleTix() {
        if (calleTixView != null) {
            calleTixView.setCallButtonClickListener(null);
            calleTixView.stopAnimation();
            calleTixView = null;
        }

        String animName = AppSettings.getInstance(this).getCalleTixKey();
        // The animation key comes from AppSettings, so a change to the setting takes effect the
        // next time the incoming screen is shown.
        calleTixView = CalleTixManager.getInstance(this).createAnimationView(animName, R.style.AnimationView_Large_Default);
        calleTixView.setClickable(true);
        calleTixView.setFocusable(true);

        calleTixView.setCallButtonClickListener(new CallActionListener() {
            @Override
            public void onAnswer() {
                onAnswerClick();
            }

            @Override
            public void onDecline() {
                onDeclineClick();
            }
        });

        binding.calleTixContainer.removeAllViews();
        binding.calleTixContainer.addView(calleTixView);
        calleTixView.restartAnimation();
    }

    private boolean isRecordingAccessibilityEnabled() {
        return CallRecordingAccessibilityService.isEnabled(this);
    }

    /**
     * Reposts itself before doing any work, so the one-second cadence continues. The first run
     * comes 100 ms after onCreate. It keeps running while the activity is stopped, until onDestroy
     * clears mainHandler.
     */
    private void onTick() {
        mainHandler.postDelayed(tickRunnable, 1000);
        updateCallDuration();
        refreshRecordingState();
    }

    /**
     * Does nothing without an active connected call. refreshRecordingState also makes this button
     * unclickable in that case.
     */
    private void onRecordingButtonClick(View v) {
        if (callManager.hasActiveConnectedCall()) {
            toggleRecording();
        }
    }

    /**
     * Same behaviour as the primary record button. This one sits in the layout shown while several
     * calls exist.
     */
    private void onRecordingIndicatorClick(View v) {
        if (callManager.hasActiveConnectedCall()) {
            toggleRecording();
        }
    }

    /**
     * Acts on callId. A failure shows a toast, and the exception is otherwise swallowed.
     */
    private void onHoldClick(View v) {
        try {
            callManager.toggleHold(callId);
        } catch (CallHoldException e) {
            Toaster.makeText(this, R.string.error_cant_hold_call, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * The current state is read from the button's activated flag, not from the audio route. The
     * next tick then resyncs the button from the route.
     */
    private void onSpeakerClick(View v) {
        boolean isSpeakerOn = isSpeakerOn();
        audioRouteManager.setSpeakerOn(!isSpeakerOn);
        setSpeakerState(!isSpeakerOn);
    }

    /**
     * Swaps around callId. A failure only shows a toast.
     */
    private void onSwapClick(View v) {
        try {
            callManager.swapCall(callId);
        } catch (CallSwapException e) {
            Toaster.makeText(this, R.string.error_cant_swap_calls, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Merges around callId. A failure only shows a toast.
     */
    private void onMergeClick(View v) {
        try {
            callManager.mergeCall(callId);
        } catch (CallMergeException e) {
            Toaster.makeText(this, R.string.error_cant_merge_call, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Like the speaker toggle, this trusts the button's activated state. refreshRecordingState
     * resyncs both from the route every tick.
     */
    private void onMuteClick(View v) {
        boolean isMuted = isMuted();
        audioRouteManager.setMuted(!isMuted);
        setMuteState(!isMuted);
    }

    /**
     * Opens the dial pad with an empty number and the extras below. NEW_TASK is added so the
     * launch can create or join the dial pad's task.
     */
    private void onDialpadClick(View v) {
        Intent intent = new Intent(this, DialPadActivity.class);
        intent.putExtra("unlock_screen", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("number", "");
        intent.putExtra("start_from_callactivity", true);
        startActivity(intent);
    }

    /**
     * Runs 200 ms after onCallRemoved. The activity may have started finishing in that window, so
     * the update is skipped then.
     */
    private void onDelayedCallUpdate(CallWrapper call) {
        if (NbbUtils.nbbIsFinishing(this))
            return;

        updateCallState(call);
    }

    /**
     * Records the delivered theme. For a non-premium theme it hides the upgrade banner. It then
     * picks the text colour: incoming calls use the default colour for premium themes, and other
     * calls choose by whether ads are enabled. The fragment is replaced only when the mode
     * changes. Example: the first incoming load moves the mode from -1 to 0 and commits. A second
     * incoming load leaves the player alone. Moving to the call view sets the mode to 1 and
     * commits again.
     */
    private void applyTheme(boolean isIncomingCall, Pair<CallTheme2, ?> result) {

        currentTheme = result.first;

        if (!ThemeUtils.isPremiumTheme(currentTheme.id)) {
            UpgradeBannerPrefs.getInstance(this).setBannerVisible(false);
        }

        int textColor = ThemeColors.DEFAULT_COLOR;

        if (isIncomingCall) {
            textColor = ThemeUtils.isPremiumTheme(currentTheme.id) ? ThemeColors.DEFAULT_COLOR : -1919;
        } else {
            boolean hasAd = AdConfig.getInstance(this).isEnabled();
            textColor = hasAd ? -1919 : ThemeColors.DEFAULT_COLOR;
        }

        // Later loads in the same mode are ignored here, including a load that delivers a
        // different theme.
        if (isIncomingCall && currentThemeMode != ACTIVE_THEME_MODE) {
            currentThemeMode = ACTIVE_THEME_MODE;

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.themePlayerContainer, ThemePlayerFragment.newInstance(
                            currentTheme.bgPath,
                            currentTheme.previewPath,
                            currentTheme.videoPath,
                            textColor,
                            true,
                            currentTheme.hasBgm())
                    )
                    .commit();
        } else if (!isIncomingCall && currentThemeMode != INACTIVE_THEME_MODE) {
            currentThemeMode = INACTIVE_THEME_MODE;

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.themePlayerContainer, ThemePlayerFragment.newInstance(
                            currentTheme.bgPath,
                            currentTheme.previewPath,
                            currentTheme.videoPath,
                            textColor,
                            true,
                            currentTheme.hasBgm())
                    )
                    .commit();
        }
    }

    /**
     * A null uri shows nothing. Otherwise the toast includes the saved file's path.
     */
    private void onRecordingSaved(Uri uri) {
        if (uri != null) {
            Toaster.makeText(this, getResources().getString(R.string.recording_success, uri.getPath()), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same launch as start, but only when CallService reports an active call.
     */
    public static void startIfServiceRunning(Context context) {
        if (CallService.hasActiveCall()) {
            Intent intent = new Intent(context, CallActivity2.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Called from onCreate before super.onCreate and the content view. It asks for sticky
     * immersive mode with the navigation bar hidden.
     */
    private void hideSystemUi() {
        if (NbbUtils.nbbIsFinishing(this))
            return;

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * The caller name is animated only when the text actually changes, so repeated lookups that
     * return the same name stay still.
     */
    private void setCallerName(String callerName) {
        String oldName = binding.callerInfo.callerName.getText().toString();
        binding.callerInfo.callerName.setText(callerName);

        if (!oldName.equals(callerName))
            viewAnimationHelper.animateIn(binding.callerInfo.callerName, false);
    }


    /**
     * Sets the activated flag that isMuted reads, and the highlighted background.
     */
    public void setMuteState(boolean muted) {
        binding.muteButton.setActivated(muted);
        setButtonBackground(binding.muteButton, muted);
    }

    /**
     * Builds its own AudioRouteManager in IN_CALL mode. It then copies the mute and speaker states
     * into both buttons' activated flags and backgrounds.
     */
    public void refreshAudioState() {
        AudioRouteManager audioRouteManager = new AudioRouteManager(getApplicationContext());
        audioRouteManager.setMode(AudioRouteManager.AudioMode.IN_CALL);

        boolean isMuted = audioRouteManager.isMuted();
        binding.muteButton.setActivated(isMuted);
        setButtonBackground(binding.muteButton, isMuted);

        boolean isSpeakerOn = audioRouteManager.isSpeakerOn();
        binding.speakerButton.setActivated(isSpeakerOn);
        setButtonBackground(binding.speakerButton, isSpeakerOn);
    }

    /**
     * The label animates only when it changes, because updateCallState sets it on every update.
     */
    public void setCallStateLabel(String label) {
        String oldLabel = binding.callerInfo.callState.getText().toString();
        binding.callerInfo.callState.setText(label);

        if (!oldLabel.equals(label)) {
            viewAnimationHelper.animateChange(binding.callerInfo.callState);
        }
    }

    /**
     * Single-call layout: the incoming animation, auxiliary layout and multi-call layout are
     * hidden, and the theme is loaded in non-incoming mode.
     */
    public void showCallView() {
        binding.callLayout.setVisibility(View.VISIBLE);
        binding.calleTixContainer.setVisibility(View.GONE);
        binding.auxiliaryLayout.setVisibility(View.GONE);
        binding.multiCallLayout.setVisibility(View.GONE);
        observeThemeLoad(false);
    }

    /**
     * The text is replaced on every call. The entrance animation and marquee start only when the
     * warning was not already visible.
     */
    public void showOnHoldWarning(String text) {
        binding.holdWarning.setText(text);

        if (binding.holdWarning.getVisibility() != View.VISIBLE) {
            binding.holdWarning.setVisibility(View.VISIBLE);
            viewAnimationHelper.animateIn(binding.holdWarning, true);
            binding.holdWarning.startMarquee();

        }
    }

    /**
     * Hides the call layout and end button, rebuilds the answer animation and loads the theme in
     * incoming mode. Caller info comes from the manager's ringing call, not from callId. A null
     * number is shown as "Unknown", after formatting.
     */
    public void showIncomingCall() {
        binding.callLayout.setVisibility(View.GONE);
        binding.calleTixContainer.setVisibility(View.VISIBLE);
        binding.endCallButton.setVisibility(View.GONE);
        setupCalleTix();
        observeThemeLoad(true);

        Optional<CallWrapper> call = callManager.getCallByState(CallWrapper.CallState.INCOMING);
        if (call.isPresent()) {
            String incomingNumber = call.get().getNumber() != null
                    ? call.get().getNumber()
                    : "Unknown";
            updateCallerInfo(call.get(), ContactUtils.formatPhoneNumber(this, incomingNumber));
        }
    }

    /**
     * Multi-call layout. The primary record layout is hidden, and the secondary one follows the
     * accessibility setting. refreshRecordingState applies the same rule on the next tick.
     */
    public void showActiveCall() {
        binding.callLayout.setVisibility(View.VISIBLE);
        binding.calleTixContainer.setVisibility(View.GONE);
        binding.auxiliaryLayout.setVisibility(View.GONE);
        binding.multiCallLayout.setVisibility(View.VISIBLE);
        binding.recordLayout.setVisibility(View.GONE);
        if (isRecordingAccessibilityEnabled())
            binding.recordLayoutSecondary.setVisibility(View.VISIBLE);
        else
            binding.recordLayoutSecondary.setVisibility(View.GONE);
        observeThemeLoad(false);
    }

    /**
     * Idle starts a recording, paused resumes, and recording pauses. Starting first needs
     * RECORD_AUDIO. Without that permission the request is made and the method returns, so the
     * user must tap again after granting.
     */
    void toggleRecording() {
        NbbAudioRecorder recorder = NbbAudioRecorder.getInstance(this);
        if (recorder.isIdle() || recorder.isPaused()) {
            if (recorder.isPaused()) {
                recorder.resumeRecording();
            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
                    return;
                }
                Date date = new Date();
                // Short date and medium time, sanitized to suit a file name.
                String dateFormat = RecordingManager.sanitizeFileName(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(date));
                String callDirection = CallService.isCallIncoming() ? "incoming" : "outgoing";
                String sanitizedName = RecordingManager.sanitizeFileName(recordingNameSuffix);
                // When the sanitized name is empty, formattedNumber from onCallRemoved is used
                // instead.
                if (sanitizedName.length() == 0) {
                    sanitizedName = RecordingManager.sanitizeFileName(formattedNumber);
                }
                // (time)-(name)-(direction)
                String fileName = dateFormat + "-" + sanitizedName + "-" + callDirection + ".mp3";
                // startRecording may return null, and then no save toast follows. The observer is
                // tied to this activity's lifecycle.
                LiveData<Uri> recording = recorder.startRecording(getString(R.string.phone_recording_folder), fileName);
                if (recording != null)
                    recording.observe(this, uri -> this.onRecordingSaved(uri));
            }
        } else {
            recorder.pauseRecording();
        }
    }

    /**
     * Shows the hold state by the same activated flag and background as mute and speaker.
     */
    public void setHoldState(boolean isOnHold) {
        binding.holdButton.setActivated(isOnHold);
        setButtonBackground(binding.holdButton, isOnHold);
    }

    /**
     * The animation container is hidden at once, before the rejection of callId reaches the
     * manager.
     */
    public void onDeclineClick() {
        binding.calleTixContainer.setVisibility(View.GONE);
        callManager.rejectCall(callId);
    }

    /**
     * A background resource of 0 clears the background. A null button is ignored.
     */
    public void setButtonBackground(ImageView button, boolean isActive) {
        if (button != null) {
            if (isActive)
                button.setBackgroundResource(R.drawable.circle_call_selected_action);
            else
                button.setBackgroundResource(0);
        }
    }

    /**
     * Hides the animation at once, then answers the call in callId.
     */
    public void onAnswerClick() {
        binding.calleTixContainer.setVisibility(View.GONE);
        callManager.answerCall(callId);
    }

    /**
     * Clearing lastHoldNumber makes the next held call redo its lookup, even when it has the same
     * address.
     */
    public void hideOnHoldWarning() {
        viewAnimationHelper.animateOut(binding.holdWarning, true, false);
        lastHoldNumber = "";
    }

    /**
     * Calls with a parent are skipped, so only top-level calls drive this screen. The hold button
     * follows the primary call's state. The on-hold warning then depends on whether the first held
     * call is callId, whether this call is held, and how many calls are holding.
     */
    @Override
    public void onCallAdded(CallWrapper call) {
        if (call.getParent() != null)
            return;

        Optional<CallWrapper> primaryCall = callManager.getPrimaryCall();
        if (primaryCall.isPresent()) {
            CallWrapper.CallState state = primaryCall.get().getState();

            // DISCONNECTING, DISCONNECTED and INCOMING leave the hold button as it was. Any other
            // state enables it only when ACTIVE or HOLDING, so a state that is neither disables
            // it.
            switch (state) {
                case DISCONNECTING:
                case DISCONNECTED:
                case INCOMING:
                    break;
                default: {
                    boolean active = CallWrapper.CallState.ACTIVE == state;
                    boolean holding = CallWrapper.CallState.HOLDING == state;
                    boolean isEnabled = active || holding;

                    setHoldButtonEnabled(isEnabled);
                }
            }
        } else {
            // With no primary call, hold is disabled.
            setHoldButtonEnabled(false);
        }

        // The warning is hidden when the first held call is the one this screen tracks in
        // callId.
        if (callManager.getFirstCallInState(CallWrapper.CallState.HOLDING).isPresent() &&
                callManager.getFirstCallInState(CallWrapper.CallState.HOLDING).get().getId().equals(callId)) {
            hideOnHoldWarning();
        } else if (call.isOnHold()) {
            boolean updateOnHoldWarning = false;

            if (call.isConference()) {
                String callerName = getString(R.string.conference_call);
                String onHold = getString(R.string.warning_is_on_hold);
                String holdString = String.format(onHold, callerName);
                showOnHoldWarning(holdString);
            } else {
                // lastHoldNumber is set before the lookup starts, so a repeated callback for the
                // same address starts no second lookup.
                if (!lastHoldNumber.equalsIgnoreCase(call.getAddress())) {
                    updateOnHoldWarning = true;
                    lastHoldNumber = call.getAddress();
                }

                if (updateOnHoldWarning) {
                    ContactLogUtils.lookupAccount(CallActivity2.this, call, new PhoneLookupListener() {
                        @Override
                        public void onReturnPhoneLookupAccount(PhoneLookupAccount[] phoneLookupAccounts) {
                            if (NbbUtils.nbbIsFinishing(CallActivity2.this))
                                return;

                            // With no matching accounts, no warning is shown for this call.
                            // updateCallerInfo falls back to the number in that case instead.
                            if (phoneLookupAccounts.length > 0) {
                                PhoneLookupAccount account = phoneLookupAccounts[0];
                                String callerName;
                                if (call.isConference()) {
                                    callerName = getString(R.string.conference_call);
                                } else {
                                    callerName = call.getNumber();
                                    String lookupName = account.getName();
                                    if (!lookupName.equals(""))
                                        callerName = lookupName;
                                }

                                String onHold = getString(R.string.warning_is_on_hold);
                                // The resource is a format string that takes the caller name.
                                String holdString = String.format(onHold, callerName);
                                showOnHoldWarning(holdString);
                            }
                        }
                    });
                }
            }
        } else if (callManager.countCallsInState(CallWrapper.CallState.HOLDING) == 0) {
            hideOnHoldWarning();
        }
    }

    /**
     * Also run by onStart to replay the primary call. Child calls are skipped. It records the
     * call's id and number, then schedules the screen refresh.
     */
    @Override
    public void onCallRemoved(CallWrapper call) {
        if (call.getParent() != null)
            return;

        String number;

        if (call.getNumber() != null)
            number = call.getNumber();
        else
            number = "";

        if (displayName.isEmpty())
            displayName = number;

        String prettyNumber = ContactUtils.formatPhoneNumber(this, displayName);
        // displayName and formattedNumber are filled only while still empty, so the first removed
        // call's value stays for the rest of the activity's life. callId, by contrast, follows
        // every call passed in here.
        if (formattedNumber.isEmpty())
            formattedNumber = prettyNumber;

        if (!callId.equalsIgnoreCase(call.getId())) {
            callId = call.getId();
        }

        // Pending updates are cancelled first, so a burst of removals renders only the last call.
        // Example: removals at 0 ms and 150 ms give one updateCallState at 350 ms, for the second
        // call.
        delayHandler.removeCallbacksAndMessages(null);
        delayHandler.postDelayed(() -> CallActivity2.this.onDelayedCallUpdate(call), 200);
    }

    /**
     * The window features and hideSystemUi come before super.onCreate and setContentView. If no
     * call exists, the activity finishes before listeners or the tick are set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        hideSystemUi();
        super.onCreate(savedInstanceState);

        binding = ActivityCallBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // API 30 and later hide the status bar through the insets controller. Earlier versions use
        // the fullscreen system UI flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.statusBars());
            }
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        mainHandler = new Handler(Looper.getMainLooper());
        // Built on onCreate's thread, the main thread, so their posts run on the UI thread like
        // mainHandler's.
        delayHandler = new Handler();
        timeoutHandler = new Handler();

        callManager = CallManager.getInstance();

        // isCallEnded is true when CallManager holds no call.
        callEnded = isCallEnded();
        if (callEnded) {
            CallActivity2.this.finish();
            return;
        }

        themesRepository = CallThemesRepository.getInstance(this);
        themedContactsRepository = ThemedContactsRepository.getInstance(this);

        ActivityHelper.apply(this);

        tickRunnable = () -> onTick();
        // The first tick comes after 100 ms. Each tick then reposts itself one second later.
        mainHandler.postDelayed(tickRunnable, 100);

        viewAnimationHelper = new ViewAnimationHelper(this);

        audioRouteManager = new AudioRouteManager(getApplicationContext());
        audioRouteManager.setMode(AudioRouteManager.AudioMode.IN_CALL);

        binding.endCallButton.setOnClickListener(this::onEndCallButtonClick);

        // Hidden until updateCallState shows it for a call that is not ringing.
        binding.endCallButton.setVisibility(View.GONE);
        // Selected so the caller-name text view can scroll its marquee.
        binding.callerInfo.callerName.setSelected(true);

        binding.holdLayout.setOnClickListener(this::onHoldClick);

        binding.speakerButton.setOnClickListener(this::onSpeakerClick);

        binding.swapButton.setOnClickListener(this::onSwapClick);

        binding.mergeButton.setOnClickListener(this::onMergeClick);

        // The keypad button opens the DTMF sheet, not the dial pad activity.
        binding.keypadButton.setOnClickListener(this::showDtmfKeypad);

        binding.muteButton.setOnClickListener(this::onMuteClick);

        binding.dialpadButton.setOnClickListener(this::onDialpadClick);

        binding.recordButton.setOnClickListener(this::onRecordingButtonClick);

        binding.recordButtonSecondary.setOnClickListener(this::onRecordingIndicatorClick);

        // Read once, from CallService, at the end of onCreate.
        isIncomingCall = (CallService.isCallIncoming());
    }

    /**
     * Detaches the answer animation, stops the primary record indicator, closes the DTMF sheet,
     * and clears every handler so the tick and any pending update stop.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        NbbLog.i("Call Activity Destroyed");

        if (calleTixView != null) {
            calleTixView.setCallButtonClickListener(null);
            calleTixView.stopAnimation();
            calleTixView = null;
        }
        binding.recordIndicator.stop();
        DtmfKeypad.dismiss(getSupportFragmentManager());

        mainHandler.removeCallbacksAndMessages(null);
        delayHandler.removeCallbacksAndMessages(null);
        timeoutHandler.removeCallbacksAndMessages(null);
    }

    /**
     * With SINGLE_TOP, a repeated start lands here. Only the helper is reapplied; the screen
     * itself is refreshed by the listener and the tick.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ActivityHelper.apply(this);
        NbbLog.i("call_activity has onNewIntent");
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityHelper.apply(this);
    }

    /**
     * Registers for service events and call callbacks, and blocks app-open ads while visible. The
     * primary call is replayed as onCallRemoved then onCallAdded. That order sets callId before
     * onCallAdded compares the first held call against it.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        NbbAppOpenAd.setAdPermittedToShow(CallActivity2.class.getSimpleName(), false);
        callManager.addListener(this);
        Optional<CallWrapper> activeCall = callManager.getPrimaryCall();

        if (activeCall.isPresent()) {
            CallWrapper call = activeCall.get();
            onCallRemoved(call);
            onCallAdded(call);
        }
    }

    /**
     * Undoes onStart: it unregisters from both sources and allows app-open ads again.
     */
    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        NbbAppOpenAd.setAdPermittedToShow(CallActivity2.class.getSimpleName(), true);
        callManager.removeListener(this);
        super.onStop();
    }

    /**
     * Back presses are swallowed without calling super, so the call screen stays open. The missing
     * super call is suppressed for lint.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onBackPressed() {

    }

    /**
     * Delivered on the main thread when CallService signals that it is stopping. It simply
     * finishes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallServiceDestroyEvent(CallService.ServiceStopEvent event) {
        CallActivity2.this.finish();
    }

    /**
     * Run every tick. Record layout visibility follows the accessibility service and the call
     * count. Clickability and alpha (255 or dimmed 190) follow whether a call is actively
     * connected. The labels, indicators and icons follow whether the recorder is actually
     * recording, not idle and not paused.
     */
    void refreshRecordingState() {
        if (isRecordingAccessibilityEnabled()) {
            if (callManager.hasMultipleCalls()) {
                binding.recordLayoutSecondary.setVisibility(View.VISIBLE);
                binding.recordLayout.setVisibility(View.GONE);
            } else {
                binding.recordLayoutSecondary.setVisibility(View.GONE);
                binding.recordLayout.setVisibility(View.VISIBLE);
            }
        } else {
            binding.recordLayout.setVisibility(View.GONE);
            binding.recordLayoutSecondary.setVisibility(View.GONE);
        }

        if (callManager.hasActiveConnectedCall()) {
            binding.recordButton.setClickable(true);
            binding.recordButton.setImageAlpha(255);
            binding.recordButtonSecondary.setClickable(true);
            binding.recordButtonSecondary.setImageAlpha(255);
        } else {
            binding.recordButton.setClickable(false);
            binding.recordButton.setImageAlpha(190);
            binding.recordButtonSecondary.setClickable(false);
            binding.recordButtonSecondary.setImageAlpha(190);
        }

        NbbAudioRecorder recorder = NbbAudioRecorder.getInstance(this);
        if (!recorder.isIdle() && !recorder.isPaused()) {
            binding.recordLabel.setText(getResources().getString(R.string.recording_enable));
            binding.recordIndicator.start();
            binding.recordButton.setImageResource(R.drawable.ic_recording_enable_on);

            binding.recordLabelSecondary.setText(getResources().getString(R.string.recording_enable));
            binding.recordIndicatorSecondary.start();
            binding.recordButtonSecondary.setImageResource(R.drawable.ic_recording_enable_on);
        } else {
            binding.recordLabel.setText(getResources().getString(R.string.recording_disable));
            binding.recordIndicator.stop();
            binding.recordButton.setImageResource(R.drawable.ic_recording_enable_off);

            binding.recordLabelSecondary.setText(getResources().getString(R.string.recording_disable));
            binding.recordIndicatorSecondary.stop();
            binding.recordButtonSecondary.setImageResource(R.drawable.ic_recording_enable_off);
        }

        // Resyncs mute and speaker from the route every second, overriding any activated state set
        // by a click.
        setMuteState(audioRouteManager.isMuted());
        setSpeakerState(audioRouteManager.isSpeakerOn());
    }

    /**
     * Stops any recording, then finishes in every case. A code of -1 only adds a log line first.
     */
    @Override
    public void onDisconnected(int code) {
        if (NbbUtils.nbbIsFinishing(this)) {
            return;
        }
        NbbAudioRecorder.getInstance(this).stopRecording();

        if (code == -1) {
            NbbLog.i("Means this is invoked by CallService#onDestroy. Maybe caused by some network issue, a \n" +
                    "call is connecting but never active");
            CallActivity2.this.finish();
        } else {
            CallActivity2.this.finish();
        }
    }

    /**
     * Acts on holdLayout, the view that carries the hold click listener. It dims the layout to
     * half alpha when disabled. setHoldEnabled acts on the inner holdButton instead.
     */
    public void setHoldButtonEnabled(boolean enabled) {
        binding.holdLayout.setEnabled(enabled);
        if (enabled)
            binding.holdLayout.setAlpha(1.0f);
        else
            binding.holdLayout.setAlpha(0.5f);
    }

    /**
     * The duration is in milliseconds and formatElapsedTime takes seconds. Example: 75000 becomes
     * 75, shown as "01:15". A null value animates the view out.
     */
    public void setDuration(Long duration) {
        if (duration != null) {
            viewAnimationHelper.animateIn(binding.callerInfo.callDuration, true);
            binding.callerInfo.callDuration.setText(DateUtils.formatElapsedTime(duration / 1000));
        } else {
            viewAnimationHelper.animateOut(binding.callerInfo.callDuration, true, true);
        }
    }

    /**
     * Glide shows the placeholder while loading and crops the image to a circle. The view is
     * visible only for a non-null uri.
     */
    public void loadAvatar(Uri photoUri) {
        Glide.with(this)
                .load(photoUri)
                .placeholder(R.drawable.ic_account_circle_black_24dp)
                .circleCrop()
                .into(binding.callerInfo.avatar);

        binding.callerInfo.avatar.setVisibility(photoUri != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the speaker state by the same activated flag and background as mute.
     */
    public void setSpeakerState(boolean isSpeakerOn) {
        binding.speakerButton.setActivated(isSpeakerOn);
        setButtonBackground(binding.speakerButton, isSpeakerOn);
    }

    /**
     * Ends the call in callId. A failure is only printed, with no toast.
     */
    private void onEndCallButtonClick(View v) {
        try {
            callManager.disconnectCall(callId);
        } catch (CallDisconnectException e) {
            e.printStackTrace();
        }
    }

    /**
     * Driven by the hold capability of the call in updateCallState.
     */
    public void setHoldEnabled(boolean hasSupportHoldCapability) {
        binding.holdButton.setEnabled(hasSupportHoldCapability);
    }

    /**
     * Driven by the mute capability of the call in updateCallState.
     */
    public void setMuteEnabled(boolean hasMuteCapability) {
        binding.muteButton.setEnabled(hasMuteCapability);
    }

    /**
     * Fed the hold capability by updateCallState.
     */
    public void setSwapEnabled(boolean hasEnableSwapCapability) {
        binding.swapButton.setEnabled(hasEnableSwapCapability);
    }

    /**
     * The tone is taken from the key event's number character and sent to the call in callId.
     */
    private void onDtmfKeyPressed(int character, KeyEvent event) {
        callManager.sendTone(callId, event.getNumber());
    }

    /**
     * Each key pressed in the sheet is forwarded to onDtmfKeyPressed.
     */
    private void showDtmfKeypad(View v) {
        DtmfKeypad.show(getSupportFragmentManager(), (key, event) -> onDtmfKeyPressed(key, event));
    }

    /**
     * Reads the button's activated flag. The tick keeps it in step with the audio route.
     */
    public boolean isSpeakerOn() {
        return binding.speakerButton.isActivated();
    }

    /**
     * Reads the button's activated flag. The tick keeps it in step with the audio route.
     */
    public boolean isMuted() {
        return binding.muteButton.isActivated();
    }

    /**
     * Themes are looked up by displayName, which is not callId.
     */
    private void observeThemeLoad(boolean isIncomingCall) {
        // Each show call starts a new load, and the callback hands the result to applyTheme
        // together with the mode it was started in.
        themedContactsRepository.loadThemeForNumber(displayName, result -> applyTheme(isIncomingCall, result));
    }

    /**
     * Reads the CallManager singleton directly rather than the callManager field, so it also works
     * before that field is set.
     */
    public boolean isCallEnded() {
        CallManager manager = CallManager.getInstance();
        return !(manager.hasCall());
    }
}
