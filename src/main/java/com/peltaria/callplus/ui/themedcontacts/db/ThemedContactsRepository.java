/*
 * Keeps one shared view of which contacts have their own call theme. It combines stored theme
 * rows, the system contact list, the theme tabs and a set of UI-marked contact ids into one
 * LiveData map keyed by contact id. Each source has a MediatorLiveData handler that caches its
 * latest value in a field and rebuilds the whole map. Saves and resets run on one shared
 * single-thread executor inside database transactions, also set contact ringtones, and report
 * completion by posting true to a LiveData handed back to the caller. Phone-number lookups run on
 * a new thread and pass their result to a callback on the UI thread.
 */
package com.peltaria.callplus.ui.themedcontacts.db;

import android.content.Context;
import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.peltaria.callplus.calltheme.CallTheme2;
import com.peltaria.callplus.contactlog.ContactManager;
import com.peltaria.callplus.ui.themes.CallThemesRepository;
import com.peltaria.callplus.ui.themes.ThemeRingtoneRepository;
import com.nbbcore.contactlog.contacts.NbbContactUtils;
import com.nbbcore.contactlog.contacts.PhoneLookupAccount;
import com.nbbcore.util.NbbUtils;

import callback.LookupCallback;
import helpers.ContactUtils;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import permissions.PermissionChecker;

public class ThemedContactsRepository {
    /**
     * A single thread runs every queued write one at a time, in the order it was submitted, so a
     * save and a reset never overlap.
     */
    public static final Executor executor = Executors.newSingleThreadExecutor();
    private static ThemedContactsRepository instance;

    private final Context appContext;
    private final ThemedContactsDatabase database;
    private final ContactManager contactManager;
    private final CallThemesRepository themesRepository;
    private final ThemeRingtoneRepository ringtoneRepository;
    private final LiveData<List<ThemedContacts>> allContacts;
    /**
     * The latest lists from the two contact sources, kept so any one source change can rebuild the
     * map without re-reading the others; both stay null until their source first emits.
     */
    private List<ThemedContacts> storedContacts;
    private List<ContactManager.ContactEntry> systemContacts;
    /**
     * Contact ids the user has toggled; it is kept apart from the merged map so the marks survive
     * each rebuild.
     */
    private final MutableLiveData<HashSet<Long>> markedContactIds = new MutableLiveData<>();
    private final MediatorLiveData<LinkedHashMap<Long, StatefulMarkedThemedContacts>> mergedContacts = new MediatorLiveData<>();
    private LinkedHashMap<String, CallTheme2[]> themeTabs;
    final String[] contactPermissions = {"android.permission.READ_CONTACTS"};

    private ThemedContactsRepository(Context ctx) {
        // Only the application context is kept, so the long-lived singleton holds no Activity.
        appContext = ctx.getApplicationContext();
        database = ThemedContactsDatabase.getInstance(appContext);
        contactManager = ContactManager.getInstance(appContext);
        themesRepository = CallThemesRepository.getInstance(appContext);
        ringtoneRepository = ThemeRingtoneRepository.getInstance(appContext);
        allContacts = database.themedContactsDao().observeAll();

        // MediatorLiveData observes these sources only while the merged map has an active
        // observer, so the cached fields are refreshed only then.
        mergedContacts.addSource(allContacts, this::onStoredContactsChanged);
        mergedContacts.addSource(contactManager.getContacts(), this::onSystemContactsChanged);
        mergedContacts.addSource(themesRepository.getThemeTabs(), this::onThemesChanged);
        mergedContacts.addSource(markedContactIds, this::onMarkedChanged);
    }

    private void replaceContacts(List<ThemedContacts> contacts) {
        // Delete-then-insert is wrapped by replaceContactsInTransaction, so the two steps are
        // applied as one transaction.
        database.themedContactsDao().deleteAll();
        database.themedContactsDao().insertAll(contacts);
    }

