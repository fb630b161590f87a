/*
 * Implements HubbleRoomDatabase for Room: the SQL that creates and drops both tables, the schema
 * check run after a migration, the tables watched for changes, a full wipe and DAO instances
 * created on demand. createOpenHelper passes a RoomOpenHelper delegate to the configured SQLite
 * helper factory. The delegate's callbacks run when the file is first created, opened or migrated.
 * The table and column definitions here must stay in step with the entity classes and with
 * MIGRATION_1_2.
 */
package com.jalbebex.framework.norlera.babyprofile.model.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.jalbebex.framework.norlera.imagetracker.model.local.ImageTrackerDao;
import com.jalbebex.framework.norlera.imagetracker.model.local.ImageTrackerDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public final class HubbleRoomDatabase_Impl extends HubbleRoomDatabase {
  /**
   * volatile so the unlocked null check in the DAO getters sees a fully built DAO that another
   * thread published.
   */
  private volatile BabyProfileDao _babyProfileDao;

  private volatile ImageTrackerDao _imageTrackerDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(3) must equal the @Database version. The trailing strings are the identity hashes
    // that RoomOpenHelper compares with the one stored in room_master_table to detect a schema
    // change that came without a version bump.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column order and nullability match BabyProfileData. Only the key is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `baby_profile_table` (`baby_profile_id` TEXT NOT NULL, `user_id` TEXT, `date_of_birth` TEXT, `gender` TEXT, `name` TEXT, `country_code` TEXT, `profile_image_path` TEXT, `updated_at` TEXT, PRIMARY KEY(`baby_profile_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `image_tracker_table` (`image_id` TEXT NOT NULL, `tracker_type` TEXT, `image_epoch_id` TEXT, `profile_id` TEXT, `image_updated_at` TEXT, `file_link` TEXT, `thumbnail_link` TEXT, `link_updated_at` TEXT, PRIMARY KEY(`image_id`))");
        // room_master_table keeps one row (id 42) holding the schema identity string. INSERT OR
        // REPLACE keeps it to that single row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"f3ee5d66b78abea4c29aad6702bba1bd\")");
      }

      // Used by the destructive fallback, which drops both tables and then calls createAllTables.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `baby_profile_table`");
        _db.execSQL("DROP TABLE IF EXISTS `image_tracker_table`");
      }

      // Forwards to any callbacks registered on the builder. getDatabase registers none.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Keeps the opened connection as the current database and prepares change tracking on it
      // before any registered callback runs.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs after migrations. It reads each table's real schema with TableInfo.read and compares
      // it with the expected column names, types, NOT NULL flags and primary-key positions. Any
      // difference throws IllegalStateException showing both versions. For example, if a migration
      // created file_link as INTEGER instead of TEXT, opening the database would fail here.
      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsBabyProfileTable = new HashMap<String, TableInfo.Column>(8);
        // Position 1 marks baby_profile_id as the only key column. Every other column uses 0,
        // meaning it is not part of the key.
        _columnsBabyProfileTable.put("baby_profile_id", new TableInfo.Column("baby_profile_id", "TEXT", true, 1));
        _columnsBabyProfileTable.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0));
        _columnsBabyProfileTable.put("date_of_birth", new TableInfo.Column("date_of_birth", "TEXT", false, 0));
        _columnsBabyProfileTable.put("gender", new TableInfo.Column("gender", "TEXT", false, 0));
        _columnsBabyProfileTable.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsBabyProfileTable.put("country_code", new TableInfo.Column("country_code", "TEXT", false, 0));
        _columnsBabyProfileTable.put("profile_image_path", new TableInfo.Column("profile_image_path", "TEXT", false, 0));
        _columnsBabyProfileTable.put("updated_at", new TableInfo.Column("updated_at", "TEXT", false, 0));
        // The schema declares no foreign keys or indices, so both expected sets are empty.
        final HashSet<TableInfo.ForeignKey> _foreignKeysBabyProfileTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBabyProfileTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBabyProfileTable = new TableInfo("baby_profile_table", _columnsBabyProfileTable, _foreignKeysBabyProfileTable, _indicesBabyProfileTable);
        final TableInfo _existingBabyProfileTable = TableInfo.read(_db, "baby_profile_table");
        if (!_infoBabyProfileTable.equals(_existingBabyProfileTable)) {
          throw new IllegalStateException("Migration didn't properly handle baby_profile_table(com.jalbebex.framework.norlera.babyprofile.model.local.BabyProfileData).\n"
                  + " Expected:\n" + _infoBabyProfileTable + "\n"
                  + " Found:\n" + _existingBabyProfileTable);
        }
        // Same check for image_tracker_table. The columns expected here must match the table that
        // MIGRATION_1_2 creates.
        final HashMap<String, TableInfo.Column> _columnsImageTrackerTable = new HashMap<String, TableInfo.Column>(8);
        _columnsImageTrackerTable.put("image_id", new TableInfo.Column("image_id", "TEXT", true, 1));
        _columnsImageTrackerTable.put("tracker_type", new TableInfo.Column("tracker_type", "TEXT", false, 0));
        _columnsImageTrackerTable.put("image_epoch_id", new TableInfo.Column("image_epoch_id", "TEXT", false, 0));
        _columnsImageTrackerTable.put("profile_id", new TableInfo.Column("profile_id", "TEXT", false, 0));
        _columnsImageTrackerTable.put("image_updated_at", new TableInfo.Column("image_updated_at", "TEXT", false, 0));
        _columnsImageTrackerTable.put("file_link", new TableInfo.Column("file_link", "TEXT", false, 0));
        _columnsImageTrackerTable.put("thumbnail_link", new TableInfo.Column("thumbnail_link", "TEXT", false, 0));
        _columnsImageTrackerTable.put("link_updated_at", new TableInfo.Column("link_updated_at", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysImageTrackerTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesImageTrackerTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoImageTrackerTable = new TableInfo("image_tracker_table", _columnsImageTrackerTable, _foreignKeysImageTrackerTable, _indicesImageTrackerTable);
        final TableInfo _existingImageTrackerTable = TableInfo.read(_db, "image_tracker_table");
        if (!_infoImageTrackerTable.equals(_existingImageTrackerTable)) {
          throw new IllegalStateException("Migration didn't properly handle image_tracker_table(com.jalbebex.framework.norlera.imagetracker.model.local.ImageTrackerData).\n"
                  + " Expected:\n" + _infoImageTrackerTable + "\n"
                  + " Found:\n" + _existingImageTrackerTable);
        }
      }
    }, "f3ee5d66b78abea4c29aad6702bba1bd", "8b30aec3490611317001c4e8288fb22b");
    // Names the helper after the builder's database name and attaches the RoomOpenHelper callback.
    // The file opens lazily on the first readable or writable request.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Writes to either table notify observers registered on that table.
    return new InvalidationTracker(this, "baby_profile_table", "image_tracker_table");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Deletes from both tables in one transaction, so a failure leaves both tables untouched.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `baby_profile_table`");
      _db.execSQL("DELETE FROM `image_tracker_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs even if the delete failed. A full checkpoint moves the write-ahead log into the main
      // file before VACUUM shrinks it. VACUUM is skipped while an enclosing transaction is still
      // open, because SQLite rejects it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * After the first call, returns without locking. The synchronized block makes sure each database
   * instance creates only one BabyProfileDao_Impl.
   */
  @Override
  public BabyProfileDao babyProfileDao() {
    if (_babyProfileDao != null) {
      return _babyProfileDao;
    } else {
      synchronized(this) {
        if(_babyProfileDao == null) {
          _babyProfileDao = new BabyProfileDao_Impl(this);
        }
        return _babyProfileDao;
      }
    }
  }

  /**
   * Same lazy, single-instance pattern as babyProfileDao.
   */
  @Override
  public ImageTrackerDao imageTrackerDao() {
    if (_imageTrackerDao != null) {
      return _imageTrackerDao;
    } else {
      synchronized(this) {
        if(_imageTrackerDao == null) {
          _imageTrackerDao = new ImageTrackerDao_Impl(this);
        }
        return _imageTrackerDao;
      }
    }
  }
}
