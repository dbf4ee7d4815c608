/*
 * Implements TimeLineDao by hand on a RoomDatabase. A shared insertion adapter writes TimeLine
 * rows, a shared DELETE statement empties the table, and getData wraps a SELECT in LiveData built
 * by the invalidation tracker. Both writes run inside a transaction, so each call commits all or
 * nothing, and the tracker then re-runs the query for observers of the timeline table. The
 * constructor builds the adapter and the statement that insert and clearTable depend on.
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

import com.ixrafen.basemodules.data.model.TimeLine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO over the timeline table, written in the generated style (no annotation processing).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TimeLineDao_Impl implements TimeLineDao {
  // Every statement and transaction runs on this database, and its invalidation tracker drives the
  // LiveData of getData.
  private final RoomDatabase __db;

  // Built once and reused by every insert call, binding each TimeLine to the seven placeholders.
  private final EntityInsertionAdapter __insertionAdapterOfTimeLine;

  // Reused DELETE statement; each acquire must be matched by a release so the compiled statement
  // can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public TimeLineDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTimeLine = new EntityInsertionAdapter<TimeLine>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that conflicts on a key, such as an existing id, is overwritten
        // instead of making the insert fail.
        return "INSERT OR REPLACE INTO `timeline`(`id`,`type`,`category`,`title`,`date`,`time`,`isDate`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TimeLine value) {
        // Placeholders are 1-based and follow the column list above; each nullable field binds
        // NULL, so a null getter never reaches bindLong or bindString.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCategory());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDate());
        }
        if (value.getTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTime());
        }
        final int _tmp;
        // SQLite has no boolean type, so isDate is stored as 1 or 0, and getData reads any
        // non-zero value back as true.
        _tmp = value.isDate() ? 1 : 0;
        stmt.bindLong(7, _tmp);
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM timeline";
        return _query;
      }
    };
  }

  @Override
  public void insert(List<TimeLine> timeLine) {
    // The whole list goes in one transaction: if any row throws, endTransaction runs without
    // setTransactionSuccessful and every row of this call is rolled back; an empty list commits
    // nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTimeLine.insert(timeLine);
      __db.setTransactionSuccessful();
    } finally {
      // Runs even when the insert throws, so the transaction is never left open on the database.
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    // The statement is acquired before the transaction and released only after it ends, so the
    // statement is never returned while it is still in use.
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
  public LiveData<List<TimeLine>> getData() {
    // Newest id first, for example ids 3, 1, 2 come out as 3, 2, 1.
    final String _sql = "SELECT * FROM timeline ORDER BY id DESC";
    // The query has no arguments; it lives as long as the LiveData, because each change to the
    // table re-runs it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Observes only the timeline table, and Room runs call() again off the main thread after each
    // change there.
    return __db.getInvalidationTracker().createLiveData(new String[]{"timeline"}, new Callable<List<TimeLine>>() {
      @Override
      public List<TimeLine> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Columns are looked up by name once per run, so the column order of SELECT * does not
          // matter; a missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfIsDate = CursorUtil.getColumnIndexOrThrow(_cursor, "isDate");
          // Sized to the row count, so adding rows never grows the list.
          final List<TimeLine> _result = new ArrayList<TimeLine>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TimeLine _item;
            final Integer _tmpId;
            // getInt cannot return null, so a NULL id is checked first to keep it null in the
            // Integer.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            final String _tmpTime;
            _tmpTime = _cursor.getString(_cursorIndexOfTime);
            final boolean _tmpIsDate;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDate);
            _tmpIsDate = _tmp != 0;
            // TimeLine has only val fields, so rows are built through its constructor.
            _item = new TimeLine(_tmpId,_tmpType,_tmpCategory,_tmpTitle,_tmpDate,_tmpTime,_tmpIsDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even when mapping a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Hands the query back to Room's pool only when the callable is collected, since the
        // LiveData may run it until then.
        _statement.release();
      }
    });
  }
}
