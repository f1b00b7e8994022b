/*
 * Holds the tracked calls in insertion order in a plain list. Every lookup is a linear scan that
 * returns the earliest added match, so getActiveCall gives the first active call added, not the
 * most recent. getAll copies the list so callers can change it while iterating.
 */
package calls;

import android.telecom.Call;

import com.nbbcore.util23.Optional;

import java.util.ArrayList;
import java.util.List;

/**
 * The calls CallManager tracks, in the order they were added.
 */
public class CallList {
    private final List<CallWrapper> calls = new ArrayList<>();

    /**
     * No duplicate check: the same wrapper added twice stays twice, and one remove drops only the
     * first entry.
     */
    public void add(CallWrapper call) {
        calls.add(call);
    }

    public void remove(CallWrapper call) {
        calls.remove(call);
    }

    public int size() {
        return calls.size();
    }

    /**
     * An index outside 0 to size()-1 throws IndexOutOfBoundsException.
     */
    public CallWrapper get(int index) {
        return calls.get(index);
    }

    /**
     * A copy, so the caller may add or remove calls while it iterates.
     */
    public List<CallWrapper> getAll() {
        return new ArrayList<>(calls);
    }

    /**
     * Finds a call by CallWrapper.getId.
     */
    public Optional<CallWrapper> findById(String id) {
        for (CallWrapper call : calls) {
            // A null id matches nothing, so the result is empty.
            if (call.getId().equals(id))
                return Optional.of(call);
        }
        return Optional.empty();
    }

    public Optional<CallWrapper> findByTelecomCall(Call telecomCall) {
        for (CallWrapper call : calls) {
            // Compares by identity; this works because CallWrapper.wrap keeps one wrapper per
            // telecom Call object.
            if (call.getTelecomCall() == telecomCall)
                return Optional.of(call);
        }
        return Optional.empty();
    }

    public List<CallWrapper> getAllInState(CallWrapper.CallState state) {
        List<CallWrapper> result = new ArrayList<>();
        for (CallWrapper call : calls) {
            if (call.getState() == state)
                result.add(call);
        }
        return result;
    }

    public boolean hasCallInState(CallWrapper.CallState state) {
        return getFirstInState(state).isPresent();
    }

    public Optional<CallWrapper> getFirstInState(CallWrapper.CallState state) {
        for (CallWrapper call : calls) {
            if (call.getState() == state)
                return Optional.of(call);
        }
        return Optional.empty();
    }

    public Optional<CallWrapper> getActiveCall() {
        return getFirstInState(CallWrapper.CallState.ACTIVE);
    }

    public List<CallWrapper> getActiveCalls() {
        return getAllInState(CallWrapper.CallState.ACTIVE);
    }

    public List<CallWrapper> getHeldCalls() {
        return getAllInState(CallWrapper.CallState.HOLDING);
    }
}
