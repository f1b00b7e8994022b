package com.peltaria.callplus.ui.ringtonex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.Context;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.peltaria.callplus.remoteconfig.NbbRemoteConfigReader;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

/** Starts the content stand-in for each test, points the remote config at it and drops the repository singleton. */
public abstract class RingtoneTestBase {

    protected Application app;
    protected ContentServer server;

    @Before
    public void startContent() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = ContentServer.start(new File("src/main/content"), 0);
        app.getSharedPreferences(NbbRemoteConfigReader.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(NbbRemoteConfigReader.KEY_CONTENT_BASE_URL, server.getBaseUrl()).commit();
        resetRepository();
    }

    @After
    public void stopContent() throws Exception {
        server.stop();
        resetRepository();
    }

    private static void resetRepository() throws Exception {
        Field field = NbbRingtoneRepository.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper until the condition holds, letting worker threads (download, Room) go on. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // also moves the clock on, for delayed messages of the main and the player threads
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Robolectric's media store numbers new rows 1, 2, ... but cannot open their files on this JVM
     * (no access to FileDescriptor.fd), so the files of the first rows go to registered streams.
     */
    protected void acceptMediaStoreWrites() {
        for (int id = 1; id <= 5; id++) {
            shadowOf(app.getContentResolver()).registerOutputStream(
                    ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id), new ByteArrayOutputStream());
        }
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

    /** The repository with the catalogue synced from the content stand-in, as a screen starts it. */
    protected NbbRingtoneRepository syncedRingtoneRepository() throws InterruptedException {
        NbbRingtoneRepository repository = NbbRingtoneRepository.getInstance(app);
        LifecycleOwner owner = resumedOwner();
        repository.getRingtonesByTabLiveData().observe(owner, map -> { });
        owner.getLifecycle().addObserver(repository.lifecycleObserver);
        await(() -> repository.getRingtonesByTabLiveData().getValue() != null
                && repository.getRingtonesByTabLiveData().getValue().get("0").length > 0);
        return repository;
    }
}
