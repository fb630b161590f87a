/*
 * Implements ConsentDao over a RoomDatabase. Writes run inside a transaction that is marked
 * successful only after the statement or batch finishes, so an exception rolls everything back.
 * Reads map each cursor row to a Consent, storing booleans as 1 or 0 and reading any nonzero value
 * as true. Delete statements are shared, acquired per call and released in finally, while the read
 * queries release their statements when their callable is finalized.
 */
package com.jalbebex.framework.gdpr.model.local;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class ConsentDao_Impl implements ConsentDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfConsent;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfConsent;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteConsent;

  public ConsentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfConsent = new EntityInsertionAdapter<Consent>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a uid of 0 into NULL, so a Consent whose uid is still 0 is inserted without
        // an explicit key; OR ABORT makes a conflicting row fail the statement.
        return "INSERT OR ABORT INTO `Consent`(`uid`,`id`,`feature`,`consent`,`dirty`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Consent value) {
        stmt.bindLong(1, value.getUid());
        stmt.bindLong(2, value.getId());
        if (value.getFeature() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFeature());
        }
        final int _tmp;
        // Booleans are stored as integers, true as 1 and false as 0, matching the != 0 checks used
        // when reading.
        _tmp = value.isConsent() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isDirty() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
      }
    };
    this.__updateAdapterOfConsent = new EntityDeletionOrUpdateAdapter<Consent>(__db) {
      @Override
      public String createQuery() {
        // Matches by uid only; a Consent whose uid is absent from the table updates zero rows and
        // raises no error.
        return "UPDATE OR ABORT `Consent` SET `uid` = ?,`id` = ?,`feature` = ?,`consent` = ?,`dirty` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Consent value) {
        stmt.bindLong(1, value.getUid());
        stmt.bindLong(2, value.getId());
        if (value.getFeature() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFeature());
        }
        final int _tmp;
        _tmp = value.isConsent() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isDirty() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        // The sixth placeholder is the WHERE uid, so the same uid is bound twice: once as the new
        // value and once to find the row.
        stmt.bindLong(6, value.getUid());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Consent";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteConsent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Consent WHERE feature = (?)";
        return _query;
      }
    };
  }

  @Override
  public int deleteAll() {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it can be reused even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Returns the number of rows deleted, which is 0 on an empty table.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public int deleteConsent(String consent) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteConsent.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Binding null yields feature = NULL, which SQL never treats as true, so a null argument
      // deletes nothing and returns 0.
      if (consent == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, consent);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteConsent.release(_stmt);
    }
  }

  @Override
  public Maybe<List<Consent>> getAllConsents() {
    final String _sql = "SELECT * FROM Consent";
    // The statement takes zero arguments; it is released only in the callable's finalize below,
    // not after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs on subscription, not when this method is called; because a list, possibly
    // empty, is always returned, the Maybe emits a value rather than completing empty.
    return Maybe.fromCallable(new Callable<List<Consent>>() {
      @Override
      public List<Consent> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Columns are located by name once per run; a missing column throws
          // IllegalArgumentException instead of reading the wrong field.
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfFeature = _cursor.getColumnIndexOrThrow("feature");
          final int _cursorIndexOfConsent = _cursor.getColumnIndexOrThrow("consent");
          final int _cursorIndexOfDirty = _cursor.getColumnIndexOrThrow("dirty");
          // Presized to the row count to avoid regrowth; for example, 3 rows give a capacity-3
          // list filled in cursor order.
          final List<Consent> _result = new ArrayList<Consent>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Consent _item;
            _item = new Consent();
            final int _tmpUid;
            _tmpUid = _cursor.getInt(_cursorIndexOfUid);
            _item.setUid(_tmpUid);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpFeature;
            _tmpFeature = _cursor.getString(_cursorIndexOfFeature);
            _item.setFeature(_tmpFeature);
            final boolean _tmpConsent;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfConsent);
            // Any nonzero stored value reads as true, so 1 gives true and 0 gives false.
            _tmpConsent = _tmp != 0;
            _item.setConsent(_tmpConsent);
            final boolean _tmpDirty;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDirty);
            _tmpDirty = _tmp_1 != 0;
            _item.setDirty(_tmpDirty);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<Consent> getConsent(String feature) {
    final String _sql = "SELECT * FROM Consent where feature = (?)";
    // The feature is bound once here, at call time, so every re-query of this Flowable looks up
    // the same feature.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (feature == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, feature);
    }
    // RxRoom re-runs the callable whenever the Consent table is invalidated, so each write to that
    // table triggers a fresh lookup.
    return RxRoom.createFlowable(__db, new String[]{"Consent"}, new Callable<Consent>() {
      @Override
      public Consent call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfFeature = _cursor.getColumnIndexOrThrow("feature");
          final int _cursorIndexOfConsent = _cursor.getColumnIndexOrThrow("consent");
          final int _cursorIndexOfDirty = _cursor.getColumnIndexOrThrow("dirty");
          final Consent _result;
          // Only the first matching row is read; if several rows share a feature the rest are
          // ignored, and no match yields null.
          if(_cursor.moveToFirst()) {
            _result = new Consent();
            final int _tmpUid;
            _tmpUid = _cursor.getInt(_cursorIndexOfUid);
            _result.setUid(_tmpUid);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpFeature;
            _tmpFeature = _cursor.getString(_cursorIndexOfFeature);
            _result.setFeature(_tmpFeature);
            final boolean _tmpConsent;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfConsent);
            _tmpConsent = _tmp != 0;
            _result.setConsent(_tmpConsent);
            final boolean _tmpDirty;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfDirty);
            _tmpDirty = _tmp_1 != 0;
            _result.setDirty(_tmpDirty);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void insertAll(ArrayList<Consent> consents) {
    __db.beginTransaction();
    try {
      // All consents go in one transaction: if, say, the third of five rows aborts, the exception
      // skips setTransactionSuccessful and the first two are rolled back too.
      __insertionAdapterOfConsent.insert(consents);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateConsents(List<Consent> consents) {
    __db.beginTransaction();
    try {
      // Each Consent is updated by its uid within the same transaction, so a failure midway undoes
      // the earlier updates in the batch.
      __updateAdapterOfConsent.handleMultiple(consents);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
