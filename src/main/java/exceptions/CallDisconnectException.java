package exceptions;

/**
 * Thrown when a call that is already disconnecting or disconnected is hung up.
 */
public class CallDisconnectException extends Exception {
    public CallDisconnectException(String message) {
        super(message);
    }
}
