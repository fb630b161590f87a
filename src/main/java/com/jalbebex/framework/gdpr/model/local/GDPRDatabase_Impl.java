/*
 * Builds the SQLite database behind the consent store, which holds one `Consent` table, and hands
 * out its single DAO. `createOpenHelper` wires a schema-version-1 delegate into a
 * `RoomOpenHelper`; that delegate creates, drops and validates the table and runs any registered
 * callbacks. When the database opens, the helper records it and starts invalidation tracking on
 * `Consent`. `clearAllTables` empties the table inside a transaction and then compacts the file.
 * `consentDao` creates its DAO once and shares it across threads.
 */
package com.jalbebex.framework.gdpr.model.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public final class GDPRDatabase_Impl extends GDPRDatabase {
  /**
   * `volatile` makes a DAO published inside the synchronized block fully visible to threads that
   * read it on the unsynchronized fast path of `consentDao`.
   */
  private volatile ConsentDao _consentDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed to `Delegate` is the schema version. The first hash after the delegate is the
    // same identity hash that `createAllTables` writes into `room_master_table`.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // `uid` is the autoincrementing key, so each inserted row without a `uid` gets a new one.
        // `feature` is the only nullable column, so `id`, `consent` and `dirty` can never be
        // stored as null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Consent` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `feature` TEXT, `consent` INTEGER NOT NULL, `dirty` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed row id 42 combined with `INSERT OR REPLACE` keeps a single identity row even
        // if this runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"d8609ca8ae2df18cef6f4b89d4ef9ce0\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only `Consent` is dropped; `room_master_table` is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `Consent`");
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
        // The open database is stored and invalidation tracking is started before any registered
        // callback's `onOpen` runs, so those callbacks see a database that is ready to use.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        // Rebuilds the expected schema: each column with its type, its not-null flag and its
        // primary-key position (1 for `uid`, 0 for the rest), with no foreign keys or indices. Any
        // difference from what `TableInfo.read` finds raises `IllegalStateException` carrying both
        // descriptions.
        final HashMap<String, TableInfo.Column> _columnsConsent = new HashMap<String, TableInfo.Column>(5);
        _columnsConsent.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsConsent.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
        _columnsConsent.put("feature", new TableInfo.Column("feature", "TEXT", false, 0));
        _columnsConsent.put("consent", new TableInfo.Column("consent", "INTEGER", true, 0));
        _columnsConsent.put("dirty", new TableInfo.Column("dirty", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConsent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConsent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConsent = new TableInfo("Consent", _columnsConsent, _foreignKeysConsent, _indicesConsent);
        final TableInfo _existingConsent = TableInfo.read(_db, "Consent");
        if (! _infoConsent.equals(_existingConsent)) {
          throw new IllegalStateException("Migration didn't properly handle Consent(com.jalbebex.framework.gdpr.model.local.Consent).\n"
                  + " Expected:\n" + _infoConsent + "\n"
                  + " Found:\n" + _existingConsent);
        }
      }
    }, "d8609ca8ae2df18cef6f4b89d4ef9ce0", "9e64b503f3bbaa5fa3ec4cdd6140193f");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration chooses the concrete helper; it receives the configured
    // database name and the callback built above.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Only the `Consent` table is watched for changes.
    return new InvalidationTracker(this, "Consent");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, because the delete, checkpoint and `VACUUM` below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Consent`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full WAL checkpoint runs in `finally`, so it happens even when the delete fails.
      // `VACUUM` runs only when no transaction is still open, because SQLite rejects `VACUUM`
      // inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ConsentDao consentDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // null check inside the lock stops two threads from each creating one.
    if (_consentDao != null) {
      return _consentDao;
    } else {
      synchronized(this) {
        if(_consentDao == null) {
          _consentDao = new ConsentDao_Impl(this);
        }
        return _consentDao;
      }
    }
  }
}
