package background;

/**
 * Values of the in-call background setting (AdConfig.setInCallBg). The drawer switch stores -1919
 * when it is turned on and DEFAULT_BG when it is turned off.
 */
public class InCallBackground {
    /** No caller background: the stored value before the switch is ever turned on. */
    public static final int DEFAULT_BG = 0;
}
