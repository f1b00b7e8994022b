package exceptions;

/**
 * Thrown when two calls can't be swapped.
 */
public class CallSwapException extends Exception {
    public CallSwapException(String message) {
        super(message);
    }
}
