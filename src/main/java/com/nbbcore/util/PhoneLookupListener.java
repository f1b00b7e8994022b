package com.nbbcore.util;

import com.nbbcore.contactlog.contacts.PhoneLookupAccount;

/** Receives the contacts found for a phone number (an empty array when none), on the main thread. */
public interface PhoneLookupListener {

    void onReturnPhoneLookupAccount(PhoneLookupAccount[] accounts);
}
