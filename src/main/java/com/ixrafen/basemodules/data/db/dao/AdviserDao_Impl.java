/*
 * Implements AdviserDao over a RoomDatabase. A whole list of advisers is written in one
 * transaction, the table can be emptied, and the filtered list is exposed as LiveData that Room
 * queries again when the adviser table changes. The writes reuse statements compiled once per DAO.
 * The read binds no arguments and keeps one pooled query for as long as its callable lives.
 */
package com.ixrafen.basemodules.data.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ixrafen.basemodules.data.model.Adviser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO over the adviser table, written in the generated style (no annotation processing).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AdviserDao_Impl implements AdviserDao {
  private final RoomDatabase __db;

  // Binds one Adviser per row into the INSERT OR REPLACE, so a row that collides with an existing
  // key replaces it.
  private final EntityInsertionAdapter __insertionAdapterOfAdviser;

  // acquire hands out the compiled DELETE and release takes it back, so each use must pair the
  // two.
  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public AdviserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAdviser = new EntityInsertionAdapter<Adviser>(__db) {
      @Override
      public String createQuery() {
        // Placeholders follow the column list, from index 1 for id to 10 for categoryCode;
        // changing either side means changing both.
        return "INSERT OR REPLACE INTO `adviser`(`id`,`name`,`imageUrl`,`sex`,`expertise`,`moreAdviserUrl`,`categoryParent`,`categoryChild`,`score`,`categoryCode`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Adviser value) {
        // The id is bound with no null check, while each string column below becomes SQL NULL when
        // its getter returns null.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getImageUrl());
        }
        if (value.getSex() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSex());
        }
        if (value.getExpertise() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getExpertise());
        }
        if (value.getMoreAdviserUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMoreAdviserUrl());
        }
        if (value.getCategoryParent() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCategoryParent());
        }
        if (value.getCategoryChild() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCategoryChild());
        }
        if (value.getScore() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getScore());
        }
        if (value.getCategoryCode() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCategoryCode());
        }
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM adviser";
        return _query;
      }
    };
  }

  @Override
  public void insert(List<Adviser> adviserList) {
    // One transaction covers the whole list: a failure on any element rolls all of them back,
    // because endTransaction commits only after setTransactionSuccessful has been reached.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAdviser.insert(adviserList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    // The statement is taken before the transaction and released in finally after endTransaction,
    // so it goes back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearTable.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Adviser>> getAdvisers() {
    // Rows whose name is NULL or empty are left out.
    final String _sql = "SELECT * FROM adviser WHERE name != '' and name is not null";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData runs the callable when it becomes active and again after each invalidation of
    // the adviser table, each time with a new cursor.
    return __db.getInvalidationTracker().createLiveData(new String[]{"adviser"}, new Callable<List<Adviser>>() {
      @Override
      public List<Adviser> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Column positions are looked up by name once per run, and a missing column throws
          // rather than reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
          final int _cursorIndexOfExpertise = CursorUtil.getColumnIndexOrThrow(_cursor, "expertise");
          final int _cursorIndexOfMoreAdviserUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "moreAdviserUrl");
          final int _cursorIndexOfCategoryParent = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryParent");
          final int _cursorIndexOfCategoryChild = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryChild");
          final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
          final int _cursorIndexOfCategoryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryCode");
          // The list is sized from the row count and filled in cursor order; the query sets no
          // ORDER BY.
          final List<Adviser> _result = new ArrayList<Adviser>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Adviser _item;
            _item = new Adviser();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpName;
            // getString gives null for a NULL column, so such fields come back null on the
            // Adviser.
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpImageUrl;
            _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            _item.setImageUrl(_tmpImageUrl);
            final String _tmpSex;
            _tmpSex = _cursor.getString(_cursorIndexOfSex);
            _item.setSex(_tmpSex);
            final String _tmpExpertise;
            _tmpExpertise = _cursor.getString(_cursorIndexOfExpertise);
            _item.setExpertise(_tmpExpertise);
            final String _tmpMoreAdviserUrl;
            _tmpMoreAdviserUrl = _cursor.getString(_cursorIndexOfMoreAdviserUrl);
            _item.setMoreAdviserUrl(_tmpMoreAdviserUrl);
            final String _tmpCategoryParent;
            _tmpCategoryParent = _cursor.getString(_cursorIndexOfCategoryParent);
            _item.setCategoryParent(_tmpCategoryParent);
            final String _tmpCategoryChild;
            _tmpCategoryChild = _cursor.getString(_cursorIndexOfCategoryChild);
            _item.setCategoryChild(_tmpCategoryChild);
            final String _tmpScore;
            _tmpScore = _cursor.getString(_cursorIndexOfScore);
            _item.setScore(_tmpScore);
            final String _tmpCategoryCode;
            _tmpCategoryCode = _cursor.getString(_cursorIndexOfCategoryCode);
            _item.setCategoryCode(_tmpCategoryCode);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when this callable is garbage-collected, because the
      // LiveData may run it again at any time until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
