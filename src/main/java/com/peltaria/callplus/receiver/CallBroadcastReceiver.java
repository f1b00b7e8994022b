/*
 * Handles the call notifications' button intents and telecom's missed-call broadcast by switching
 * on the intent action. Call actions look up the primary call from CallManager and act on it by
 * its id. The speaker action flips the audio route, then re-dispatches the call state through
 * CallService so the notification is redrawn. The missed-call paths read the number from the
 * intent and use telecom, SMS or the notification manager.
 */
package com.peltaria.callplus.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telecom.TelecomManager;

import androidx.core.app.NotificationManagerCompat;

import com.nbbcore.contactlog.contacts.NbbContactUtils;
import com.nbbcore.log.NbbLog;
import com.nbbcore.util23.Optional;
import com.peltaria.callplus.service.CallService;

import audioroute.AudioRouteManager;
import call.control.CallManager;
import call.notify.CallNotificationBuilder;
import calls.CallWrapper;
import exceptions.CallDisconnectException;

/**
 * The actions of the call notifications (CallNotificationBuilder): answer the ringing call, hang
 * up (which declines a ringing call), switch the speaker, and from a missed-call notification call
 * back or message the number; and telecom's request to show the missed calls.
 */
public class CallBroadcastReceiver extends BroadcastReceiver {

    /**
     * One fixed ID is used, so a new count replaces the missed-call notification already shown,
     * and a count of 0 cancels it.
     */
    public static final int MISSED_CALLS_NOTIFICATION_ID = 421;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        CallManager callManager = CallManager.getInstance();
        Optional<CallWrapper> primary = callManager.getPrimaryCall();
        switch (action) {
            case "action_answer":
                // The call is answered only when the primary call is ringing; in any other state,
                // or with no call at all, the tap does nothing.
                if (primary.isPresent() && primary.get().getState() == CallWrapper.CallState.INCOMING) {
                    callManager.answerCall(primary.get().getId());
                }
                break;
            case "action_hangup":
                if (!primary.isPresent()) {
                    break;
                }
                // A ringing call is declined rather than disconnected; a primary call in any other
                // state is ended.
                if (primary.get().getState() == CallWrapper.CallState.INCOMING) {
                    callManager.rejectCall(primary.get().getId());
                } else {
                    try {
                        callManager.disconnectCall(primary.get().getId());
                    } catch (CallDisconnectException e) {
                        NbbLog.e("Hang up from the notification: " + e.getMessage());
                    }
                }
                break;
            case "action_speaker_on_off":
                // The current route is read at the moment of the tap, so the toggle flips whatever
                // route is active then.
                boolean speakerOn = new AudioRouteManager(context).isSpeakerOn();
                CallService.setAudioRouteSpeaker(!speakerOn);
                // The notification shows the speaker state it was built with: rebuild it.
                if (primary.isPresent()) {
                    CallService.dispatchCallState(primary.get());
                }
                break;
            case "action_callback":
                callBack(context, intent.getStringExtra("number"));
                break;
            case TelecomManager.ACTION_SHOW_MISSED_CALLS_NOTIFICATION:
                showMissedCalls(context, intent.getStringExtra(TelecomManager.EXTRA_NOTIFICATION_PHONE_NUMBER),
                        intent.getIntExtra(TelecomManager.EXTRA_NOTIFICATION_COUNT, 0));
                break;
            case "action_message":
                String number = intent.getStringExtra("number");
                // Only a null number is skipped; an empty one is still passed on.
                if (number != null) {
                    NbbContactUtils.smsNumber(context, number);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Telecom sends the missed calls not yet seen, with the number when there is one; a count of 0
     * means they have been seen.
     */
    @SuppressLint("MissingPermission")
    private static void showMissedCalls(Context context, String number, int count) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // For example, a count of 3 posts or replaces the notification for three missed calls,
        // while 0 or a negative count removes it.
        if (count > 0) {
            manager.notify(MISSED_CALLS_NOTIFICATION_ID,
                    CallNotificationBuilder.getInstance(context).buildMissedCallNotification(number, count));
        } else {
            manager.cancel(MISSED_CALLS_NOTIFICATION_ID);
        }
    }

    @SuppressLint("MissingPermission")
    private static void callBack(Context context, String number) {
        // Nothing is dialled when the number is missing or empty.
        if (number == null || number.isEmpty()) {
            return;
        }
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        // placeCall needs the CALL_PHONE permission and throws SecurityException without it; the
        // annotation only silences the lint check.
        telecomManager.placeCall(Uri.fromParts("tel", number, null), null);
    }
}
