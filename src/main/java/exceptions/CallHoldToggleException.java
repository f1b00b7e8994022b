package exceptions;

/**
 * Thrown when a call can't be put on hold or resumed in its state.
 */
public class CallHoldToggleException extends CallHoldException {
    public CallHoldToggleException(String message) {
        super(message);
    }
}
