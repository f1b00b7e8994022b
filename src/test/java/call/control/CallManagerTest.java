/*
 * Tests the CallManager instance against android.telecom.Call objects built by reflection. Each
 * call gets a proxy IInCallAdapter that logs every command sent to the telecom side as its method
 * name and first argument. Calls are wrapped with CallWrapper and added to the manager. The tests
 * cover which call is primary, lookup by wrapper id, the rules for hold and merge, and
 * disconnectAll, which also runs after each test to empty the shared instance.
 */
package call.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.telecom.Call;
import android.telecom.InCallAdapter;
import android.telecom.Phone;

import com.android.internal.telecom.IInCallAdapter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CallDetailsBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import calls.CallWrapper;

import exceptions.CallHoldException;
import exceptions.CallHoldToggleException;
import exceptions.CallMergeException;

@RunWith(RobolectricTestRunner.class)
public class CallManagerTest {
    /**
     * getInstance hands every test the same manager, so calls left behind would leak into the next
     * test unless dropped in dropCalls.
     */
    private final CallManager callManager = CallManager.getInstance();
    /** What reached the telecom side: "<method> <telecom call id>". */
    private final List<String> telecom = new ArrayList<>();

    @After
    public void dropCalls() {
        callManager.disconnectAll();
    }

    /**
     * Builds a Call through its non-public constructor, with no Phone and the app's package name.
     * Details carrying the state, a tel handle for the number and the given capabilities are then
     * attached.
     */
    private Call telecomCall(String telecomId, int state, String number, int capabilities) {
        IInCallAdapter adapter = (IInCallAdapter) Proxy.newProxyInstance(
                IInCallAdapter.class.getClassLoader(), new Class<?>[]{IInCallAdapter.class},
                (proxy, method, args) -> {
                    // For the commands these tests send, the first argument is the telecom call
                    // id, which yields entries such as "answerCall t1".
                    telecom.add(method.getName() + " " + args[0]);
                    return null;
                });
        Call call = ReflectionHelpers.callConstructor(Call.class,
                ClassParameter.from(Phone.class, null),
                ClassParameter.from(String.class, telecomId),
                ClassParameter.from(InCallAdapter.class, new InCallAdapter(adapter)),
                ClassParameter.from(String.class, RuntimeEnvironment.getApplication().getPackageName()),
                ClassParameter.from(int.class, 34));
        Call.Details details = CallDetailsBuilder.newBuilder()
                .setState(state).setHandle(Uri.parse("tel:" + number)).build();
        // Capabilities are written straight into the details' field, so each test can give or
        // withhold CAPABILITY_HOLD.
        ReflectionHelpers.setField(details, "mCallCapabilities", capabilities);
        shadowOf(call).setDetails(details);
        shadowOf(call).setState(state);
        return call;
    }

    private CallWrapper addCall(String telecomId, int state, String number, int capabilities) {
        // Tests go through this helper except where the Call is needed before wrapping.
        CallWrapper call = CallWrapper.wrap(telecomCall(telecomId, state, number, capabilities));
        callManager.addCall(call);
        return call;
    }

    @Test
    public void primaryCallIsIncomingThenActiveThenDialingThenHeld() {
        // A held call that is the only call is primary.
        Call heldTelecom = telecomCall("t1", Call.STATE_HOLDING, "111", 0);
        CallWrapper held = CallWrapper.wrap(heldTelecom);
        callManager.addCall(held);
        assertSame(held, callManager.getPrimaryCall().get());

        // A dialing call outranks the held one.
        CallWrapper dialing = addCall("t2", Call.STATE_DIALING, "222", 0);
        assertSame(dialing, callManager.getPrimaryCall().get());

        // A state change the telecom side reports reaches the listeners and the choice.
        List<CallWrapper> changed = new ArrayList<>();
        CallControl.Listener listener = new CallControl.Listener() {
            public void onCallAdded(CallWrapper call) { changed.add(call); }
            public void onCallRemoved(CallWrapper call) { }
            public void onDisconnected(int code) { }
        };
        callManager.addListener(listener);
        // The shadow's state is set before the change is triggered, so listeners and the manager
        // read ACTIVE when the callback runs.
        shadowOf(heldTelecom).setState(Call.STATE_ACTIVE);
        shadowOf(heldTelecom).triggerStateChanged(Call.STATE_ACTIVE);
        callManager.removeListener(listener);
        // The change reached the listener exactly once, through onCallAdded with the existing
        // wrapper, and the now-active call outranks the dialing one.
        assertEquals(1, changed.size());
        assertSame(held, changed.get(0));
        assertSame(held, callManager.getPrimaryCall().get());

        CallWrapper incoming = addCall("t3", Call.STATE_RINGING, "333", 0);
        // A ringing call outranks the active one. Wrapping the same telecom Call again returns the
        // existing wrapper.
        assertSame(incoming, callManager.getPrimaryCall().get());
        assertSame(incoming, CallWrapper.wrap(incoming.getTelecomCall()));
    }

