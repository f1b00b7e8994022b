/*
 * Keeps a name-sorted list of the contacts that have a phone number and serves it filtered by name
 * or number. Every change, whether from the content observer or from the first resume, goes
 * through scheduleRefresh to refreshTask on the main thread, which starts loadContacts on a new
 * thread unless a load is running. The load posts its list to contactsData, and filteredContacts
 * recomputes from that list and from filterQuery. Nothing is observed or loaded until
 * lifecycleObserver sees a resume with READ_CONTACTS granted.
 */
package com.peltaria.callplus.contactlog;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.nbbcore.contactlog.contacts.Contact;
import com.nbbcore.contactlog.contacts.PhoneAccount;
import com.nbbcore.log.NbbLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import permissions.PermissionChecker;
import util.HashUtils;

/**
 * Holds the contacts that have a phone number, sorted by name, and exposes them filtered through
 * getContacts. getInstance shares one instance. Loads run on a worker thread, like RecentManager's,
 * and post their results to contactsData; getContact reads one contact straight from the provider.
 */
public class ContactManager {

    /**
     * The permission set that hasPermission checks before the observer is registered and the first
     * load starts.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS};

    /**
     * Created on the first getInstance call; later calls return it whatever context they pass.
     */
    private static ContactManager instance;

    /**
     * Set once the observer is registered, so later resumes neither register it twice nor start
     * another full load.
     */
    private boolean registered = false;

    private final MutableLiveData<List<ContactEntry>> contactsData = new MutableLiveData<>();
    private final MutableLiveData<String> filterQuery = new MutableLiveData<>();
    private final MediatorLiveData<List<ContactEntry>> filteredContacts = new MediatorLiveData<>();

    private final Context context;
    private final ContactsObserver observer = new ContactsObserver(null);
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Cleared on the worker thread when a load ends and read by refreshTask on the main thread,
     * hence volatile; startLoading sets it before the thread starts, so a second refreshTask run
     * waits instead of starting a parallel load.
     */
    private volatile boolean loading = false;

