/*
 * The concrete database Room instantiates for ThemedContactsDatabase. It creates
 * ThemedContactsTable at schema version 8 and, on open, checks an existing file against the
 * expected columns. It registers the table with the invalidation tracker, which is what lets the
 * DAO's observeAll LiveData refresh. It also empties the table on request and hands out one lazily
 * built DAO.
 */
package com.peltaria.callplus.ui.themedcontacts.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ThemedContactsDatabase_Impl extends ThemedContactsDatabase {
  private volatile ThemedContactsDao _themedContactsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 8 is compared with the file's version. On a mismatch with no migration, the
    // destructive fallback set in ThemedContactsDatabase leads to dropAllTables and then
    // createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(8) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS keeps this statement harmless when the table is already there.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ThemedContactsTable` (`primary_key` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `contact_id` INTEGER NOT NULL, `theme_id` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the schema identity hash so later opens can tell whether the file matches this
        // schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '59c0d35bf477f82a1f4ae071ee375560')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `ThemedContactsTable`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // Callbacks hear about the destructive migration only after the table is dropped.
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        // The tracker is set up before user onOpen callbacks run, so any changes they make are
        // already tracked.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any FTS sync triggers before migrations run; this schema has no FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected table (three columns, no foreign keys or indices) and compares it
        // with what TableInfo.read finds in the file. Any difference, such as theme_id allowing
        // NULL in the file, fails the open with both descriptions.
        final HashMap<String, TableInfo.Column> _columnsThemedContactsTable = new HashMap<String, TableInfo.Column>(3);
        // The fourth argument is the column's position in the primary key: 1 here, and 0 for the
        // non-key columns.
        _columnsThemedContactsTable.put("primary_key", new TableInfo.Column("primary_key", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThemedContactsTable.put("contact_id", new TableInfo.Column("contact_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsThemedContactsTable.put("theme_id", new TableInfo.Column("theme_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysThemedContactsTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesThemedContactsTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoThemedContactsTable = new TableInfo("ThemedContactsTable", _columnsThemedContactsTable, _foreignKeysThemedContactsTable, _indicesThemedContactsTable);
        final TableInfo _existingThemedContactsTable = TableInfo.read(_db, "ThemedContactsTable");
        if (! _infoThemedContactsTable.equals(_existingThemedContactsTable)) {
          return new RoomOpenHelper.ValidationResult(false, "ThemedContactsTable(com.peltaria.callplus.ui.themedcontacts.db.ThemedContacts).\n"
                  + " Expected:\n" + _infoThemedContactsTable + "\n"
                  + " Found:\n" + _existingThemedContactsTable);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "59c0d35bf477f82a1f4ae071ee375560", "f9ce198a40d73fd15d2ae68a5f2f440c");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The factory from the configuration builds the helper for the configured file name, using the
    // callback above.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only ThemedContactsTable is tracked; there are no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ThemedContactsTable");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ThemedContactsTable`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the delete commits, a FULL checkpoint moves the write-ahead log into the main file.
      // VACUUM then shrinks the file, but only outside a transaction, where SQLite allows it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO to its converter list, which is empty.
    _typeConvertersMap.put(ThemedContactsDao.class, ThemedContactsDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecMap) {
    // No automatic migrations are defined.
    return Arrays.asList();
  }

  @Override
  public ThemedContactsDao themedContactsDao() {
    // Double-checked lazy creation: the volatile field lets the unlocked read see a fully built
    // DAO, and the lock ensures only one DAO per database.
    if (_themedContactsDao != null) {
      return _themedContactsDao;
    } else {
      synchronized(this) {
        if(_themedContactsDao == null) {
          _themedContactsDao = new ThemedContactsDaoImpl(this);
        }
        return _themedContactsDao;
      }
    }
  }
}
