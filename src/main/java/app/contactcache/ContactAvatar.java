package app.contactcache;

/**
 * A contact shown as the sample caller of a theme: its photo (may be null) and its name.
 */
public class ContactAvatar {
    public final String photoUri;
    public final String displayName;

    public ContactAvatar(String photoUri, String displayName) {
        this.photoUri = photoUri;
        this.displayName = displayName;
    }
}
