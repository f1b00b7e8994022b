/*
 * Builds call and missed-call notifications together with the PendingIntents behind their buttons.
 * Construction registers a call channel and a message channel on Oreo and later, and getInstance
 * keeps one shared builder. Incoming-call notifications use three custom views whose layouts
 * getLayoutId picks from the reverse setting in AppSettings. Their answer and reject buttons send
 * broadcasts to CallBroadcastReceiver. Active and ongoing notifications add hang-up and speaker
 * actions only while the call is neither disconnecting nor disconnected. Missed-call notifications
 * go to the message channel with callback and SMS actions.
 */
package call.notify;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.telecom.DisconnectCause;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.peltaria.callplus.contactlog.ContactUtils;
import com.peltaria.callplus.receiver.CallBroadcastReceiver;
import com.peltaria.callplus.ui.call.CallActivity2;
import com.peltaria.callplus.ui.main.MainActivity;
import com.peltaria.dialer.R;
import com.nbbcore.contactlog.contacts.NbbContactUtils;
import com.nbbcore.contactlog.contacts.PhoneLookupAccount;

import calls.CallWrapper;

import java.util.Date;

import settings.AppSettings;

import audioroute.AudioRouteManager;

public class CallNotificationBuilder {

	/**
	 * Holds the application context, so the shared instance keeps no reference to the Activity or
	 * Service that was passed in.
	 */
	private final Context context;

	/**
	 * Layout types 0, 1 and 2 name the small, big and heads-up views; getLayoutId accepts no other
	 * value.
	 */
	private final int smallLayoutType = 0;
	private final int bigLayoutType = smallLayoutType + 1;
	private final int headsUpLayoutType = smallLayoutType + 2;
	/**
	 * Set on the first getInstance call; every later call returns this same builder whatever
	 * context it passes.
	 */
	private static CallNotificationBuilder instance = null;
	private AppSettings appSettings;

	/**
	 * Both channels are registered before any notification can be built on them, and the settings
	 * read here drive the later layout choice.
	 */
	public CallNotificationBuilder(Context context){
		this.context = context.getApplicationContext();
		createCallChannel();
		createMessageChannel();
		appSettings = AppSettings.getInstance(context);
	}

	public static CallNotificationBuilder getInstance(Context context) {
		if (instance == null) {
			instance = new CallNotificationBuilder(context);
		}
		return instance;
	}

