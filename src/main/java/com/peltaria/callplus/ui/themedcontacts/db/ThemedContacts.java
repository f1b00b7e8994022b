/*
 * A Parcelable row that pairs a contact id with a theme id, plus the table's primary key.
 * Instances can be copied field by field or sent through a Parcel.
 */
package com.peltaria.callplus.ui.themedcontacts.db;

import android.os.Parcel;
import android.os.Parcelable;

public class ThemedContacts implements Parcelable {

    /**
     * 0 marks a row that isn't stored yet: the DAO's insert turns 0 into NULL so SQLite assigns
     * the key.
     */
    public int primaryKey = 0;

    public long contactId;

    public String themeId = "";

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (int, long, string) must match the reads in the Parcel constructor.
        dest.writeInt(this.primaryKey);
        dest.writeLong(this.contactId);
        dest.writeString(this.themeId);
    }

    public ThemedContacts() {
    }

    public ThemedContacts(long contactId, String themeId) {
        this.contactId = contactId;
        this.themeId = themeId;
    }

    public ThemedContacts(ThemedContacts object) {
        this.primaryKey = object.primaryKey;
        this.contactId = object.contactId;
        this.themeId = object.themeId;
    }

    protected ThemedContacts(Parcel in) {
        this.primaryKey = in.readInt();
        this.contactId = in.readLong();
        this.themeId = in.readString();
    }

    /**
     * Rebuilds each instance through the Parcel constructor, as Parcelable requires.
     */
    public static final Parcelable.Creator<ThemedContacts> CREATOR = new Parcelable.Creator<ThemedContacts>() {
        @Override
        public ThemedContacts createFromParcel(Parcel source) {
            return new ThemedContacts(source);
        }

        @Override
        public ThemedContacts[] newArray(int size) {
            return new ThemedContacts[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
