package listener;

/**
 * Told by an answer view (CalleTixView) when the user answers or declines the incoming call.
 */
public interface CallActionListener {
    void onAnswer();

    void onDecline();
}
