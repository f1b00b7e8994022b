package com.peltaria.callplus.ui.themedcontacts.db;

/**
 * Adds list UI state to a row. shownThemeId starts as a copy of the theme id at construction.
 */
public class StatefulMarkedThemedContacts extends ThemedContacts {
    
    public String shownThemeId = "";
    public int state;
    public Boolean marked = false;
    public String name = "";
    public String photoUri;
    public boolean hasCustomTheme;

    public StatefulMarkedThemedContacts(ThemedContacts o) {
        super(o);
        this.shownThemeId = o.themeId;
    }

    public StatefulMarkedThemedContacts(long id, String themeId) {
        super(id, themeId);
        this.shownThemeId = themeId;
    }

}