    private void clearAllContacts(List<ThemedContacts> contacts, MutableLiveData<Boolean> sync) {
        for (ThemedContacts contact : contacts) {
            // Ringtones are reset only for contacts that still exist; rows of deleted contacts are
            // still removed by the deleteAll below.
            if (!NbbContactUtils.contactExist(appContext, contact.contactId)) continue;
            ringtoneRepository.assignToContact("", contact.contactId);
        }
        database.themedContactsDao().deleteAll();
        sync.postValue(true);
    }

    // Merges stored theme assignments with the system contacts; contacts without a custom theme use the selected one.
    private LinkedHashMap<Long, StatefulMarkedThemedContacts> buildContactMap() {
        LinkedHashMap<Long, StatefulMarkedThemedContacts> merged = new LinkedHashMap<>();
        // Until both contacts and themes have arrived, an empty map is published rather than a
        // partial one.
        if (systemContacts == null || themeTabs == null) return merged;
        String selectedThemeId = themesRepository.getSelectedTheme().id;
        LinkedHashMap<Long, ContactManager.ContactEntry> systemLookup = new LinkedHashMap<>();
        // A later entry with the same contact id overwrites an earlier one, so each contact
        // appears once.
        for (ContactManager.ContactEntry contact : systemContacts) {
            systemLookup.put(contact.contactId, contact);
        }
        if (storedContacts != null) {
            for (ThemedContacts stored : storedContacts) {
                ContactManager.ContactEntry match = systemLookup.get(stored.contactId);
                if (match == null) continue;
                // A theme id that no longer resolves is blanked in memory so the contact falls
                // back to the selected theme; the table itself is rewritten by onThemesChanged.
                if (!stored.themeId.equals("") && themesRepository.getThemeById(stored.themeId) == null) {
                    stored.themeId = "";
                }
                StatefulMarkedThemedContacts item = new StatefulMarkedThemedContacts(stored);
                item.photoUri = match.photoUri;
                if (stored.themeId.equals("")) item.shownThemeId = selectedThemeId;
                item.name = match.displayName;
                item.hasCustomTheme = hasOtherTheme(stored, selectedThemeId);
                // A stored row whose theme is blank or equals the selected one is skipped here but
                // stays in systemLookup, so the loop below adds it as a default entry.
                if (!item.hasCustomTheme) continue;
                // Custom-themed contacts go in first, so they lead the map's order. With selected
                // theme "a", stored rows 5→"b" and 6→"a", and system contacts 5, 6, 7, the order
                // is 5 (custom), 6, 7.
                merged.put(item.contactId, item);
                systemLookup.remove(stored.contactId);
            }
        }
        // Every contact without a custom theme gets an empty theme id and shows the selected
        // theme.
        for (ContactManager.ContactEntry remaining : systemLookup.values()) {
            StatefulMarkedThemedContacts item = new StatefulMarkedThemedContacts(remaining.contactId, "");
            item.photoUri = remaining.photoUri;
            item.shownThemeId = selectedThemeId;
            item.name = remaining.displayName;
            merged.put(item.contactId, item);
        }
        HashSet<Long> marked = markedContactIds.getValue();
        if (marked == null) marked = new HashSet<>();
        return applyMarkedState(merged, marked);
    }

    private LinkedHashMap<Long, StatefulMarkedThemedContacts> applyMarkedState(LinkedHashMap<Long, StatefulMarkedThemedContacts> contacts, Set<Long> marked) {
        // A null map becomes an empty one; each entry's marked flag is set, or cleared, from the
        // set.
        if (contacts == null) contacts = new LinkedHashMap<>();
        for (Map.Entry<Long, StatefulMarkedThemedContacts> entry : contacts.entrySet()) {
            entry.getValue().marked = marked.contains(entry.getValue().contactId);
        }
        return contacts;
    }

