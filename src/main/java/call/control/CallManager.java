package call.control;

import android.telecom.Call;

import com.nbbcore.util23.Optional;

import calls.CallList;
import calls.CallWrapper;

import exceptions.CallDisconnectException;
import exceptions.CallHoldException;
import exceptions.CallHoldToggleException;
import exceptions.CallMergeException;
import exceptions.CallSwapException;

import listeners.ListenerRegistry;

/**
 * Keeps every call in one CallList and listens to each added call. Registered listeners get add,
 * remove and disconnect events.
 */
public class CallManager extends ListenerRegistry<CallControl.Listener> implements CallControl {
    private final CallList callList = new CallList();
    private static CallManager instance = null;

    /**
     * Created lazily on first use, so every caller shares the same call list.
     */
    public static CallManager getInstance() {
        if (instance == null)
            instance = new CallManager();
        return instance;
    }

    /**
     * Only the primary call is checked, so an INCOMING call hides a connected call behind it and
     * this returns false.
     */
    public boolean hasActiveConnectedCall() {
        Optional<CallWrapper> call = getPrimaryCall();
        return call.isPresent() && call.get().isConnected();
    }

    /**
     * An unknown id is ignored. CallDisconnectException can only come from the wrapper's
     * disconnect.
     */
    public void disconnectCall(String telecomCallId) throws CallDisconnectException {
        Optional<CallWrapper> call = callList.findById(telecomCallId);
        if (call.isPresent()) {
            call.get().disconnect();
        }
    }

    /**
     * An unknown id is ignored.
     */
    public void holdCall(String telecomCallId) throws CallHoldException {
        Optional<CallWrapper> call = callList.findById(telecomCallId);
        if (call.isPresent()) {
            call.get().hold();
        }
    }

    /**
     * Resumes a held call other than this one; telecom holds the active call itself. Without such
     * a call there is nothing to swap with.
     */
    public void swapCall(String telecomCallId) throws CallSwapException {
        for (CallWrapper call : callList.getHeldCalls()) {
            if (!call.getId().equals(telecomCallId)) {
                call.getTelecomCall().unhold();
                return;
            }
        }
        throw new CallSwapException("Call " + telecomCallId + " has no held call to swap with");
    }

    /**
     * Merges on the user's request. An unknown id is ignored.
     */
    public void mergeCall(String telecomCallId) throws CallMergeException {
        Optional<CallWrapper> call = callList.findById(telecomCallId);
        if (call.isPresent()) {
            call.get().merge();
        }
    }

    /**
     * An unknown id is ignored. Which way it toggles depends on the wrapper's own hold state.
     */
    public void toggleHold(String telecomCallId) throws CallHoldToggleException {
        Optional<CallWrapper> optional = callList.findById(telecomCallId);
        if (optional.isPresent()) {
            CallWrapper call = optional.get();
            if (call.isOnHold()) {
                call.unhold();
            } else {
                call.putOnHold();
            }
        }
    }

    @Override
    public void onCallAdded(final CallWrapper call) {
        /* Notify when there is no other primary call or this call is the primary one. */
        Optional<CallWrapper> primary = getPrimaryCall();
        if (!primary.isPresent() || primary.get().equals(call))
            notifyListeners(listener -> notifyCallRemoved(call, listener));

        notifyListeners(listener -> notifyCallAdded(call, listener));
    }

    /**
     * Returns a call that can then be interacted with in some other way.
     *
     * @return The call in the foreground state.
     */
    @Override
    public Optional<CallWrapper> getPrimaryCall() {
        // Try getting incoming call
        if (callList.hasCallInState(CallWrapper.CallState.INCOMING))
            return callList.getFirstInState(CallWrapper.CallState.INCOMING);

        // If we don't have an incoming call, try getting the active call
        Optional<CallWrapper> activeCall = callList.getActiveCall();
        // Example: getActiveCall finds nothing and there are two calls, one HOLDING and one
        // DIALING. The DIALING call is returned below.
        if (activeCall.isPresent())
            return activeCall;

        // If there's only one call, return that.
        if (callList.size() == 1)
            return Optional.ofNullable(callList.get(0));

        // If there's a dialing call, and we are in this state, return that.
        if (callList.hasCallInState(CallWrapper.CallState.DIALING))
            return callList.getFirstInState(CallWrapper.CallState.DIALING);

        // return the active call if there's one.
        if (callList.hasCallInState(CallWrapper.CallState.ACTIVE))
            return callList.getFirstInState(CallWrapper.CallState.ACTIVE);

        // If there's one on hold, return that.
        if (callList.hasCallInState(CallWrapper.CallState.HOLDING))
            return callList.getFirstInState(CallWrapper.CallState.HOLDING);

        // Give up.
        return Optional.empty();
    }

