package com.peltaria.callplus.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.DisconnectCause;
import android.telecom.InCallService;
import android.telecom.ParcelableCall;
import android.telecom.TelecomManager;

import com.android.internal.telecom.IInCallAdapter;
import com.android.internal.telecom.IInCallService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

/**
 * Plays the telecom side of the system for an in-call service: binds it as the system binds the
 * default phone app's InCallService, hands it an in-call adapter, and adds calls through the
 * service's binder, and changes and ends them. What the app asks of the telecom side (answer,
 * reject, hold...) is recorded; an audio route it asks for is set on the AudioManager.
 */
public final class TelecomSide {

    private final ServiceController<? extends InCallService> controller;
    private final IInCallService binder;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, ParcelableCall> calls = new HashMap<>();
    private int nextCallId = 1;

    private TelecomSide(ServiceController<? extends InCallService> controller, IInCallService binder) {
        this.controller = controller;
        this.binder = binder;
    }

    /** Creates and binds the service with the InCallService action, then sets its adapter. */
    public static <T extends InCallService> TelecomSide bind(Class<T> serviceClass) throws RemoteException {
        Intent intent = new Intent(InCallService.SERVICE_INTERFACE);
        ServiceController<T> controller = Robolectric.buildService(serviceClass, intent).create();
        IBinder service = controller.get().onBind(intent);
        // Robolectric's InCallService shadow makes a Phone when the service is constructed, and
        // InCallService then ignores the system's adapter; drop it so the adapter makes the Phone
        // as it does on a device.
        ReflectionHelpers.setField(InCallService.class, controller.get(), "mPhone", null);
        TelecomSide telecom = new TelecomSide(controller, IInCallService.Stub.asInterface(service));
        telecom.binder.setInCallAdapter(telecom.adapter());
        shadowOf(Looper.getMainLooper()).idle();
        return telecom;
    }

    /** A call from the number ringing now. Returns the telecom id of the call. */
    public String addIncomingCall(String number) throws RemoteException {
        return addCall(number, Call.STATE_RINGING, Call.Details.DIRECTION_INCOMING);
    }

    /**
     * A call from or to the number in the state given (Call.STATE_*), that can be held and muted.
     * Returns the telecom id of the call.
     */
    public String addCall(String number, int state, int direction) throws RemoteException {
        String id = "TC@" + nextCallId++;
        ParcelableCall call = new ParcelableCall.ParcelableCallBuilder()
                .setId(id)
                .setState(state)
                .setHandle(Uri.fromParts("tel", number, null))
                .setHandlePresentation(TelecomManager.PRESENTATION_ALLOWED)
                .setCallDirection(direction)
                .setDisconnectCause(new DisconnectCause(DisconnectCause.UNKNOWN))
                .setCapabilities(Call.Details.CAPABILITY_HOLD | Call.Details.CAPABILITY_SUPPORT_HOLD
                        | Call.Details.CAPABILITY_MUTE)
                .setCreationTimeMillis(System.currentTimeMillis())
                .setChildCallIds(Collections.emptyList())
                .setConferenceableCallIds(Collections.emptyList())
                .createParcelableCall();
        calls.put(id, call);
        binder.addCall(call);
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    /**
     * The telecom side changes the call, e.g. {@code b -> b.setState(Call.STATE_ACTIVE)}; a call
     * made DISCONNECTED is removed from the service.
     */
    public void updateCall(String id, UnaryOperator<ParcelableCall.ParcelableCallBuilder> change)
            throws RemoteException {
        ParcelableCall call = change.apply(ParcelableCall.ParcelableCallBuilder.fromParcelableCall(calls.get(id)))
                .createParcelableCall();
        calls.put(id, call);
        binder.updateCall(call);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The call ends with the cause given (DisconnectCause.*) and leaves the service. */
    public void endCall(String id, int cause) throws RemoteException {
        updateCall(id, b -> b.setState(Call.STATE_DISCONNECTED).setDisconnectCause(new DisconnectCause(cause)));
    }

    /** The system unbinds the service when no call is left: it is destroyed. */
    public void unbind() {
        controller.unbind().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The adapter calls the app made, as "method(callId, ...)". */
    public List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    private IInCallAdapter adapter() {
        return (IInCallAdapter) Proxy.newProxyInstance(IInCallAdapter.class.getClassLoader(),
                new Class<?>[]{IInCallAdapter.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    StringBuilder request = new StringBuilder(method.getName()).append('(');
                    for (int i = 0; args != null && i < args.length; i++) {
                        request.append(i > 0 ? ", " : "").append(args[i]);
                    }
                    requests.add(request.append(')').toString());
                    if (method.getName().equals("setAudioRoute")) {
                        // The system routes the call's audio: the speakerphone follows the route.
                        AudioManager audio = (AudioManager) controller.get().getSystemService(Context.AUDIO_SERVICE);
                        audio.setSpeakerphoneOn((Integer) args[0] == CallAudioState.ROUTE_SPEAKER);
                    }
                    return null;
                });
    }
}
