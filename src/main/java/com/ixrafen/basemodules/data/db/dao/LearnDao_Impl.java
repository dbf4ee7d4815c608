/*
 * Stores LearnContent and Course objects as table rows and reads them back, turning each field
 * into a bound statement argument on the way in and each cursor column back into a field on the
 * way out. Writes run inside a transaction on the shared RoomDatabase, using two insertion
 * adapters and one reusable update statement that the constructor builds once and keeps for the
 * object's life. Each read method prepares and binds its query as soon as it is called, but
 * touches the database only when the returned Single or Flowable is subscribed. The course list
 * stays live by running its query again whenever the courses table is reported as changed.
 */
package com.ixrafen.basemodules.data.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ixrafen.basemodules.data.model.Course;
import com.ixrafen.basemodules.data.model.LearnContent;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Room DAO over the learnContent and courses tables, written in the generated style (no
 * annotation processing). The Rx returns are plain RxJava; a single-row Single fails with
 * NoSuchElementException when no row matches.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LearnDao_Impl implements LearnDao {
  // Shared by every adapter, statement and query here; transactions and the invalidation tracker
  // both come from this one database.
  private final RoomDatabase __db;

  // Reused by every insertContent call; maps one LearnContent to the ten placeholders of its
  // INSERT.
  private final EntityInsertionAdapter __insertionAdapterOfLearnContent;

  // Reused by every insertCourse call; maps one Course to the six placeholders of its INSERT.
  private final EntityInsertionAdapter __insertionAdapterOfCourse;

  // Cached UPDATE reused across updateContent calls; each acquire must be matched by a release so
  // the cached statement can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfUpdateContent;

  // Builds the adapters and the update statement only; no SQL runs here, so constructing the DAO
  // opens no cursor and starts no transaction.
  public LearnDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLearnContent = new EntityInsertionAdapter<LearnContent>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes on a unique constraint, such as an existing key, is
        // replaced instead of making the insert fail. The column order here fixes the bind indices
        // 1 to 10 used below.
        return "INSERT OR REPLACE INTO `learnContent`(`id`,`parentId`,`courseId`,`ordering`,`imgPath`,`videoPath`,`title`,`text`,`goals`,`read`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LearnContent value) {
        // Bind indices are 1-based and follow the column list above: 1 id, 2 parentId, 3 courseId,
        // 4 ordering, then the five strings, then read.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getParentId());
        stmt.bindLong(3, value.getCourseId());
        stmt.bindLong(4, value.getOrdering());
        // bindString does not accept null, so each nullable string is checked and written as SQL
        // NULL when absent; the same pattern repeats for columns 6 to 9.
        if (value.getImgPath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImgPath());
        }
        if (value.getVideoPath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getVideoPath());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTitle());
        }
        if (value.getText() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getText());
        }
        if (value.getGoals() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getGoals());
        }
        final int _tmp_10;
        // SQLite has no boolean type, so read is stored as an integer: true becomes 1 and false
        // becomes 0. The readers below turn any nonzero value back into true.
        _tmp_10 = value.getRead() ? 1 : 0;
        stmt.bindLong(10, _tmp_10);
      }
    };
    this.__insertionAdapterOfCourse = new EntityInsertionAdapter<Course>(__db) {
      @Override
      public String createQuery() {
        // Same replace-on-conflict behaviour for courses; the six columns are bound in this order
        // as indices 1 to 6.
        return "INSERT OR REPLACE INTO `courses`(`id`,`name`,`center`,`photoURL`,`courseType`,`subjectCode`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Course value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getCenter() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCenter());
        }
        if (value.getPhotoURL() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPhotoURL());
        }
        // courseType is a nullable Integer, so it is checked first; passing a null Integer to
        // bindLong would fail while unboxing. A value such as 3 is stored as 3L.
        if (value.getCourseType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getCourseType());
        }
        if (value.getSubjectCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSubjectCode());
        }
      }
    };
    this.__preparedStmtOfUpdateContent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new read flag and placeholder 2 is the row id; updateContent binds
        // them in that order.
        final String _query = "UPDATE learnContent SET read=? WHERE id = ?";
        return _query;
      }
    };
  }

  // The Completable is deferred: nothing is written until it is subscribed, and each subscription
  // inserts the whole list again. All rows go in one transaction, so one failing row rolls back
  // every row, and an empty list commits nothing.
  @Override
  public Completable insertContent(final List<LearnContent> contents) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfLearnContent.insert(contents);
          // Reached only if every row was inserted; if any insert throws, this is skipped,
          // endTransaction rolls the work back and the error reaches the subscriber through
          // onError.
          __db.setTransactionSuccessful();
          return null;
        } finally {
          // Must run on both the success and the failure path to close the transaction opened
          // above; without it the transaction would stay open on this thread.
          __db.endTransaction();
        }
      }
    });
  }

  // Works like insertContent for the courses table. Rows are inserted in list order, so if two
  // courses in the list clash, the later one replaces the earlier.
  @Override
  public Completable insertCourse(final List<Course> courses) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfCourse.insert(courses);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // The id is bound into the statement now, at call time; the database is read only when the
  // Single is subscribed, and each new subscription runs the same bound query again.
  @Override
  public Single<LearnContent> getContentById(int id) {
    final String _sql = "SELECT * FROM learnContent WHERE id = ? ";
    // Sized for one argument, matching the single placeholder in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return Single.fromCallable(new Callable<LearnContent>() {
      @Override
      public LearnContent call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Columns are found by name rather than position, so column order in the table does not
          // matter; a missing column makes the lookup throw before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
          final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
          final int _cursorIndexOfOrdering = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
          final int _cursorIndexOfImgPath = CursorUtil.getColumnIndexOrThrow(_cursor, "imgPath");
          final int _cursorIndexOfVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "videoPath");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfGoals = CursorUtil.getColumnIndexOrThrow(_cursor, "goals");
          final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
          final LearnContent _result;
          // Only the first row is mapped; any further rows that match are ignored.
          if(_cursor.moveToFirst()) {
            final LearnContent _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpParentId;
            _tmpParentId = _cursor.getInt(_cursorIndexOfParentId);
            final int _tmpCourseId;
            _tmpCourseId = _cursor.getInt(_cursorIndexOfCourseId);
            final int _tmpOrdering;
            _tmpOrdering = _cursor.getInt(_cursorIndexOfOrdering);
            final String _tmpImgPath;
            _tmpImgPath = _cursor.getString(_cursorIndexOfImgPath);
            final String _tmpVideoPath;
            _tmpVideoPath = _cursor.getString(_cursorIndexOfVideoPath);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpText;
            _tmpText = _cursor.getString(_cursorIndexOfText);
            final String _tmpGoals;
            _tmpGoals = _cursor.getString(_cursorIndexOfGoals);
            final boolean _tmpRead;
            final int _tmpReadInt;
            _tmpReadInt = _cursor.getInt(_cursorIndexOfRead);
            // Any nonzero value counts as read: a stored 1 gives true, 0 gives false, and 2 also
            // gives true.
            _tmpRead = _tmpReadInt != 0;
            _item = new LearnContent(_tmpId,_tmpParentId,_tmpCourseId,_tmpOrdering,_tmpImgPath,_tmpVideoPath,_tmpTitle,_tmpText,_tmpGoals,_tmpRead);
            _result = _item;
          } else {
            _result = null;
          }
          // An empty result becomes an error rather than a null item, because an RxJava Single
          // cannot emit null. The message holds the SQL text but not the bound id.
          if(_result == null) {
            throw new NoSuchElementException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor both after a normal return and after the exception
          // above.
          _cursor.close();
        }
      }

      // Each subscription reuses the bound statement, so it is kept for as long as the Callable
      // lives and is handed back to Room through release only when the Callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits every row of the given course sorted by ordering, smallest first; a course with no rows
  // gives an empty list, not an error.
  @Override
  public Single<List<LearnContent>> getContentByCourseId(int courseId) {
    final String _sql = "SELECT * FROM learnContent WHERE courseId = ? ORDER BY ordering ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, courseId);
    return Single.fromCallable(new Callable<List<LearnContent>>() {
      @Override
      public List<LearnContent> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
          final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
          final int _cursorIndexOfOrdering = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
          final int _cursorIndexOfImgPath = CursorUtil.getColumnIndexOrThrow(_cursor, "imgPath");
          final int _cursorIndexOfVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "videoPath");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfGoals = CursorUtil.getColumnIndexOrThrow(_cursor, "goals");
          final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
          // The list is sized to the row count up front, so adding the rows never has to grow it.
          final List<LearnContent> _result = new ArrayList<LearnContent>(_cursor.getCount());
          // The cursor starts before the first row, so this loop visits each row exactly once; for
          // an empty result the body never runs.
          while(_cursor.moveToNext()) {
            final LearnContent _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpParentId;
            _tmpParentId = _cursor.getInt(_cursorIndexOfParentId);
            final int _tmpCourseId;
            _tmpCourseId = _cursor.getInt(_cursorIndexOfCourseId);
            final int _tmpOrdering;
            _tmpOrdering = _cursor.getInt(_cursorIndexOfOrdering);
            final String _tmpImgPath;
            _tmpImgPath = _cursor.getString(_cursorIndexOfImgPath);
            final String _tmpVideoPath;
            _tmpVideoPath = _cursor.getString(_cursorIndexOfVideoPath);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpText;
            _tmpText = _cursor.getString(_cursorIndexOfText);
            final String _tmpGoals;
            _tmpGoals = _cursor.getString(_cursorIndexOfGoals);
            final boolean _tmpRead;
            final int _tmpReadInt;
            _tmpReadInt = _cursor.getInt(_cursorIndexOfRead);
            _tmpRead = _tmpReadInt != 0;
            _item = new LearnContent(_tmpId,_tmpParentId,_tmpCourseId,_tmpOrdering,_tmpImgPath,_tmpVideoPath,_tmpTitle,_tmpText,_tmpGoals,_tmpRead);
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

  // Like getContentByCourseId, but rows are grouped by parentId first and sorted by ordering
  // within each group.
  @Override
  public Single<List<LearnContent>> getContentByCourseIdSort(int courseId) {
    // Both keys sort ascending. For example, rows with (parentId 0, ordering 2), (5, 1) and (0, 1)
    // come out as (0, 1), (0, 2), (5, 1).
    final String _sql = "SELECT * FROM learnContent WHERE courseId = ? ORDER BY parentId, ordering";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, courseId);
    return Single.fromCallable(new Callable<List<LearnContent>>() {
      @Override
      public List<LearnContent> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
          final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
          final int _cursorIndexOfOrdering = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
          final int _cursorIndexOfImgPath = CursorUtil.getColumnIndexOrThrow(_cursor, "imgPath");
          final int _cursorIndexOfVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "videoPath");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfGoals = CursorUtil.getColumnIndexOrThrow(_cursor, "goals");
          final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
          final List<LearnContent> _result = new ArrayList<LearnContent>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LearnContent _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpParentId;
            _tmpParentId = _cursor.getInt(_cursorIndexOfParentId);
            final int _tmpCourseId;
            _tmpCourseId = _cursor.getInt(_cursorIndexOfCourseId);
            final int _tmpOrdering;
            _tmpOrdering = _cursor.getInt(_cursorIndexOfOrdering);
            final String _tmpImgPath;
            _tmpImgPath = _cursor.getString(_cursorIndexOfImgPath);
            final String _tmpVideoPath;
            _tmpVideoPath = _cursor.getString(_cursorIndexOfVideoPath);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpText;
            _tmpText = _cursor.getString(_cursorIndexOfText);
            final String _tmpGoals;
            _tmpGoals = _cursor.getString(_cursorIndexOfGoals);
            final boolean _tmpRead;
            final int _tmpReadInt;
            _tmpReadInt = _cursor.getInt(_cursorIndexOfRead);
            _tmpRead = _tmpReadInt != 0;
            _item = new LearnContent(_tmpId,_tmpParentId,_tmpCourseId,_tmpOrdering,_tmpImgPath,_tmpVideoPath,_tmpTitle,_tmpText,_tmpGoals,_tmpRead);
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

  // Several rows may share a parentId, but only the first row returned is emitted; the query has
  // no ORDER BY, so it does not fix which of them that is. No match fails the Single.
  @Override
  public Single<LearnContent> getContentByParentId(int parentId) {
    final String _sql = "SELECT * FROM learnContent WHERE parentId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentId);
    return Single.fromCallable(new Callable<LearnContent>() {
      @Override
      public LearnContent call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
          final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
          final int _cursorIndexOfOrdering = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
          final int _cursorIndexOfImgPath = CursorUtil.getColumnIndexOrThrow(_cursor, "imgPath");
          final int _cursorIndexOfVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "videoPath");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfGoals = CursorUtil.getColumnIndexOrThrow(_cursor, "goals");
          final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
          final LearnContent _result;
          if(_cursor.moveToFirst()) {
            final LearnContent _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpParentId;
            _tmpParentId = _cursor.getInt(_cursorIndexOfParentId);
            final int _tmpCourseId;
            _tmpCourseId = _cursor.getInt(_cursorIndexOfCourseId);
            final int _tmpOrdering;
            _tmpOrdering = _cursor.getInt(_cursorIndexOfOrdering);
            final String _tmpImgPath;
            _tmpImgPath = _cursor.getString(_cursorIndexOfImgPath);
            final String _tmpVideoPath;
            _tmpVideoPath = _cursor.getString(_cursorIndexOfVideoPath);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpText;
            _tmpText = _cursor.getString(_cursorIndexOfText);
            final String _tmpGoals;
            _tmpGoals = _cursor.getString(_cursorIndexOfGoals);
            final boolean _tmpRead;
            final int _tmpReadInt;
            _tmpReadInt = _cursor.getInt(_cursorIndexOfRead);
            _tmpRead = _tmpReadInt != 0;
            _item = new LearnContent(_tmpId,_tmpParentId,_tmpCourseId,_tmpOrdering,_tmpImgPath,_tmpVideoPath,_tmpTitle,_tmpText,_tmpGoals,_tmpRead);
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

  // Reads the whole table with no filter and no ORDER BY; an empty table gives an empty list.
  @Override
  public Single<List<LearnContent>> getAllContent() {
    final String _sql = "SELECT * FROM learnContent";
    // Zero argument slots, because this SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<List<LearnContent>>() {
      @Override
      public List<LearnContent> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
          final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
          final int _cursorIndexOfOrdering = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
          final int _cursorIndexOfImgPath = CursorUtil.getColumnIndexOrThrow(_cursor, "imgPath");
          final int _cursorIndexOfVideoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "videoPath");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfGoals = CursorUtil.getColumnIndexOrThrow(_cursor, "goals");
          final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "read");
          final List<LearnContent> _result = new ArrayList<LearnContent>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LearnContent _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpParentId;
            _tmpParentId = _cursor.getInt(_cursorIndexOfParentId);
            final int _tmpCourseId;
            _tmpCourseId = _cursor.getInt(_cursorIndexOfCourseId);
            final int _tmpOrdering;
            _tmpOrdering = _cursor.getInt(_cursorIndexOfOrdering);
            final String _tmpImgPath;
            _tmpImgPath = _cursor.getString(_cursorIndexOfImgPath);
            final String _tmpVideoPath;
            _tmpVideoPath = _cursor.getString(_cursorIndexOfVideoPath);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpText;
            _tmpText = _cursor.getString(_cursorIndexOfText);
            final String _tmpGoals;
            _tmpGoals = _cursor.getString(_cursorIndexOfGoals);
            final boolean _tmpRead;
            final int _tmpReadInt;
            _tmpReadInt = _cursor.getInt(_cursorIndexOfRead);
            _tmpRead = _tmpReadInt != 0;
            _item = new LearnContent(_tmpId,_tmpParentId,_tmpCourseId,_tmpOrdering,_tmpImgPath,_tmpVideoPath,_tmpTitle,_tmpText,_tmpGoals,_tmpRead);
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

  // Unlike the other reads, this returns a Flowable that keeps emitting a freshly queried list
  // after each change to the courses table, until the subscriber cancels.
  @Override
  public Flowable<List<Course>> getAllCourse(String sc) {
    final String _sql = "SELECT * FROM courses WHERE subjectCode = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null sc is bound as SQL NULL. Since subjectCode = NULL is never true in SQL, such a call
    // emits only empty lists.
    if (sc == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sc);
    }
    // Built once and run again for every signal below; it reuses the statement bound above, so
    // every emission filters on the same sc.
    final Callable<List<Course>> _callable = new Callable<List<Course>>() {
      @Override
      public List<Course> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCenter = CursorUtil.getColumnIndexOrThrow(_cursor, "center");
          final int _cursorIndexOfPhotoURL = CursorUtil.getColumnIndexOrThrow(_cursor, "photoURL");
          final int _cursorIndexOfCourseType = CursorUtil.getColumnIndexOrThrow(_cursor, "courseType");
          final int _cursorIndexOfSubjectCode = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectCode");
          final List<Course> _result = new ArrayList<Course>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Course _item;
            // Course is filled through setters after a no-argument constructor, whereas
            // LearnContent is built through its full constructor.
            _item = new Course();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpCenter;
            _tmpCenter = _cursor.getString(_cursorIndexOfCenter);
            _item.setCenter(_tmpCenter);
            final String _tmpPhotoURL;
            _tmpPhotoURL = _cursor.getString(_cursorIndexOfPhotoURL);
            _item.setPhotoURL(_tmpPhotoURL);
            final Integer _tmpCourseType;
            // courseType is tested for NULL first, because reading NULL with getInt would give a
            // number rather than null and could not be told apart from a stored value.
            if (_cursor.isNull(_cursorIndexOfCourseType)) {
              _tmpCourseType = null;
            } else {
              _tmpCourseType = _cursor.getInt(_cursorIndexOfCourseType);
            }
            _item.setCourseType(_tmpCourseType);
            final String _tmpSubjectCode;
            _tmpSubjectCode = _cursor.getString(_cursorIndexOfSubjectCode);
            _item.setSubjectCode(_tmpSubjectCode);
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
    };
    // Plain RxJava in place of room-rxjava2: an InvalidationTracker observer signals every change
    // of the table, and each signal (plus one at subscription) re-runs the query on the query
    // executor.
    final Scheduler _scheduler = Schedulers.from(__db.getQueryExecutor());
    // With LATEST, only the newest undelivered signal is kept, so a burst of table changes during
    // one query leads to a single follow-up query rather than one per change. The signal carries
    // no data that the query uses.
    return Flowable.create(new FlowableOnSubscribe<Object>() {
      @Override
      public void subscribe(final FlowableEmitter<Object> _emitter) {
        // Watches only the courses table; writes to learnContent do not wake this stream.
        final InvalidationTracker.Observer _observer = new InvalidationTracker.Observer("courses") {
          @Override
          public void onInvalidated(Set<String> tables) {
            // The set of changed tables is passed on only as a wake-up signal; map ignores its
            // contents.
            _emitter.onNext(tables);
          }
        };
        __db.getInvalidationTracker().addObserver(_observer);
        // Removing the observer on cancel stops the tracker from holding on to the emitter, and
        // stops further queries, once the subscriber goes away.
        _emitter.setCancellable(new Cancellable() {
          @Override
          public void cancel() {
            __db.getInvalidationTracker().removeObserver(_observer);
          }
        });
        // The first signal is sent after the observer is added, so the subscriber gets the current
        // rows at once. A change that happens between adding the observer and this line still
        // produces its own signal.
        _emitter.onNext(Collections.emptySet());
      }
    }, BackpressureStrategy.LATEST).subscribeOn(_scheduler).unsubscribeOn(_scheduler).observeOn(_scheduler)
        .map(new Function<Object, List<Course>>() {
          @Override
          public List<Course> apply(Object _signal) throws Exception {
            // Runs on the query executor because of observeOn. If the query throws, the Flowable
            // ends with onError and stops watching the table.
            return _callable.call();
          }
        });
  }

  // Unlike the other methods, this runs at once on the calling thread. If no row has the given id,
  // zero rows change and no error is raised.
  @Override
  public void updateContent(boolean read, int id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateContent.acquire();
    int _argIndex = 1;
    final int _tmp;
    // Same encoding as the inserts: true becomes 1 and false becomes 0.
    _tmp = read ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    // The single UPDATE is wrapped in a transaction; if executeUpdateDelete throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the change back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally, after the transaction ends, so the cached statement is handed back
      // even when the update throws, and the next updateContent call can acquire it again.
      __preparedStmtOfUpdateContent.release(_stmt);
    }
  }
}
