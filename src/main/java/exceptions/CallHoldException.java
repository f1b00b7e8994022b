package exceptions;

/**
 * Thrown when a call can't be put on hold in its state or without the hold capability.
 */
public class CallHoldException extends Exception {
    public CallHoldException(String message) {
        super(message);
    }
}
