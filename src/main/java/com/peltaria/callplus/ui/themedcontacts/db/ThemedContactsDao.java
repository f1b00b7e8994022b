/*
 * Access to the contact-theme table: a self-refreshing LiveData of all rows, blocking reads, and
 * single, bulk or per-contact writes and deletes.
 */
package com.peltaria.callplus.ui.themedcontacts.db;

import androidx.lifecycle.LiveData;

import java.util.List;

interface ThemedContactsDao {

    LiveData<List<ThemedContacts>> observeAll();

    List<ThemedContacts> getAll();

    List<ThemedContacts> findByContactId(long aContactId);

    void insertAll(List<ThemedContacts> list);

    void deleteByContactId(long aContactId);

    void deleteAll();

    void insert(ThemedContacts contact);
}
