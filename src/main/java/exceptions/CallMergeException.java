package exceptions;

/**
 * Thrown when a call has nothing it can be merged with.
 */
public class CallMergeException extends Exception {
    public CallMergeException(String message) {
        super(message);
    }
}