    /**
     * Add a call to the list of calls.
     *
     * @param call
     *            The call to add.
     */
    public void addCall(CallWrapper call) {
        // First store the call in the list.
        callList.add(call);

        // Then listen for changes of the call
        call.addListener(this);

        // The call has to be in the list before this runs, so that getPrimaryCall inside
        // onCallAdded can pick it.
        onCallAdded(call);
    }

    /**
     * This only stops tracking the calls and never hangs any of them up. Listeners get
     * onDisconnected(-1) once, and only if at least one call was dropped.
     */
    public void disconnectAll() {
        int size = 0;
        for (CallWrapper call : callList.getAll()) {
            callList.remove(call);
            call.removeListener(this);
            size++;
        }
        if (size > 0)
            notifyListeners(listener -> notifyAllDisconnected(listener));
    }

    public void removeCall(CallWrapper call) {
        callList.remove(call);
        call.removeListener(this);

        // Removing the last call tells listeners its disconnect cause code. Otherwise the call
        // left as primary is announced again, as the removed call may have been the primary one.
        if (callList.size() == 0) {
            int cause = call.getDetails().getDisconnectCause().getCode();
            notifyListeners(listener -> notifyDisconnected(cause, listener));
        } else {
            getPrimaryCall().ifPresent(this::onCallAdded);
        }
    }

    public Optional<CallWrapper> getCallByState(CallWrapper.CallState state) {
        for (CallWrapper call : callList.getAll()) {
            if (call.getState() == state) {
                return Optional.of(call);
            }
        }
        return Optional.empty();
    }

    public long getActiveCallDuration() {
        Optional<CallWrapper> call = getPrimaryCall();
        if (call.isPresent() && call.get().isConnected())
            return call.get().getConnectedDuration();
        // -1 means there is no primary call, or the primary call is not connected.
        return -1;
    }

    /**
     * This can be false while calls exist. With two or more calls, none in a checked state and no
     * active call, getPrimaryCall is empty. Use getCallCount for a raw count.
     */
    public boolean hasCall() {
        return getPrimaryCall().isPresent();
    }

    public boolean hasCallInState(CallWrapper.CallState state) {
        for (CallWrapper call : callList.getAll()) {
            if (call.getState() == state) {
                return true;
            }
        }
        return false;
    }

    private static void notifyAllDisconnected(CallControl.Listener listener) {
        listener.onDisconnected(-1);
    }

    private static void notifyDisconnected(int code, CallControl.Listener listener) {
        listener.onDisconnected(code);
    }

    private static void sendToneToCall(char tone, CallWrapper call) {
        call.playTone(tone);
    }

    private static void notifyCallRemoved(CallWrapper call, CallControl.Listener listener) {
        listener.onCallRemoved(call);
    }

    private static void notifyCallAdded(CallWrapper call, CallControl.Listener listener) {
        listener.onCallAdded(call);
    }

    /**
     * Static entry point used by ToneConsumer.
     */
    public static void dispatchTone(char tone, CallWrapper call) {
        CallManager.sendToneToCall(tone, call);
    }

    @Override
    public void answerCall(String telecomCallId) {
        // Unknown ids are ignored here, in rejectCall and in sendTone.
        callList.findById(telecomCallId).ifPresent(new AnswerConsumer());
    }

    @Override
    public void rejectCall(String telecomCallId) {
        callList.findById(telecomCallId).ifPresent(new RejectConsumer());
    }

    public Optional<CallWrapper> getCallByTelecomCall(Call call) {
        return callList.findByTelecomCall(call);
    }

    public int getCallCount() {
        return callList.size();
    }

    public int countCallsInState(CallWrapper.CallState state) {
        return callList.getAllInState(state).size();
    }

    public Optional<CallWrapper> getFirstCallInState(CallWrapper.CallState state) {
        return callList.getFirstInState(state);
    }

    // Checks if there are multiple calls
    public boolean hasMultipleCalls() {
        // Only calls returned by getActiveCalls or getHeldCalls are counted. Example: one active
        // and one held call gives 2, which is true.
        return callList.getActiveCalls().size() + callList.getHeldCalls().size() > 1;
    }

    public void sendTone(String telecomCallId, char t) {
        callList.findById(telecomCallId).ifPresent(new ToneConsumer(t));
    }
}
