/*
 * Acts as the Android in-call service: each telecom call is wrapped and registered with the
 * CallManager singleton, and a CallControl.Listener built in onCreate reacts to its state changes.
 * For INCOMING, DIALING and ACTIVE, handleCallState starts the notification foreground service
 * with the state name and opens the call screen. The listener also records the call direction,
 * begins the ad session, polls the call duration every 200 ms once active, and gathers caller
 * details from a contact lookup. On disconnect those details go to CallEndActivity as extras. The
 * static instance is set in onCreate and cleared in onDestroy, so the static helpers do nothing
 * outside that window.
 */
package com.peltaria.callplus.service;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.InCallService;
import android.text.TextUtils;
import android.util.Pair;

import androidx.core.content.ContextCompat;

import com.peltaria.callplus.calltheme.CallTheme2;
import com.peltaria.callplus.contactlog.ContactUtils;
import com.peltaria.callplus.ui.call.CallActivity2;
import com.peltaria.callplus.ui.call.CallEndActivity;
import com.peltaria.callplus.ui.themedcontacts.db.ThemedContactsRepository;
import com.nbbcore.audiorecorder.NbbAudioRecorder;
import com.nbbcore.billing.NbbBilling;
import com.nbbcore.contactlog.contacts.PhoneLookupAccount;
import com.nbbcore.log.NbbLog;
import com.nbbcore.util.PhoneLookupListener;
import com.nbbcore.util23.Optional;

import ads.NativeAdLoader;

import audioroute.AudioRouteManager;

import call.control.CallControl;
import call.control.CallManager;

import callerbg.CallerBgController;

import calls.CallWrapper;

import callsession.CallSessionMonitor;

import calls.ContactLogUtils;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

import prefs.AdConfig;
import prefs.UpgradeBannerPrefs;

public class CallService extends InCallService {

    /**
     * Static helpers check this for null, so they do nothing while no service is alive.
     */
    private static CallService instance;

    final String[] permissions = new String[]{Manifest.permission.READ_CONTACTS};

    /**
     * A lookup in the listener's onCallRemoved starts only when the call's phone number differs
     * from this value, compared ignoring case; it starts empty, so the first number seen counts as
     * new.
     */
    private String lastNumber = "";

    /**
     * number, formattedNumber, numberWithTypeLabel, name and location are written only while still
     * empty, so the first value stays for the life of the service; startCallEndActivity sends them
     * all as extras.
     */
    private String number = "";

    private String formattedNumber = "";

    private String numberWithTypeLabel = "";

    private String name = "";

    private String extraText = "";

    private String location = "";

    private String photoUri;

    /**
     * Stays -1 until durationUpdater reads a value other than -1; it is sent as the "duration"
     * extra.
     */
    private long duration = -1;

    private long contactId = -1;

    /**
     * Limits the end screen to at most one launch per service instance.
     */
    private boolean disconnectNotified = false;

    /**
     * DIALING and ACTIVE both try to begin the ad session, and this flag lets begin run once; end
     * runs only after a begin.
     */
    private boolean adActive = false;

    /**
     * -1 until the first ACTIVE state; it keeps durationUpdater from being posted twice.
     */
    private long activeStartTime = -1L;

    // 1 for incoming, 0 for outgoing, -1 while not yet known
    private int callType = -1;

    private ThemedContactsRepository themedContactsRepository;

    private CallControl.Listener callListener;
    /**
     * Makes the incoming theme lookup run at most once per service instance.
     */
    private boolean incomingHandled = false;

    private CallManager callManager;

    AudioRouteManager audioRouteManager;

    /**
     * Bound to the looper of the thread that builds the service; durationUpdater runs on it, and
     * onDisconnected clears all of its callbacks.
     */
    private final Handler handler = new Handler();

    private boolean recordingEnabled = false;

    private NbbAudioRecorder.RecordingState recordingState = NbbAudioRecorder.RecordingState.IDLE;

    private CallSessionMonitor.Session adController;

    /**
     * Time of the last INCOMING, DIALING or ACTIVE state handled; stopNotificationDelayed measures
     * from it, and -1 means none yet.
     */
    private long lastStateTime = -1L;