    // The second value is true when the number belongs to no contact.
    private Pair<CallTheme2, Boolean> lookupTheme(String phone) {
        CallTheme2 fallback = themesRepository.getSelectedTheme();
        PhoneLookupAccount[] accounts = NbbContactUtils.lookupContactNumbers(appContext, phone);
        // A null or empty lookup result means the number matches no contact, which is the only
        // case that returns true.
        if (accounts != null && accounts.length != 0) {
            for (PhoneLookupAccount account : accounts) {
                long contactId = account.getContactId();
                List<ThemedContacts> contacts = database.themedContactsDao().findByContactId(contactId);
                if (contacts != null) {
                    for (ThemedContacts c : contacts) {
                        CallTheme2 customTheme = themesRepository.getThemeById(c.themeId);
                        // Only the first stored row of the first account that has rows decides; a
                        // theme that cannot be found falls back to the selected one.
                        if (customTheme == null) return new Pair<>(fallback, false);
                        return new Pair<>(customTheme, false);
                    }
                }
            }
            // The number matched contacts, but none has a stored row.
            return new Pair<>(fallback, false);
        }
        return new Pair<>(fallback, true);
    }

    public static ThemedContactsRepository getInstance(Context ctx) {
        // Locking on the class makes the first concurrent callers share one instance.
        synchronized (ThemedContactsRepository.class) {
            if (instance == null) {
                instance = new ThemedContactsRepository(ctx);
            }
            return instance;
        }
    }

    private void lookupThemeAsync(String number, LookupCallback callback) {
        Pair<CallTheme2, Boolean> result = lookupTheme(number);

        // The lookup has already run on the calling worker thread; only the callback is moved to
        // the UI thread.
        NbbUtils.runOnUiThread(() -> deliverLookup(callback, result), 0L);
    }

    private void updateContacts(List<ThemedContacts> contacts, MutableLiveData<Boolean> sync) {
        for (ThemedContacts item : contacts) {
            // Any older rows for this contact are removed first, leaving one row per saved
            // contact; if the list holds the same contact twice, the later item wins.
            List<ThemedContacts> existing = database.themedContactsDao().findByContactId(item.contactId);
            if (existing != null && existing.size() != 0) {
                database.themedContactsDao().deleteByContactId(item.contactId);
            }
            database.themedContactsDao().insert(item);
            // The contact's ringtone is set to match the theme of each saved row.
            ringtoneRepository.assignToContact(item.themeId, item.contactId);
        }
        // Posted from the executor thread after every item is written, so observers see true once
        // the whole save has run.
        sync.postValue(true);
    }

    private void onStoredContactsChanged(List<ThemedContacts> contacts) {
        storedContacts = contacts;
        mergedContacts.setValue(buildContactMap());
    }

    private void onSystemContactsChanged(List<ContactManager.ContactEntry> contacts) {
        systemContacts = contacts;
        mergedContacts.setValue(buildContactMap());
    }

    // Drops stored entries of deleted contacts and resets assignments to themes that no longer exist.
    private void onThemesChanged(LinkedHashMap<String, CallTheme2[]> themes) {
        themeTabs = themes;
        // A null theme map or a null stored list skips the rebuild, leaving the previous map
        // published.
        if (themes == null) return;
        List<ThemedContacts> storedList = allContacts.getValue();
        if (storedList == null) return;
        LinkedList<ThemedContacts> allThemedContacts = new LinkedList<>();
        boolean replaceThemes = false;
        for (ThemedContacts contact : storedList) {
            // Rows of contacts that no longer exist are dropped from the rewritten list.
            if (!NbbContactUtils.contactExist(appContext, contact.contactId)) {
                replaceThemes = true;
                continue;
            }
            if (!contact.themeId.equals("") && themesRepository.getThemeById(contact.themeId) == null) {
                contact.themeId = "";
                replaceThemes = true;
            }
            allThemedContacts.add(contact);
        }
        // The table is rewritten on the executor only when something was dropped or reset; the
        // rebuild below already uses the corrected in-memory rows.
        if (replaceThemes) replaceContactsAsync(allThemedContacts);
        mergedContacts.setValue(buildContactMap());
    }

