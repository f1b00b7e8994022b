/*
 * Immutable record of one call-log row in which every null constructor argument is replaced by a
 * fixed default, so the getters never return null. A section index is derived once, at
 * construction, from the number's hash.
 */
package com.peltaria.callplus.contactlog;

import java.util.Date;

import util.HashUtils;

public class CallEntry {
    /**
     * Placeholder returned when a lookup finds no entry; apart from its number it holds only
     * defaults, and its date is fixed when the class loads.
     */
    public final static CallEntry UNKNOWN = new CallEntry(
            "Unknown", null, null,
            null, null, null,
            null, null);

    private final String number;
    private final int type;
    private final String photoUri;
    private final String geocodedLocation;
    private final Long callId;
    private final Date date;
    private final Long duration;
    private final String name;

    private int sectionIndex;

    public CallEntry(String number, Long callId, Date date,
                     Long duration, String name, Integer type,
                     String geocodedLocation, String photoUri) {
        // The defaults are id -1, the current time, empty strings, duration 0 and type -1. A type
        // of -1 falls to the default branch of getCallIcon.
        this.callId = callId != null ? callId : -1;
        this.date = date != null ? date : new Date();
        this.number = number != null ? number : "";
        this.duration = duration != null ? duration : 0;
        this.name = name != null ? name : "";
        this.type = type != null ? type : -1;
        this.geocodedLocation = geocodedLocation != null ? geocodedLocation : "";
        this.photoUri = photoUri != null ? photoUri : "";

        // The number is hashed after defaulting, so a null number is hashed as an empty string.
        this.sectionIndex = HashUtils.toIndex(this.number.hashCode(), true);
    }

    public int getSectionIndex() {
        return this.sectionIndex;
    }

    public Date getDate() {
        return this.date;
    }

    public String getName() {
        return this.name;
    }

    public Long getDuration() {
        return this.duration;
    }

    public Long getCallId() {
        return this.callId;
    }

    public String getNumber() {
        return this.number;
    }

    public int getType() {
        return this.type;
    }

    public String getPhotoUri() {
        return this.photoUri;
    }

    public String getGeocodedLocation() {
        return this.geocodedLocation;
    }

}
