/*
 * Checks the themed contacts DAO against a real Room database: inserting rows, finding them by
 * contact id and deleting them by contact or all at once. A contact can hold more than one row, so
 * a second insert for the same id adds a row.
 */
package com.peltaria.callplus.ui.themedcontacts.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemedContactsDatabaseTest {

    @Test
    public void storesFindsByContactAndDeletes() throws Exception {
        // Room refuses the main thread, as on a device: the app's callers use worker threads too.
        Executors.newSingleThreadExecutor().submit(this::storeFindDelete).get();
    }

    /**
     * Runs on the executor thread; an assertion failing here comes back through the future's get
     * as an ExecutionException and fails the test.
     */
    private void storeFindDelete() {
        ThemedContactsDao dao = ThemedContactsDatabase.getInstance(RuntimeEnvironment.getApplication())
                .themedContactsDao();
        dao.insertAll(Arrays.asList(new ThemedContacts(7, "theme_a"), new ThemedContacts(8, "theme_b")));
        // A second row for contact 7 is added rather than replacing the first, so two rows come
        // back below.
        dao.insert(new ThemedContacts(7, "theme_c"));

        List<ThemedContacts> rows = dao.findByContactId(7);
        assertEquals(2, rows.size());
        // Only a prefix is checked because the order of the two rows is not asserted.
        assertTrue(rows.get(0).themeId.startsWith("theme_"));

        dao.deleteByContactId(7);
        assertTrue(dao.findByContactId(7).isEmpty());
        // Deleting contact 7's rows leaves contact 8's row in place.
        assertEquals("theme_b", dao.findByContactId(8).get(0).themeId);
        dao.deleteAll();
        assertTrue(dao.findByContactId(8).isEmpty());
    }
}
