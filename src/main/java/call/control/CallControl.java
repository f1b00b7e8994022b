/*
 * Declares call actions keyed by telecom call id, a lookup of the primary call, and a Listener
 * told of added calls, removed calls and disconnect codes.
 */
package call.control;

import com.nbbcore.util23.Optional;

import calls.CallWrapper;

public interface CallControl extends CallWrapper.CallListener {
    void answerCall(String telecomCallId);

    Optional<CallWrapper> getPrimaryCall();

    void rejectCall(String telecomCallId);

    interface Listener {
        void onCallAdded(CallWrapper callWrapper);

        void onCallRemoved(CallWrapper callWrapper);

        void onDisconnected(int code);
    }
}