    /**
     * Reads from the CallManager singleton, so it works even when no service instance exists; it
     * returns null when there is no primary call.
     */
    public static CallWrapper getCurrentCall() {
        Optional<CallWrapper> callOpt = CallManager.getInstance().getPrimaryCall();
        if (!callOpt.isPresent()) {
            return null;
        }
        return callOpt.get();
    }

    /**
     * Drops the state when no service is alive.
     */
    public static void dispatchCallState(CallWrapper callWrapper) {
        if (instance != null) {
            instance.handleCallState(callWrapper);
        }
    }

    /**
     * end_call_time is the wall-clock time at launch. NEW_TASK is needed because a service is not
     * an activity context, and CLEAR_TOP with SINGLE_TOP reuses an end screen that is already on
     * top.
     */
    private void startCallEndActivity(int disconnectCause) {
        Intent intent = new Intent(this, CallEndActivity.class);
        intent.putExtra("contact_id", contactId);
        intent.putExtra("number", number);
        intent.putExtra("formatted_number", formattedNumber);
        intent.putExtra("number_with_type_label", numberWithTypeLabel);
        intent.putExtra("name", name);
        intent.putExtra("photo_uri", photoUri);
        intent.putExtra("location", location);
        intent.putExtra("duration", duration);
        intent.putExtra("disconnect_type", disconnectCause);
        intent.putExtra("end_call_time", Calendar.getInstance().getTimeInMillis());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    // Launch call screens and notifications.
    public void handleCallState(CallWrapper callWrapper) {
        Intent startNotification = null;
        NbbLog.i("calling", callWrapper.getState() + "");
        startNotification = new Intent(this, NotificationForegroundService.class);
        // NotificationForegroundService turns this enum name back into a state with valueOf, so
        // the names must match.
        String stateString = callWrapper.getState().name();
        CallWrapper.CallState state = callWrapper.getState();
        if (state == CallWrapper.CallState.INCOMING) {
            startNotification.putExtra(NotificationForegroundService.callStateExtra, stateString);
            ContextCompat.startForegroundService(this, startNotification);
            // Recording the time lets stopNotificationDelayed keep the notification up for at
            // least 3 seconds after this state.
            lastStateTime = System.currentTimeMillis();
            CallActivity2.start(this);
        } else if (state == CallWrapper.CallState.DIALING) {
            startNotification.putExtra(NotificationForegroundService.callStateExtra, stateString);
            ContextCompat.startForegroundService(this, startNotification);
            lastStateTime = System.currentTimeMillis();
            CallActivity2.start(this);
        } else if (state == CallWrapper.CallState.ACTIVE) {
            startNotification.putExtra(NotificationForegroundService.callStateExtra, stateString);
            ContextCompat.startForegroundService(this, startNotification);
            lastStateTime = System.currentTimeMillis();
            CallActivity2.start(this);
        } else if (state == CallWrapper.CallState.DISCONNECTED) {
            // DISCONNECTED only logs; teardown happens in the listener's onDisconnected and in
            // onDestroy. Any other state does nothing here.
            NbbLog.i("Call DISCONNECTED");
        }
    }

    /**
     * Keeps the notification service running until at least 3000 ms after lastStateTime. Example:
     * a state at t=1000 and a call at t=2200 give elapsed 1200, so the stop is posted 1800 ms
     * later on the main looper; at elapsed 3500 it stops at once. It returns without stopping
     * anything if no state was ever handled.
     */
    public void stopNotificationDelayed() {
        if (lastStateTime == -1L) return;
        long elapsed = System.currentTimeMillis() - lastStateTime;
        if (elapsed < 3000) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                stopNotificationService();
            }, 3000 - elapsed);
        } else {
            stopService(new Intent(this, NotificationForegroundService.class));
        }
    }

    /**
     * Wraps the telecom call and hands it to the manager; the listener callbacks are driven from
     * there.
     */
    @Override
    public void onCallAdded(Call call) {
        super.onCallAdded(call);
        CallWrapper wrappedCall = CallWrapper.wrap(call);
        callManager.addCall(wrappedCall);
    }

    /**
     * Does nothing if the manager holds no wrapper for this telecom call.
     */
    @Override
    public void onCallRemoved(Call call) {
        super.onCallRemoved(call);
        Optional<CallWrapper> wrappedOpt = callManager.getCallByTelecomCall(call);
        wrappedOpt.ifPresent(callManager::removeCall);
    }

    @Override
    public void onCreate() {
        // instance is set first so that dispatchCallState works from here on. A leftover end
        // screen is closed and the upgrade banner is hidden.
        super.onCreate();
        instance = this;
        CallEndActivity.finishActivity();

        UpgradeBannerPrefs.getInstance(this).setBannerVisible(false);

        audioRouteManager = new AudioRouteManager(this);
        NbbLog.i("CallService onCreate");
        CallerBgController.getInstance(this).start();
        themedContactsRepository = ThemedContactsRepository.getInstance(this);
        callListener = new CallControl.Listener() {
            @Override
            public void onCallAdded(CallWrapper call) {
                CallWrapper.CallState state = call.getState();
                NbbLog.i("onCallChanged: " + state.name());
                handleCallState(call);
                if (state == CallWrapper.CallState.INCOMING) {
                    if (!incomingHandled) {
                        incomingHandled = true;
                        // The theme lookup runs only when this is the only call and its number is
                        // not empty, so a second, waiting call does not trigger it.
                        if (CallManager.getInstance().getCallCount() == 1) {
                            String number = call.getNumber();
                            if (!TextUtils.isEmpty(number)) {
                                themedContactsRepository.loadThemeForNumber(number, result -> {
                                    // lookup completed, now handle the no-contact logic
                                    handleLookupResult(number, result);
                                });
                            }
                        }
                    }
                    // callType takes the first of INCOMING or DIALING seen and never changes
                    // after; for example, incoming followed by active stays 1.
                    if (callType == -1) {
                        callType = 1;
                    }
                } else if (state == CallWrapper.CallState.DIALING) {
                    // adController is checked for null because it is created only after the
                    // listener is registered in onCreate.
                    if (!adActive && adController != null) {
                        adController.begin();
                        adActive = true;
                    }
                    if (callType == -1) {
                        callType = 0;
                    }
                } else if (state == CallWrapper.CallState.ACTIVE) {
                    if (!adActive && adController != null) {
                        adController.begin();
                        adActive = true;
                    }
                    // Only the first ACTIVE records the start and starts the poller; later ACTIVE
                    // events skip this.
                    if (activeStartTime == -1L) {
                        Date now = new Date();
                        activeStartTime = now.getTime();
                        handler.post(durationUpdater);
                    }
                    CallerBgController.getInstance(CallService.this).start();
                }
            }

            @Override
            public void onCallRemoved(CallWrapper call) {
                NbbLog.i("on Main Call Changed: " + call.getState().name());
                // A null number becomes "", so the emptiness checks below never see null.
                String number = "";
                if (call.getNumber() != null) {
                    number = call.getNumber();
                }
                if (CallService.this.number.isEmpty()) {
                    CallService.this.number = number;
                }

                // This formats the stored number, not the removed call's, so it stays tied to the
                // first call.
                String formattedNumber = ContactUtils.formatPhoneNumber(CallService.this, CallService.this.number);
                if (CallService.this.formattedNumber.isEmpty()) {
                    CallService.this.formattedNumber = formattedNumber;
                }
                boolean isNewNumber = false;
                // Compares the call's getPhoneNumber, not getNumber, against lastNumber, and
                // updates lastNumber whenever they differ.
                if (!CallService.this.lastNumber.equalsIgnoreCase(call.getPhoneNumber())) {
                    CallService.this.lastNumber = call.getPhoneNumber();
                    isNewNumber = true;
                }
                // The account lookup runs only when the call has not finished its own lookup and
                // the number is new; otherwise the method returns.
                if (!call.isLookupDone()) {
                    if (!isNewNumber) {
                        return;
                    }
                    // A copy is needed because the local number is reassigned, and the anonymous
                    // listener can capture only effectively final locals.
                    String number_ = number;
                    ContactLogUtils.lookupAccount(CallService.this, call, new PhoneLookupListener() {
                        @Override
                        public void onReturnPhoneLookupAccount(PhoneLookupAccount[] phoneLookupAccounts) {
                            // Only the first account is used and an empty array is ignored.
                            // contactId is always taken, the photo only when the account has a
                            // name, and the name only if none is stored.
                            if (phoneLookupAccounts.length > 0) {
                                PhoneLookupAccount phoneAccount = phoneLookupAccounts[0];
                                contactId = phoneAccount.getContactId();
                                if (!phoneAccount.getName().equals("")) {
                                    photoUri = phoneAccount.getPhotoUri();
                                }
                                if (!phoneAccount.getName().equals("") && name.equals("")) {
                                    name = phoneAccount.getName();
                                }

                                // formattedNumber here is the local computed above, not the field.
                                // For a mobile entry the result reads like "Mobile • 555-0100".
                                String typeLabel = getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(phoneAccount.getType())) + " \u2022 " + formattedNumber;
                                if (numberWithTypeLabel.equals(""))
                                    numberWithTypeLabel = typeLabel;
                                if (location.equals("")) {
                                    location = ContactUtils.getGeocodedLocation(CallService.this, number_);
                                }
                            }
                        }
                    });
                }
            }

            // This only acts when AdConfig is enabled. If the number belongs to no contact, the
            // caller background plays for it; otherwise that background is stopped.
            private void handleLookupResult(String number, Pair<CallTheme2, Boolean> noContact) {
                boolean isFree = AdConfig.getInstance(CallService.this).isEnabled();
                if (isFree) {
                    // second is the no-contact flag. When AdConfig is disabled, neither start nor
                    // stop runs, so the background stays as earlier start calls left it.
                    if (noContact.second) {
                        CallerBgController.getInstance(CallService.this).start(number);
                    } else {
                        CallerBgController.getInstance(CallService.this).stop();
                    }
                }
            }

            @Override
            public void onDisconnected(int disconnectCause) {
                // Clearing the handler stops durationUpdater, so duration freezes at its last
                // polled value before the end screen reads it.
                handler.removeCallbacksAndMessages(null);
                if (adActive && adController != null) {
                    adController.end();
                    adActive = false;
                }
                CallerBgController.getInstance(CallService.this).start();
                NbbAudioRecorder.getInstance(CallService.this).stopRecording();
                // The end screen opens only once, only for a real cause (not -1), and only for
                // users without a premium subscription.
                if (!disconnectNotified && disconnectCause != -1) {
                    NbbLog.i("-1 Means this is invoked by CallService#onDestroy. Maybe caused by some network issue, a \ncall is connecting but never active");
                    disconnectNotified = true;
                    if (!NbbBilling.getInstance(CallService.this).isPremiumSubsPurchased()) {
                        startCallEndActivity(disconnectCause);
                    }
                }
            }
        };
        callManager = CallManager.getInstance();
        // Registration comes after the listener is fully built; onDestroy removes it again.
        callManager.addListener(callListener);

        adController = new CallSessionMonitor.Session(this);
        NativeAdLoader.getInstance(this).loadAd();
    }

    @Override
    public void onDestroy() {
        NbbLog.i("CallService onDestroy");
        instance = null;
        stopNotificationDelayed();
        callManager.disconnectAll();
        callManager.removeListener(callListener);
        EventBus.getDefault().post(new ServiceStopEvent());
        super.onDestroy();
    }

    /**
     * Needs both a live service and a primary call.
     */
    public static boolean hasActiveCall() {
        return instance != null && getCurrentCall() != null;
    }

    /**
     * False before the first INCOMING or DIALING state and whenever no service exists.
     */
    public static boolean isCallIncoming() {
        return instance != null && instance.callType == 1;
    }

    /**
     * Polls every 200 ms, keeps the last known value when the manager returns -1, and reschedules
     * itself until onDisconnected clears the handler.
     */
    private final Runnable durationUpdater = new Runnable() {
        @Override
        public void run() {
            long millis = callManager.getActiveCallDuration();
            if (millis != -1L)
                duration = millis;
            handler.postDelayed(this, 200);
        }
    };

    /**
     * true routes audio to the speaker and false to a wired headset or the earpiece; nothing
     * happens without a live service.
     */
    public static void setAudioRouteSpeaker(boolean onOff) {
        if (instance != null) {
            if (onOff) {
                instance.setAudioRoute(CallAudioState.ROUTE_SPEAKER);
            } else {
                instance.setAudioRoute(CallAudioState.ROUTE_WIRED_OR_EARPIECE);
            }
        }
    }


    private void stopNotificationService() {
        Intent stopNotification = new Intent(this, NotificationForegroundService.class);
        stopService(stopNotification);
    }

    /**
     * An empty marker posted from onDestroy; as a non-static inner class, each instance holds a
     * reference to the service.
     */
    public class ServiceStopEvent {
    }
}
