package calls;

import android.net.Uri;
import android.telecom.Call;
import android.telecom.PhoneAccountHandle;
import android.telecom.VideoProfile;
import android.telephony.PhoneNumberUtils;

import com.peltaria.dialer.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import exceptions.CallDisconnectException;
import exceptions.CallHoldException;
import exceptions.CallHoldToggleException;
import exceptions.CallMergeException;

import listeners.ListenerRegistry;

/**
 * One telecom call as the app sees it. There is one wrapper per telecom call, and it tells its
 * listeners of every change the telecom side reports for that call.
 */
public class CallWrapper {

    public enum CallState {
        INCOMING(R.string.call_status_incoming),
        DIALING(R.string.call_status_dialing),
        CONNECTING(R.string.call_status_connecting),
        ACTIVE(R.string.call_status_active),
        HOLDING(R.string.call_status_holding),
        DISCONNECTING(R.string.call_status_disconnected),
        DISCONNECTED(R.string.call_status_disconnected);

        public final int labelResId;

        CallState(int labelResId) {
            this.labelResId = labelResId;
        }
    }

    public interface CallListener {
        /**
         * Called for every change of the call: state, details, parent, children and the calls it
         * can be merged with.
         */
        void onCallAdded(CallWrapper call);
    }

    private static final Map<Call, CallWrapper> wrappers = new HashMap<>();
    private static final AtomicLong nextId = new AtomicLong();

    private final Call telecomCall;
    private final String id;
    private final ListenerRegistry<CallListener> listeners = new ListenerRegistry<>();
    private boolean lookupDone = false;

    private final Call.Callback callback = new Call.Callback() {
        @Override
        public void onStateChanged(Call call, int state) {
            notifyChanged();
        }

        @Override
        public void onParentChanged(Call call, Call parent) {
            notifyChanged();
        }

        @Override
        public void onChildrenChanged(Call call, List<Call> children) {
            notifyChanged();
        }

        @Override
        public void onDetailsChanged(Call call, Call.Details details) {
            notifyChanged();
        }

        @Override
        public void onConferenceableCallsChanged(Call call, List<Call> conferenceableCalls) {
            notifyChanged();
        }

        @Override
        public void onCallDestroyed(Call call) {
            call.unregisterCallback(this);
            synchronized (wrappers) {
                wrappers.remove(call);
            }
        }
    };

    private CallWrapper(Call telecomCall) {
        this.telecomCall = telecomCall;
        this.id = "call-" + nextId.incrementAndGet();
        telecomCall.registerCallback(callback);
    }

    /**
     * Returns the wrapper of this telecom call, made on first use, so the same call always gives
     * the same wrapper (and the same id) until the telecom side destroys it.
     */
    public static CallWrapper wrap(Call telecomCall) {
        synchronized (wrappers) {
            CallWrapper wrapper = wrappers.get(telecomCall);
            if (wrapper == null) {
                wrapper = new CallWrapper(telecomCall);
                wrappers.put(telecomCall, wrapper);
            }
            return wrapper;
        }
    }

    /**
     * The key CallManager finds this call by.
     */
    public String getId() {
        return id;
    }

    public Call getTelecomCall() {
        return telecomCall;
    }

    public Call.Details getDetails() {
        return telecomCall.getDetails();
    }

    public void addListener(CallListener listener) {
        listeners.addListener(listener);
    }

    public void removeListener(CallListener listener) {
        listeners.removeListener(listener);
    }

    private void notifyChanged() {
        listeners.notifyListeners(listener -> listener.onCallAdded(this));
    }

    @SuppressWarnings("deprecation")
    public CallState getState() {
        switch (telecomCall.getState()) {
            case Call.STATE_RINGING:
            case Call.STATE_SIMULATED_RINGING:
                return CallState.INCOMING;
            case Call.STATE_DIALING:
                return CallState.DIALING;
            case Call.STATE_ACTIVE:
                return CallState.ACTIVE;
            case Call.STATE_HOLDING:
                return CallState.HOLDING;
            case Call.STATE_DISCONNECTING:
                return CallState.DISCONNECTING;
            case Call.STATE_DISCONNECTED:
                return CallState.DISCONNECTED;
            default:
                // NEW, CONNECTING, SELECT_PHONE_ACCOUNT, PULLING_CALL, AUDIO_PROCESSING
                return CallState.CONNECTING;
        }
    }

