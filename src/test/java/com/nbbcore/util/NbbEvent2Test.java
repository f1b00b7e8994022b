/*
 * Checks the id-keyed result bus. Each caller gets a fresh id from newEventId, observes the
 * LiveData for that id, and receives only the results set under it. Each result arrives packed in
 * a Bundle that static getters such as getInt and getString read back. A result set from a
 * background thread must still reach the observer once the main looper runs. TestOwner is a
 * minimal lifecycle owner held in the resumed state so that observers are active from the start.
 */
package com.nbbcore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NbbEvent2Test {

    @Test
    public void resultsReachTheObserverOfTheirIdOnly() throws Exception {
        TestOwner owner = new TestOwner();
        String id = NbbEvent2.newEventId();
        String otherId = NbbEvent2.newEventId();
        assertNotEquals(id, otherId);
        List<Bundle> received = new ArrayList<>();
        NbbEvent2.getInstance().getEvent(id).observe(owner, received::add);

        // The 5 set under the other id must not arrive here; only the -1 set under this observer's
        // own id does.
        NbbEvent2.getInstance().setEvent(otherId, 5);
        NbbEvent2.getInstance().setEvent(id, -1);
        assertEquals(1, received.size());
        assertEquals(-1, NbbEvent2.getInt(received.get(0)));

        // a dialog may answer from a worker thread: the result arrives on the main thread
        Thread worker = new Thread(() -> NbbEvent2.getInstance().setEvent(id, "ring_7"));
        worker.start();
        // join ensures setEvent has finished; the idle then runs the work it posted to the main
        // looper, where delivery happens.
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, received.size());
        assertEquals("ring_7", NbbEvent2.getString(received.get(1)));
    }

    private static class TestOwner implements LifecycleOwner {
        private final LifecycleRegistry registry = new LifecycleRegistry(this);

        TestOwner() {
            // LiveData only delivers to owners that are at least started, so without this the
            // observer would receive nothing.
            registry.setCurrentState(Lifecycle.State.RESUMED);
        }

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }
}
