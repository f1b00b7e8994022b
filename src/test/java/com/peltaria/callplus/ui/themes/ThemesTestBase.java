package com.peltaria.callplus.ui.themes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.provider.ContactsContract;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.peltaria.callplus.calltheme.CallTheme2;
import com.peltaria.callplus.contactlog.ContactManager;
import com.peltaria.callplus.remoteconfig.NbbRemoteConfigReader;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

/**
 * Starts the content stand-in on src/main/content for each test, points the remote config at it,
 * puts a contacts provider in place and drops the theme singletons, so each test starts afresh.
 */
public abstract class ThemesTestBase {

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

    protected Application app;
    protected ContentServer server;
    protected FakeContactsProvider contacts;

    @Before
    public void startContent() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = ContentServer.start(new File("src/main/content"), 0);
        app.getSharedPreferences(NbbRemoteConfigReader.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(NbbRemoteConfigReader.KEY_CONTENT_BASE_URL, server.getBaseUrl()).commit();
        contacts = Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        resetSingletons();
    }

    @After
    public void stopContent() throws Exception {
        server.stop();
        resetSingletons();
    }

    private static void resetSingletons() throws Exception {
        for (String[] singleton : SINGLETONS) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds, letting worker threads (downloads, Room) go on. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A lifecycle owner moved to RESUMED, as a screen that adds the repository's observer. */
    protected static LifecycleOwner resumedOwner() {
        LifecycleOwner owner = new LifecycleOwner() {
            final LifecycleRegistry registry = new LifecycleRegistry(this);

            @Override
            public Lifecycle getLifecycle() {
                return registry;
            }
        };
        ((LifecycleRegistry) owner.getLifecycle()).setCurrentState(Lifecycle.State.RESUMED);
        return owner;
    }

    /** The themes of a tab once the catalogue has been synced as a screen starts it. */
    protected CallTheme2[] tab(String key) {
        return CallThemesRepository.getInstance(app).getThemeTabs().getValue().get(key);
    }

    /** The device's contacts loaded, as the main screen has them loaded. */
    protected void loadContacts() {
        resumedOwner().getLifecycle().addObserver(ContactManager.getInstance(app).lifecycleObserver);
    }

    protected CallThemesRepository syncedRepository() throws InterruptedException {
        CallThemesRepository repository = CallThemesRepository.getInstance(app);
        LifecycleOwner owner = resumedOwner();
        repository.getThemeTabs().observe(owner, tabs -> { });
        owner.getLifecycle().addObserver(repository.lifecycleObserver);
        await(() -> repository.getThemeTabs().getValue() != null && tab("all").length == 4);
        return repository;
    }
}