    /**
     * The other side's number, or null when the call carries none (a hidden number).
     */
    public String getNumber() {
        Uri handle = getDetails().getHandle();
        return handle == null ? null : handle.getSchemeSpecificPart();
    }

    /**
     * The other side's number as given, or "" when the call carries none.
     */
    public String getAddress() {
        String number = getNumber();
        return number == null ? "" : number;
    }

    /**
     * The other side's number without separators, or "" when the call carries none.
     */
    public String getPhoneNumber() {
        String number = getNumber();
        return number == null ? "" : PhoneNumberUtils.normalizeNumber(number);
    }

    public PhoneAccountHandle getAccountHandle() {
        return getDetails().getAccountHandle();
    }

    /**
     * True once a contact lookup for this call has answered.
     */
    public boolean isLookupDone() {
        return lookupDone;
    }

    public void setLookupDone(boolean lookupDone) {
        this.lookupDone = lookupDone;
    }

    /**
     * Connected means answered and not yet ended: ACTIVE or HOLDING.
     */
    public boolean isConnected() {
        CallState state = getState();
        return state == CallState.ACTIVE || state == CallState.HOLDING;
    }

    /**
     * Milliseconds since the call connected, 0 before it connected.
     */
    public long getConnectedDuration() {
        long connectTime = getDetails().getConnectTimeMillis();
        if (connectTime <= 0)
            return 0;
        return System.currentTimeMillis() - connectTime;
    }

    public boolean isOnHold() {
        return getState() == CallState.HOLDING;
    }

    public boolean hasCapability(int capability) {
        return getDetails().can(capability);
    }

    public boolean isConference() {
        return getDetails().hasProperty(Call.Details.PROPERTY_CONFERENCE);
    }

    /**
     * True when there are calls this call can be merged with into a conference.
     */
    public boolean isConferenceable() {
        return !telecomCall.getConferenceableCalls().isEmpty();
    }

    /**
     * The conference this call is part of, or null.
     */
    public CallWrapper getParent() {
        Call parent = telecomCall.getParent();
        return parent == null ? null : wrap(parent);
    }

    private boolean canHold() {
        return getState() == CallState.ACTIVE && hasCapability(Call.Details.CAPABILITY_HOLD);
    }

    /**
     * Only an ACTIVE call with the hold capability can be held.
     */
    public void hold() throws CallHoldException {
        if (!canHold())
            throw new CallHoldException("Call " + id + " can't be held in state " + getState());
        telecomCall.hold();
    }

    /**
     * The hold half of a hold toggle: same rule as hold.
     */
    public void putOnHold() throws CallHoldToggleException {
        if (!canHold())
            throw new CallHoldToggleException("Call " + id + " can't be held in state " + getState());
        telecomCall.hold();
    }

    /**
     * Only a HOLDING call can be resumed.
     */
    public void unhold() throws CallHoldToggleException {
        if (getState() != CallState.HOLDING)
            throw new CallHoldToggleException("Call " + id + " can't be resumed in state " + getState());
        telecomCall.unhold();
    }

    /**
     * Merges a conference's calls when it offers that, else makes a conference with the first call
     * this one can be merged with.
     */
    public void merge() throws CallMergeException {
        if (hasCapability(Call.Details.CAPABILITY_MERGE_CONFERENCE)) {
            telecomCall.mergeConference();
        } else if (isConferenceable()) {
            telecomCall.conference(telecomCall.getConferenceableCalls().get(0));
        } else {
            throw new CallMergeException("Call " + id + " has no call to merge with");
        }
    }

    public void disconnect() throws CallDisconnectException {
        CallState state = getState();
        if (state == CallState.DISCONNECTING || state == CallState.DISCONNECTED)
            throw new CallDisconnectException("Call " + id + " is already " + state);
        telecomCall.disconnect();
    }

    public void answer() {
        telecomCall.answer(VideoProfile.STATE_AUDIO_ONLY);
    }

    public void reject() {
        telecomCall.reject(false, null);
    }

    /**
     * Sends one DTMF tone: starts it and stops it again, so each key gives one short tone.
     */
    public void playTone(char tone) {
        telecomCall.playDtmfTone(tone);
        telecomCall.stopDtmfTone();
    }
}
