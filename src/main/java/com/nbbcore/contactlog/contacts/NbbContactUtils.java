package com.nbbcore.contactlog.contacts;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.nbbcore.log.NbbLog;
import com.nbbcore.util.NbbUtils;
import com.nbbcore.util.PhoneLookupListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Contacts-provider helpers: the contacts of a phone number, whether a contact exists, a contact's
 * custom ringtone, and the contacts app's add / edit screens and the SMS app.
 */
public final class NbbContactUtils {

    private static final ExecutorService lookupExecutor = Executors.newSingleThreadExecutor();

    private NbbContactUtils() {
    }

    /**
     * Blocking: the contacts whose numbers match the given one, in the provider's order. Empty
     * when none match, the number is empty, or contacts may not be read.
     */
    public static PhoneLookupAccount[] lookupContactNumbers(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return new PhoneLookupAccount[0];
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String[] projection = {
                ContactsContract.PhoneLookup._ID,
                ContactsContract.PhoneLookup.DISPLAY_NAME,
                ContactsContract.PhoneLookup.PHOTO_URI,
                ContactsContract.PhoneLookup.TYPE};
        List<PhoneLookupAccount> accounts = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.isNull(0) ? -1L : cursor.getLong(0);
                accounts.add(new PhoneLookupAccount(id, cursor.getString(1), cursor.getString(2), cursor.getInt(3)));
            }
        } catch (RuntimeException e) {
            // no READ_CONTACTS grant, or no contacts provider
            NbbLog.e("lookupContactNumbers: " + e);
        }
        return accounts.toArray(new PhoneLookupAccount[0]);
    }

    /** The same look-up on a worker thread; the listener gets the result on the main thread. */
    public static void lookupContactNumbers(Context context, String number, PhoneLookupListener listener) {
        final Context appContext = context.getApplicationContext();
        lookupExecutor.execute(() -> {
            PhoneLookupAccount[] accounts = lookupContactNumbers(appContext, number);
            NbbUtils.runOnUiThread(() -> listener.onReturnPhoneLookupAccount(accounts));
        });
    }

    public static boolean contactExist(Context context, long contactId) {
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.Contacts._ID}, null, null, null)) {
            return cursor != null && cursor.moveToFirst();
        } catch (RuntimeException e) {
            NbbLog.e("contactExist: " + e);
            return false;
        }
    }

    /** Makes the ringtone the contact's own ringtone. */
    public static boolean setCustomRingtoneByContactId(Context context, long contactId, Uri ringtoneUri) {
        return updateCustomRingtone(context, contactId, ringtoneUri.toString());
    }

    /** Clears the contact's own ringtone, so the default ringtone plays for it again. */
    public static boolean deleteCustomRingtoneByContactId(Context context, long contactId) {
        return updateCustomRingtone(context, contactId, null);
    }

    private static boolean updateCustomRingtone(Context context, long contactId, String ringtone) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, ringtone);
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        try {
            return context.getContentResolver().update(uri, values, null, null) > 0;
        } catch (RuntimeException e) {
            // no WRITE_CONTACTS grant, or no contacts provider
            NbbLog.e("custom ringtone of " + contactId + ": " + e);
            return false;
        }
    }

    /** Opens the contacts app on a new contact, with the number filled in when there is one. */
    public static boolean addContact(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        if (number != null) {
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        }
        return start(context, intent);
    }

    /** Opens the contacts app to pick a contact that the number is added to. */
    public static boolean addToExistingContact(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        return start(context, intent);
    }

    public static boolean editContact(Context context, long contactId) {
        Intent intent = new Intent(Intent.ACTION_EDIT,
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
        intent.putExtra("finishActivityOnSaveCompleted", true);
        return start(context, intent);
    }

    /** Opens the SMS app on a message to the number. */
    public static boolean smsNumber(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", number, null));
        return start(context, intent);
    }

    // False when no app takes the intent.
    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            NbbLog.e("No app for " + intent + ": " + e);
            return false;
        }
    }
}
