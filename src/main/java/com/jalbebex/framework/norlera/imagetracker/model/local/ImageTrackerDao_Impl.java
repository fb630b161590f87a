/*
 * Stores ImageTrackerData rows in the SQLite table image_tracker_table through Room and reads them
 * back as RxJava Singles or a Flowable. The constructor builds the write machinery once: an
 * insert-or-replace adapter, an update adapter keyed by image_id, and two reusable DELETE
 * statements. Each write method then runs inside its own transaction on __db. Each read method
 * binds its arguments as soon as it is called. It then runs the query each time the returned
 * stream executes, mapping every cursor row into a new ImageTrackerData. UUID fields cross the
 * database boundary as strings through UUIDConverter in both directions, so string arguments such
 * as profileId only match when they equal that stored form.
 */
package com.jalbebex.framework.norlera.imagetracker.model.local;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jalbebex.framework.norlera.babyprofile.model.local.UUIDConverter;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class ImageTrackerDao_Impl extends ImageTrackerDao {
  /**
   * The database every operation runs on; it also supplies the transactions and the table
   * invalidation that the Flowable query listens to.
   */
  private final RoomDatabase __db;

  /**
   * Shared by insert, insertAll and updateAll. With INSERT OR REPLACE, a row whose image_id
   * already exists is deleted and rewritten instead of failing with a constraint error.
   */
  private final EntityInsertionAdapter<ImageTrackerData> __insertionAdapterOfImageTrackerData;

  /**
   * Used only by update. With UPDATE OR REPLACE, a uniqueness conflict with another row removes
   * that other row rather than failing the update.
   */
  private final EntityDeletionOrUpdateAdapter<ImageTrackerData> __updateAdapterOfImageTrackerData;

  /**
   * Compiled once and handed out through acquire and release, so repeated deleteAll calls reuse
   * one statement; it must be released after each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Same acquire and release pattern as the delete-all statement, with one image_id placeholder
   * that is rebound on every call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteSelected;

  public ImageTrackerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfImageTrackerData = new EntityInsertionAdapter<ImageTrackerData>(__db) {
      @Override
      public String createQuery() {
        // The eight placeholders follow the column list, and bind must fill them in that same
        // order: 1 image_id, 2 tracker_type, 3 image_epoch_id, 4 profile_id, 5 image_updated_at, 6
        // file_link, 7 thumbnail_link, 8 link_updated_at.
        return "INSERT OR REPLACE INTO `image_tracker_table`(`image_id`,`tracker_type`,`image_epoch_id`,`profile_id`,`image_updated_at`,`file_link`,`thumbnail_link`,`link_updated_at`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ImageTrackerData value) {
        final String _tmp;
        // image_id is a UUID, so it is first turned into its stored string form; a null result is
        // bound as SQL NULL instead of being passed to bindString.
        _tmp = UUIDConverter.fromUUID(value.getImage_id());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        // Each nullable String column is checked before binding, and a null value becomes SQL NULL
        // in the row.
        if (value.getTracker_type() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTracker_type());
        }
        if (value.getImage_epoch_id() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getImage_epoch_id());
        }
        final String _tmp_1;
        _tmp_1 = UUIDConverter.fromUUID(value.getProfile_id());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        if (value.getImage_updated_at() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImage_updated_at());
        }
        if (value.getFile_link() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFile_link());
        }
        if (value.getThumbnail_link() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getThumbnail_link());
        }
        if (value.getLink_updated_at() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLink_updated_at());
        }
      }
    };
    this.__updateAdapterOfImageTrackerData = new EntityDeletionOrUpdateAdapter<ImageTrackerData>(__db) {
      @Override
      public String createQuery() {
        // Placeholder 9 is the WHERE key and receives the same image_id as placeholder 1, so an
        // entity with id X rewrites only the row keyed X.
        return "UPDATE OR REPLACE `image_tracker_table` SET `image_id` = ?,`tracker_type` = ?,`image_epoch_id` = ?,`profile_id` = ?,`image_updated_at` = ?,`file_link` = ?,`thumbnail_link` = ?,`link_updated_at` = ? WHERE `image_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ImageTrackerData value) {
        final String _tmp;
        _tmp = UUIDConverter.fromUUID(value.getImage_id());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        if (value.getTracker_type() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTracker_type());
        }
        if (value.getImage_epoch_id() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getImage_epoch_id());
        }
        final String _tmp_1;
        _tmp_1 = UUIDConverter.fromUUID(value.getProfile_id());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        if (value.getImage_updated_at() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImage_updated_at());
        }
        if (value.getFile_link() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFile_link());
        }
        if (value.getThumbnail_link() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getThumbnail_link());
        }
        if (value.getLink_updated_at() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLink_updated_at());
        }
        final String _tmp_2;
        // Second conversion of image_id, this time for the WHERE clause. Without it placeholder 9
        // would stay unbound, which SQLite treats as NULL, and the update would match no row.
        _tmp_2 = UUIDConverter.fromUUID(value.getImage_id());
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
        // Has no WHERE clause, so it removes every row; deleteAll reports how many rows were
        // removed.
        final String _query = "DELETE FROM image_tracker_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteSelected = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM image_tracker_table WHERE image_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ImageTrackerData imageTracker) {
    // If the adapter throws before setTransactionSuccessful, endTransaction rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfImageTrackerData.insert(imageTracker);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<ImageTrackerData> imageTrackerDataList) {
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so either every row lands or, if any insert
      // throws, none do.
      __insertionAdapterOfImageTrackerData.insert(imageTrackerDataList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ImageTrackerData imageTracker) {
    __db.beginTransaction();
    try {
      // handle runs the UPDATE for this one entity; if no row has its image_id, nothing changes
      // and no error is raised.
      __updateAdapterOfImageTrackerData.handle(imageTracker);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<ImageTrackerData> imageTrackerDataList) {
    __db.beginTransaction();
    try {
      // Uses the insertion adapter rather than the update adapter, so every entity is written with
      // INSERT OR REPLACE: existing ids are overwritten and ids not yet in the table are added as
      // new rows.
      __insertionAdapterOfImageTrackerData.insert(imageTrackerDataList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    // The statement is acquired before the transaction begins and released in finally after it
    // ends, so it goes back to the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Returns the number of rows removed, which is 0 on an empty table.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public int deleteSelected(final UUID imageTrackerId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSelected.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      final String _tmp;
      // If the converter yields null, the parameter becomes NULL. Because image_id = NULL is never
      // true in SQL, the delete then removes nothing and returns 0.
      _tmp = UUIDConverter.fromUUID(imageTrackerId);
      if (_tmp == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _tmp);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSelected.release(_stmt);
    }
  }

  @Override
  public Flowable<List<ImageTrackerData>> getAllTrackerImageDistinct(final String profileId,
      final String trackerType) {
    // Sorts ascending by image_epoch_id, which is a text column, so ordering is by string
    // comparison: "9" sorts after "10" unless the values share a fixed width.
    final String _sql = "SELECT * from image_tracker_table WHERE tracker_type = ? AND profile_id = ? order by image_epoch_id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Arguments are bound in SQL order, trackerType first and profileId second, which is the
    // reverse of the method's parameter order.
    if (trackerType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, trackerType);
    }
    _argIndex = 2;
    if (profileId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, profileId);
    }
    // RxRoom re-runs call each time image_tracker_table is invalidated by a write through __db, so
    // subscribers receive a fresh full list after every insert, update or delete.
    return RxRoom.createFlowable(__db, new String[]{"image_tracker_table"}, new Callable<List<ImageTrackerData>>() {
      @Override
      public List<ImageTrackerData> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow
          // throws if SELECT * no longer yields one of these columns.
          final int _cursorIndexOfImageId = _cursor.getColumnIndexOrThrow("image_id");
          final int _cursorIndexOfTrackerType = _cursor.getColumnIndexOrThrow("tracker_type");
          final int _cursorIndexOfImageEpochId = _cursor.getColumnIndexOrThrow("image_epoch_id");
          final int _cursorIndexOfProfileId = _cursor.getColumnIndexOrThrow("profile_id");
          final int _cursorIndexOfImageUpdatedAt = _cursor.getColumnIndexOrThrow("image_updated_at");
          final int _cursorIndexOfFileLink = _cursor.getColumnIndexOrThrow("file_link");
          final int _cursorIndexOfThumbnailLink = _cursor.getColumnIndexOrThrow("thumbnail_link");
          final int _cursorIndexOfLinkUpdatedAt = _cursor.getColumnIndexOrThrow("link_updated_at");
          // The list is presized to the row count. With no matching rows the loop is skipped and
          // an empty list is emitted rather than an error.
          final List<ImageTrackerData> _result = new ArrayList<ImageTrackerData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ImageTrackerData _item;
            final UUID _tmpImage_id;
            // The two UUID columns go back through UUIDConverter.toUUID; the other six are read as
            // raw strings, nulls included.
            _tmpImage_id = UUIDConverter.toUUID(_cursor.getString(_cursorIndexOfImageId));
            final String _tmpTracker_type;
            _tmpTracker_type = _cursor.getString(_cursorIndexOfTrackerType);
            final String _tmpImage_epoch_id;
            _tmpImage_epoch_id = _cursor.getString(_cursorIndexOfImageEpochId);
            final UUID _tmpProfile_id;
            _tmpProfile_id = UUIDConverter.toUUID(_cursor.getString(_cursorIndexOfProfileId));
            final String _tmpImage_updated_at;
            _tmpImage_updated_at = _cursor.getString(_cursorIndexOfImageUpdatedAt);
            final String _tmpFile_link;
            _tmpFile_link = _cursor.getString(_cursorIndexOfFileLink);
            final String _tmpThumbnail_link;
            _tmpThumbnail_link = _cursor.getString(_cursorIndexOfThumbnailLink);
            final String _tmpLink_updated_at;
            _tmpLink_updated_at = _cursor.getString(_cursorIndexOfLinkUpdatedAt);
            // Arguments must follow the ImageTrackerData constructor order: id, type, epoch,
            // profile, image time, file link, thumbnail link, link time.
            _item = new ImageTrackerData(_tmpImage_id,_tmpTracker_type,_tmpImage_epoch_id,_tmpProfile_id,_tmpImage_updated_at,_tmpFile_link,_tmpThumbnail_link,_tmpLink_updated_at);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // The pooled query is released only when this callable is finalized, so it stays bound for
        // every re-run while the Flowable is still referenced.
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<ImageTrackerData>> getAllTrackerImageNonObservable(final String profileId,
      final String trackerType) {
    // Uses the same filter as the Flowable query but has no ORDER BY, so row order is whatever
    // SQLite returns.
    final String _sql = "SELECT * from image_tracker_table WHERE tracker_type = ? AND profile_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (trackerType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, trackerType);
    }
    _argIndex = 2;
    if (profileId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, profileId);
    }
    // Single.fromCallable runs the query once per subscription, on the subscribing thread, and
    // emits one list; later table changes are not pushed to the subscriber.
    return Single.fromCallable(new Callable<List<ImageTrackerData>>() {
      @Override
      public List<ImageTrackerData> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfImageId = _cursor.getColumnIndexOrThrow("image_id");
          final int _cursorIndexOfTrackerType = _cursor.getColumnIndexOrThrow("tracker_type");
          final int _cursorIndexOfImageEpochId = _cursor.getColumnIndexOrThrow("image_epoch_id");
          final int _cursorIndexOfProfileId = _cursor.getColumnIndexOrThrow("profile_id");
          final int _cursorIndexOfImageUpdatedAt = _cursor.getColumnIndexOrThrow("image_updated_at");
          final int _cursorIndexOfFileLink = _cursor.getColumnIndexOrThrow("file_link");
          final int _cursorIndexOfThumbnailLink = _cursor.getColumnIndexOrThrow("thumbnail_link");
          final int _cursorIndexOfLinkUpdatedAt = _cursor.getColumnIndexOrThrow("link_updated_at");
          // An empty result gives an empty list, not an error.
          final List<ImageTrackerData> _result = new ArrayList<ImageTrackerData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ImageTrackerData _item;
            final UUID _tmpImage_id;
            _tmpImage_id = UUIDConverter.toUUID(_cursor.getString(_cursorIndexOfImageId));
            final String _tmpTracker_type;
            _tmpTracker_type = _cursor.getString(_cursorIndexOfTrackerType);
            final String _tmpImage_epoch_id;
            _tmpImage_epoch_id = _cursor.getString(_cursorIndexOfImageEpochId);
            final UUID _tmpProfile_id;
            _tmpProfile_id = UUIDConverter.toUUID(_cursor.getString(_cursorIndexOfProfileId));
            final String _tmpImage_updated_at;
            _tmpImage_updated_at = _cursor.getString(_cursorIndexOfImageUpdatedAt);
            final String _tmpFile_link;
            _tmpFile_link = _cursor.getString(_cursorIndexOfFileLink);
            final String _tmpThumbnail_link;
            _tmpThumbnail_link = _cursor.getString(_cursorIndexOfThumbnailLink);
            final String _tmpLink_updated_at;
            _tmpLink_updated_at = _cursor.getString(_cursorIndexOfLinkUpdatedAt);
            _item = new ImageTrackerData(_tmpImage_id,_tmpTracker_type,_tmpImage_epoch_id,_tmpProfile_id,_tmpImage_updated_at,_tmpFile_link,_tmpThumbnail_link,_tmpLink_updated_at);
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
  public Single<String> getImageLink(final String imageId) {
    // Selects only the file_link column, so the callable below reads it at index 0.
    final String _sql = "SELECT file_link from image_tracker_table WHERE image_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (imageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, imageId);
    }
    return Single.fromCallable(new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final String _result;
          // Only the first row is read if several rows share the id. A missing row and a row whose
          // file_link is NULL both reach the throw below.
          if(_cursor.moveToFirst()) {
            _result = _cursor.getString(0);
          } else {
            _result = null;
          }
          if (_result == null) {
            // Thrown inside the callable, so the Single signals onError with
            // EmptyResultSetException, because a Single cannot emit null.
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
  public Single<String> getThumbnailImage(final String profileId, final String trackerType,
      final String epoch) {
    // Placeholders are bound in the order tracker type, epoch, profile, which differs from the
    // parameter order; the indices below follow the SQL.
    final String _sql = "SELECT thumbnail_link from image_tracker_table WHERE tracker_type = ? AND image_epoch_id = ? AND profile_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (trackerType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, trackerType);
    }
    _argIndex = 2;
    if (epoch == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, epoch);
    }
    _argIndex = 3;
    if (profileId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, profileId);
    }
    return Single.fromCallable(new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final String _result;
          // Reads the first matching row only. No row, or a NULL thumbnail_link, both end in
          // EmptyResultSetException.
          if(_cursor.moveToFirst()) {
            _result = _cursor.getString(0);
          } else {
            _result = null;
          }
          if (_result == null) {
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
  public Single<List<String>> getTrackerAllEpoch(final String trackerType) {
    // Filters on tracker type alone, across all profiles, in descending text order of
    // image_epoch_id; duplicate epochs are kept.
    final String _sql = "SELECT  image_epoch_id from image_tracker_table WHERE tracker_type = ? order by image_epoch_id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (trackerType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, trackerType);
    }
    return Single.fromCallable(new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            // Index 0 works here because the SELECT names a single column.
            _item = _cursor.getString(0);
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
  public Single<List<ImageTrackerData>> getTrackerAllImage(final String trackerType) {
    // Returns every profile's rows for this tracker type, in descending text order of
    // image_epoch_id.
    final String _sql = "SELECT * from image_tracker_table WHERE tracker_type = ? order by image_epoch_id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (trackerType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, trackerType);
    }
    return Single.fromCallable(new Callable<List<ImageTrackerData>>() {
      @Override
      public List<ImageTrackerData> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfImageId = _cursor.getColumnIndexOrThrow("image_id");
          final int _cursorIndexOfTrackerType = _cursor.getColumnIndexOrThrow("tracker_type");
          final int _cursorIndexOfImageEpochId = _cursor.getColumnIndexOrThrow("image_epoch_id");
          final int _cursorIndexOfProfileId = _cursor.getColumnIndexOrThrow("profile_id");
          final int _cursorIndexOfImageUpdatedAt = _cursor.getColumnIndexOrThrow("image_updated_at");
          final int _cursorIndexOfFileLink = _cursor.getColumnIndexOrThrow("file_link");
          final int _cursorIndexOfThumbnailLink = _cursor.getColumnIndexOrThrow("thumbnail_link");
          final int _cursorIndexOfLinkUpdatedAt = _cursor.getColumnIndexOrThrow("link_updated_at");
          final List<ImageTrackerData> _result = new ArrayList<ImageTrackerData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ImageTrackerData _item;
            final UUID _tmpImage_id;
            _tmpImage_id = UUIDConverter.toUUID(_cursor.getString(_cursorIndexOfImageId));
            final String _tmpTracker_type;
            _tmpTracker_type = _cursor.getString(_cursorIndexOfTrackerType);
            final String _tmpImage_epoch_id;
            _tmpImage_epoch_id = _cursor.getString(_cursorIndexOfImageEpochId);
            final UUID _tmpProfile_id;
            _tmpProfile_id = UUIDConverter.toUUID(_cursor.getString(_cursorIndexOfProfileId));
            final String _tmpImage_updated_at;
            _tmpImage_updated_at = _cursor.getString(_cursorIndexOfImageUpdatedAt);
            final String _tmpFile_link;
            _tmpFile_link = _cursor.getString(_cursorIndexOfFileLink);
            final String _tmpThumbnail_link;
            _tmpThumbnail_link = _cursor.getString(_cursorIndexOfThumbnailLink);
            final String _tmpLink_updated_at;
            _tmpLink_updated_at = _cursor.getString(_cursorIndexOfLinkUpdatedAt);
            _item = new ImageTrackerData(_tmpImage_id,_tmpTracker_type,_tmpImage_epoch_id,_tmpProfile_id,_tmpImage_updated_at,_tmpFile_link,_tmpThumbnail_link,_tmpLink_updated_at);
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
  public Single<List<ImageTrackerData>> getTrackerAllImageForProfile(final String profileId,
      final String trackerType) {
    // Same as getTrackerAllImage but narrowed to one profile, whose string must match the stored
    // UUID text.
    final String _sql = "SELECT * from image_tracker_table WHERE tracker_type = ? AND profile_id = ? order by image_epoch_id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (trackerType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, trackerType);
    }
    _argIndex = 2;
    if (profileId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, profileId);
    }
    return Single.fromCallable(new Callable<List<ImageTrackerData>>() {
      @Override
      public List<ImageTrackerData> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfImageId = _cursor.getColumnIndexOrThrow("image_id");
          final int _cursorIndexOfTrackerType = _cursor.getColumnIndexOrThrow("tracker_type");
          final int _cursorIndexOfImageEpochId = _cursor.getColumnIndexOrThrow("image_epoch_id");
          final int _cursorIndexOfProfileId = _cursor.getColumnIndexOrThrow("profile_id");
          final int _cursorIndexOfImageUpdatedAt = _cursor.getColumnIndexOrThrow("image_updated_at");
          final int _cursorIndexOfFileLink = _cursor.getColumnIndexOrThrow("file_link");
          final int _cursorIndexOfThumbnailLink = _cursor.getColumnIndexOrThrow("thumbnail_link");
          final int _cursorIndexOfLinkUpdatedAt = _cursor.getColumnIndexOrThrow("link_updated_at");
          final List<ImageTrackerData> _result = new ArrayList<ImageTrackerData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ImageTrackerData _item;
            final UUID _tmpImage_id;
            _tmpImage_id = UUIDConverter.toUUID(_cursor.getString(_cursorIndexOfImageId));
            final String _tmpTracker_type;
            _tmpTracker_type = _cursor.getString(_cursorIndexOfTrackerType);
            final String _tmpImage_epoch_id;
            _tmpImage_epoch_id = _cursor.getString(_cursorIndexOfImageEpochId);
            final UUID _tmpProfile_id;
            _tmpProfile_id = UUIDConverter.toUUID(_cursor.getString(_cursorIndexOfProfileId));
            final String _tmpImage_updated_at;
            _tmpImage_updated_at = _cursor.getString(_cursorIndexOfImageUpdatedAt);
            final String _tmpFile_link;
            _tmpFile_link = _cursor.getString(_cursorIndexOfFileLink);
            final String _tmpThumbnail_link;
            _tmpThumbnail_link = _cursor.getString(_cursorIndexOfThumbnailLink);
            final String _tmpLink_updated_at;
            _tmpLink_updated_at = _cursor.getString(_cursorIndexOfLinkUpdatedAt);
            _item = new ImageTrackerData(_tmpImage_id,_tmpTracker_type,_tmpImage_epoch_id,_tmpProfile_id,_tmpImage_updated_at,_tmpFile_link,_tmpThumbnail_link,_tmpLink_updated_at);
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
