/*
 * Stores and reads evaluation surveys and their child records through Room, with each query,
 * binding and mapping written out by hand. The constructor builds two INSERT OR REPLACE adapters
 * and two shared DELETE statements once per database instance. Every write method then runs inside
 * its own transaction. getEvaluation and getChild return LiveData backed by Room's invalidation
 * tracker, which reruns a query callable when its observed table is invalidated and maps each
 * cursor row to a model object. Children are matched to a parent only by the surveyId filter in
 * getChild, not by any join.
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

import com.ixrafen.basemodules.evaluation.model.EvaluationSurveyChild;
import com.ixrafen.basemodules.evaluation.model.EvaluationSurveyParent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO over the evaluation and evaluation_child tables, written in the generated style (no
 * annotation processing).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EvaluationDao_Impl implements EvaluationDao {
  // Database that every adapter and statement is bound to; transactions and invalidation tracking
  // both go through it.
  private final RoomDatabase __db;

  // Built once and reused for every insert; its bind method maps the parent's eight fields onto
  // positional parameters.
  private final EntityInsertionAdapter __insertionAdapterOfEvaluationSurveyParent;

  private final EntityInsertionAdapter __insertionAdapterOfEvaluationSurveyChild;

  // Compiles its DELETE once and hands out the same statement through acquire, so each use must be
  // paired with a release.
  private final SharedSQLiteStatement __preparedStmtOfClearTableChild;

  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  public EvaluationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEvaluationSurveyParent = new EntityInsertionAdapter<EvaluationSurveyParent>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, a row that collides on a unique or primary key is deleted and
        // replaced rather than making the insert fail.
        return "INSERT OR REPLACE INTO `evaluation`(`id`,`title`,`date`,`time`,`score`,`iconUrl`,`categoryTitle`,`isFinish`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EvaluationSurveyParent value) {
        // Parameter indexes are 1-based and must follow the column order in createQuery; each
        // nullable field binds SQL NULL instead of being unboxed, which would throw on null.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDate());
        }
        if (value.getTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTime());
        }
        if (value.getScore() == null) {
          stmt.bindNull(5);
        } else {
          // The parent's score is stored as a number; getEvaluation reads it back with getFloat.
          stmt.bindDouble(5, value.getScore());
        }
        if (value.getIconUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getIconUrl());
        }
        if (value.getCategoryTitle() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCategoryTitle());
        }
        final Integer _tmp_8;
        // SQLite has no boolean type, so true becomes 1, false becomes 0 and null becomes NULL;
        // getEvaluation reverses this mapping.
        _tmp_8 = value.isFinish() == null ? null : (value.isFinish() ? 1 : 0);
        if (_tmp_8 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_8);
        }
      }
    };
    this.__insertionAdapterOfEvaluationSurveyChild = new EntityInsertionAdapter<EvaluationSurveyChild>(__db) {
      @Override
      public String createQuery() {
        // Seven columns; surveyId is what getChild filters on to find a parent's children.
        return "INSERT OR REPLACE INTO `evaluation_child`(`id`,`surveyId`,`date`,`time`,`score`,`pdfUrl`,`feedbackUrl`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EvaluationSurveyChild value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getSurveyId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getSurveyId());
        }
        if (value.getDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDate());
        }
        if (value.getTime() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTime());
        }
        if (value.getScore() == null) {
          stmt.bindNull(5);
        } else {
          // Unlike the parent's numeric score, the child's score is a String and is bound as text.
          stmt.bindString(5, value.getScore());
        }
        if (value.getPdfUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPdfUrl());
        }
        if (value.getFeedbackUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFeedbackUrl());
        }
      }
    };
    this.__preparedStmtOfClearTableChild = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM evaluation_child";
        return _query;
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM evaluation";
        return _query;
      }
    };
  }

  @Override
  public void insert(List<EvaluationSurveyParent> evaluationParentList) {
    // The transaction makes the list insert atomic: if any row throws, endTransaction runs without
    // setTransactionSuccessful and every row in the batch is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfEvaluationSurveyParent.insert(evaluationParentList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTableChild() {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it returns to the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearTableChild.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of deleted rows, which is discarded here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearTableChild.release(_stmt);
    }
  }

  @Override
  public void insertChild(List<EvaluationSurveyChild> evaluationParentList) {
    __db.beginTransaction();
    try {
      // Same all-or-nothing pattern as insert, applied to the child table.
      __insertionAdapterOfEvaluationSurveyChild.insert(evaluationParentList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    // Only the evaluation table is emptied; child rows stay until clearTableChild is also called.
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
  public LiveData<List<EvaluationSurveyParent>> getEvaluation(boolean isFinish) {
    final String _sql = "SELECT * FROM evaluation WHERE isFinish = ? ORDER BY title";
    // The pooled query is taken with one argument slot, bound once here, and reused each time the
    // LiveData reruns the callable.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    // Mirrors how bind stores isFinish, so false matches rows holding 0. Rows with a NULL isFinish
    // never match either value, because NULL = ? is never true.
    _tmp = isFinish ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // Only the evaluation table is observed, so changes to evaluation_child do not rerun this
    // query.
    return __db.getInvalidationTracker().createLiveData(new String[]{"evaluation"}, new Callable<List<EvaluationSurveyParent>>() {
      @Override
      public List<EvaluationSurveyParent> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Column indexes are looked up by name once per run rather than once per row;
          // getColumnIndexOrThrow throws if the result lacks a column.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
          final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
          final int _cursorIndexOfCategoryTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryTitle");
          final int _cursorIndexOfIsFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "isFinish");
          // The list is presized to the cursor's row count to avoid regrowth.
          final List<EvaluationSurveyParent> _result = new ArrayList<EvaluationSurveyParent>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EvaluationSurveyParent _item;
            _item = new EvaluationSurveyParent();
            final Integer _tmpId;
            // The isNull check is needed because getInt returns 0 for NULL, which would turn a
            // missing id into 0.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
            final String _tmpTitle;
            // For string columns getString already returns null on NULL, so no isNull check is
            // needed.
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            _item.setDate(_tmpDate);
            final String _tmpTime;
            _tmpTime = _cursor.getString(_cursorIndexOfTime);
            _item.setTime(_tmpTime);
            final Float _tmpScore;
            if (_cursor.isNull(_cursorIndexOfScore)) {
              _tmpScore = null;
            } else {
              _tmpScore = _cursor.getFloat(_cursorIndexOfScore);
            }
            _item.setScore(_tmpScore);
            final String _tmpIconUrl;
            _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
            _item.setIconUrl(_tmpIconUrl);
            final String _tmpCategoryTitle;
            _tmpCategoryTitle = _cursor.getString(_cursorIndexOfCategoryTitle);
            _item.setCategoryTitle(_tmpCategoryTitle);
            final Boolean _tmpIsFinish;
            final Integer _tmpIsFinishInt;
            if (_cursor.isNull(_cursorIndexOfIsFinish)) {
              _tmpIsFinishInt = null;
            } else {
              _tmpIsFinishInt = _cursor.getInt(_cursorIndexOfIsFinish);
            }
            // For example, a stored 1 reads as true, 0 as false and NULL as null; any other
            // non-zero value also reads as true.
            _tmpIsFinish = _tmpIsFinishInt == null ? null : _tmpIsFinishInt != 0;
            _item.setFinish(_tmpIsFinish);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally releases the cursor even when mapping a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is released only when the callable is garbage collected, because the
        // LiveData may run it any number of times before then.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<EvaluationSurveyChild>> getChild(int surveyId) {
    // There is no ORDER BY, so rows come back in whatever order SQLite produces.
    final String _sql = "SELECT * FROM evaluation_child WHERE surveyId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // surveyId is a plain int here, so child rows whose surveyId is NULL never match.
    _statement.bindLong(_argIndex, surveyId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"evaluation_child"}, new Callable<List<EvaluationSurveyChild>>() {
      @Override
      public List<EvaluationSurveyChild> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSurveyId = CursorUtil.getColumnIndexOrThrow(_cursor, "surveyId");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
          final int _cursorIndexOfPdfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pdfUrl");
          final int _cursorIndexOfFeedbackUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "feedbackUrl");
          final List<EvaluationSurveyChild> _result = new ArrayList<EvaluationSurveyChild>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EvaluationSurveyChild _item;
            // Every column is read into a local first because EvaluationSurveyChild is built
            // through its constructor, unlike the parent, which is filled through setters.
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final Integer _tmpSurveyId;
            if (_cursor.isNull(_cursorIndexOfSurveyId)) {
              _tmpSurveyId = null;
            } else {
              _tmpSurveyId = _cursor.getInt(_cursorIndexOfSurveyId);
            }
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            final String _tmpTime;
            _tmpTime = _cursor.getString(_cursorIndexOfTime);
            final String _tmpScore;
            _tmpScore = _cursor.getString(_cursorIndexOfScore);
            final String _tmpPdfUrl;
            _tmpPdfUrl = _cursor.getString(_cursorIndexOfPdfUrl);
            final String _tmpFeedbackUrl;
            _tmpFeedbackUrl = _cursor.getString(_cursorIndexOfFeedbackUrl);
            // The arguments must follow the constructor's parameter order; swapping two of the
            // String arguments would still compile but would put values in the wrong fields.
            _item = new EvaluationSurveyChild(_tmpId,_tmpSurveyId,_tmpDate,_tmpTime,_tmpScore,_tmpPdfUrl,_tmpFeedbackUrl);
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
}
