/*
 * Runs the in-call features as the app handles them. In each test TelecomSide binds CallService
 * and feeds it calls and state changes. The test then opens the CallActivity2 that the service
 * started, runs NotificationForegroundService on the last intent sent to it, or sends broadcasts
 * to CallBroadcastReceiver. It checks the screens and notifications, and the adapter requests that
 * TelecomSide recorded. setUp grants the permissions, makes the app the default dialer on a US
 * network and registers a contacts provider that answers phone look-ups for Contacts.number;
 * tearDown closes the screen, unbinds the service and stops the recorder.
 */
package com.peltaria.callplus.ui.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telecom.Call;
import android.telecom.DisconnectCause;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nbbcore.audiorecorder.NbbAudioRecorder;
import com.nbbcore.billing.NbbBilling;
import com.peltaria.callplus.QueryProvider;
import com.peltaria.callplus.contactlog.TestProviders;
import com.peltaria.callplus.receiver.CallBroadcastReceiver;
import com.peltaria.callplus.service.CallRecordingAccessibilityService;
import com.peltaria.callplus.service.CallService;
import com.peltaria.callplus.service.NotificationForegroundService;
import com.peltaria.callplus.start.AppStart;
import com.peltaria.callplus.start.TelecomSide;
import com.peltaria.callplus.ui.calletix.CalleTixView;
import com.peltaria.callplus.ui.dialpad.DialPadActivity;
import com.peltaria.callplus.ui.main.MainActivity;
import com.peltaria.dialer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import call.notify.CallNotificationBuilder;
import app.synorio.ThemePlayerFragment;
import settings.AppSettings;
import util.SystemPermissions;

