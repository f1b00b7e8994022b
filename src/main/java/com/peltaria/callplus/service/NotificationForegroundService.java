/*
 * Keeps the call notification for the current call in the foreground. Each start carries a
 * CallState name from CallService.handleCallState. The service first promotes itself with an idle
 * notification, then for INCOMING, DIALING or ACTIVE builds the matching notification under the
 * same id, with the formatted number as the display name. An asynchronous contact lookup may then
 * replace it with the contact's name. The service stops itself when there is no current call or
 * the state extra is missing.
 */
package com.peltaria.callplus.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.IBinder;


import com.peltaria.callplus.contactlog.ContactUtils;
import com.nbbcore.contactlog.contacts.PhoneLookupAccount;
import com.nbbcore.util.PhoneLookupListener;

import calls.CallWrapper;

import call.notify.CallNotificationBuilder;

import calls.ContactLogUtils;

public class NotificationForegroundService extends Service {
    /**
     * The value must be a CallWrapper.CallState name, since valueOf throws
     * IllegalArgumentException for any other string.
     */
    public static String callStateExtra = "CallState";

    /**
     * Started only, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // true also removes the notification.
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // startForeground runs before any check because a service launched with
        // startForegroundService must promote itself promptly. Every call uses the same id, so
        // each later notification replaces the one shown instead of adding another.
        startForeground(420, CallNotificationBuilder.getInstance(this).buildIdleNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL);
        CallWrapper call = CallService.getCurrentCall();
        // The intent is null when the system restarts this sticky service; these early exits
        // return NOT_STICKY so no further restart follows.
        if (call == null || intent == null) {
            stopSelf();
            return Service.START_NOT_STICKY;
        }

        String stateString = intent.getStringExtra(callStateExtra);
        if (stateString == null) {
            stopSelf();
            return Service.START_NOT_STICKY;
        }
        CallWrapper.CallState state = CallWrapper.CallState.valueOf(stateString);
        if (state == CallWrapper.CallState.INCOMING) {
            String formattedNumber = ContactUtils.formatPhoneNumber(this, call.getNumber());
            // A one-element array lets the lookup callback write the name, since captured locals
            // must be effectively final.
            String[] displayName = {formattedNumber};
            Notification notification = CallNotificationBuilder.getInstance(this).buildIncomingCallNotification(call, displayName[0], formattedNumber);
            // A null from the builder leaves the idle notification in place.
            if (notification != null) {
                startForeground(420, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL);
            }

            // The lookup is asynchronous. The notification is rebuilt with the contact name only
            // when the call is still in the state it was built for and the first account has a
            // non-empty name; otherwise the notification stays as it is.
            ContactLogUtils.lookupAccount(this, call, new PhoneLookupListener() {
                @Override
                public void onReturnPhoneLookupAccount(PhoneLookupAccount[] phoneLookupAccounts) {
                    if (phoneLookupAccounts.length > 0 && call.getState() == state) {
                        PhoneLookupAccount phoneAccount = phoneLookupAccounts[0];
                        if (!phoneAccount.getName().equals("")) {
                            displayName[0] = phoneAccount.getName();
                            Notification notification = CallNotificationBuilder.getInstance(NotificationForegroundService.this).buildIncomingCallNotification(call, displayName[0], formattedNumber);
                            if (notification != null) {
                                startForeground(420, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL);
                            }
                        }
                    }
                }
            });
        } else if (state == CallWrapper.CallState.DIALING) {
            // DIALING follows the same pattern with the ongoing-call builder: the number first,
            // then the contact name if the lookup finds one while the state still matches.
            String formattedNumber = ContactUtils.formatPhoneNumber(this, call.getNumber());
            String[] displayName = {formattedNumber};
            Notification notification = CallNotificationBuilder.getInstance(this).buildOngoingCallNotification(call, displayName[0], formattedNumber);
            if (notification != null) {
                startForeground(420, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL);
            }

            ContactLogUtils.lookupAccount(this, call, new PhoneLookupListener() {
                @Override
                public void onReturnPhoneLookupAccount(PhoneLookupAccount[] phoneLookupAccounts) {
                    if (phoneLookupAccounts.length > 0 && call.getState() == state) {
                        PhoneLookupAccount phoneAccount = phoneLookupAccounts[0];
                        if (!phoneAccount.getName().equals("")) {
                            displayName[0] = phoneAccount.getName();
                            Notification notification = CallNotificationBuilder.getInstance(NotificationForegroundService.this).buildOngoingCallNotification(call, displayName[0], formattedNumber);
                            if (notification != null) {
                                startForeground(420, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL);
                            }
                        }
                    }
                }
            });

        } else if (state == CallWrapper.CallState.ACTIVE) {
            // ACTIVE uses the active-call builder in the same two steps.
            String formattedNumber = ContactUtils.formatPhoneNumber(this, call.getNumber());
            String[] displayName = {formattedNumber};
            Notification notification = CallNotificationBuilder.getInstance(this).buildActiveCallNotification(call, displayName[0], formattedNumber);
            if (notification != null) {
                startForeground(420, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL);
            }

            ContactLogUtils.lookupAccount(this, call, new PhoneLookupListener() {
                @Override
                public void onReturnPhoneLookupAccount(PhoneLookupAccount[] phoneLookupAccounts) {
                    if (phoneLookupAccounts.length > 0 && call.getState() == state) {
                        PhoneLookupAccount phoneAccount = phoneLookupAccounts[0];
                        if (!phoneAccount.getName().equals("")) {
                            displayName[0] = phoneAccount.getName();
                            Notification notification = CallNotificationBuilder.getInstance(NotificationForegroundService.this).buildActiveCallNotification(call, displayName[0], formattedNumber);
                            if (notification != null) {
                                startForeground(420, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL);
                            }
                        }
                    }
                }
            });

        }
        // Reached for handled states and for any other state such as DISCONNECTED, where only the
        // idle notification is shown; a restart after the process is killed delivers a null intent
        // and stops at the check above.
        return START_STICKY;
    }
}
