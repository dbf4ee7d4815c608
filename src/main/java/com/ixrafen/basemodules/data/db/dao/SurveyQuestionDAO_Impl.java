/*
 * Stores, removes and reads SurveyQuestion records in the questions table through a Room database.
 * Writes go through one INSERT OR REPLACE adapter and two shared DELETE statements, and each runs
 * inside its own transaction. Reads return LiveData lists for one owner, split by the sign of
 * QuestionPubId. The two converter fields turn the multimedia list and the Data object into
 * strings for columns 13 and 14 on write, and back again on read. Shared statements follow an
 * acquire, bind, execute, release order, and a read query stays bound for the life of its
 * LiveData.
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

import com.ixrafen.basemodules.data.db.converter.DataConverter;
import com.ixrafen.basemodules.data.db.converter.MultimediumConverter;
import com.ixrafen.basemodules.data.model.Data;
import com.ixrafen.basemodules.data.model.MultiMedium;
import com.ixrafen.basemodules.data.model.SurveyQuestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every public method maps to one SQL statement on the questions table, and all of them share the
 * single RoomDatabase passed to the constructor.
 */
public final class SurveyQuestionDAO_Impl implements SurveyQuestionDAO {
  private final RoomDatabase __db;

  /**
   * Builds and binds the insert statement for one SurveyQuestion; insertData is its only caller.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSurveyQuestion;

  /**
   * Reusable DELETE keyed on owner. It is acquired and released around each deleteQuestions call,
   * so calls can reuse one compiled statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteQuestions;

  private final SharedSQLiteStatement __preparedStmtOfRemoveQuestion;

  /**
   * Both converters are plain instances held for the DAO's lifetime and used by both the write
   * path (bind) and the read path (the query callables).
   */
  private final MultimediumConverter __multimediumConverter = new MultimediumConverter();

  private final DataConverter __dataConverter = new DataConverter();

