package com.nbbcore.contactlog.contacts;

/** A contact as the contacts provider holds it: name, photo, starred flag and phone numbers. */
public class Contact {

    private final String name;
    private final String photoUri;
    private final boolean isStarred;
    private final PhoneAccount[] phoneAccounts;

    public Contact(String name, String photoUri, boolean isStarred, PhoneAccount[] phoneAccounts) {
        this.name = name;
        this.photoUri = photoUri;
        this.isStarred = isStarred;
        this.phoneAccounts = phoneAccounts;
    }

    public String getName() {
        return name;
    }

    /** The photo's content Uri as text, or null when the contact has no photo. */
    public String getPhotoUri() {
        return photoUri;
    }

    public boolean getIsStarred() {
        return isStarred;
    }

    public PhoneAccount[] getPhoneAccounts() {
        return phoneAccounts;
    }
}
