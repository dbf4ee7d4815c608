/*
 * Maps Place and Bookmarks objects to and from the place and bookmark tables of one RoomDatabase,
 * and wraps every operation in an RxJava type. The constructor builds the statement adapters once.
 * Each write defers to a Callable that opens a transaction, runs one adapter or shared statement
 * and commits, so nothing touches the database until the Completable is subscribed. Reads acquire
 * and bind a query up front, copy cursor rows into new objects by column name, and release the
 * query when the Callable is finalized. getBookmarksIds turns table invalidations into repeated
 * queries.
 */
package com.ixrafen.basemodules.data.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ixrafen.basemodules.data.db.converter.StringListConverter;
import com.ixrafen.basemodules.data.model.Bookmarks;
import com.ixrafen.basemodules.data.model.Place;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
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
 * Room DAO over the place and bookmark tables, written in the generated style (no annotation
 * processing). Picture lists go through StringListConverter. The Rx returns are plain RxJava; a
 * single-row Single fails with NoSuchElementException when no row matches.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LocationFinderDao_Impl implements LocationFinderDao {
  // Every adapter, shared statement and query here is bound to this database, and all transactions
  // begin and end on it.
  private final RoomDatabase __db;

  // Builds and binds the place upsert; insert(List) reuses it for every row of the list.
  private final EntityInsertionAdapter __insertionAdapterOfPlace;

  // One converter shared by both insertion adapters and every read. It turns the pics and logo
  // lists into one column string and back, so both columns use the same text format.
  private final StringListConverter __stringListConverter = new StringListConverter();

  // Upserts one bookmark row; only insert(Bookmarks) uses it.
  private final EntityInsertionAdapter __insertionAdapterOfBookmarks;

  // Deletes by accId alone, so no other field of the passed Bookmarks affects which row goes.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfBookmarks;

  // Reusable statement that empties the place table; each acquire must be paired with a release,
  // as clearTable does.
  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  // Every adapter and statement is created against the same __db, so all of them run inside the
  // transactions begun on it.
  public LocationFinderDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlace = new EntityInsertionAdapter<Place>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: when a new row clashes with an existing one on a unique key, the old row is
        // deleted and the new one is written. Re-inserting a place therefore overwrites it instead
        // of failing.
        return "INSERT OR REPLACE INTO `place`(`accId`,`title`,`expertiseField`,`categoryTitle`,`address`,`supervisor`,`tell`,`pics`,`lat`,`lng`,`description`,`cityTitle`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Place value) {
        // Placeholder indexes 1 to 12 follow the column list of the query above, so adding or
        // reordering a column means changing both. Each null field is bound as SQL NULL explicitly
        // rather than being passed to bindString.
        if (value.getAccId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAccId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getExpertiseField() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getExpertiseField());
        }
        if (value.getCategoryTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCategoryTitle());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAddress());
        }
        if (value.getSupervisor() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSupervisor());
        }
        if (value.getTell() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTell());
        }
        final String _tmp_8;
        // The converter flattens the pics list to one string. A null result is stored as NULL and
        // any other result as text.
        _tmp_8 = __stringListConverter.fromStringList(value.getPics());
        if (_tmp_8 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_8);
        }
        // lat and lng are bound with bindString, so they are stored as text, not as numbers.
        if (value.getLat() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLat());
        }
        if (value.getLng() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLng());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDescription());
        }
        if (value.getCityTitle() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCityTitle());
        }
      }
    };
    this.__insertionAdapterOfBookmarks = new EntityInsertionAdapter<Bookmarks>(__db) {
      @Override
      public String createQuery() {
        // Same replace-on-conflict rule as the place upsert. The 11 placeholders follow this
        // column list, which differs from the place list after tell.
        return "INSERT OR REPLACE INTO `bookmark`(`accId`,`title`,`ownerLName`,`ownerFName`,`address`,`supervisor`,`tell`,`logo`,`lat`,`lng`,`description`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Bookmarks value) {
        if (value.getAccId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAccId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getOwnerLName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOwnerLName());
        }
        if (value.getOwnerFName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOwnerFName());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAddress());
        }
        if (value.getSupervisor() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSupervisor());
        }
        if (value.getTell() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTell());
        }
        final String _tmp_8;
        // The logo list goes through the same converter as pics.
        _tmp_8 = __stringListConverter.fromStringList(value.getLogo());
        if (_tmp_8 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_8);
        }
        if (value.getLat() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLat());
        }
        if (value.getLng() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLng());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDescription());
        }
      }
    };
    this.__deletionAdapterOfBookmarks = new EntityDeletionOrUpdateAdapter<Bookmarks>(__db) {
      @Override
      public String createQuery() {
        // Bound below with accId only. A null accId binds NULL, and accId = NULL is never true in
        // SQL, so such a Bookmarks deletes nothing.
        return "DELETE FROM `bookmark` WHERE `accId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Bookmarks value) {
        if (value.getAccId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAccId());
        }
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every place row is deleted and the bookmark table is left
        // as it is.
        final String _query = "DELETE FROM place";
        return _query;
      }
    };
  }

  @Override
  public Completable insert(final List<Place> places) {
    // fromCallable defers the work: nothing is written until subscription, and each new
    // subscription writes the list again.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // One transaction covers the whole list. If any row throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back every row already inserted. An empty list commits
        // an empty transaction.
        __db.beginTransaction();
        try {
          __insertionAdapterOfPlace.insert(places);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable insert(final Bookmarks bookmarks) {
    // Deferred like insert(List): each subscription upserts this one bookmark inside its own
    // transaction.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfBookmarks.insert(bookmarks);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable clearTable() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The shared statement is acquired before the transaction and released in finally after it
        // ends, so it is returned even if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearTable.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearTable.release(_stmt);
        }
      }
    });
  }

  // The statement is acquired and bound when this method is called, not on subscribe. One Single
  // can therefore be subscribed many times against the same bound query, which is released only
  // when the Callable is finalized.
  @Override
  public Single<Place> getPlaces(int accId) {
    final String _sql = "SELECT * FROM place WHERE accId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accId);
    return Single.fromCallable(new Callable<Place>() {
      @Override
      public Place call() throws Exception {
        // Column indexes are looked up by name once, before the row is read; getColumnIndexOrThrow
        // throws if the result lacks one of these columns.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfAccId = CursorUtil.getColumnIndexOrThrow(_cursor, "accId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfExpertiseField = CursorUtil.getColumnIndexOrThrow(_cursor, "expertiseField");
          final int _cursorIndexOfCategoryTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryTitle");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfSupervisor = CursorUtil.getColumnIndexOrThrow(_cursor, "supervisor");
          final int _cursorIndexOfTell = CursorUtil.getColumnIndexOrThrow(_cursor, "tell");
          final int _cursorIndexOfPics = CursorUtil.getColumnIndexOrThrow(_cursor, "pics");
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
          final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfCityTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "cityTitle");
          final Place _result;
          // Only the first row is read; if several rows match accId, the others are ignored.
          if(_cursor.moveToFirst()) {
            final Place _item;
            _item = new Place();
            final String _tmpAccId;
            _tmpAccId = _cursor.getString(_cursorIndexOfAccId);
            _item.setAccId(_tmpAccId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpExpertiseField;
            _tmpExpertiseField = _cursor.getString(_cursorIndexOfExpertiseField);
            _item.setExpertiseField(_tmpExpertiseField);
            final String _tmpCategoryTitle;
            _tmpCategoryTitle = _cursor.getString(_cursorIndexOfCategoryTitle);
            _item.setCategoryTitle(_tmpCategoryTitle);
            final String _tmpAddress;
            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            _item.setAddress(_tmpAddress);
            final String _tmpSupervisor;
            _tmpSupervisor = _cursor.getString(_cursorIndexOfSupervisor);
            _item.setSupervisor(_tmpSupervisor);
            final String _tmpTell;
            _tmpTell = _cursor.getString(_cursorIndexOfTell);
            _item.setTell(_tmpTell);
            final List<String> _tmpPics;
            final String _tmpPicsText;
            // The stored pics text is turned back into a list by the same converter that wrote it.
            _tmpPicsText = _cursor.getString(_cursorIndexOfPics);
            _tmpPics = __stringListConverter.toStringList(_tmpPicsText);
            _item.setPics(_tmpPics);
            final String _tmpLat;
            _tmpLat = _cursor.getString(_cursorIndexOfLat);
            _item.setLat(_tmpLat);
            final String _tmpLng;
            _tmpLng = _cursor.getString(_cursorIndexOfLng);
            _item.setLng(_tmpLng);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item.setDescription(_tmpDescription);
            final String _tmpCityTitle;
            _tmpCityTitle = _cursor.getString(_cursorIndexOfCityTitle);
            _item.setCityTitle(_tmpCityTitle);
            _result = _item;
          } else {
            _result = null;
          }
          // An empty result becomes an error rather than a null emission, because a Single may not
          // emit null. The message carries the SQL text.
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
  public Single<List<Place>> getPlaces() {
    // Uses the same deferred query that is released on finalize, as in getPlaces(int), but binds
    // no arguments and reads every row.
    final String _sql = "SELECT * FROM place";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<List<Place>>() {
      @Override
      public List<Place> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfAccId = CursorUtil.getColumnIndexOrThrow(_cursor, "accId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfExpertiseField = CursorUtil.getColumnIndexOrThrow(_cursor, "expertiseField");
          final int _cursorIndexOfCategoryTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryTitle");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfSupervisor = CursorUtil.getColumnIndexOrThrow(_cursor, "supervisor");
          final int _cursorIndexOfTell = CursorUtil.getColumnIndexOrThrow(_cursor, "tell");
          final int _cursorIndexOfPics = CursorUtil.getColumnIndexOrThrow(_cursor, "pics");
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
          final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfCityTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "cityTitle");
          // The list is presized from the row count; an empty table yields an empty list, not an
          // error.
          final List<Place> _result = new ArrayList<Place>(_cursor.getCount());
          // Starting before the first row, moveToNext visits each row once, in whatever order
          // SQLite returns, because the query has no ORDER BY.
          while(_cursor.moveToNext()) {
            final Place _item;
            _item = new Place();
            final String _tmpAccId;
            _tmpAccId = _cursor.getString(_cursorIndexOfAccId);
            _item.setAccId(_tmpAccId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpExpertiseField;
            _tmpExpertiseField = _cursor.getString(_cursorIndexOfExpertiseField);
            _item.setExpertiseField(_tmpExpertiseField);
            final String _tmpCategoryTitle;
            _tmpCategoryTitle = _cursor.getString(_cursorIndexOfCategoryTitle);
            _item.setCategoryTitle(_tmpCategoryTitle);
            final String _tmpAddress;
            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            _item.setAddress(_tmpAddress);
            final String _tmpSupervisor;
            _tmpSupervisor = _cursor.getString(_cursorIndexOfSupervisor);
            _item.setSupervisor(_tmpSupervisor);
            final String _tmpTell;
            _tmpTell = _cursor.getString(_cursorIndexOfTell);
            _item.setTell(_tmpTell);
            final List<String> _tmpPics;
            final String _tmpPicsText;
            _tmpPicsText = _cursor.getString(_cursorIndexOfPics);
            _tmpPics = __stringListConverter.toStringList(_tmpPicsText);
            _item.setPics(_tmpPics);
            final String _tmpLat;
            _tmpLat = _cursor.getString(_cursorIndexOfLat);
            _item.setLat(_tmpLat);
            final String _tmpLng;
            _tmpLng = _cursor.getString(_cursorIndexOfLng);
            _item.setLng(_tmpLng);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item.setDescription(_tmpDescription);
            final String _tmpCityTitle;
            _tmpCityTitle = _cursor.getString(_cursorIndexOfCityTitle);
            _item.setCityTitle(_tmpCityTitle);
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
  public Single<List<Bookmarks>> getBookmarks() {
    // Reads all bookmarks the same way getPlaces() reads places; an empty table gives an empty
    // list.
    final String _sql = "SELECT * FROM bookmark";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<List<Bookmarks>>() {
      @Override
      public List<Bookmarks> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfAccId = CursorUtil.getColumnIndexOrThrow(_cursor, "accId");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfOwnerLName = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerLName");
          final int _cursorIndexOfOwnerFName = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerFName");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
          final int _cursorIndexOfSupervisor = CursorUtil.getColumnIndexOrThrow(_cursor, "supervisor");
          final int _cursorIndexOfTell = CursorUtil.getColumnIndexOrThrow(_cursor, "tell");
          final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "logo");
          final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
          final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final List<Bookmarks> _result = new ArrayList<Bookmarks>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Bookmarks _item;
            _item = new Bookmarks();
            final String _tmpAccId;
            _tmpAccId = _cursor.getString(_cursorIndexOfAccId);
            _item.setAccId(_tmpAccId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpOwnerLName;
            _tmpOwnerLName = _cursor.getString(_cursorIndexOfOwnerLName);
            _item.setOwnerLName(_tmpOwnerLName);
            final String _tmpOwnerFName;
            _tmpOwnerFName = _cursor.getString(_cursorIndexOfOwnerFName);
            _item.setOwnerFName(_tmpOwnerFName);
            final String _tmpAddress;
            _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
            _item.setAddress(_tmpAddress);
            final String _tmpSupervisor;
            _tmpSupervisor = _cursor.getString(_cursorIndexOfSupervisor);
            _item.setSupervisor(_tmpSupervisor);
            final String _tmpTell;
            _tmpTell = _cursor.getString(_cursorIndexOfTell);
            _item.setTell(_tmpTell);
            final List<String> _tmpLogo;
            final String _tmpLogoText;
            _tmpLogoText = _cursor.getString(_cursorIndexOfLogo);
            _tmpLogo = __stringListConverter.toStringList(_tmpLogoText);
            _item.setLogo(_tmpLogo);
            final String _tmpLat;
            _tmpLat = _cursor.getString(_cursorIndexOfLat);
            _item.setLat(_tmpLat);
            final String _tmpLng;
            _tmpLng = _cursor.getString(_cursorIndexOfLng);
            _item.setLng(_tmpLng);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item.setDescription(_tmpDescription);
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
  public Observable<List<String>> getBookmarksIds() {
    // Only accId is selected, so the value sits at column 0 and is read by position below.
    final String _sql = "SELECT accId FROM bookmark";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query body is built once and shared by every subscription and every invalidation signal.
    final Callable<List<String>> _callable = new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            _item = _cursor.getString(0);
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
    // Each subscriber gets its own tracker observer, and the cancellable removes it on dispose so
    // no observer outlives its subscriber. subscribeOn, unsubscribeOn and observeOn all use the
    // query executor, so adding and removing the observer and running each query happen off the
    // caller's thread.
    return Observable.create(new ObservableOnSubscribe<Object>() {
      @Override
      public void subscribe(final ObservableEmitter<Object> _emitter) {
        final InvalidationTracker.Observer _observer = new InvalidationTracker.Observer("bookmark") {
          @Override
          public void onInvalidated(Set<String> tables) {
            // The set of changed tables is passed on only as a trigger; map ignores its content.
            _emitter.onNext(tables);
          }
        };
        __db.getInvalidationTracker().addObserver(_observer);
        _emitter.setCancellable(new Cancellable() {
          @Override
          public void cancel() {
            __db.getInvalidationTracker().removeObserver(_observer);
          }
        });
        // This is emitted after the observer is added, so a change that lands between the two
        // steps still causes a later re-query.
        _emitter.onNext(Collections.emptySet());
      }
    }).subscribeOn(_scheduler).unsubscribeOn(_scheduler).observeOn(_scheduler)
        .map(new Function<Object, List<String>>() {
          @Override
          public List<String> apply(Object _signal) throws Exception {
            // Each signal runs the shared query and emits a new list. A query failure is thrown
            // here and ends the stream with onError.
            return _callable.call();
          }
        });
  }

  @Override
  public Completable delete(final Bookmarks bookmarks) {
    // Deferred like the inserts. handle deletes the row whose accId matches, and the transaction
    // commits even when no row matched.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfBookmarks.handle(bookmarks);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }
}