  public SurveyQuestionDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSurveyQuestion = new EntityInsertionAdapter<SurveyQuestion>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds NULL in place of an id of 0 and keeps any other id unchanged. With OR
        // REPLACE, a row whose key matches an existing row overwrites it instead of raising a
        // constraint error. For example, inserting id 7 twice leaves one row holding the second
        // values.
        return "INSERT OR REPLACE INTO `questions`(`id`,`SectionTitle`,`SectionBrief`,`QuestionId`,`QuestionPubId`,`SurveyId`,`SurveyPubId`,`QuestionNumber`,`QuestionType`,`MatrixType`,`MatrixRow`,`Question`,`QuestionMultimedia`,`Data`,`owner`,`future`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SurveyQuestion value) {
        // The bind positions 1 to 16 must follow the column order in createQuery. Reordering
        // either side would put values into the wrong columns. Only id, owner and future are bound
        // with no null check; every other column binds NULL when its getter or converter returns
        // null.
        stmt.bindLong(1, value.getId());
        if (value.getSectionTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSectionTitle());
        }
        if (value.getSectionBrief() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSectionBrief());
        }
        if (value.getQuestionId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getQuestionId());
        }
        if (value.getQuestionPubId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getQuestionPubId());
        }
        if (value.getSurveyId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getSurveyId());
        }
        if (value.getSurveyPubId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getSurveyPubId());
        }
        if (value.getQuestionNumber() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getQuestionNumber());
        }
        if (value.getQuestionType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getQuestionType());
        }
        if (value.getMatrixType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getMatrixType());
        }
        if (value.getMatrixRow() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getMatrixRow());
        }
        if (value.getQuestion() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getQuestion());
        }
        final String _tmp;
        // The multimedia list is stored as one string produced by the converter. A null string
        // from the converter is stored as SQL NULL, and the read path hands that NULL back to
        // toMultimedium.
        _tmp = __multimediumConverter.fromMultimedium(value.getQuestionMultimedia());
        if (_tmp == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __dataConverter.fromData(value.getData());
        if (_tmp_1 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_1);
        }
        // owner is the key that deleteQuestions, getAllQuestions and getOGQuestions all filter on,
        // so a wrong owner here hides the row from those calls.
        stmt.bindLong(15, value.getOwner());
        final int _tmp_2;
        // The boolean is stored as 1 or 0, and the read path restores it by testing the stored
        // value against 0.
        _tmp_2 = value.isFuture() ? 1 : 0;
        stmt.bindLong(16, _tmp_2);
      }
    };
    this.__preparedStmtOfDeleteQuestions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM questions WHERE  owner = ?";
        return _query;
      }
    };
    // The removeQuestion parameter is matched against QuestionPubId, not the id column. Every row
    // sharing that QuestionPubId is deleted, and a value that matches nothing deletes no rows and
    // raises no error.
    this.__preparedStmtOfRemoveQuestion = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM questions WHERE QuestionPubId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertData(SurveyQuestion question) {
    // setTransactionSuccessful runs only if insert returns normally. If insert throws,
    // endTransaction in the finally block rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSurveyQuestion.insert(question);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteQuestions(int owner) {
    // The statement is bound before the transaction opens and released in finally, so it returns
    // to the shared slot even when the delete throws. Without the release, later calls would have
    // to compile a new statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteQuestions.acquire();
    int _argIndex = 1;
    // Deletes every question whose owner equals this value. Zero matching rows is not an error.
    _stmt.bindLong(_argIndex, owner);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteQuestions.release(_stmt);
    }
  }

  @Override
  public void removeQuestion(int id) {
    // Same acquire, bind, transaction and release order as deleteQuestions, with the bound value
    // going to QuestionPubId.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveQuestion.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveQuestion.release(_stmt);
    }
  }

  @Override
  public LiveData<List<SurveyQuestion>> getAllQuestions(int owner) {
    // Only rows with QuestionPubId above 0 are returned. A QuestionPubId of 0 or NULL fails both
    // this filter and the < 0 filter in getOGQuestions, so such rows appear in neither list. For
    // example, pub ids 5, -3, 0 and NULL give [5] here and [-3] there.
    final String _sql = "SELECT * FROM questions WHERE  owner = ? AND QuestionPubId > 0";
    // The query is bound once with the owner. The same bound statement is re-run on every refresh,
    // so the owner cannot change for this LiveData.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, owner);
    // The LiveData watches the questions table and re-runs call() whenever that table is
    // invalidated, for example after insertData, deleteQuestions or removeQuestion commits.
    return __db.getInvalidationTracker().createLiveData(new String[]{"questions"}, new Callable<List<SurveyQuestion>>() {
      @Override
      public List<SurveyQuestion> call() throws Exception {
        // The cursor holds one full SELECT * row per question.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Column positions are looked up by name once per run, not once per row.
          // getColumnIndexOrThrow throws if the table lacks a column, which fails the whole read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSectionTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "SectionTitle");
          final int _cursorIndexOfSectionBrief = CursorUtil.getColumnIndexOrThrow(_cursor, "SectionBrief");
          final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "QuestionId");
          final int _cursorIndexOfQuestionPubId = CursorUtil.getColumnIndexOrThrow(_cursor, "QuestionPubId");
          final int _cursorIndexOfSurveyId = CursorUtil.getColumnIndexOrThrow(_cursor, "SurveyId");
          final int _cursorIndexOfSurveyPubId = CursorUtil.getColumnIndexOrThrow(_cursor, "SurveyPubId");
          final int _cursorIndexOfQuestionNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "QuestionNumber");
          final int _cursorIndexOfQuestionType = CursorUtil.getColumnIndexOrThrow(_cursor, "QuestionType");
          final int _cursorIndexOfMatrixType = CursorUtil.getColumnIndexOrThrow(_cursor, "MatrixType");
          final int _cursorIndexOfMatrixRow = CursorUtil.getColumnIndexOrThrow(_cursor, "MatrixRow");
          final int _cursorIndexOfQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "Question");
          final int _cursorIndexOfQuestionMultimedia = CursorUtil.getColumnIndexOrThrow(_cursor, "QuestionMultimedia");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "Data");
          final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
          final int _cursorIndexOfFuture = CursorUtil.getColumnIndexOrThrow(_cursor, "future");
          // The list is presized to the row count, so an empty result yields an empty list, not
          // null.
          final List<SurveyQuestion> _result = new ArrayList<SurveyQuestion>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SurveyQuestion _item;
            _item = new SurveyQuestion();
            final int _tmpId;
            // id, owner and future are read with getInt and no null check, while the nullable
            // Integer columns below test isNull first so a stored NULL stays null instead of
            // becoming 0.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpSectionTitle;
            _tmpSectionTitle = _cursor.getString(_cursorIndexOfSectionTitle);
            _item.setSectionTitle(_tmpSectionTitle);
            final String _tmpSectionBrief;
            _tmpSectionBrief = _cursor.getString(_cursorIndexOfSectionBrief);
            _item.setSectionBrief(_tmpSectionBrief);
            final Integer _tmpQuestionId;
            if (_cursor.isNull(_cursorIndexOfQuestionId)) {
              _tmpQuestionId = null;
            } else {
              _tmpQuestionId = _cursor.getInt(_cursorIndexOfQuestionId);
            }
            _item.setQuestionId(_tmpQuestionId);
            final Integer _tmpQuestionPubId;
            if (_cursor.isNull(_cursorIndexOfQuestionPubId)) {
              _tmpQuestionPubId = null;
            } else {
              _tmpQuestionPubId = _cursor.getInt(_cursorIndexOfQuestionPubId);
            }
            _item.setQuestionPubId(_tmpQuestionPubId);
            final Integer _tmpSurveyId;
            if (_cursor.isNull(_cursorIndexOfSurveyId)) {
              _tmpSurveyId = null;
            } else {
              _tmpSurveyId = _cursor.getInt(_cursorIndexOfSurveyId);
            }
            _item.setSurveyId(_tmpSurveyId);
            final Integer _tmpSurveyPubId;
            if (_cursor.isNull(_cursorIndexOfSurveyPubId)) {
              _tmpSurveyPubId = null;
            } else {
              _tmpSurveyPubId = _cursor.getInt(_cursorIndexOfSurveyPubId);
            }
            _item.setSurveyPubId(_tmpSurveyPubId);
            final Integer _tmpQuestionNumber;
            if (_cursor.isNull(_cursorIndexOfQuestionNumber)) {
              _tmpQuestionNumber = null;
            } else {
              _tmpQuestionNumber = _cursor.getInt(_cursorIndexOfQuestionNumber);
            }
            _item.setQuestionNumber(_tmpQuestionNumber);
            final String _tmpQuestionType;
            _tmpQuestionType = _cursor.getString(_cursorIndexOfQuestionType);
            _item.setQuestionType(_tmpQuestionType);
            final String _tmpMatrixType;
            _tmpMatrixType = _cursor.getString(_cursorIndexOfMatrixType);
            _item.setMatrixType(_tmpMatrixType);
            final Integer _tmpMatrixRow;
            if (_cursor.isNull(_cursorIndexOfMatrixRow)) {
              _tmpMatrixRow = null;
            } else {
              _tmpMatrixRow = _cursor.getInt(_cursorIndexOfMatrixRow);
            }
            _item.setMatrixRow(_tmpMatrixRow);
            final String _tmpQuestion;
            _tmpQuestion = _cursor.getString(_cursorIndexOfQuestion);
            _item.setQuestion(_tmpQuestion);
            final List<MultiMedium> _tmpQuestionMultimedia;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfQuestionMultimedia);
            // The converter gets the raw column string, which may be null, and builds the list
            // that insertData had flattened.
            _tmpQuestionMultimedia = __multimediumConverter.toMultimedium(_tmp);
            _item.setQuestionMultimedia(_tmpQuestionMultimedia);
            final Data _tmpData;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfData);
            // Data is rebuilt from its stored string through the second converter, mirroring
            // fromData on the write path.
            _tmpData = __dataConverter.toDAta(_tmp_1);
            _item.setData(_tmpData);
            final int _tmpOwner;
            _tmpOwner = _cursor.getInt(_cursorIndexOfOwner);
            _item.setOwner(_tmpOwner);
            final boolean _tmpFuture;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfFuture);
            // Any non-zero stored value reads as true, so 1 (as written by bind) gives true and 0
            // gives false.
            _tmpFuture = _tmp_2 != 0;
            _item.setFuture(_tmpFuture);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even when a column lookup or a converter throws.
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
  public LiveData<List<SurveyQuestion>> getOGQuestions(int owner) {
    // Same mapping as getAllQuestions, but only rows with a negative QuestionPubId for this owner
    // are returned.
    final String _sql = "SELECT * FROM questions WHERE  owner = ? AND QuestionPubId < 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, owner);
    // It is invalidated by the same questions table as getAllQuestions, so one write refreshes
    // both lists when both are observed.
    return __db.getInvalidationTracker().createLiveData(new String[]{"questions"}, new Callable<List<SurveyQuestion>>() {
      @Override
      public List<SurveyQuestion> call() throws Exception {
        // Each refresh runs the same bound statement again, returning the current negative-pub-id
        // rows for the owner fixed at creation.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSectionTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "SectionTitle");
          final int _cursorIndexOfSectionBrief = CursorUtil.getColumnIndexOrThrow(_cursor, "SectionBrief");
          final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "QuestionId");
          final int _cursorIndexOfQuestionPubId = CursorUtil.getColumnIndexOrThrow(_cursor, "QuestionPubId");
          final int _cursorIndexOfSurveyId = CursorUtil.getColumnIndexOrThrow(_cursor, "SurveyId");
          final int _cursorIndexOfSurveyPubId = CursorUtil.getColumnIndexOrThrow(_cursor, "SurveyPubId");
          final int _cursorIndexOfQuestionNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "QuestionNumber");
          final int _cursorIndexOfQuestionType = CursorUtil.getColumnIndexOrThrow(_cursor, "QuestionType");
          final int _cursorIndexOfMatrixType = CursorUtil.getColumnIndexOrThrow(_cursor, "MatrixType");
          final int _cursorIndexOfMatrixRow = CursorUtil.getColumnIndexOrThrow(_cursor, "MatrixRow");
          final int _cursorIndexOfQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "Question");
          final int _cursorIndexOfQuestionMultimedia = CursorUtil.getColumnIndexOrThrow(_cursor, "QuestionMultimedia");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "Data");
          final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
          final int _cursorIndexOfFuture = CursorUtil.getColumnIndexOrThrow(_cursor, "future");
          // An owner with no negative-pub-id rows yields an empty list.
          final List<SurveyQuestion> _result = new ArrayList<SurveyQuestion>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SurveyQuestion _item;
            _item = new SurveyQuestion();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpSectionTitle;
            _tmpSectionTitle = _cursor.getString(_cursorIndexOfSectionTitle);
            _item.setSectionTitle(_tmpSectionTitle);
            final String _tmpSectionBrief;
            _tmpSectionBrief = _cursor.getString(_cursorIndexOfSectionBrief);
            _item.setSectionBrief(_tmpSectionBrief);
            final Integer _tmpQuestionId;
            if (_cursor.isNull(_cursorIndexOfQuestionId)) {
              _tmpQuestionId = null;
            } else {
              _tmpQuestionId = _cursor.getInt(_cursorIndexOfQuestionId);
            }
            _item.setQuestionId(_tmpQuestionId);
            final Integer _tmpQuestionPubId;
            if (_cursor.isNull(_cursorIndexOfQuestionPubId)) {
              _tmpQuestionPubId = null;
            } else {
              _tmpQuestionPubId = _cursor.getInt(_cursorIndexOfQuestionPubId);
            }
            _item.setQuestionPubId(_tmpQuestionPubId);
            final Integer _tmpSurveyId;
            if (_cursor.isNull(_cursorIndexOfSurveyId)) {
              _tmpSurveyId = null;
            } else {
              _tmpSurveyId = _cursor.getInt(_cursorIndexOfSurveyId);
            }
            _item.setSurveyId(_tmpSurveyId);
            final Integer _tmpSurveyPubId;
            if (_cursor.isNull(_cursorIndexOfSurveyPubId)) {
              _tmpSurveyPubId = null;
            } else {
              _tmpSurveyPubId = _cursor.getInt(_cursorIndexOfSurveyPubId);
            }
            _item.setSurveyPubId(_tmpSurveyPubId);
            final Integer _tmpQuestionNumber;
            if (_cursor.isNull(_cursorIndexOfQuestionNumber)) {
              _tmpQuestionNumber = null;
            } else {
              _tmpQuestionNumber = _cursor.getInt(_cursorIndexOfQuestionNumber);
            }
            _item.setQuestionNumber(_tmpQuestionNumber);
            final String _tmpQuestionType;
            _tmpQuestionType = _cursor.getString(_cursorIndexOfQuestionType);
            _item.setQuestionType(_tmpQuestionType);
            final String _tmpMatrixType;
            _tmpMatrixType = _cursor.getString(_cursorIndexOfMatrixType);
            _item.setMatrixType(_tmpMatrixType);
            final Integer _tmpMatrixRow;
            if (_cursor.isNull(_cursorIndexOfMatrixRow)) {
              _tmpMatrixRow = null;
            } else {
              _tmpMatrixRow = _cursor.getInt(_cursorIndexOfMatrixRow);
            }
            _item.setMatrixRow(_tmpMatrixRow);
            final String _tmpQuestion;
            _tmpQuestion = _cursor.getString(_cursorIndexOfQuestion);
            _item.setQuestion(_tmpQuestion);
            final List<MultiMedium> _tmpQuestionMultimedia;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfQuestionMultimedia);
            _tmpQuestionMultimedia = __multimediumConverter.toMultimedium(_tmp);
            _item.setQuestionMultimedia(_tmpQuestionMultimedia);
            final Data _tmpData;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfData);
            // A NULL Data column is passed to toDAta unchanged, and whatever it returns is set on
            // the item.
            _tmpData = __dataConverter.toDAta(_tmp_1);
            _item.setData(_tmpData);
            final int _tmpOwner;
            _tmpOwner = _cursor.getInt(_cursorIndexOfOwner);
            _item.setOwner(_tmpOwner);
            final boolean _tmpFuture;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfFuture);
            _tmpFuture = _tmp_2 != 0;
            _item.setFuture(_tmpFuture);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is released on both success and failure, matching the read path in
          // getAllQuestions.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the single-argument query to its pool once this callable is no longer reachable.
        _statement.release();
      }
    });
  }
}
