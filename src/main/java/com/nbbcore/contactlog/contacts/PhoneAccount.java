package com.nbbcore.contactlog.contacts;

/** One phone number of a contact, with its normalized (E.164) form and its type label. */
public class PhoneAccount {

    private final String number;
    private final String normalizedNumber;
    private final String type;

    public PhoneAccount(String number, String normalizedNumber, String type) {
        this.number = number;
        this.normalizedNumber = normalizedNumber;
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public String getNormalizedNumber() {
        return normalizedNumber;
    }

    public String getType() {
        return type;
    }
}