    @Test
    public void aSingleCallIsPrimaryInAnyStateButSeveralUnsettledCallsGiveNone() {
        // A lone call is primary even while connecting.
        CallWrapper connecting = addCall("t1", Call.STATE_CONNECTING, "111", 0);
        assertSame(connecting, callManager.getPrimaryCall().get());
        // Once a disconnecting call joins it, there is no primary call. hasCall reports false
        // although the count is 2.
        addCall("t2", Call.STATE_DISCONNECTING, "222", 0);
        assertFalse(callManager.getPrimaryCall().isPresent());
        assertFalse(callManager.hasCall());
        assertEquals(2, callManager.getCallCount());
    }

    @Test
    public void callsAreFoundByTheWrapperIdNotByTheNumber() {
        CallWrapper call = addCall("t1", Call.STATE_RINGING, "5550100", 0);

        // A phone number is not an id, so nothing reaches the telecom side until the wrapper id is
        // used.
        callManager.answerCall("5550100");
        assertTrue(telecom.isEmpty());

        callManager.answerCall(call.getId());
        assertEquals("[answerCall t1]", telecom.toString());
    }

    @Test
    public void holdNeedsAnActiveCallThatCanHold() throws Exception {
        // Toggling hold on an active call without CAPABILITY_HOLD throws. Holding a dialing call
        // throws even with the capability. Neither sends anything.
        CallWrapper cannotHold = addCall("t1", Call.STATE_ACTIVE, "111", 0);
        try {
            callManager.toggleHold(cannotHold.getId());
            fail();
        } catch (CallHoldToggleException expected) {
        }
        CallWrapper dialing = addCall("t2", Call.STATE_DIALING, "222", Call.Details.CAPABILITY_HOLD);
        try {
            callManager.holdCall(dialing.getId());
            fail();
        } catch (CallHoldException expected) {
        }
        assertTrue(telecom.isEmpty());

        // An active call that can hold is held, and a held call is unheld without needing the
        // capability, in that order.
        CallWrapper active = addCall("t3", Call.STATE_ACTIVE, "333", Call.Details.CAPABILITY_HOLD);
        callManager.toggleHold(active.getId());
        CallWrapper held = addCall("t4", Call.STATE_HOLDING, "444", 0);
        callManager.toggleHold(held.getId());
        assertEquals("[holdCall t3, unholdCall t4]", telecom.toString());
    }

    @Test
    public void callsAreMergedOnlyWhenAsked() throws Exception {
        // A lone held call has nothing to merge with, so mergeCall throws.
        CallWrapper first = addCall("t1", Call.STATE_HOLDING, "111", 0);
        try {
            callManager.mergeCall(first.getId());
            fail();
        } catch (CallMergeException expected) {
        }
        Call secondTelecom = telecomCall("t2", Call.STATE_ACTIVE, "222", 0);
        // The first call is put straight into the second call's conferenceable list before the
        // second is wrapped.
        List<Call> conferenceable = ReflectionHelpers.getField(secondTelecom, "mConferenceableCalls");
        conferenceable.add(first.getTelecomCall());
        CallWrapper second = CallWrapper.wrap(secondTelecom);
        callManager.addCall(second);
        // Adding a call that could be merged sends nothing: the conference is only requested by
        // mergeCall.
        assertTrue(telecom.isEmpty());

        callManager.mergeCall(second.getId());
        // Merging the second call sends a conference command for it.
        assertEquals("[conference t2]", telecom.toString());
    }

    @Test
    public void disconnectAllDropsEveryCallAndTellsListenersOnce() {
        addCall("t1", Call.STATE_ACTIVE, "111", 0);
        addCall("t2", Call.STATE_HOLDING, "222", 0);
        List<Integer> codes = new ArrayList<>();
        CallControl.Listener listener = new CallControl.Listener() {
            public void onCallAdded(CallWrapper call) { }
            public void onCallRemoved(CallWrapper call) { }
            public void onDisconnected(int code) { codes.add(code); }
        };
        callManager.addListener(listener);
        // Both calls are dropped, and the listener gets a single onDisconnected with code -1, not
        // one per call.
        callManager.disconnectAll();
        callManager.removeListener(listener);

        assertEquals(0, callManager.getCallCount());
        assertFalse(callManager.hasCall());
        assertEquals("[-1]", codes.toString());
    }
}