/**
 * The in-call jobs as the app runs them: the telecom side binds CallService and hands it calls,
 * the call screen it opens (CallActivity2), the call notification, the notification's actions,
 * and the call-end screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class InCallTest {

    /**
     * The number behind most calls; the Contacts provider matches look-ups for it whenever
     * Contacts.number is set to it.
     */
    private static final String NUMBER = "+14155550123";
    /**
     * How NUMBER is shown on the US network set in setUp: the call screen's callerNumber uses this
     * form, and so does the missed end screen's name line when no contact is found.
     */
    private static final String FORMATTED = "+1 415-555-0123";
    /**
     * The name the Contacts provider returns for a matched number; tests wait for it on the screen
     * and in the notifications.
     */
    private static final String NAME = "Ada Lovelace";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced in tests that unbind and bind CallService again, so tearDown always unbinds the
     * current binding.
     */
    private TelecomSide telecom;
    /**
     * Null unless openScreen ran; tearDown closes the screen only in that case.
     */
    private ActivityController<CallActivity2> screenController;
    private CallActivity2 screen;

    /** The contacts provider: one contact with a photo, found by its number. */
    public static class Contacts extends QueryProvider {
        /**
         * Static, so the provider instance that Robolectric builds reads the value the test sets.
         * Null makes every look-up return no rows.
         */
        static String number;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor takes the caller's projection, but the row always has four values (id,
            // name, photo uri, phone type). MatrixCursor.addRow throws if the projection's length
            // differs.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only phone_lookup queries match, and PhoneNumberUtils.compare matches loosely, so a
            // formatted number in the last path segment can still match NUMBER.
            if (number != null && uri.getPath().startsWith("/phone_lookup/")
                    && PhoneNumberUtils.compare(number, uri.getLastPathSegment())) {
                cursor.addRow(new Object[]{7L, NAME, "content://com.android.contacts/contacts/7/photo",
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE});
            }
            // Any other query gets an empty cursor rather than null.
            return cursor;
        }
    }

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(SystemPermissions.REQUIRED_PERMISSIONS);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The app must hold the default dialer role for CallService's calls to reach the call
        // screen and notifications in these tests.
        AppStart.becomeDefaultDialer(app);
        AppStart.registerOnNetwork(app, "us");
        // The static field can outlive a test, so each test starts with no contact unless it sets
        // one.
        Contacts.number = null;
        TestProviders.resetInstance(CallNotificationBuilder.class);
        // Registered under ContactsContract.AUTHORITY, so the app's contact look-ups through the
        // content resolver reach this provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Bound after the grants, the dialer role and the provider are set, so the service has
        // them from its first call.
        telecom = TelecomSide.bind(CallService.class);
    }

    @After
    public void tearDown() {
        if (screenController != null) {
            // The activity goes through pause, stop and destroy in that order, as the lifecycle
            // requires.
            screenController.pause().stop().destroy();
        }
        telecom.unbind();
        // The recorder is shared through getInstance, so a recording left running by one test is
        // stopped before the next test starts.
        NbbAudioRecorder.getInstance(app).stopRecording();
    }

    // ---- helpers

    /** The call screen CallService opened, shown once its first call update has settled. */
    private CallActivity2 openScreen() {
        // Other activities started before the call screen are taken off Robolectric's queue and
        // dropped.
        Intent started = nextStarted(CallActivity2.class);
        assertNotNull("no call screen", started);
        // The activity is built from the intent the service started, so it gets the extras the
        // service put there.
        screenController = Robolectric.buildActivity(CallActivity2.class, started).setup();
        screen = screenController.get();
        // Lets the screen's delayed update of its caller info run; the screen posts that update
        // about 200 ms after the call's first change.
        idle(300);
        return screen;
    }

    /**
     * Pops started activities until one whose component class is cls, and returns null once the
     * queue runs out. Intents with no component never match, and every skipped intent is lost to
     * later calls.
     */
    private Intent nextStarted(Class<?> cls) {
        Intent started;
        do {
            started = shadowOf(app).getNextStartedActivity();
        } while (started != null && !cls.getName().equals(started.getComponent() == null
                ? null : started.getComponent().getClassName()));
        return started;
    }

    private static void idle(long ms) {
        // idleFor advances the main looper's clock by ms and runs each task that falls due within
        // it, including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Waits up to five seconds and then asserts, so a wait that ends without the condition
        // fails here as "timed out" rather than at a later, less clear check.
        AppStart.idleUntil(condition, Duration.ofSeconds(5));
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String lastRequest() {
        List<String> requests = telecom.getRequests();
        // Returns "" when nothing was asked, so a startsWith check fails with a readable message
        // instead of an index error.
        return requests.isEmpty() ? "" : requests.get(requests.size() - 1);
    }

    /** Runs the notification service on the last notification CallService asked for. */
    private Notification callNotification(boolean lookedUp) throws InterruptedException {
        Intent intent = null;
        // Drains every started service and keeps only the last NotificationForegroundService
        // intent. The other intents are discarded, so a later call sees only what was started
        // after this one.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            if (NotificationForegroundService.class.getName().equals(next.getComponent().getClassName())) {
                intent = next;
            }
        }
        assertNotNull("no call notification asked for", intent);
        // A new service instance is built each time and given one onStartCommand with flags 0 and
        // start id 1.
        ServiceController<NotificationForegroundService> service =
                Robolectric.buildService(NotificationForegroundService.class, intent).create().startCommand(0, 1);
        // The contact look-up answers after the first notification is posted, so the test waits
        // for the title to change to NAME.
        if (lookedUp) {
            await(() -> NAME.equals(shadowOf(shadowOf(service.get()).getLastForegroundNotification())
                    .getContentTitle()));
        }
        return shadowOf(service.get()).getLastForegroundNotification();
    }

    /** The buttons of the answer animation, start side first. */
    private List<View> animationButtons() {
        List<View> buttons = new ArrayList<>();
        findButtons(screen.findViewById(R.id.calleTixContainer), buttons);
        // Sorts by x in the container's frame: each view's x plus its parent's x, counting only
        // one parent level. Index 0 is then the leftmost button; the tests use it to reject and
        // index 1 to answer.
        buttons.sort((a, b) -> Float.compare(a.getX() + ((View) a.getParent()).getX(),
                b.getX() + ((View) b.getParent()).getX()));
        return buttons;
    }

    private static void findButtons(View view, List<View> out) {
        // A clickable view is taken as it is, and its children are not searched.
        if (view.hasOnClickListeners()) {
            out.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findButtons(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Every tap is followed by 300 ms of main-looper time, so posted UI changes and requests
        // land before the assertions.
        idle(300);
    }

    // ---- jobs

    @Test
    public void incomingCallShowsTheContactWithTheThemeAndTheChosenAnimation() throws Exception {
        Contacts.number = NUMBER;
        // The animation key is chosen before the call comes in, so the screen builds its animation
        // view with this key.
        AppSettings.getInstance(app).setCalleTixKey("shake");
        telecom.addIncomingCall(NUMBER);
        openScreen();
        // The name arrives only once the contact look-up answers, so the test waits for it.
        await(() -> NAME.equals(text(screen, R.id.callerName)));

        assertEquals(FORMATTED, text(screen, R.id.callerNumber));
        assertTrue(screen.findViewById(R.id.location).isShown());
        assertFalse(text(screen, R.id.location).isEmpty());
        assertTrue(screen.findViewById(R.id.avatar).isShown());
        ViewGroup animation = screen.findViewById(R.id.calleTixContainer);
        assertEquals("shake", ((CalleTixView) animation.getChildAt(0)).getAnimKey());
        // The end-call button stays hidden while the call is ringing; answering goes through the
        // animation.
        assertFalse(screen.findViewById(R.id.endCallButton).isShown());
        // The theme player fragment is added some time after the screen opens, so the test waits
        // for it as well.
        await(() -> screen.getSupportFragmentManager().findFragmentById(R.id.themePlayerContainer)
                instanceof ThemePlayerFragment);
    }

    @Test
    public void theAnimationAnswersAndDeclinesAWaitingCall() throws Exception {
        String first = telecom.addIncomingCall(NUMBER);
        openScreen();
        // The second button from the left answers; the recorded request is answerCall with the
        // call id followed by further arguments.
        animationButtons().get(1).performClick();
        assertTrue(lastRequest(), lastRequest().startsWith("answerCall(" + first));

        // With the first call active, a second ringing call is a waiting call, and the animation
        // comes back on the same screen for it.
        telecom.updateCall(first, b -> b.setState(Call.STATE_ACTIVE));
        String second = telecom.addIncomingCall("+14155550199");
        idle(300);
        assertTrue(screen.findViewById(R.id.calleTixContainer).isShown());
        // The leftmost button rejects the waiting call by its own id, not the active one's.
        animationButtons().get(0).performClick();
        assertTrue(lastRequest(), lastRequest().startsWith("rejectCall(" + second));
    }

    @Test
    public void notificationAnswersAndHangsUp() throws Exception {
        String id = telecom.addIncomingCall(NUMBER);
        // The notification's answer and hang-up actions reach CallBroadcastReceiver as these
        // action strings.
        app.sendBroadcast(new Intent(app, CallBroadcastReceiver.class).setAction("action_answer"));
        idle(100);
        assertTrue(lastRequest(), lastRequest().startsWith("answerCall(" + id));
        app.sendBroadcast(new Intent(app, CallBroadcastReceiver.class).setAction("action_hangup"));
        idle(100);
        // Hanging up a call that is still ringing is sent as rejectCall, not disconnectCall.
        assertTrue(lastRequest(), lastRequest().startsWith("rejectCall(" + id));

        telecom.updateCall(id, b -> b.setState(Call.STATE_ACTIVE));
        // Once the call is active, the notification's first action is hang-up, and sending it asks
        // disconnectCall with only the id.
        callNotification(false).actions[0].actionIntent.send();
        idle(100);
        assertEquals("disconnectCall(" + id + ")", lastRequest());
    }

    @Test
    public void outgoingCallDialsThenCountsItsDurationAndHangsUp() throws Exception {
        Contacts.number = NUMBER;
        String id = telecom.addCall(NUMBER, Call.STATE_DIALING, Call.Details.DIRECTION_OUTGOING);
        assertNotNull(callNotification(true).contentIntent);
        openScreen();
        assertEquals(app.getString(R.string.call_status_dialing), text(screen, R.id.callState));
        assertTrue(screen.findViewById(R.id.endCallButton).isShown());
        // Hold stays disabled while the call is only dialing; it is enabled once the call turns
        // active.
        assertFalse(screen.findViewById(R.id.holdLayout).isEnabled());

        // Connected 65 seconds ago, so the duration first reads 01:05. The "01:0" prefix leaves
        // room for a few seconds of drift.
        long connected = System.currentTimeMillis() - 65_000;
        telecom.updateCall(id, b -> b.setState(Call.STATE_ACTIVE).setConnectTimeMillis(connected));
        idle(1000);
        assertEquals(app.getString(R.string.call_status_active), text(screen, R.id.callState));
        assertTrue(screen.findViewById(R.id.holdLayout).isEnabled());
        String duration = text(screen, R.id.callDuration);
        assertTrue(duration, duration.startsWith("01:0"));
        Thread.sleep(1000); // the duration is counted on the wall clock
        idle(1000);
        // The duration text must change once a wall-clock second has passed and the looper has run
        // again.
        assertNotEquals(duration, text(screen, R.id.callDuration));

        tap(screen, R.id.endCallButton);
        assertEquals("disconnectCall(" + id + ")", lastRequest());
    }

    @Test
    public void holdResumesAndTwoCallsSwapAndMerge() throws Exception {
        String first = telecom.addCall(NUMBER, Call.STATE_ACTIVE, Call.Details.DIRECTION_OUTGOING);
        openScreen();
        tap(screen, R.id.holdLayout);
        assertEquals("holdCall(" + first + ")", lastRequest());
        // The test plays telecom's part: the hold request alone does not change the state, so the
        // test sets HOLDING itself.
        telecom.updateCall(first, b -> b.setState(Call.STATE_HOLDING));
        idle(300);
        assertTrue(screen.findViewById(R.id.holdButton).isActivated());
        tap(screen, R.id.holdLayout);
        assertEquals("unholdCall(" + first + ")", lastRequest());
        telecom.updateCall(first, b -> b.setState(Call.STATE_ACTIVE));

        // A second call that is held alongside the active one makes the swap button show and work.
        String second = telecom.addCall("+14155550199", Call.STATE_HOLDING, Call.Details.DIRECTION_OUTGOING);
        idle(300);
        assertTrue(screen.findViewById(R.id.swapButton).isShown());
        assertTrue(screen.findViewById(R.id.swapButton).isEnabled());
        // The count is taken before the tap, so only the requests the swap itself made are
        // compared.
        int before = telecom.getRequests().size();
        tap(screen, R.id.swapButton);
        // the held call is resumed; telecom holds the active one itself
        assertEquals(Arrays.asList("unholdCall(" + second + ")"),
                telecom.getRequests().subList(before, telecom.getRequests().size()));
        telecom.updateCall(first, b -> b.setState(Call.STATE_HOLDING));
        // The test swaps the states as telecom would. The second call now has only the merge
        // capability, which replaces the hold capabilities that addCall set.
        telecom.updateCall(second, b -> b.setState(Call.STATE_ACTIVE)
                .setCapabilities(Call.Details.CAPABILITY_MERGE_CONFERENCE));
        tap(screen, R.id.mergeButton);
        assertEquals("mergeConference(" + second + ")", lastRequest());
    }

    @Test
    public void theHeldCallIsTheScreensOnceTheActiveCallEnds() throws Exception {
        String first = telecom.addCall(NUMBER, Call.STATE_ACTIVE, Call.Details.DIRECTION_OUTGOING);
        openScreen();
        String second = telecom.addCall("+14155550199", Call.STATE_HOLDING, Call.Details.DIRECTION_OUTGOING);
        // The active call ends remotely, which leaves only the held call.
        telecom.endCall(first, DisconnectCause.REMOTE);
        idle(300);
        // The end-call button now acts on the held call, which has become the screen's call.
        tap(screen, R.id.endCallButton);
        assertEquals("disconnectCall(" + second + ")", lastRequest());
    }

    @Test
    public void muteAndSpeakerFollowTheAudioStateAndTheNotification() throws Exception {
        telecom.addCall(NUMBER, Call.STATE_ACTIVE, Call.Details.DIRECTION_OUTGOING);
        openScreen();
        // The same AudioManager that TelecomSide sets the speakerphone on when the app asks for an
        // audio route.
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        tap(screen, R.id.muteButton);
        // Mute is set on the AudioManager itself; TelecomSide is asked nothing for it.
        assertTrue(audio.isMicrophoneMute());
        assertTrue(screen.findViewById(R.id.muteButton).isActivated());
        // Unmuting outside the app is picked up by the screen within the second of looper time
        // that follows.
        audio.setMicrophoneMute(false);
        idle(1000);
        assertFalse(screen.findViewById(R.id.muteButton).isActivated());

        Notification notification = callNotification(false);
        // The notification's second action is the speaker toggle, and its title says what the
        // action will do.
        assertEquals(app.getString(R.string.action_turn_speaker_on), notification.actions[1].title.toString());
        notification.actions[1].actionIntent.send();
        idle(1000);
        // 8 is CallAudioState.ROUTE_SPEAKER, so TelecomSide turns the speakerphone on in answer.
        assertTrue(lastRequest(), lastRequest().startsWith("setAudioRoute(8"));
        assertTrue(screen.findViewById(R.id.speakerButton).isActivated());
        // A new notification is asked for after the route change, and its title now offers to turn
        // the speaker off.
        assertEquals(app.getString(R.string.action_turn_speaker_off), callNotification(false).actions[1].title.toString());
        tap(screen, R.id.speakerButton);
        // Tapping the screen's speaker button while the speaker is on leaves the speakerphone off.
        assertFalse(audio.isSpeakerphoneOn());
    }

    @Test
    public void keypadSendsEachToneToTheCall() throws Exception {
        String id = telecom.addCall(NUMBER, Call.STATE_ACTIVE, Call.Details.DIRECTION_OUTGOING);
        openScreen();
        tap(screen, R.id.keypadButton);
        // The keypad is a fragment found by the tag "DtmfKeypad", added by the keypad button's
        // tap.
        View keypad = screen.getSupportFragmentManager().findFragmentByTag("DtmfKeypad").getView();
        keypad.findViewById(R.id.dtmfKey5).performClick();
        // Key 12 sends '#'. Each click sends a play request followed by a stop request, so two
        // keys give four requests.
        keypad.findViewById(R.id.dtmfKey12).performClick();
        List<String> requests = telecom.getRequests();
        assertEquals(Arrays.asList("playDtmfTone(" + id + ", 5)", "stopDtmfTone(" + id + ")",
                        "playDtmfTone(" + id + ", #)", "stopDtmfTone(" + id + ")"),
                requests.subList(requests.size() - 4, requests.size()));
    }

    @Test
    public void dialPadOpensDuringACallAndReturnsOnceTheNewCallIsPlaced() throws Exception {
        telecom.addCall(NUMBER, Call.STATE_ACTIVE, Call.Details.DIRECTION_OUTGOING);
        openScreen();
        tap(screen, R.id.dialpadButton);
        Intent intent = nextStarted(DialPadActivity.class);
        // The extra tells the dial pad that it was opened from a call screen.
        assertTrue(intent.getBooleanExtra("start_from_callactivity", false));
        // The dial pad asks to dismiss a lock screen; Robolectric answers that only while locked.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        TelecomManager telecomManager = (TelecomManager) app.getSystemService(Context.TELECOM_SERVICE);
        // A single enabled SIM account that can place calls, so the dial pad has exactly one
        // account to call through.
        PhoneAccountHandle sim = new PhoneAccountHandle(new ComponentName(app, "Sim"), "sim1");
        telecomManager.registerPhoneAccount(PhoneAccount.builder(sim, "SIM 1")
                .setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).build());
        shadowOf(telecomManager).enablePhoneAccount(sim, true);
        DialPadActivity dialPad = Robolectric.buildActivity(DialPadActivity.class, intent).setup().get();
        idle(300);
        // Opening the dial pad during a call starts no second call screen.
        assertNull(nextStarted(CallActivity2.class));

        ((TextView) dialPad.findViewById(R.id.numberInput)).setText("5550100");
        // one SIM: the call goes out through it without a chooser
        tap(dialPad, R.id.callButton);
        idle(300);
        assertEquals("5550100", shadowOf(telecomManager).getLastOutgoingCall().address.getSchemeSpecificPart());
        // The dial pad finishes once the new call is placed, which returns to the call screen.
        assertTrue(dialPad.isFinishing());
    }

    @Test
    public void incomingAndActiveNotificationsShowTheCallerNameOnceLookedUp() throws Exception {
        Contacts.number = NUMBER;
        String id = telecom.addIncomingCall(NUMBER);
        // The incoming notification carries a full-screen intent, and its text is the
        // incoming-call status.
        Notification incoming = callNotification(true);
        assertNotNull(incoming.fullScreenIntent);
        assertEquals(app.getString(R.string.call_status_incoming),
                shadowOf(incoming).getContentText().toString());

        // After the call is answered, the notification asked for next is the active one, with
        // hang-up as its first action.
        telecom.updateCall(id, b -> b.setState(Call.STATE_ACTIVE));
        Notification active = callNotification(true);
        assertEquals(app.getString(R.string.common_nbb_action_hangup), active.actions[0].title.toString());
    }

    @Test
    public void aMissedCallIsNotifiedWithCallBackAndMessage() throws Exception {
        Contacts.number = NUMBER;
        String id = telecom.addIncomingCall(NUMBER);
        telecom.endCall(id, DisconnectCause.MISSED);
        // Telecom asks the phone app to show its missed calls.
        app.sendBroadcast(new Intent(TelecomManager.ACTION_SHOW_MISSED_CALLS_NOTIFICATION)
                .setPackage(app.getPackageName())
                .putExtra(TelecomManager.EXTRA_NOTIFICATION_PHONE_NUMBER, NUMBER)
                .putExtra(TelecomManager.EXTRA_NOTIFICATION_COUNT, 1));
        idle(100);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The missed-call notification is posted under
        // CallBroadcastReceiver.MISSED_CALLS_NOTIFICATION_ID with the contact's name as its title.
        Notification missed = shadowOf(manager).getNotification(CallBroadcastReceiver.MISSED_CALLS_NOTIFICATION_ID);
        assertEquals(NAME, shadowOf(missed).getContentTitle().toString());
        assertEquals(app.getString(R.string.callback), missed.actions[0].title.toString());

        // The call-back action places an outgoing call to the missed number through
        // TelecomManager.
        missed.actions[0].actionIntent.send();
        idle(100);
        TelecomManager telecomManager = (TelecomManager) app.getSystemService(Context.TELECOM_SERVICE);
        assertEquals(NUMBER, shadowOf(telecomManager).getLastOutgoingCall().address.getSchemeSpecificPart());
        // The second action opens an SMS to the number; other activities started on the way are
        // skipped.
        missed.actions[1].actionIntent.send();
        idle(100);
        Intent sms = shadowOf(app).getNextStartedActivity();
        while (sms != null && !Intent.ACTION_SENDTO.equals(sms.getAction())) {
            sms = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(Uri.fromParts("smsto", NUMBER, null), sms.getData());
    }

    @Test
    public void theCallEndScreenShowsTheCallAndItsActions() throws Exception {
        Contacts.number = NUMBER;
        String id = telecom.addCall(NUMBER, Call.STATE_ACTIVE, Call.Details.DIRECTION_OUTGOING);
        // Only the connect time changes, 65 seconds back, so the end screen's duration starts with
        // "01:0".
        telecom.updateCall(id, b -> b.setConnectTimeMillis(System.currentTimeMillis() - 65_000));
        openScreen();
        await(() -> NAME.equals(text(screen, R.id.callerName)));
        idle(400);
        // endCall runs the main looper, so the call screen has already begun finishing when it is
        // checked.
        telecom.endCall(id, DisconnectCause.LOCAL);
        assertTrue(screen.isFinishing());

        CallEndActivity endScreen = Robolectric.buildActivity(CallEndActivity.class,
                nextStarted(CallEndActivity.class)).setup().get();
        // Gives the end screen two seconds of looper time to fill in its texts and show its
        // slide-up panel.
        idle(2000);
        assertEquals(NAME, text(endScreen, R.id.nameText));
        assertTrue(text(endScreen, R.id.durationText), text(endScreen, R.id.durationText).startsWith("01:0"));
        assertFalse(text(endScreen, R.id.callTimeText).isEmpty());
        assertTrue(endScreen.findViewById(R.id.slideUpContainer).isShown());

        tap(endScreen, R.id.smsButton);
        assertEquals(Uri.fromParts("smsto", NUMBER, null), shadowOf(app).getNextStartedActivity().getData());
        tap(endScreen, R.id.addToExistingButton);
        // Add-to-existing starts an ACTION_INSERT_OR_EDIT activity for the number.
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, shadowOf(app).getNextStartedActivity().getAction());
        tap(endScreen, R.id.dialButton);
        Intent dial = nextStarted(MainActivity.class);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Uri.encode turns the plus into %2B, so the data reads "tel:%2B14155550123".
        assertEquals("tel:" + Uri.encode(NUMBER), dial.getDataString());
        assertTrue(endScreen.isFinishing());

        // The next call's service closes an end screen still open.
        CallEndActivity open = Robolectric.buildActivity(CallEndActivity.class,
                new Intent(app, CallEndActivity.class)).setup().get();
        telecom.unbind();
        // Binding a new CallService finishes the end screen that was left open.
        telecom = TelecomSide.bind(CallService.class);
        assertTrue(open.isFinishing());
    }

    @Test
    public void aMissedCallEndsOnTheMissedEndScreenButNotForPremiumUsers() throws Exception {
        String id = telecom.addIncomingCall(NUMBER);
        telecom.endCall(id, DisconnectCause.MISSED);
        CallEndActivity endScreen = Robolectric.buildActivity(CallEndActivity.class,
                nextStarted(CallEndActivity.class)).setup().get();
        idle(300);
        // No contact is set, so the name line falls back to the formatted number.
        assertEquals(FORMATTED, text(endScreen, R.id.nameText));
        assertEquals(app.getString(R.string.call_status_missed), text(endScreen, R.id.callStatusText));
        assertTrue(endScreen.findViewById(R.id.addContactButton).isShown());
        tap(endScreen, R.id.closeButton);
        assertTrue(endScreen.isFinishing());

        telecom.unbind();
        // The premium flag is set between bindings so that the new service sees it; a premium
        // user's missed call opens no end screen.
        NbbBilling.getInstance(app).setPremiumSubsPurchasedForTest(true);
        telecom = TelecomSide.bind(CallService.class);
        telecom.endCall(telecom.addIncomingCall(NUMBER), DisconnectCause.MISSED);
        assertNull(nextStarted(CallEndActivity.class));
        // Reset because the billing instance is shared, so later tests see a non-premium user.
        NbbBilling.getInstance(app).setPremiumSubsPurchasedForTest(false);
    }

    @Test
    public void theRecordButtonRecordsAnActiveCallUntilItEnds() throws Exception {
        // The record button shows only when the recording accessibility service is enabled in the
        // secure settings and RECORD_AUDIO is granted.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, CallRecordingAccessibilityService.class).flattenToString());
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        String id = telecom.addCall(NUMBER, Call.STATE_ACTIVE, Call.Details.DIRECTION_OUTGOING);
        openScreen();
        idle(1000);
        assertTrue(screen.findViewById(R.id.recordLayout).isShown());
        NbbAudioRecorder recorder = NbbAudioRecorder.getInstance(app);
        tap(screen, R.id.recordButton);
        assertFalse(recorder.isIdle());

        telecom.endCall(id, DisconnectCause.LOCAL);
        // Ending the call stops the recording, and the toast names the saved .mp3 file.
        assertTrue(recorder.isIdle());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(".mp3"));
    }

    // ---- rules

    @Test
    public void holdSwapAndMergeErrorsAreToldOnTheScreen() throws Exception {
        String id = telecom.addCall(NUMBER, Call.STATE_ACTIVE, Call.Details.DIRECTION_OUTGOING);
        // With capabilities 0 the call can be neither held nor merged.
        telecom.updateCall(id, b -> b.setCapabilities(0));
        openScreen();
        int before = telecom.getRequests().size();
        tap(screen, R.id.holdLayout);
        assertEquals(app.getString(R.string.error_cant_hold_call), ShadowToast.getTextOfLatestToast());
        tap(screen, R.id.swapButton);
        assertEquals(app.getString(R.string.error_cant_swap_calls), ShadowToast.getTextOfLatestToast());
        tap(screen, R.id.mergeButton);
        assertEquals(app.getString(R.string.error_cant_merge_call), ShadowToast.getTextOfLatestToast());
        // Each failed tap only shows an error toast; no request reaches the telecom side.
        assertEquals(before, telecom.getRequests().size());
    }
}
