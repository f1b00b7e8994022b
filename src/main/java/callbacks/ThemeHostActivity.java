package callbacks;

/**
 * The main screen as the tabs' fragments see it: they reach the dial pad, the search text, the
 * toolbar title and the navigation through it.
 */
public interface ThemeHostActivity {

    /** Opens the dial pad with the number filled in ("" for none). */
    void openDialPad(String number);

    void setSearchText(String text);

    void setToolbarTitle(String title);

    /** Goes to the destination named (back to the previous one for ""). */
    void navigate(String destination);
}
