package com.peltaria.callplus.contactlog;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;

import java.util.Locale;

import permissions.PermissionChecker;

/**
 * Static helpers for contacts and phone numbers. The write operations return silently without
 * WRITE_CONTACTS.
 */
public class ContactUtils {

    /** Not implemented yet: always reports that the number is not in the contacts */
    public static boolean checkContactExists(Context context, String number) {
        return false;
    }

    /** Deletes the contact with the given id */
    public static void deleteContact(Activity activity, long id) {
        // Without WRITE_CONTACTS, nothing is deleted and no error is raised.
        if (!PermissionChecker.hasPermissions(activity,
                new String[]{Manifest.permission.WRITE_CONTACTS})) {
            return;
        }
        Uri deleteUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI,
                String.valueOf(id));
        activity.getContentResolver().delete(deleteUri, null, null);
    }

    /** Formats a phone number for the country of the current network.
     *
     * @param context The context
     * @param number The regular phone number
     *
     * @return The formatted number
     */
    public static String formatPhoneNumber(Context context, String number) {
        TelephonyManager tm =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Stays "" without a telephony service, which makes formatInternational return "".
        String country = "";
        if (tm != null) {
            country = tm.getNetworkCountryIso();
        }
        // For example, "us" becomes "US".
        country = country.toUpperCase();

        return formatInternational(context, number, country);
    }

    /** Formats a number using the international formatting.
     *
     * @param context Current context
     * @param number The number
     * @param country The country in which the number should be formatted
     *
     * @return The formatted number, or an empty string if the number or the country is missing
     */
    public static String formatInternational(Context context,
                                             String number,
                                             String country) {
        if (number == null || number.isEmpty()) return "";
        if (country == null || country.isEmpty()) return "";

        /* Try different strategies and get the best result */
        String formatted;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

        // Numbers without "00" or "+" are first formatted as national numbers of the given
        // country.
        if (!number.startsWith("00") && !number.startsWith("+")) {
            formatted = PhoneNumberUtils.formatNumber(number, country);
            // formatNumber returns null when it cannot format the number, which falls through to
            // the next strategy.
            if (formatted != null) return formatted;

            /* This was not good enough, try again */
            try {
                return phoneUtil.format(
                        phoneUtil.parse(number, null),
                        PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
            } catch (NumberParseException e) {
                // When NumberParseException is thrown, the input is returned unchanged.
                return number;
            }
        }

        try {
            // The "00" prefix is rewritten to "+", e.g. "0044207" becomes "+44207".
            String international = number.startsWith("00") ? "+" + number.substring(2) : number;
            Phonenumber.PhoneNumber parsed = phoneUtil.parse(international, null);
            return phoneUtil.format(parsed, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        } catch (NumberParseException e) {
            return number;
        }

    }

    /** Sets the starred status of a contact.
     * Does nothing without the permission to write contacts.
     * @param activity The activity to get the content resolver from
     * @param id Contact id
     * @param star Star set or unset
     */
    public static void setStarred(Activity activity, long id, boolean star) {
        if (!PermissionChecker.hasPermissions(activity,
                new String[]{Manifest.permission.WRITE_CONTACTS})) {
            return;
        }
        int val = star ? 1 : 0;
        ContentValues cv = new ContentValues();
        cv.put(ContactsContract.Contacts.STARRED, val);
        // The id is a long, so the selection holds only digits and an optional minus sign.
        String selection = ContactsContract.Contacts._ID + "=" + id;
        activity.getContentResolver().update(
                ContactsContract.Contacts.CONTENT_URI,
                cv,
                selection,
                null
        );
    }

    /**
     * Returns "" when the number cannot be formatted for the network country, or when NumberParseException is
     * thrown. A null number is treated as "".
     */
    public static String getGeocodedLocation(Context context, String number) {
        TelephonyManager tm =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

        if (number == null) number = "";
        String region = tm.getNetworkCountryIso();
        region = region != null ? region.toUpperCase() : "";
        String formattedNumber = PhoneNumberUtils.formatNumber(number, region);

        /* Numbers that cannot be formatted get no location */
        if (formattedNumber == null)  {
            return "";
        }

        Phonenumber.PhoneNumber parsed;
        try {
            parsed = phoneUtil.parseAndKeepRawInput(number, region);
            PhoneNumberOfflineGeocoder geocoder = PhoneNumberOfflineGeocoder.getInstance();
            return geocoder.getDescriptionForNumber(parsed, Locale.getDefault(), region);
        } catch (NumberParseException e) {
            e.printStackTrace();
        }

        return "";
    }
}
