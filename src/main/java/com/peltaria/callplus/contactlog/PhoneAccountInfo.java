/*
 * Wraps a telecom phone account with a display label built from the account's label and, for tel:
 * addresses, its decoded number.
 */
package com.peltaria.callplus.contactlog;

import android.net.Uri;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;

public class PhoneAccountInfo {

    private final PhoneAccount account;
    private final int index;
    private String label;
    private String address;

    public PhoneAccountInfo(int index, PhoneAccount account) {
        this.index = index;
        this.account = account;
        this.label = account.getLabel() == null ? ""  :
                account.getLabel().toString();
        this.address = account.getAddress() != null ? account.getAddress().toString() : "";

        // Example: label "Work" with address "tel:%2B4455" gives address "+4455" and label "Work
        // (+4455)". A bare "tel:" leaves both values unchanged.
        if (this.address.startsWith("tel:")) {
            if (!this.address.substring(4).isEmpty()) {
                this.address = Uri.decode(
                        this.address.substring(4));
                this.label += String.format(" (%s)", this.address);
            }
        }
    }

    public String getLabel() {
        return this.label;
    }

    public PhoneAccountHandle getAccountHandle() {
        return this.account.getAccountHandle();
    }
}
