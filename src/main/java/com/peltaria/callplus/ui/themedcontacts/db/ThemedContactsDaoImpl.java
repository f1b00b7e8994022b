/*
 * Runs the table's SQL on the given RoomDatabase. Every write first checks that it isn't inside a
 * suspending transaction, then opens its own transaction. The transaction is marked successful
 * only after the statement runs and is ended in finally, so a throwing statement rolls back.
 * Delete statements are SharedSQLiteStatement objects acquired and released per call. Reads bind a
 * pooled RoomSQLiteQuery and turn the cursor into objects through readRows.
 */
package com.peltaria.callplus.ui.themedcontacts.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ThemedContactsDaoImpl implements ThemedContactsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ThemedContacts> __insertionAdapterOfThemedContacts;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTheme;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByContactId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ThemedContactsDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfThemedContacts = new EntityInsertionAdapter<ThemedContacts>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores a primaryKey of 0 as NULL so AUTOINCREMENT picks a new key, while a
        // nonzero key replaces any row with that key. For example, key 0 for contact 12 adds a
        // row, and key 5 overwrites row 5.
        return "INSERT OR REPLACE INTO `ThemedContactsTable` (`primary_key`,`contact_id`,`theme_id`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ThemedContacts value) {
        stmt.bindLong(1, value.primaryKey);
        stmt.bindLong(2, value.contactId);
        // A null theme id is bound as SQL NULL rather than passed to bindString.
        if (value.themeId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.themeId);
        }
      }
    };
    this.__preparedStmtOfUpdateTheme = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE ThemedContactsTable SET theme_id = ? WHERE contact_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByContactId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ThemedContactsTable WHERE contact_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ThemedContactsTable";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<ThemedContacts> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction: if any row throws, none of them are kept.
      __insertionAdapterOfThemedContacts.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<ThemedContacts>> observeAll() {
    final String _sql = "SELECT * FROM ThemedContactsTable";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room reruns the callable whenever ThemedContactsTable is invalidated, such as after any
    // insert or delete here, and posts the new list to active observers. The false argument marks
    // the query as not run in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ThemedContactsTable"}, false, new Callable<List<ThemedContacts>>() {
      @Override
      public List<ThemedContacts> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readRows(_cursor);
        } finally {
          _cursor.close();
        }
      }

      // The query can run many times over the LiveData's life, so the statement is released only
      // when the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<ThemedContacts> getAll() {
    final String _sql = "SELECT * FROM ThemedContactsTable";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The builder in ThemedContactsDatabase doesn't allow main-thread queries, so Room throws if
    // this runs on the main thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return readRows(_cursor);
    } finally {
      _cursor.close();
      // Released after the cursor closes so the pooled query can be reused.
      _statement.release();
    }
  }

  @Override
  public void deleteByContactId(long aContactId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByContactId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, aContactId);
    __db.beginTransaction();
    try {
      // Deletes every row for the contact; if nothing matches, nothing is deleted and nothing
      // throws.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released even on failure, so the shared statement can be handed out again.
      __preparedStmtOfDeleteByContactId.release(_stmt);
    }
  }

  @Override
  public List<ThemedContacts> findByContactId(long aContactId) {
    final String _sql = "SELECT * FROM ThemedContactsTable WHERE contact_id LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, aContactId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return readRows(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /** The rows under the cursor, one ThemedContacts each; the caller closes the cursor. */
  private static List<ThemedContacts> readRows(Cursor _cursor) {
    // Columns are looked up by name, so any query passed here must select all three columns; a
    // missing one throws.
    final int _cursorIndexOfPrimaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "primary_key");
    final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_id");
    final int _cursorIndexOfThemeId = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_id");
    // An empty cursor yields an empty list, never null.
    final List<ThemedContacts> _result = new ArrayList<ThemedContacts>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      final ThemedContacts _item;
      _item = new ThemedContacts();
      _item.primaryKey = _cursor.getInt(_cursorIndexOfPrimaryKey);
      _item.contactId = _cursor.getLong(_cursorIndexOfContactId);
      // Keeps a stored NULL as a null theme id.
      if (_cursor.isNull(_cursorIndexOfThemeId)) {
        _item.themeId = null;
      } else {
        _item.themeId = _cursor.getString(_cursorIndexOfThemeId);
      }
      _result.add(_item);
    }
    return _result;
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes rows only. AUTOINCREMENT keeps its counter, so keys are not reused after this.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void insert(ThemedContacts contact) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfThemedContacts.insert(contact);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // No type converters are needed; ThemedContactsDatabase_Impl reports this list for the DAO.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
