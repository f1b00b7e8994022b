/*
 * Prepares each themes test on top of RingtoneTestBase. Before a test it registers
 * FakeContactsProvider under the contacts authority, grants contact permissions and nulls the
 * listed static singletons; after the test it nulls them again, so no repository, database or
 * cache built in one test is seen by the next. Helpers drive CallThemesRepository and
 * ContactManager through a resumed lifecycle owner. syncedRepository must run before tab is used,
 * because tab reads the synced tab map directly.
 */
package com.peltaria.callplus.ui.themes;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.ContactsContract;

import androidx.lifecycle.LifecycleOwner;

import com.peltaria.callplus.calltheme.CallTheme2;
import com.peltaria.callplus.contactlog.ContactManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import com.peltaria.callplus.ui.ringtonex.RingtoneTestBase;

/**
 * On top of the content stand-in that RingtoneTestBase starts: a contacts provider in place and
 * the theme singletons dropped, so each test starts afresh.
 */
public abstract class ThemesTestBase extends RingtoneTestBase {

    /**
     * Pairs of class name and static field name held as strings, so a renamed class or field
     * surfaces as ClassNotFoundException or NoSuchFieldException when a test starts.
     */
    private static final String[][] SINGLETONS = {
            {"com.peltaria.callplus.ui.themes.CallThemesRepository", "instance"},
            {"com.peltaria.callplus.ui.themes.ThemeRingtoneRepository", "instance"},
            {"com.peltaria.callplus.ui.themes.customthemes.CustomThemeManager", "instance"},
            {"com.peltaria.callplus.calltheme.db.CallThemeDatabase", "instance"},
            {"com.peltaria.callplus.ui.themedcontacts.db.ThemedContactsRepository", "instance"},
            {"com.peltaria.callplus.ui.themedcontacts.db.ThemedContactsDatabase", "INSTANCE"},
            {"com.peltaria.callplus.ui.ringtonex.NbbRingtoneRepository", "instance"},
            {"com.peltaria.callplus.contactlog.ContactManager", "instance"},
            {"app.contactcache.ContactInfoCache", "instance"},
            {"helpers.ContactUtils", "instance"},
            {"callerbg.CallerBgController", "instance"},
    };

    protected FakeContactsProvider contacts;

    @Before
    public void startContacts() throws Exception {
        // Registering under ContactsContract.AUTHORITY routes the app's contact queries and
        // ringtone updates to this in-memory provider.
        contacts = Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        resetSingletons();
    }

    @After
    public void dropSingletons() throws Exception {
        resetSingletons();
    }

    private static void resetSingletons() throws Exception {
        for (String[] singleton : SINGLETONS) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            // A static field is set with a null target object.
            field.set(null, null);
        }
    }

    /** The themes of a tab once the catalogue has been synced as a screen starts it. */
    protected CallTheme2[] tab(String key) {
        // Throws NullPointerException if the tabs have not been published yet; an unknown key
        // returns null.
        return CallThemesRepository.getInstance(app).getThemeTabs().getValue().get(key);
    }

    /** The device's contacts loaded, as the main screen has them loaded. */
    protected void loadContacts() {
        resumedOwner().getLifecycle().addObserver(ContactManager.getInstance(app).lifecycleObserver);
    }

    protected CallThemesRepository syncedRepository() throws InterruptedException {
        CallThemesRepository repository = CallThemesRepository.getInstance(app);
        LifecycleOwner owner = resumedOwner();
        // An empty observer keeps the LiveData active while the owner is resumed.
        repository.getThemeTabs().observe(owner, tabs -> { });
        owner.getLifecycle().addObserver(repository.lifecycleObserver);
        // The null check comes first because tab dereferences the tab map; the wait ends once the
        // "all" tab holds four themes.
        await(() -> repository.getThemeTabs().getValue() != null && tab("all").length == 4);
        return repository;
    }
}