    /** One load at a time; a change seen during a load retries every 100 ms. */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (!loading) {
                startLoading();
            } else {
                // Retries rather than dropping the request, so a change that arrived during a load
                // still gets a fresh load after the current one ends.
                handler.postDelayed(refreshTask, 100);
            }
        }
    };

    /** A contact row of the list: sectioned and sorted by name, shown by displayName. */
    public static class ContactEntry {
        public final long contactId;
        /** The provider's sort key (the display name for most scripts); "" when none. */
        public final String name;
        public final String displayName;
        public final String photoUri;
        public final int color;
        private final boolean starred;
        /** The contact's numbers with only digits and "+" kept, for the number filter. */
        private final List<String> numbers = new ArrayList<>();

        public ContactEntry(long contactId, String name, String displayName, String photoUri, boolean starred) {
            this.contactId = contactId;
            // displayName is set first, so a missing sort key falls back to the display name or
            // "", and the sort in queryContacts never meets a null name.
            this.displayName = displayName != null ? displayName : "";
            this.name = name != null ? name : this.displayName;
            this.photoUri = photoUri;
            this.starred = starred;
            // Derived from the id alone, so a contact keeps the same color across reloads and
            // filters.
            this.color = HashUtils.getColorForHash(Long.hashCode(contactId), true);
        }

        public boolean isStarred() {
            return starred;
        }
    }

    public ContactManager(Context context) {
        this.context = context.getApplicationContext();
        // Nothing is emitted before the first load, so observers keep waiting for it.
        filteredContacts.addSource(filterQuery, query -> {
            // A filter set before the first load emits nothing here; the contactsData source
            // applies it once the list arrives.
            if (contactsData.getValue() != null) filteredContacts.setValue(filterContacts());
        });
        filteredContacts.addSource(contactsData, contacts -> {
            if (contacts != null) filteredContacts.setValue(filterContacts());
        });
    }

    public static ContactManager getInstance(Context context) {
        if (instance == null) {
            instance = new ContactManager(context);
        }
        return instance;
    }

    public LiveData<List<ContactEntry>> getContacts() {
        return filteredContacts;
    }

    public void setFilter(String filter) {
        filterQuery.setValue(filter);
    }

    /** Matches the name, ignoring case, or any number, ignoring separators. */
    private List<ContactEntry> filterContacts() {
        List<ContactEntry> contacts = contactsData.getValue();
        String filter = filterQuery.getValue();
        // An empty or blank filter returns the loaded list itself, not a copy.
        if (filter == null || filter.trim().isEmpty()) return contacts;

        String filterStr = filter.trim().toLowerCase(Locale.getDefault());
        // For example "555-12" becomes "55512", which matches a stored "+15551234567"; a filter
        // with no digits or plus leaves this empty, so only the name check can match.
        String digits = filter.replaceAll("[^0-9+]", "");
        List<ContactEntry> matches = new LinkedList<>();
        for (ContactEntry contact : contacts) {
            // A name match skips the number loop, so each contact is added at most once.
            if (contact.displayName.toLowerCase(Locale.getDefault()).contains(filterStr)) {
                matches.add(contact);
                continue;
            }
            for (String number : contact.numbers) {
                if (!digits.isEmpty() && number.contains(digits)) {
                    matches.add(contact);
                    break;
                }
            }
        }
        return matches;
    }

    private void startLoading() {
        loading = true;
        // A new thread for each load; the loading flag keeps refreshTask from running two at a
        // time.
        new Thread(this::loadContacts).start();
    }

    private void loadContacts() {
        // Lowers this worker's priority so the load yields to the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        List<ContactEntry> contacts = queryContacts();
        // postValue hands the list to the main thread, where the contactsData source of
        // filteredContacts applies the current filter to it.
        contactsData.postValue(contacts);
        NbbLog.i("contacts loaded: " + contacts.size());
        loading = false;
    }

    public void scheduleRefresh() {
        // Removing first collapses a burst of changes, and any pending 100 ms retry, into one
        // queued run; since the handler is bound to the main looper, refreshTask always runs on
        // the main thread even when this is called from the observer.
        handler.removeCallbacks(refreshTask);
        handler.post(refreshTask);
    }

    /** The contacts with a phone number, with their numbers, sorted by name ignoring case. */
    private List<ContactEntry> queryContacts() {
        List<ContactEntry> contacts = new ArrayList<>();
        Map<Long, ContactEntry> byId = new HashMap<>();
        String[] projection = {
                ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME_PRIMARY,
                ContactsContract.Contacts.SORT_KEY_PRIMARY, ContactsContract.Contacts.PHOTO_URI,
                ContactsContract.Contacts.STARRED
        };
        // Column indices follow the projection: 0 id, 1 display name, 2 sort key, 3 photo, 4
        // starred; the constructor takes the sort key as its name argument.
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                projection, ContactsContract.Contacts.HAS_PHONE_NUMBER + " = ?", new String[]{"1"}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                ContactEntry contact = new ContactEntry(cursor.getLong(0), cursor.getString(2),
                        cursor.getString(1), cursor.getString(3), cursor.getInt(4) == 1);
                contacts.add(contact);
                byId.put(contact.contactId, contact);
            }
        }
        // Reads every phone row in one query and attaches each number to its contact through byId;
        // rows whose contact was not loaded above are skipped.
        try (Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.CONTACT_ID, Phone.NUMBER}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                ContactEntry contact = byId.get(cursor.getLong(0));
                String number = cursor.getString(1);
                if (contact != null && number != null) {
                    // For example "+1 (555) 123-4567" is stored as "+15551234567".
                    contact.numbers.add(number.replaceAll("[^0-9+]", ""));
                }
            }
        }
        // Sorts after the numbers are attached; Collections.sort is stable, so equal names keep
        // the provider's order.
        Collections.sort(contacts, (a, b) -> a.name.compareToIgnoreCase(b.name));
        return contacts;
    }

    /**
     * Reads the contact from the provider, so a change made just before (a star) shows. An unknown
     * id gives a contact with an empty name and no numbers.
     */
    public Contact getContact(long contactId) {
        String name = "";
        String photoUri = null;
        boolean starred = false;
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{
                ContactsContract.Contacts.DISPLAY_NAME_PRIMARY, ContactsContract.Contacts.PHOTO_URI,
                ContactsContract.Contacts.STARRED}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0) != null ? cursor.getString(0) : "";
                photoUri = cursor.getString(1);
                starred = cursor.getInt(2) == 1;
            }
        }

        List<PhoneAccount> accounts = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, new String[]{
                        Phone.NUMBER, Phone.NORMALIZED_NUMBER, Phone.TYPE, Phone.LABEL},
                Phone.CONTACT_ID + " = ?", new String[]{String.valueOf(contactId)}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(0) != null ? cursor.getString(0) : "";
                // Falls back to normalizing the raw number when the provider has no normalized
                // form.
                String normalized = cursor.getString(1) != null ? cursor.getString(1)
                        : PhoneNumberUtils.normalizeNumber(number);
                // getTypeLabel gives the row's own LABEL for a custom type and the localized type
                // name otherwise.
                String type = Phone.getTypeLabel(context.getResources(), cursor.getInt(2),
                        cursor.getString(3)).toString();
                accounts.add(new PhoneAccount(number, normalized, type));
            }
        }
        return new Contact(name, photoUri, starred, accounts.toArray(new PhoneAccount[0]));
    }

    public boolean hasPermission() {
        return PermissionChecker.hasPermissions(context, PERMISSIONS);
    }

    /** Any change under the contacts authority schedules a refresh. */
    class ContactsObserver extends ContentObserver {
        /**
         * With a null handler onChange runs on whichever thread delivers the notification;
         * scheduleRefresh then moves the work to the main thread.
         */
        ContactsObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            scheduleRefresh();
        }
    }

    /**
     * On each resume, once READ_CONTACTS is held, registers the observer and loads once; later
     * changes come through the observer.
     */
    public LifecycleObserver lifecycleObserver = new DefaultLifecycleObserver() {
        @Override
        public void onResume(@NonNull LifecycleOwner owner) {
            if (!hasPermission() || registered) return;
            // notifyForDescendants is true, so a change to any Uri under the contacts authority
            // reaches the observer.
            context.getContentResolver().registerContentObserver(ContactsContract.AUTHORITY_URI, true, observer);
            // The first load starts here, since nothing is loaded before the observer is
            // registered.
            scheduleRefresh();
            registered = true;
        }
    };
}
