/*
 * Pins stripTrailingParens: a balanced parenthesised group at the very end, nested groups
 * included, is cut and the space before it stays; a group not at the end, or one spanning the
 * whole title, is kept.
 */
package app.billing.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TitleStripperTest {

    @Test
    public void dropsOnlyTheLastBalancedGroupAtTheEnd() {
        assertEquals("Premium ", TitleStripper.stripTrailingParens("Premium (Pro (Peltaria Dialer))"));
        assertEquals("Premium (1 mo) ", TitleStripper.stripTrailingParens("Premium (1 mo) (App)"));
        assertEquals("Premium (1 mo) App", TitleStripper.stripTrailingParens("Premium (1 mo) App"));
    }

    @Test
    public void unbalancedOrWholeTitleGroupsKeepWhatTheyCannotMatch() {
        // Only the balanced (App) goes; the extra opening parenthesis stays.
        assertEquals("Pro (", TitleStripper.stripTrailingParens("Pro ((App)"));
        assertEquals("Pro App)", TitleStripper.stripTrailingParens("Pro App)"));
        assertEquals("(Premium)", TitleStripper.stripTrailingParens("(Premium)"));
        assertEquals("", TitleStripper.stripTrailingParens(""));
    }
}
