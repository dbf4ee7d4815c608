/*
 * Reads and writes chat bubble rows in the roadmap table of one RoomDatabase. Inserts, text
 * updates and deletes run synchronously on the calling thread, each inside its own transaction
 * that commits only if the statement succeeds. The update and delete statements are shared
 * objects, acquired per call, bound with fresh arguments and released in finally. The per-owner
 * read returns LiveData from the database's invalidation tracker, which re-runs the query whenever
 * the roadmap table changes while the LiveData is observed.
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

import com.ixrafen.basemodules.roadmap.model.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO over the roadmap (chat bubble) table, written in the generated style (no annotation
 * processing).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RoadMapDAO_Impl implements RoadMapDAO {
  // Used for each write transaction and for the invalidation tracker behind getAllMessages.
  private final RoomDatabase __db;

  // Reused by insertData for each inserted bubble.
  private final EntityInsertionAdapter __insertionAdapterOfMessage;

  // Shared statement; updateMessage acquires it, binds the arguments and releases it in finally.
  private final SharedSQLiteStatement __preparedStmtOfUpdateMessage;

  // Shared statement; removeMessage acquires it, binds the arguments and releases it in finally.
  private final SharedSQLiteStatement __preparedStmtOfRemoveMessage;

  public RoadMapDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessage = new EntityInsertionAdapter<Message>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT: a constraint clash makes this insert throw, and insertData's transaction is
        // then rolled back.
        return "INSERT OR ABORT INTO `roadmap`(`text`,`extra`,`extra_text`,`question_pub_id`,`id`,`order`,`gravity`,`type`,`owner`) VALUES (?,?,?,?,nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Message value) {
        if (value.getText() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getText());
        }
        if (value.getExtra() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getExtra());
        }
        if (value.getExtraText() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getExtraText());
        }
        if (value.getQuestionPubId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getQuestionPubId());
        }
        // nullif(?, 0) lets SQLite assign the id of a new bubble, whose id is still 0.
        stmt.bindLong(5, value.getId());
        // order, gravity, type and owner are ints bound as longs, so these columns are never
        // written as NULL.
        stmt.bindLong(6, value.getOrder());
        stmt.bindLong(7, value.getGravity());
        stmt.bindLong(8, value.getType());
        stmt.bindLong(9, value.getOwner());
      }
    };
    this.__preparedStmtOfUpdateMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE roadmap SET text = ? WHERE question_pub_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM roadmap WHERE text = ? AND gravity = ? AND owner = ?";
        return _query;
      }
    };
  }

  // Blocks the calling thread until the insert commits or throws.
  @Override
  public void insertData(Message message) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfMessage.insert(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Sets the same text on every row with this question_pub_id. A null id matches no row, because =
  // NULL is never true in SQL.
  @Override
  public void updateMessage(String text, String questionPubId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessage.acquire();
    int _argIndex = 1;
    if (text == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, text);
    }
    _argIndex = 2;
    if (questionPubId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, questionPubId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMessage.release(_stmt);
    }
  }

  // Removes every row matching all three values, so two identical bubbles with the same owner and
  // gravity are deleted together; a null text deletes nothing.
  @Override
  public void removeMessage(String text, int gravity, int owner) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveMessage.acquire();
    int _argIndex = 1;
    if (text == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, text);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, gravity);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, owner);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveMessage.release(_stmt);
    }
  }

  // The statement is bound once, here, and the LiveData re-runs the Callable with it on each
  // invalidation of roadmap.
  @Override
  public LiveData<List<Message>> getAllMessages(int owner) {
    final String _sql = "SELECT * FROM roadmap WHERE owner = ? ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, owner);
    return __db.getInvalidationTracker().createLiveData(new String[]{"roadmap"}, new Callable<List<Message>>() {
      @Override
      public List<Message> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "extra");
          final int _cursorIndexOfExtraText = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_text");
          final int _cursorIndexOfQuestionPubId = CursorUtil.getColumnIndexOrThrow(_cursor, "question_pub_id");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
          final int _cursorIndexOfGravity = CursorUtil.getColumnIndexOrThrow(_cursor, "gravity");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
          final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Message _item;
            final String _tmpText;
            _tmpText = _cursor.getString(_cursorIndexOfText);
            final String _tmpExtra;
            _tmpExtra = _cursor.getString(_cursorIndexOfExtra);
            final String _tmpExtraText;
            _tmpExtraText = _cursor.getString(_cursorIndexOfExtraText);
            final String _tmpQuestionPubId;
            _tmpQuestionPubId = _cursor.getString(_cursorIndexOfQuestionPubId);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpOrder;
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
            final int _tmpGravity;
            _tmpGravity = _cursor.getInt(_cursorIndexOfGravity);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final int _tmpOwner;
            _tmpOwner = _cursor.getInt(_cursorIndexOfOwner);
            // The constructor is given gravity before order, which differs from the column order.
            // extraText and id are not constructor arguments, so they are set afterwards.
            _item = new Message(_tmpText,_tmpExtra,_tmpQuestionPubId,_tmpGravity,_tmpOrder,_tmpType,_tmpOwner);
            _item.setExtraText(_tmpExtraText);
            _item.setId(_tmpId);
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
