/*
 * Implements BabyProfileDao with Room's runtime classes. Each write runs inside a database
 * transaction, using an adapter or shared statement built once in the constructor. Each read
 * builds a RoomSQLiteQuery, binds its arguments at call time, then maps cursor rows to
 * BabyProfileData or BabyProfileNameIdData inside a Callable. Single-returning reads query once
 * per subscription. Flowable-returning reads go through RxRoom, so the query re-runs whenever
 * baby_profile_table is invalidated. UUIDs go to and from text through UUIDConverter, and the
 * column order in the INSERT and UPDATE statements must match bind indexes 1 to 8.
 */
package com.jalbebex.framework.norlera.babyprofile.model.local;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BabyProfileDao_Impl extends BabyProfileDao {
  // Database that every adapter, statement and query in this class runs against; all transactions
  // begin and end on it.
  private final RoomDatabase __db;

  // Built once and reused by insert; the bind method fills the eight placeholders of its INSERT OR
  // REPLACE in column order.
  private final EntityInsertionAdapter __insertionAdapterOfBabyProfileData;

  // Deletes by primary key only, so no other field of the passed profile matters.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfBabyProfileData;

  // Rewrites all eight columns of the row whose id matches; the id is bound twice, once for SET
  // and once for WHERE.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfBabyProfileData;

  // Shared statement for deleteAll; it is acquired and released per call, so one compiled
  // statement serves repeated calls.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // All adapters are created here against the same database, so any write method can be called
  // right after construction.
  public BabyProfileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBabyProfileData = new EntityInsertionAdapter<BabyProfileData>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means inserting a profile whose id already exists replaces the old row
        // instead of failing, so insert doubles as upsert.
        return "INSERT OR REPLACE INTO `baby_profile_table`(`baby_profile_id`,`user_id`,`date_of_birth`,`gender`,`name`,`country_code`,`profile_image_path`,`updated_at`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BabyProfileData value) {
        // The UUID is stored as text; when the converter yields null, the column gets SQL NULL
        // rather than a string.
        final String _tmp;
        _tmp = UUIDConverter.fromUUID(value.getBabyProfileId());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = UUIDConverter.fromUUID(value.getUserId());
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp_1);
        }
        if (value.getDateOfBirth() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDateOfBirth());
        }
        if (value.getGender() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGender());
        }
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        if (value.getCountryCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCountryCode());
        }
        // The image path and update time are read as fields, not through getters, so these fields
        // must stay visible to this package.
        if (value.mProfileImagePath == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.mProfileImagePath);
        }
        if (value.mUpdatedAtTime == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.mUpdatedAtTime);
        }
      }
    };
    this.__deletionAdapterOfBabyProfileData = new EntityDeletionOrUpdateAdapter<BabyProfileData>(__db) {
      @Override
      public String createQuery() {
        // Only bind index 1 is used here, and it must hold the same text form of the id that
        // insert wrote, or no row matches.
        return "DELETE FROM `baby_profile_table` WHERE `baby_profile_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BabyProfileData value) {
        final String _tmp;
        _tmp = UUIDConverter.fromUUID(value.getBabyProfileId());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
      }
    };
    this.__updateAdapterOfBabyProfileData = new EntityDeletionOrUpdateAdapter<BabyProfileData>(__db) {
      @Override
      public String createQuery() {
        // The ninth placeholder is the WHERE id; since SET writes the id from the same object, the
        // row keeps its key. OR REPLACE drops any other row that would clash on a unique column.
        return "UPDATE OR REPLACE `baby_profile_table` SET `baby_profile_id` = ?,`user_id` = ?,`date_of_birth` = ?,`gender` = ?,`name` = ?,`country_code` = ?,`profile_image_path` = ?,`updated_at` = ? WHERE `baby_profile_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BabyProfileData value) {
        final String _tmp;
        _tmp = UUIDConverter.fromUUID(value.getBabyProfileId());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = UUIDConverter.fromUUID(value.getUserId());
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp_1);
        }
        if (value.getDateOfBirth() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDateOfBirth());
        }
        if (value.getGender() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getGender());
        }
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        if (value.getCountryCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCountryCode());
        }
        if (value.mProfileImagePath == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.mProfileImagePath);
        }
        if (value.mUpdatedAtTime == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.mUpdatedAtTime);
        }
        // Binds the id a second time, for WHERE; without it the statement would run with an
        // unbound ninth argument and match no row.
        final String _tmp_2;
        _tmp_2 = UUIDConverter.fromUUID(value.getBabyProfileId());
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_2);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it clears every profile in the table.
        final String _query = "DELETE FROM baby_profile_table";
        return _query;
      }
    };
  }

  @Override
  public void insert(BabyProfileData profileData) {
    // The write commits only if setTransactionSuccessful runs; an exception skips it and
    // endTransaction in finally rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBabyProfileData.insert(profileData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(BabyProfileData profileData) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the affected row count, which is added to the running total returned below.
      _total +=__deletionAdapterOfBabyProfileData.handle(profileData);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(BabyProfileData profileData) {
    __db.beginTransaction();
    try {
      // An update whose id matches no row changes nothing and raises no error.
      __updateAdapterOfBabyProfileData.handle(profileData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    // Acquired before the transaction begins and released in finally after it ends, so the shared
    // statement is returned even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the count of removed rows, e.g. 3 when the table held three
      // profiles.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public int deleteSelected(List<UUID> babyProfileList) {
    // The SQL is built per call because the number of placeholders depends on the list size.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM baby_profile_table WHERE baby_profile_id NOT IN(");
    final int _inputSize = babyProfileList.size();
    // Adds one placeholder per id, comma-separated; for three ids the clause becomes NOT
    // IN(?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // Bind indexes start at 1, matching the placeholder positions appended above, one per id in
    // list order.
    int _argIndex = 1;
    for (UUID _item : babyProfileList) {
      final String _tmp;
      _tmp = UUIDConverter.fromUUID(_item);
      // A null id is bound as SQL NULL, and the loop still advances the index so later ids keep
      // their positions.
      if (_tmp == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _tmp);
      }
      _argIndex ++;
    }
    // The statement is compiled and bound before the transaction starts; only the delete itself
    // runs inside it.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<List<BabyProfileData>> getAllProfile() {
    final String _sql = "SELECT * from baby_profile_table";
    // Zero arguments; the statement is released in finalize below, not after the query, because
    // the Callable may run again on each subscription.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // fromCallable defers the query until subscription, so calling this method alone touches no
    // rows.
    return Single.fromCallable(new Callable<List<BabyProfileData>>() {
      @Override
      public List<BabyProfileData> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // getColumnIndexOrThrow fails fast with an exception if the table lacks a named column,
          // instead of reading a wrong index.
          final int _cursorIndexOfBabyProfileId = _cursor.getColumnIndexOrThrow("baby_profile_id");
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
          final int _cursorIndexOfDateOfBirth = _cursor.getColumnIndexOrThrow("date_of_birth");
          final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfCountryCode = _cursor.getColumnIndexOrThrow("country_code");
          final int _cursorIndexOfProfileImagePath = _cursor.getColumnIndexOrThrow("profile_image_path");
          final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updated_at");
          // Pre-sized to the row count; an empty table yields an empty list, not an error.
          final List<BabyProfileData> _result = new ArrayList<BabyProfileData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BabyProfileData _item;
            final UUID _tmpBabyProfileId;
            // Stored text is turned back into a UUID; the order of these reads only matters for
            // the constructor call below.
            _tmpBabyProfileId = UUIDConverter.toUUID(_cursor.getString(_cursorIndexOfBabyProfileId));
            final UUID _tmpUserId;
            _tmpUserId = UUIDConverter.toUUID(_cursor.getString(_cursorIndexOfUserId));
            final String _tmpDateOfBirth;
            _tmpDateOfBirth = _cursor.getString(_cursorIndexOfDateOfBirth);
            final String _tmpGender;
            _tmpGender = _cursor.getString(_cursorIndexOfGender);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpCountryCode;
            _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
            final String _tmpMProfileImagePath;
            _tmpMProfileImagePath = _cursor.getString(_cursorIndexOfProfileImagePath);
            final String _tmpMUpdatedAtTime;
            _tmpMUpdatedAtTime = _cursor.getString(_cursorIndexOfUpdatedAt);
            // Constructor arguments follow the column order: id, user id, birth date, gender,
            // name, country code, image path, update time.
            _item = new BabyProfileData(_tmpBabyProfileId,_tmpUserId,_tmpDateOfBirth,_tmpGender,_tmpName,_tmpCountryCode,_tmpMProfileImagePath,_tmpMUpdatedAtTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so a failure while mapping a row does not leak the cursor.
          _cursor.close();
        }
      }

      // Returns the pooled query to RoomSQLiteQuery when the Callable is garbage-collected, since
      // it stays in use for as long as the Single can be subscribed.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<BabyProfileData>> getAllProfileDistinct() {
    final String _sql = "SELECT * from baby_profile_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // RxRoom watches baby_profile_table and calls this Callable again after each change to it, so
    // the stream emits a fresh full list per change.
    return RxRoom.createFlowable(__db, new String[]{"baby_profile_table"}, new Callable<List<BabyProfileData>>() {
      @Override
      public List<BabyProfileData> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfBabyProfileId = _cursor.getColumnIndexOrThrow("baby_profile_id");
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
          final int _cursorIndexOfDateOfBirth = _cursor.getColumnIndexOrThrow("date_of_birth");
          final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfCountryCode = _cursor.getColumnIndexOrThrow("country_code");
          final int _cursorIndexOfProfileImagePath = _cursor.getColumnIndexOrThrow("profile_image_path");
          final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updated_at");
          final List<BabyProfileData> _result = new ArrayList<BabyProfileData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BabyProfileData _item;
            final UUID _tmpBabyProfileId;
            _tmpBabyProfileId = UUIDConverter.toUUID(_cursor.getString(_cursorIndexOfBabyProfileId));
            final UUID _tmpUserId;
            _tmpUserId = UUIDConverter.toUUID(_cursor.getString(_cursorIndexOfUserId));
            final String _tmpDateOfBirth;
            _tmpDateOfBirth = _cursor.getString(_cursorIndexOfDateOfBirth);
            final String _tmpGender;
            _tmpGender = _cursor.getString(_cursorIndexOfGender);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpCountryCode;
            _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
            final String _tmpMProfileImagePath;
            _tmpMProfileImagePath = _cursor.getString(_cursorIndexOfProfileImagePath);
            final String _tmpMUpdatedAtTime;
            _tmpMUpdatedAtTime = _cursor.getString(_cursorIndexOfUpdatedAt);
            _item = new BabyProfileData(_tmpBabyProfileId,_tmpUserId,_tmpDateOfBirth,_tmpGender,_tmpName,_tmpCountryCode,_tmpMProfileImagePath,_tmpMUpdatedAtTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<BabyProfileData> getBabyProfileById(UUID babyProfileId) {
    final String _sql = "SELECT * from baby_profile_table where baby_profile_id = ?";
    // One argument slot for the id, bound immediately so every later subscription queries the same
    // profile.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = UUIDConverter.fromUUID(babyProfileId);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    return Single.fromCallable(new Callable<BabyProfileData>() {
      @Override
      public BabyProfileData call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfBabyProfileId = _cursor.getColumnIndexOrThrow("baby_profile_id");
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
          final int _cursorIndexOfDateOfBirth = _cursor.getColumnIndexOrThrow("date_of_birth");
          final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfCountryCode = _cursor.getColumnIndexOrThrow("country_code");
          final int _cursorIndexOfProfileImagePath = _cursor.getColumnIndexOrThrow("profile_image_path");
          final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updated_at");
          final BabyProfileData _result;
          // Only the first row is read; since the WHERE matches on the id, at most one profile is
          // expected.
          if(_cursor.moveToFirst()) {
            final UUID _tmpBabyProfileId;
            _tmpBabyProfileId = UUIDConverter.toUUID(_cursor.getString(_cursorIndexOfBabyProfileId));
            final UUID _tmpUserId;
            _tmpUserId = UUIDConverter.toUUID(_cursor.getString(_cursorIndexOfUserId));
            final String _tmpDateOfBirth;
            _tmpDateOfBirth = _cursor.getString(_cursorIndexOfDateOfBirth);
            final String _tmpGender;
            _tmpGender = _cursor.getString(_cursorIndexOfGender);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpCountryCode;
            _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
            final String _tmpMProfileImagePath;
            _tmpMProfileImagePath = _cursor.getString(_cursorIndexOfProfileImagePath);
            final String _tmpMUpdatedAtTime;
            _tmpMUpdatedAtTime = _cursor.getString(_cursorIndexOfUpdatedAt);
            _result = new BabyProfileData(_tmpBabyProfileId,_tmpUserId,_tmpDateOfBirth,_tmpGender,_tmpName,_tmpCountryCode,_tmpMProfileImagePath,_tmpMUpdatedAtTime);
          } else {
            _result = null;
          }
          // A missing id makes the Single fail with EmptyResultSetException instead of emitting
          // null, so callers must handle that error.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<BabyProfileData> getBabyProfile(UUID babyProfileId) {
    final String _sql = "SELECT * from baby_profile_table where baby_profile_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp;
    _tmp = UUIDConverter.fromUUID(babyProfileId);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    // Re-queried on every change to baby_profile_table, even when the change concerns another
    // profile; the distinct wrapper in the base class drops equal repeats.
    return RxRoom.createFlowable(__db, new String[]{"baby_profile_table"}, new Callable<BabyProfileData>() {
      @Override
      public BabyProfileData call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfBabyProfileId = _cursor.getColumnIndexOrThrow("baby_profile_id");
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
          final int _cursorIndexOfDateOfBirth = _cursor.getColumnIndexOrThrow("date_of_birth");
          final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfCountryCode = _cursor.getColumnIndexOrThrow("country_code");
          final int _cursorIndexOfProfileImagePath = _cursor.getColumnIndexOrThrow("profile_image_path");
          final int _cursorIndexOfUpdatedAt = _cursor.getColumnIndexOrThrow("updated_at");
          final BabyProfileData _result;
          if(_cursor.moveToFirst()) {
            final UUID _tmpBabyProfileId;
            _tmpBabyProfileId = UUIDConverter.toUUID(_cursor.getString(_cursorIndexOfBabyProfileId));
            final UUID _tmpUserId;
            _tmpUserId = UUIDConverter.toUUID(_cursor.getString(_cursorIndexOfUserId));
            final String _tmpDateOfBirth;
            _tmpDateOfBirth = _cursor.getString(_cursorIndexOfDateOfBirth);
            final String _tmpGender;
            _tmpGender = _cursor.getString(_cursorIndexOfGender);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpCountryCode;
            _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
            final String _tmpMProfileImagePath;
            _tmpMProfileImagePath = _cursor.getString(_cursorIndexOfProfileImagePath);
            final String _tmpMUpdatedAtTime;
            _tmpMUpdatedAtTime = _cursor.getString(_cursorIndexOfUpdatedAt);
            _result = new BabyProfileData(_tmpBabyProfileId,_tmpUserId,_tmpDateOfBirth,_tmpGender,_tmpName,_tmpCountryCode,_tmpMProfileImagePath,_tmpMUpdatedAtTime);
          } else {
            // Unlike getBabyProfileById, a missing row gives null here instead of an exception.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<BabyProfileNameIdData>> getAllProfileIdName() {
    // Selects only four columns, so the rows map to BabyProfileNameIdData and not to full
    // profiles.
    final String _sql = "SELECT baby_profile_id, name, date_of_birth,gender from baby_profile_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<List<BabyProfileNameIdData>>() {
      @Override
      public List<BabyProfileNameIdData> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfBabyProfileId = _cursor.getColumnIndexOrThrow("baby_profile_id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfDateOfBirth = _cursor.getColumnIndexOrThrow("date_of_birth");
          final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
          final List<BabyProfileNameIdData> _result = new ArrayList<BabyProfileNameIdData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BabyProfileNameIdData _item;
            final UUID _tmpBabyProfileId;
            _tmpBabyProfileId = UUIDConverter.toUUID(_cursor.getString(_cursorIndexOfBabyProfileId));
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpDateOfBirth;
            _tmpDateOfBirth = _cursor.getString(_cursorIndexOfDateOfBirth);
            final String _tmpGender;
            _tmpGender = _cursor.getString(_cursorIndexOfGender);
            // Constructor order is id, name, birth date, gender, which differs from the column
            // order in BabyProfileData.
            _item = new BabyProfileNameIdData(_tmpBabyProfileId,_tmpName,_tmpDateOfBirth,_tmpGender);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<UUID>> getAllProfileId() {
    final String _sql = "SELECT baby_profile_id from baby_profile_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<List<UUID>>() {
      @Override
      public List<UUID> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final List<UUID> _result = new ArrayList<UUID>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UUID _item;
            final String _tmp;
            // Index 0 is safe because the query selects a single column, baby_profile_id.
            _tmp = _cursor.getString(0);
            _item = UUIDConverter.toUUID(_tmp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }
}