    public LiveData<Boolean> resetToDefaultTheme() {
        MutableLiveData<Boolean> sync = new MutableLiveData<>();
        String defaultThemeId = ContactUtils.getInstance(appContext).defaultTheme.id;
        // The default theme becomes the selected call theme before any rows are cleared.
        themesRepository.setAsCallTheme(defaultThemeId);
        // The rows are read on the executor, so every contact is reset whether or not the
        // database was observed before.
        executor.execute(() -> clearContactsInTransaction(database.themedContactsDao().getAll(), sync));
        return sync;
    }

    public void toggleMarked(long id) {
        // The same set is changed and set again so that observers fire and onMarkedChanged
        // rebuilds the map; setValue must be called on the main thread.
        HashSet<Long> marked = markedContactIds.getValue();
        if (marked == null) marked = new HashSet<>();
        if (marked.contains(id)) marked.remove(id);
        else marked.add(id);
        markedContactIds.setValue(marked);
    }

    public void loadThemeForNumber(String number, LookupCallback callback) {
        // Without contact-read permission the method returns at once and the callback is never
        // called.
        if (!PermissionChecker.hasPermissions(appContext, contactPermissions)) return;

        Runnable runnable = () -> lookupThemeAsync(number, callback);
        new Thread(runnable).start();
    }

    public LiveData<Boolean> saveContacts(List<ThemedContacts> contacts) {
        MutableLiveData<Boolean> sync = new MutableLiveData<>();
        // The returned LiveData gets true when the transaction's work has run; it gets no value if
        // the work throws.
        executor.execute(() -> saveContactsInTransaction(contacts, sync));
        return sync;
    }

    private void replaceContactsInTransaction(List<ThemedContacts> contacts) {
        database.runInTransaction(() -> replaceContacts(contacts));
    }

    private void clearContactsInTransaction(List<ThemedContacts> contacts, MutableLiveData<Boolean> sync) {
        database.runInTransaction(() -> clearAllContacts(contacts, sync));
    }

    private void replaceContactsAsync(List<ThemedContacts> contacts) {
        executor.execute(() -> replaceContactsInTransaction(contacts));
    }

    private boolean hasOtherTheme(ThemedContacts stored, String selectedThemeId) {
        // Both checks ignore case, so a stored "Neon" with selected "neon" counts as not custom,
        // and a blank id never does.
        return !stored.themeId.equalsIgnoreCase(selectedThemeId) && !stored.themeId.equalsIgnoreCase("");
    }

    private static void deliverLookup(LookupCallback callback, Pair<CallTheme2, Boolean> result) {
        // A null callback simply drops the result.
        if (callback != null) callback.onResult(result);
    }

    private void saveContactsInTransaction(List<ThemedContacts> contacts, MutableLiveData<Boolean> sync) {
        database.runInTransaction(() -> updateContacts(contacts, sync));
    }

    private void onMarkedChanged(HashSet<Long> marked) {
        // A null set is ignored; only a real change to the marks triggers a rebuild.
        if (marked == null) return;
        mergedContacts.setValue(buildContactMap());
    }

    public void refresh() {
        // Rebuilds from the cached inputs, reading the selected theme again, for changes that no
        // source reports.
        mergedContacts.setValue(buildContactMap());
    }

    public void setFilter(String query) {
        // Filtering is done by the contact manager; a new list it sends through getContacts
        // reaches onSystemContactsChanged.
        contactManager.setFilter(query);
    }

    public void clearMarked() {
        // A new empty set unmarks every contact and triggers a rebuild.
        markedContactIds.setValue(new HashSet<>());
    }

    public LiveData<LinkedHashMap<Long, StatefulMarkedThemedContacts>> getContacts() {
        return mergedContacts;
    }
}
