package com.nbbcore.contactlog.contacts;

/**
 * A contact found for a phone number: its id (-1 for none), name ("" when it has none), photo Uri
 * (null when none) and the number's phone type (ContactsContract.CommonDataKinds.Phone.TYPE_*).
 */
public class PhoneLookupAccount {

    private final long contactId;
    private final String name;
    private final String photoUri;
    private final int type;

    public PhoneLookupAccount(long contactId, String name, String photoUri, int type) {
        this.contactId = contactId;
        this.name = name == null ? "" : name;
        this.photoUri = photoUri;
        this.type = type;
    }

    public long getContactId() {
        return contactId;
    }

    public String getName() {
        return name;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public int getType() {
        return type;
    }
}
