/*
 * Implements AlarmDao with one insertion adapter, one update adapter and four shared statements,
 * all created with the DAO. Each write runs in its own transaction inside its Completable's
 * callable. Each read acquires a pooled query and binds its arguments when the method is called,
 * then runs it inside the Single's callable with a new cursor, mapping columns to AlarmModel by
 * name. Booleans are stored as 1 or 0, and the model's force flag is kept in the isTriggered
 * column. Some methods address alarms by id and others by requestCode.
 */
package com.ixrafen.basemodules.data.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ixrafen.basemodules.data.model.AlarmModel;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.Callable;

/**
 * Room DAO over the alarms table, written in the generated style (no annotation processing). The
 * Rx returns are plain RxJava: writes run when the Completable is subscribed, reads when the
 * Single is, and a single-row Single fails with NoSuchElementException when no row matches.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AlarmDao_Impl implements AlarmDao {
  // Every transaction, statement and query in this class goes through this database.
  private final RoomDatabase __db;

  // Compiles the INSERT once; every insert call binds one model per row into it.
  private final EntityInsertionAdapter __insertionAdapterOfAlarmModel;

  // Binds the thirteen columns, then the id again for the WHERE clause.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfAlarmModel;

  // Each of the four shared statements holds one compiled DELETE or UPDATE, handed out by acquire
  // and taken back by release after every use.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByReqCode;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfChangeActivation;

  private final SharedSQLiteStatement __preparedStmtOfChangeReminderActivate;

  public AlarmDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAlarmModel = new EntityInsertionAdapter<AlarmModel>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL instead of an id of 0, which lets SQLite pick the key for an
        // integer primary key; with OR REPLACE, a non-zero id that already exists replaces that
        // row.
        return "INSERT OR REPLACE INTO `alarms`(`id`,`name`,`description`,`image`,`thumbnail`,`alarmTime`,`intervalTime`,`requestCode`,`pendingIntentByteArray`,`isInterval`,`showOnCalendar`,`isTriggered`,`isActive`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlarmModel value) {
        // A model that has not been saved yet carries id 0 here, which the nullif above turns into
        // NULL.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        if (value.getImage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImage());
        }
        if (value.getThumbnail() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getThumbnail());
        }
        stmt.bindLong(6, value.getAlarmTime());
        stmt.bindLong(7, value.getIntervalTime());
        stmt.bindLong(8, value.getRequestCode());
        if (value.getPendingIntentByteArray() == null) {
          stmt.bindNull(9);
        } else {
          // The pending intent is stored as raw bytes, and a null array becomes SQL NULL.
          stmt.bindBlob(9, value.getPendingIntentByteArray());
        }
        final int _tmp_10;
        // Booleans are stored as 1 or 0, and the read methods turn them back with != 0.
        _tmp_10 = value.isInterval() ? 1 : 0;
        stmt.bindLong(10, _tmp_10);
        final int _tmp_11;
        _tmp_11 = value.getShowOnCalendar() ? 1 : 0;
        stmt.bindLong(11, _tmp_11);
        final int _tmp_12;
        // Column 12 is isTriggered in the SQL, and it is filled from isForce.
        _tmp_12 = value.isForce() ? 1 : 0;
        stmt.bindLong(12, _tmp_12);
        final int _tmp_13;
        _tmp_13 = value.isActive() ? 1 : 0;
        stmt.bindLong(13, _tmp_13);
      }
    };
    this.__updateAdapterOfAlarmModel = new EntityDeletionOrUpdateAdapter<AlarmModel>(__db) {
      @Override
      public String createQuery() {
        // The id is set to its own value and is also the WHERE key. Under OR REPLACE, if the new
        // values clash with a unique constraint on another row, that row is deleted first.
        return "UPDATE OR REPLACE `alarms` SET `id` = ?,`name` = ?,`description` = ?,`image` = ?,`thumbnail` = ?,`alarmTime` = ?,`intervalTime` = ?,`requestCode` = ?,`pendingIntentByteArray` = ?,`isInterval` = ?,`showOnCalendar` = ?,`isTriggered` = ?,`isActive` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AlarmModel value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        if (value.getImage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImage());
        }
        if (value.getThumbnail() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getThumbnail());
        }
        stmt.bindLong(6, value.getAlarmTime());
        stmt.bindLong(7, value.getIntervalTime());
        stmt.bindLong(8, value.getRequestCode());
        if (value.getPendingIntentByteArray() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindBlob(9, value.getPendingIntentByteArray());
        }
        final int _tmp_10;
        _tmp_10 = value.isInterval() ? 1 : 0;
        stmt.bindLong(10, _tmp_10);
        final int _tmp_11;
        _tmp_11 = value.getShowOnCalendar() ? 1 : 0;
        stmt.bindLong(11, _tmp_11);
        final int _tmp_12;
        _tmp_12 = value.isForce() ? 1 : 0;
        stmt.bindLong(12, _tmp_12);
        final int _tmp_13;
        _tmp_13 = value.isActive() ? 1 : 0;
        stmt.bindLong(13, _tmp_13);
        // Parameter 14 is the WHERE id, so a model whose id has no row updates nothing.
        stmt.bindLong(14, value.getId());
      }
    };
    this.__preparedStmtOfDeleteByReqCode = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM alarms WHERE requestCode = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM alarms WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfChangeActivation = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only one-shot alarms change here; rows with isInterval set keep their isActive value.
        final String _query = "UPDATE alarms SET isActive = ? WHERE requestCode = ? AND isInterval = 0";
        return _query;
      }
    };
    this.__preparedStmtOfChangeReminderActivate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Addresses a single row by id, whether or not it is an interval alarm.
        final String _query = "UPDATE alarms SET isActive = ? WHERE id = ?";
        return _query;
      }
    };
  }

  // The list is captured and not copied, so changes made to it before subscription are what gets
  // inserted; all its rows commit together or not at all.
  @Override
  public Completable insert(final List<? extends AlarmModel> alarmModels) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfAlarmModel.insert(alarmModels);
          // This line is reached only if every row was inserted; otherwise endTransaction rolls
          // back the whole list.
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable insert(final AlarmModel alarmModel) {
    // Each subscription inserts the model again: a repeat with an existing id replaces that row,
    // and an id of 0 is sent as NULL every time.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfAlarmModel.insert(alarmModel);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable update(final AlarmModel alarmModel) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // handle runs the UPDATE for this model; if no row has its id, the Completable still
          // completes normally.
          __updateAdapterOfAlarmModel.handle(alarmModel);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteByReqCode(final int requestCode) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The statement is acquired only inside the callable, so nothing is held before
        // subscription, and the finally below releases it even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByReqCode.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, requestCode);
        __db.beginTransaction();
        try {
          // Deletes every row with this requestCode, which may be more than one.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteByReqCode.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable deleteById(final int id) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
          // Removes at most the row with this id, and an unknown id is not an error.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteById.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<List<AlarmModel>> getAllActiveAlarms() {
    // Returns active alarms both on and off the calendar, in no set order.
    final String _sql = "SELECT * FROM alarms WHERE isActive = 1";
    // The query is acquired when the method is called, not per subscription, and each run of the
    // callable reuses it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    return Single.fromCallable(new Callable<List<AlarmModel>>() {
      @Override
      public List<AlarmModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
          final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmTime");
          final int _cursorIndexOfIntervalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "intervalTime");
          final int _cursorIndexOfRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "requestCode");
          final int _cursorIndexOfPendingIntentByteArray = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingIntentByteArray");
          final int _cursorIndexOfIsInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "isInterval");
          final int _cursorIndexOfShowOnCalendar = CursorUtil.getColumnIndexOrThrow(_cursor, "showOnCalendar");
          // The isTriggered column is what fills the model's force flag.
          final int _cursorIndexOfIsForce = CursorUtil.getColumnIndexOrThrow(_cursor, "isTriggered");
          final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
          // Sized from the row count; no matching row gives an empty list and not an error.
          final List<AlarmModel> _result = new ArrayList<AlarmModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AlarmModel _item;
            _item = new AlarmModel();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item.setDescription(_tmpDescription);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            _item.setImage(_tmpImage);
            final String _tmpThumbnail;
            _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
            _item.setThumbnail(_tmpThumbnail);
            final long _tmpAlarmTime;
            _tmpAlarmTime = _cursor.getLong(_cursorIndexOfAlarmTime);
            _item.setAlarmTime(_tmpAlarmTime);
            final long _tmpIntervalTime;
            _tmpIntervalTime = _cursor.getLong(_cursorIndexOfIntervalTime);
            _item.setIntervalTime(_tmpIntervalTime);
            final int _tmpRequestCode;
            _tmpRequestCode = _cursor.getInt(_cursorIndexOfRequestCode);
            _item.setRequestCode(_tmpRequestCode);
            final byte[] _tmpPendingIntentByteArray;
            // getBlob gives null for a NULL column, so a model may come back without
            // pending-intent bytes.
            _tmpPendingIntentByteArray = _cursor.getBlob(_cursorIndexOfPendingIntentByteArray);
            _item.setPendingIntentByteArray(_tmpPendingIntentByteArray);
            final boolean _tmpIsInterval;
            final int _tmpIsIntervalInt;
            _tmpIsIntervalInt = _cursor.getInt(_cursorIndexOfIsInterval);
            // Any non-zero stored value reads as true.
            _tmpIsInterval = _tmpIsIntervalInt != 0;
            _item.setInterval(_tmpIsInterval);
            final boolean _tmpShowOnCalendar;
            final int _tmpShowOnCalendarInt;
            _tmpShowOnCalendarInt = _cursor.getInt(_cursorIndexOfShowOnCalendar);
            _tmpShowOnCalendar = _tmpShowOnCalendarInt != 0;
            _item.setShowOnCalendar(_tmpShowOnCalendar);
            final boolean _tmpIsForce;
            final int _tmpIsForceInt;
            _tmpIsForceInt = _cursor.getInt(_cursorIndexOfIsForce);
            _tmpIsForce = _tmpIsForceInt != 0;
            _item.setForce(_tmpIsForce);
            final boolean _tmpIsActive;
            final int _tmpIsActiveInt;
            _tmpIsActiveInt = _cursor.getInt(_cursorIndexOfIsActive);
            _tmpIsActive = _tmpIsActiveInt != 0;
            _item.setActive(_tmpIsActive);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed in finally, so an error while mapping does not leave it open.
          _cursor.close();
        }
      }

      // Gives the pooled query back only when the callable is garbage-collected, since the Single
      // can be subscribed again until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<AlarmModel>> getCalendarAlarms(long alarmTime1, long alarmTime2) {
    // Both bounds are exclusive and the newest id comes first: with 1000 and 2000, alarms at 1500
    // and 1999 match, and ones at exactly 1000 or 2000 do not.
    final String _sql = "SELECT * FROM alarms WHERE showOnCalendar = 1 AND alarmTime > ? AND alarmTime < ? ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The bounds are bound when the method is called, so a later subscription still uses these
    // values.
    _statement.bindLong(_argIndex, alarmTime1);
    _argIndex = 2;
    _statement.bindLong(_argIndex, alarmTime2);
    return Single.fromCallable(new Callable<List<AlarmModel>>() {
      @Override
      public List<AlarmModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
          final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmTime");
          final int _cursorIndexOfIntervalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "intervalTime");
          final int _cursorIndexOfRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "requestCode");
          final int _cursorIndexOfPendingIntentByteArray = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingIntentByteArray");
          final int _cursorIndexOfIsInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "isInterval");
          final int _cursorIndexOfShowOnCalendar = CursorUtil.getColumnIndexOrThrow(_cursor, "showOnCalendar");
          final int _cursorIndexOfIsForce = CursorUtil.getColumnIndexOrThrow(_cursor, "isTriggered");
          final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
          final List<AlarmModel> _result = new ArrayList<AlarmModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AlarmModel _item;
            _item = new AlarmModel();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item.setDescription(_tmpDescription);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            _item.setImage(_tmpImage);
            final String _tmpThumbnail;
            _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
            _item.setThumbnail(_tmpThumbnail);
            final long _tmpAlarmTime;
            _tmpAlarmTime = _cursor.getLong(_cursorIndexOfAlarmTime);
            // Each alarmTime mapped here lies strictly between the two bounds passed to the
            // method.
            _item.setAlarmTime(_tmpAlarmTime);
            final long _tmpIntervalTime;
            _tmpIntervalTime = _cursor.getLong(_cursorIndexOfIntervalTime);
            _item.setIntervalTime(_tmpIntervalTime);
            final int _tmpRequestCode;
            _tmpRequestCode = _cursor.getInt(_cursorIndexOfRequestCode);
            _item.setRequestCode(_tmpRequestCode);
            final byte[] _tmpPendingIntentByteArray;
            _tmpPendingIntentByteArray = _cursor.getBlob(_cursorIndexOfPendingIntentByteArray);
            _item.setPendingIntentByteArray(_tmpPendingIntentByteArray);
            final boolean _tmpIsInterval;
            final int _tmpIsIntervalInt;
            _tmpIsIntervalInt = _cursor.getInt(_cursorIndexOfIsInterval);
            _tmpIsInterval = _tmpIsIntervalInt != 0;
            _item.setInterval(_tmpIsInterval);
            final boolean _tmpShowOnCalendar;
            final int _tmpShowOnCalendarInt;
            _tmpShowOnCalendarInt = _cursor.getInt(_cursorIndexOfShowOnCalendar);
            _tmpShowOnCalendar = _tmpShowOnCalendarInt != 0;
            _item.setShowOnCalendar(_tmpShowOnCalendar);
            final boolean _tmpIsForce;
            final int _tmpIsForceInt;
            _tmpIsForceInt = _cursor.getInt(_cursorIndexOfIsForce);
            _tmpIsForce = _tmpIsForceInt != 0;
            _item.setForce(_tmpIsForce);
            final boolean _tmpIsActive;
            final int _tmpIsActiveInt;
            _tmpIsActiveInt = _cursor.getInt(_cursorIndexOfIsActive);
            _tmpIsActive = _tmpIsActiveInt != 0;
            _item.setActive(_tmpIsActive);
            _result.add(_item);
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
  public Single<List<AlarmModel>> getAllAlarms() {
    // Selects every alarm not shown on the calendar, active or not; calendar alarms come from
    // getCalendarAlarms.
    final String _sql = "SELECT * FROM alarms WHERE showOnCalendar = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    return Single.fromCallable(new Callable<List<AlarmModel>>() {
      @Override
      public List<AlarmModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
          final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmTime");
          final int _cursorIndexOfIntervalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "intervalTime");
          final int _cursorIndexOfRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "requestCode");
          final int _cursorIndexOfPendingIntentByteArray = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingIntentByteArray");
          final int _cursorIndexOfIsInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "isInterval");
          final int _cursorIndexOfShowOnCalendar = CursorUtil.getColumnIndexOrThrow(_cursor, "showOnCalendar");
          final int _cursorIndexOfIsForce = CursorUtil.getColumnIndexOrThrow(_cursor, "isTriggered");
          final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
          final List<AlarmModel> _result = new ArrayList<AlarmModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AlarmModel _item;
            _item = new AlarmModel();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item.setDescription(_tmpDescription);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            _item.setImage(_tmpImage);
            final String _tmpThumbnail;
            _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
            _item.setThumbnail(_tmpThumbnail);
            final long _tmpAlarmTime;
            _tmpAlarmTime = _cursor.getLong(_cursorIndexOfAlarmTime);
            _item.setAlarmTime(_tmpAlarmTime);
            final long _tmpIntervalTime;
            _tmpIntervalTime = _cursor.getLong(_cursorIndexOfIntervalTime);
            _item.setIntervalTime(_tmpIntervalTime);
            final int _tmpRequestCode;
            _tmpRequestCode = _cursor.getInt(_cursorIndexOfRequestCode);
            _item.setRequestCode(_tmpRequestCode);
            final byte[] _tmpPendingIntentByteArray;
            _tmpPendingIntentByteArray = _cursor.getBlob(_cursorIndexOfPendingIntentByteArray);
            _item.setPendingIntentByteArray(_tmpPendingIntentByteArray);
            final boolean _tmpIsInterval;
            final int _tmpIsIntervalInt;
            _tmpIsIntervalInt = _cursor.getInt(_cursorIndexOfIsInterval);
            _tmpIsInterval = _tmpIsIntervalInt != 0;
            _item.setInterval(_tmpIsInterval);
            final boolean _tmpShowOnCalendar;
            final int _tmpShowOnCalendarInt;
            _tmpShowOnCalendarInt = _cursor.getInt(_cursorIndexOfShowOnCalendar);
            _tmpShowOnCalendar = _tmpShowOnCalendarInt != 0;
            // showOnCalendar is still read back, though the WHERE clause makes it false for every
            // row here.
            _item.setShowOnCalendar(_tmpShowOnCalendar);
            final boolean _tmpIsForce;
            final int _tmpIsForceInt;
            _tmpIsForceInt = _cursor.getInt(_cursorIndexOfIsForce);
            _tmpIsForce = _tmpIsForceInt != 0;
            _item.setForce(_tmpIsForce);
            final boolean _tmpIsActive;
            final int _tmpIsActiveInt;
            _tmpIsActiveInt = _cursor.getInt(_cursorIndexOfIsActive);
            _tmpIsActive = _tmpIsActiveInt != 0;
            _item.setActive(_tmpIsActive);
            _result.add(_item);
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
  public Single<List<Long>> getAlarmTimes(long alarmTime1, long alarmTime2) {
    // Uses the same filter and order as getCalendarAlarms but returns only the times.
    final String _sql = "SELECT alarmTime FROM alarms WHERE showOnCalendar = 1 AND alarmTime > ? AND alarmTime < ? ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, alarmTime1);
    _argIndex = 2;
    _statement.bindLong(_argIndex, alarmTime2);
    return Single.fromCallable(new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Sized from the row count; the list may hold null elements.
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Long _item;
            // alarmTime is the only column, read at index 0, and a NULL value becomes a null
            // element rather than being dropped.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getLong(0);
            }
            _result.add(_item);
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
  public Single<Integer> getMaxRequestCode() {
    // LIMIT 0,1 takes one row at offset 0 of the id-descending order, so the result is the
    // requestCode of the row with the highest id, which need not be the largest code in the table.
    final String _sql = "SELECT requestCode FROM alarms ORDER BY id DESC LIMIT 0,1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);

    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final Integer _result;
          // An empty table and a NULL requestCode both leave _result null.
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          if(_result == null) {
            // The exception is thrown inside the callable, so subscribers receive it through
            // onError and never get a null value.
            throw new NoSuchElementException("Query returned empty result set: " + _statement.getSql());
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
  public Single<AlarmModel> getAlarmById(int id) {
    // The id is bound at call time.
    final String _sql = "SELECT * FROM alarms WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return Single.fromCallable(new Callable<AlarmModel>() {
      @Override
      public AlarmModel call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail");
          final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmTime");
          final int _cursorIndexOfIntervalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "intervalTime");
          final int _cursorIndexOfRequestCode = CursorUtil.getColumnIndexOrThrow(_cursor, "requestCode");
          final int _cursorIndexOfPendingIntentByteArray = CursorUtil.getColumnIndexOrThrow(_cursor, "pendingIntentByteArray");
          final int _cursorIndexOfIsInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "isInterval");
          final int _cursorIndexOfShowOnCalendar = CursorUtil.getColumnIndexOrThrow(_cursor, "showOnCalendar");
          final int _cursorIndexOfIsForce = CursorUtil.getColumnIndexOrThrow(_cursor, "isTriggered");
          final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
          final AlarmModel _result;
          // Only the first row is mapped; any further row is ignored.
          if(_cursor.moveToFirst()) {
            final AlarmModel _item;
            _item = new AlarmModel();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item.setDescription(_tmpDescription);
            final String _tmpImage;
            _tmpImage = _cursor.getString(_cursorIndexOfImage);
            _item.setImage(_tmpImage);
            final String _tmpThumbnail;
            _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
            _item.setThumbnail(_tmpThumbnail);
            final long _tmpAlarmTime;
            _tmpAlarmTime = _cursor.getLong(_cursorIndexOfAlarmTime);
            _item.setAlarmTime(_tmpAlarmTime);
            final long _tmpIntervalTime;
            _tmpIntervalTime = _cursor.getLong(_cursorIndexOfIntervalTime);
            _item.setIntervalTime(_tmpIntervalTime);
            final int _tmpRequestCode;
            _tmpRequestCode = _cursor.getInt(_cursorIndexOfRequestCode);
            _item.setRequestCode(_tmpRequestCode);
            final byte[] _tmpPendingIntentByteArray;
            _tmpPendingIntentByteArray = _cursor.getBlob(_cursorIndexOfPendingIntentByteArray);
            _item.setPendingIntentByteArray(_tmpPendingIntentByteArray);
            final boolean _tmpIsInterval;
            final int _tmpIsIntervalInt;
            _tmpIsIntervalInt = _cursor.getInt(_cursorIndexOfIsInterval);
            _tmpIsInterval = _tmpIsIntervalInt != 0;
            _item.setInterval(_tmpIsInterval);
            final boolean _tmpShowOnCalendar;
            final int _tmpShowOnCalendarInt;
            _tmpShowOnCalendarInt = _cursor.getInt(_cursorIndexOfShowOnCalendar);
            _tmpShowOnCalendar = _tmpShowOnCalendarInt != 0;
            _item.setShowOnCalendar(_tmpShowOnCalendar);
            final boolean _tmpIsForce;
            final int _tmpIsForceInt;
            _tmpIsForceInt = _cursor.getInt(_cursorIndexOfIsForce);
            _tmpIsForce = _tmpIsForceInt != 0;
            _item.setForce(_tmpIsForce);
            final boolean _tmpIsActive;
            final int _tmpIsActiveInt;
            _tmpIsActiveInt = _cursor.getInt(_cursorIndexOfIsActive);
            _tmpIsActive = _tmpIsActiveInt != 0;
            _item.setActive(_tmpIsActive);
            _result = _item;
          } else {
            _result = null;
          }
          if(_result == null) {
            throw new NoSuchElementException("Query returned empty result set: " + _statement.getSql());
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
  public Completable changeActivation(final int requestCode, final boolean isActive) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfChangeActivation.acquire();
        int _argIndex = 1;
        final int _tmp;
        _tmp = isActive ? 1 : 0;
        // Placeholder 1 takes the new isActive as 1 or 0 and placeholder 2 the requestCode, in the
        // order the SQL names them.
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, requestCode);
        __db.beginTransaction();
        try {
          // Zero matching rows is not an error; the Completable completes either way.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          // endTransaction runs before the statement is released, whether the update succeeded or
          // threw.
          __db.endTransaction();
          __preparedStmtOfChangeActivation.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable changeReminderActivate(final int id, final boolean isActive) {
    // Works like changeActivation but finds the row by id, and interval alarms are included.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfChangeReminderActivate.acquire();
        int _argIndex = 1;
        final int _tmp;
        _tmp = isActive ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        __db.beginTransaction();
        try {
          // An id with no row updates nothing and still completes normally.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfChangeReminderActivate.release(_stmt);
        }
      }
    });
  }
}