	/**
	 * Creates the notification channel and registers it with the NotificationManager. If a channel
	 * with the same ID is already registered, the old channel will be used. This can be called more
	 * than once per package name. This method is a no-op on pre-Oreo devices.
	 */
	public void createCallChannel() {
		// Notification channels exist only from Oreo on, so older versions register nothing here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			NotificationChannel callChannel =
					new NotificationChannel("call_notification_channel",
							context.getString(R.string.call_notification_channel_name),
							NotificationManager.IMPORTANCE_HIGH);
			callChannel.setDescription(
					context.getString(R.string.call_notification_channel_description));
			callChannel
					.setLightColor(ContextCompat.getColor(context, R.color.blue_background));
			callChannel.enableLights(true);
			callChannel.setShowBadge(false);
			// Private lockscreen visibility hides the notification's content on a secure lock
			// screen.
			callChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
			NotificationManagerCompat.from(context).createNotificationChannel(callChannel);
		}

	}

	/**
	 * Channel for missed-call notifications; unlike the call channel it enables vibration and sets
	 * no light colour.
	 */
	public void createMessageChannel() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			NotificationChannel messageChannel =
					new NotificationChannel("message_notification_channel",
							context.getString(R.string.message_notification_channel_name),
							NotificationManager.IMPORTANCE_HIGH);
			messageChannel.setDescription(
					context.getString(R.string.message_notification_channel_description));
			messageChannel.setShowBadge(false);
			messageChannel.enableVibration(true);
			messageChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
			NotificationManagerCompat.from(context).createNotificationChannel(messageChannel);
		}
	}

	/**
	 * Reads the reverse setting on every call, so a change applies to the next notification built.
	 * For example, with reverse enabled, type 1 gives incoming_big_notification_reverse. Any type
	 * other than 0, 1 or 2 falls through both branches to the exception.
	 */
	public int getLayoutId(int type) {
		if (appSettings.isReverseEnabled()) {
			if (type == smallLayoutType) {
				return R.layout.incoming_small_notification_reverse;
			}
			if (type == bigLayoutType) {
				return R.layout.incoming_big_notification_reverse;
			}
			if (type == headsUpLayoutType) {
				return R.layout.incoming_head_up_notification_reverse;
			}
		} else {
			if (type == smallLayoutType) {
				return R.layout.incoming_small_notification;
			}
			if (type == bigLayoutType) {
				return R.layout.incoming_big_notification;
			}
			if (type == headsUpLayoutType) {
				return R.layout.incoming_head_up_notification;
			}
		}
		throw new IllegalStateException("invalid notification type");
	}

	/**
	 * Builds a notification that shows the bare active call layout.
	 *
	 * @return The built notification.
	 */
	public Notification buildIdleNotification() {
		// The bare layout gets no caller text, and the notification gets no content intent, so
		// tapping it opens nothing.
		RemoteViews activeNotificationView = new RemoteViews(
				context.getPackageName(),
				R.layout.active_notification
		);
		// Below Nougat the noti_4 icon is used; from Nougat on, ic_noti_drawable is used.
		final int smallIcon = (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) ?
				R.drawable.noti_4 : R.drawable.ic_noti_drawable;

		// Prepare notification
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "call_notification_channel")
				.setShowWhen(false)
				.setOngoing(true)
				.setPriority(NotificationCompat.PRIORITY_MAX)
				.setCategory("call")
				.setContentTitle("")
				.setCustomBigContentView(activeNotificationView)
				.setSmallIcon(smallIcon)
				.setStyle(new NotificationCompat.DecoratedCustomViewStyle())
				.setContentText("")
				.setColor(context.getColor(R.color.tab_selected_color))
				.setSilent(true);
		builder.setColorized(true);
		builder.setUsesChronometer(true);
		// The chronometer starts from the build time, so rebuilding this notification restarts the
		// count from zero.
		builder.setWhen(new Date().getTime());
		return builder.build();
	}


	/**
	 * Build a notification to display when there's an outgoing, dialing, or active call.
	 *
	 * @param call The current call.
	 * @return The built notification.
	 */
	public Notification buildActiveCallNotification(CallWrapper call, String callerName,String number) {
		// A null call gives a null notification, so callers must check the result before posting
		// it.
		if (call == null) {
			return null;
		}
		PendingIntent contentIntent = createContentIntent();
		RemoteViews activeNotificationView = new RemoteViews(
				context.getPackageName(),
				R.layout.active_notification
		);
		activeNotificationView.setTextViewText(R.id.content_title, callerName);
		// The geocoded location of the number fills the custom view here and the plain content
		// text below.
		activeNotificationView.setTextViewText(R.id.content_location, ContactUtils.getGeocodedLocation(context,number));
		final int smallIcon = (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) ?
				R.drawable.noti_4 : R.drawable.ic_noti_drawable;

		// Prepare notification
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "call_notification_channel")
				.setShowWhen(false)
				.setOngoing(true)
				.setPriority(NotificationCompat.PRIORITY_MAX)
				.setCategory("call")
				.setContentTitle(callerName)
				.setCustomBigContentView(activeNotificationView)
				.setSmallIcon(smallIcon)
				.setStyle(new NotificationCompat.DecoratedCustomViewStyle())
				.setContentIntent(contentIntent)
				.setContentText(ContactUtils.getGeocodedLocation(context,number))
				.setColor(context.getColor(R.color.tab_selected_color))
				.setSilent(true);

		// Hang-up, speaker and chronometer are added only while the call is not disconnecting or
		// disconnected; otherwise just the caller details remain.
		if (call.getState() != CallWrapper.CallState.DISCONNECTED
				&& call.getState() != CallWrapper.CallState.DISCONNECTING) {
			builder.addAction(R.drawable.ic_call_end_black_24dp,
					context.getString(R.string.common_nbb_action_hangup),
					createHangupPendingIntent());
			// Each build also switches the audio mode to IN_CALL, and does so before the speaker
			// state is read below.
			AudioRouteManager audioRouteManager =new AudioRouteManager(context);
			audioRouteManager.setMode(AudioRouteManager.AudioMode.IN_CALL);
			// No speaker action is added while connecting. After that, the icon and label show the
			// opposite of the current speaker state, and both variants use the same speaker
			// broadcast.
			if (call.getState() != CallWrapper.CallState.CONNECTING) {
				if (audioRouteManager.isSpeakerOn()) {
					builder.addAction(R.drawable.ic_speaker_off_50,
							context.getString(R.string.action_turn_speaker_off),
							createSpeakerPendingIntent());
				} else {
					builder.addAction(R.drawable.ic_speaker_on_50,
							context.getString(R.string.action_turn_speaker_on),
							createSpeakerPendingIntent());
				}
			}
			builder.setColorized(true);
			builder.setUsesChronometer(true);
			// Counting from the call's connect time keeps the elapsed time correct across rebuilds
			// of the notification.
			builder.setWhen(call.getDetails().getConnectTimeMillis());
		}

		return builder.build();
	}


	/**
	 * Build a notification to display when there's an outgoing, dialing, or active call.
	 *
	 * @param call The current call.
	 * @return The built notification.
	 */
	public Notification buildOngoingCallNotification(CallWrapper call, String callerName,String number) {
		// As with the active notification, a null call yields null.
		if (call == null) {
			return null;
		}
		// Same steps as buildActiveCallNotification, but with no custom big view and no setWhen,
		// so the chronometer is not tied to the connect time.
		PendingIntent contentIntent = createContentIntent();
		final int smallIcon = (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) ?
				R.drawable.noti_4 : R.drawable.ic_noti_drawable;

		// Prepare notification
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "call_notification_channel")
				.setShowWhen(false)
				.setOngoing(true)
				.setPriority(NotificationCompat.PRIORITY_MAX)
				.setCategory("call")
				.setContentTitle(callerName)
				.setSmallIcon(smallIcon)
				.setStyle(new NotificationCompat.DecoratedCustomViewStyle())
				.setContentIntent(contentIntent)
				.setContentText(ContactUtils.getGeocodedLocation(context,number))
				.setColor(context.getColor(R.color.tab_selected_color))
				.setSilent(true);

		if (call.getState() != CallWrapper.CallState.DISCONNECTED
				&& call.getState() != CallWrapper.CallState.DISCONNECTING) {
			builder.addAction(R.drawable.ic_call_end_black_24dp,
					context.getString(R.string.common_nbb_action_hangup),
					createHangupPendingIntent());
			AudioRouteManager audioRouteManager =new AudioRouteManager(context);
			audioRouteManager.setMode(AudioRouteManager.AudioMode.IN_CALL);
			if (call.getState() != CallWrapper.CallState.CONNECTING) {
				if (audioRouteManager.isSpeakerOn()) {
					builder.addAction(R.drawable.ic_speaker_off_50,
							context.getString(R.string.action_turn_speaker_off),
							createSpeakerPendingIntent());
				} else {
					builder.addAction(R.drawable.ic_speaker_on_50,
							context.getString(R.string.action_turn_speaker_on),
							createSpeakerPendingIntent());
				}
			}
			builder.setColorized(true);
			builder.setUsesChronometer(true);
		}

		return builder.build();
	}



	/**
	 * Build a notification to display when there's an incoming call pending.
	 *
	 * @param call The current call.
	 * @return The built notification.
	 */
	public Notification buildIncomingCallNotification(CallWrapper call, String callerName,String number) {
		// As with the other call notifications, a null call yields null.
		if (call == null) {
			return null;
		}
		PendingIntent answerIntent = createAnswerPendingIntent();
		// The hang-up broadcast serves as the reject action.
		PendingIntent rejectIntent = createHangupPendingIntent();

		AppSettings.getInstance(context).isReverseEnabled();
		RemoteViews smallNotificationView = new RemoteViews(
				context.getPackageName(),
				getLayoutId(smallLayoutType)
		);
		smallNotificationView.setTextViewText(R.id.content_title, callerName);
		smallNotificationView.setTextViewText(R.id.content_location, ContactUtils.getGeocodedLocation(context,number));
		// The answer button is visible only in INCOMING state and hidden in any other state; the
		// same check repeats for the big and heads-up views.
		if (call.getState() == CallWrapper.CallState.INCOMING) {
			smallNotificationView.setViewVisibility(R.id.action_answer, View.VISIBLE);
		} else {
			smallNotificationView.setViewVisibility(R.id.action_answer, View.GONE);
		}

		RemoteViews bigNotificationView = new RemoteViews(
				context.getPackageName(),
				getLayoutId(bigLayoutType)
		);
		bigNotificationView.setTextViewText(R.id.content_title, callerName);

		bigNotificationView.setTextViewText(R.id.content_location, ContactUtils.getGeocodedLocation(context,number));
		if (call.getState() == CallWrapper.CallState.INCOMING) {
			bigNotificationView.setViewVisibility(R.id.action_answer, View.VISIBLE);
		} else {
			bigNotificationView.setViewVisibility(R.id.action_answer, View.GONE);
		}

		// Used both as the tap target and as the full-screen intent, so both open CallActivity2.
		PendingIntent contentIntent = createContentIntent();
		RemoteViews bubbleNotificationView = new RemoteViews(
				context.getPackageName(),
				getLayoutId(headsUpLayoutType)
		);

		bubbleNotificationView.setTextViewText(R.id.content_title, callerName);

		bubbleNotificationView
				.setTextViewText(R.id.content_location, ContactUtils.getGeocodedLocation(context,number));
		if (call.getState() == CallWrapper.CallState.INCOMING) {
			bubbleNotificationView.setViewVisibility(R.id.action_answer, View.VISIBLE);
		} else {
			bubbleNotificationView.setViewVisibility(R.id.action_answer, View.GONE);
		}

		// All three views share the same answer and reject PendingIntents.
		smallNotificationView.setOnClickPendingIntent(R.id.action_answer, answerIntent);
		smallNotificationView.setOnClickPendingIntent(R.id.action_reject, rejectIntent);
		bigNotificationView.setOnClickPendingIntent(R.id.action_answer, answerIntent);
		bigNotificationView.setOnClickPendingIntent(R.id.action_reject, rejectIntent);
		bubbleNotificationView.setOnClickPendingIntent(R.id.action_answer, answerIntent);
		bubbleNotificationView.setOnClickPendingIntent(R.id.action_reject, rejectIntent);

		int smallIcon = (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) ?
				R.drawable.noti_4 : R.drawable.ic_noti_drawable;

		// Prepare notification
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "call_notification_channel")
				.setShowWhen(false)
				.setOngoing(true)
				.setOnlyAlertOnce(true)
				.setPriority(NotificationCompat.PRIORITY_MAX)
				.setCategory("call")
				.setContentTitle(callerName)
				.setCustomContentView(smallNotificationView)
				.setCustomBigContentView(bigNotificationView)
				.setCustomHeadsUpContentView(bubbleNotificationView)
				.setSmallIcon(smallIcon)
				.setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE)
				.setStyle(new NotificationCompat.DecoratedCustomViewStyle())
				.setContentIntent(contentIntent)
				.setContentText(getCallStatusText(context, call))
				.setFullScreenIntent(contentIntent, true);
		// Together with setOnlyAlertOnce, this keeps a reposted notification from making any sound
		// when the call state changes.
		builder.setSilent(true);

		return builder.build();
	}

	/**
	 * Builds a notification on the message channel from a number and a count alone; no CallWrapper
	 * is involved.
	 */
	public Notification buildMissedCallNotification(String callNumber, int missedCallsCount) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "message_notification_channel");
		PendingIntent callLogPendingintent = null;
		PendingIntent callBackPendingIntent = null;
		PendingIntent messagePendingIntent = null;

		// The callback and SMS intents carry the number as an extra, while the content intent only
		// opens the main screen.
		callLogPendingintent = createMainPendingIntent(callNumber);
		callBackPendingIntent = createCallbackPendingIntent(callNumber);
		messagePendingIntent = createMessagePendingIntent(callNumber);
		String titleText = null;
		// Falls back to the raw number unless the first contact match has a non-null, non-empty
		// name.
		String displayedName = callNumber;
		PhoneLookupAccount[] contactNames = NbbContactUtils.lookupContactNumbers(context, callNumber);
		String callString;
		if (contactNames.length > 0 && contactNames[0].getName() != null
				&& !contactNames[0].getName().equals("")) {
			displayedName = contactNames[0].getName();
		}
		// A count of 2 or more picks the plural strings; 1, 0 or a negative count takes the
		// single-call strings, still formatted with that count. For example, 3 gives the
		// multi-call description formatted with 3.
		if (missedCallsCount >= 2) {
			titleText = context.getString(R.string.multi_missed_call_title);
			callString = String.format(context.getString(R.string.multi_missed_call_description),
					missedCallsCount);
		} else {
			titleText = context.getString(R.string.one_missed_call_title);
			callString = String
					.format(context.getString(R.string.one_missed_call_description), missedCallsCount);
		}

		// Auto-cancel removes the notification when it is tapped, and public visibility shows its
		// full content on the lock screen.
		builder.setOngoing(false)
				.setContentTitle(displayedName)
				.setContentText(callString)
				.setShowWhen(true)
				.setColor(Color.RED)
				.setSmallIcon(R.drawable.ic_missed_call_notification_24)
				.setPriority(NotificationCompat.PRIORITY_HIGH)
				.setCategory("msg")
				.setContentIntent(callLogPendingintent)
				.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
				.setAutoCancel(true);

		builder.addAction(R.drawable.ic_call_back, context.getString(R.string.callback),
				callBackPendingIntent);
		builder.addAction(R.drawable.ic_sms_back, context.getString(R.string.sent_sms),
				messagePendingIntent);
		return builder.build();
	}

	// ===============================INTENTS==================================

	/**
	 * Creates the intent to answer calls.
	 * 
	 * @return the intent.
	 */
	private Intent createAnswerIntent() {
		Intent answerIntent = new Intent(context, CallBroadcastReceiver.class);
		// The action string is the only data this intent carries; no call id is attached.
		answerIntent.setAction("action_answer");

		return answerIntent;
	}

	@SuppressLint("UnspecifiedImmutableFlag")
    private PendingIntent createAnswerPendingIntent() {
		// Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier answer PendingIntent, so a
		// previously posted notification holding the old one can no longer send it.
		return PendingIntent.getBroadcast(context, 0, createAnswerIntent(),
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
	}

	/**
	 * Creates the content intent.
	 * 
	 * @return The created intent.
	 */
	@SuppressLint("UnspecifiedImmutableFlag")
    private PendingIntent createContentIntent() {
		Intent main = new Intent(context, CallActivity2.class);
		// SINGLE_TOP with CLEAR_TOP reuses a CallActivity2 already in the task instead of stacking
		// another one on top.
		main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// This shares request code 0 with the main-screen PendingIntent, but its different target
		// activity keeps the two apart.
		return PendingIntent.getActivity(context, 0, main,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
	}

	private Intent createCallbackIntent(String number) {
		Intent callbackIntent = new Intent(context, CallBroadcastReceiver.class);
		callbackIntent.putExtra("number", number);
		callbackIntent.setAction("action_callback");
		return callbackIntent;
	}

	@SuppressLint("UnspecifiedImmutableFlag")
    private PendingIntent createCallbackPendingIntent(String number) {
		// Extras are not part of PendingIntent matching, so request code 3 with
		// FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its number with the one from
		// the latest build.
		return PendingIntent.getBroadcast(context, 3, createCallbackIntent(number),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
	}


	/**
	 * Creates the intent to hangup a call.
	 * 
	 * @return the intent.
	 */
	private Intent createHangupIntent() {
		Intent hangupIntent = new Intent(context, CallBroadcastReceiver.class);
		hangupIntent.setAction("action_hangup");
		return hangupIntent;
	}

	@SuppressLint("UnspecifiedImmutableFlag")
    private PendingIntent createHangupPendingIntent() {
		// Like the answer intent, FLAG_CANCEL_CURRENT gives each build a fresh hang-up
		// PendingIntent and cancels the previous one.
		return PendingIntent.getBroadcast(context, 1, createHangupIntent(),
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
	}

	private Intent createMessageIntent(String number) {
		Intent messageIntent = new Intent(context, CallBroadcastReceiver.class);
		messageIntent.putExtra("number", number);
		messageIntent.setAction("action_message");
		return messageIntent;
	}

	@SuppressLint("UnspecifiedImmutableFlag")
    private PendingIntent createMessagePendingIntent(String number) {
		// Request code 4 with FLAG_UPDATE_CURRENT behaves like the callback intent: the newest
		// number replaces the earlier extra.
		return PendingIntent.getBroadcast(context, 4, createMessageIntent(number),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
	}

	/**
	 * Creates the intent that opens the main screen.
	 * 
	 * @param number The missed call number (not used).
	 * @return The created intent.
	 */
	@SuppressLint("UnspecifiedImmutableFlag")
    private PendingIntent createMainPendingIntent(String number) {

		Intent main = new Intent(context, MainActivity.class);
		// NEW_TASK with CLEAR_TASK starts MainActivity in a fresh task and clears whatever that
		// task held.
		main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		return PendingIntent.getActivity(context, 0, main,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
	}


	/**
	 * Creates the intent for turning speaker mode on or off.
	 *
	 * @return The intent.
	 */
	private Intent createSpeakerIntent() {
		Intent speakerIntent = new Intent(context, CallBroadcastReceiver.class);
		// One action serves both the speaker-on and speaker-off labels; the intent carries no
		// wanted speaker state.
		speakerIntent.setAction("action_speaker_on_off");
		return speakerIntent;
	}

	@SuppressLint("UnspecifiedImmutableFlag")
    private PendingIntent createSpeakerPendingIntent() {
		return PendingIntent.getBroadcast(context, 2, createSpeakerIntent(),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
	}

	private static String getCallStatusText(Context context, CallWrapper call) {
		int callStatusId;

		// A MISSED disconnect cause takes precedence over the call state; otherwise the state
		// picks the status string.
		if (call.getDetails().getDisconnectCause().getCode() == DisconnectCause.MISSED) {
			callStatusId = R.string.call_status_missed;
		} else {
			switch (call.getState()) {
			case INCOMING:
				callStatusId = R.string.call_status_incoming;
				break;
			case DIALING:
				callStatusId = R.string.call_status_dialing;
				break;
			case HOLDING:
				callStatusId = R.string.call_status_holding;
				break;
			case CONNECTING:
				callStatusId = R.string.call_status_connecting;
				break;
			case DISCONNECTED:
				callStatusId = R.string.call_status_disconnected;
				break;
			// Any state not listed above falls into this branch.
			default:
				// Active state
				callStatusId = R.string.call_status_active;
				break;
			}
		}
		return context.getString(callStatusId);
	}

}
