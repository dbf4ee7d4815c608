/*
 * Defines and opens the app's SQLite schema of eleven tables, checks it after migrations, and
 * hands out one lazily built DAO per accessor. createOpenHelper wraps a RoomOpenHelper delegate,
 * which creates the tables on a fresh database. On an upgraded database the delegate checks each
 * table against the expected columns and indices. On every open it records the database and starts
 * invalidation tracking. createInvalidationTracker names the same eleven tables so observers learn
 * of writes to them. clearAllTables empties those tables inside one transaction, and the eight DAO
 * getters share a double-checked locking pattern over volatile fields.
 */
package com.ixrafen.basemodules.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.ixrafen.basemodules.data.db.dao.AdviserDao;
import com.ixrafen.basemodules.data.db.dao.AdviserDao_Impl;
import com.ixrafen.basemodules.data.db.dao.AlarmDao;
import com.ixrafen.basemodules.data.db.dao.AlarmDao_Impl;
import com.ixrafen.basemodules.data.db.dao.EvaluationDao;
import com.ixrafen.basemodules.data.db.dao.EvaluationDao_Impl;
import com.ixrafen.basemodules.data.db.dao.LearnDao;
import com.ixrafen.basemodules.data.db.dao.LearnDao_Impl;
import com.ixrafen.basemodules.data.db.dao.LocationFinderDao;
import com.ixrafen.basemodules.data.db.dao.LocationFinderDao_Impl;
import com.ixrafen.basemodules.data.db.dao.RoadMapDAO;
import com.ixrafen.basemodules.data.db.dao.RoadMapDAO_Impl;
import com.ixrafen.basemodules.data.db.dao.SurveyQuestionDAO;
import com.ixrafen.basemodules.data.db.dao.SurveyQuestionDAO_Impl;
import com.ixrafen.basemodules.data.db.dao.TimeLineDao;
import com.ixrafen.basemodules.data.db.dao.TimeLineDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete database behind the abstract NinisaDatabase. The table set appears in four places that
 * must stay in step: createAllTables, dropAllTables, validateMigration and the invalidation
 * tracker's table list, plus the DELETE list in clearAllTables.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NinisaDatabase_Impl extends NinisaDatabase {
  // Each DAO field starts null and is set at most once under the lock on this. It is volatile so
  // that a thread taking the unlocked fast path in a getter sees a fully constructed DAO rather
  // than a partly published one.
  private volatile TimeLineDao _timeLineDao;

  private volatile AdviserDao _adviserDao;

  private volatile RoadMapDAO _roadMapDAO;

  private volatile SurveyQuestionDAO _surveyQuestionDAO;

  private volatile EvaluationDao _evaluationDao;

  private volatile AlarmDao _alarmDao;

  private volatile LocationFinderDao _locationFinderDao;

  private volatile LearnDao _learnDao;

  // Called by the base database during initialization with the builder's configuration. The
  // returned helper is what getOpenHelper() gives back later, so every read and write passes
  // through the callback built here.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 3. RoomOpenHelper compares it with the database's stored version to choose
    // between creating tables, running migrations then validateMigration, or opening as is.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id is the only primary key column and may be NULL; validateMigration expects it with
        // notNull false and primary key position 1, while isDate must be NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `timeline` (`id` INTEGER, `type` TEXT, `category` TEXT, `title` TEXT, `date` TEXT, `time` TEXT, `isDate` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `adviser` (`id` INTEGER NOT NULL, `name` TEXT, `imageUrl` TEXT, `sex` TEXT, `expertise` TEXT, `categoryParent` TEXT, `categoryChild` TEXT, `score` TEXT, `categoryCode` TEXT, `moreAdviserUrl` TEXT, PRIMARY KEY(`id`))");
        // `order` is an SQL keyword, so the backticks are required. AUTOINCREMENT means SQLite
        // does not reuse the id of a deleted row for a new one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `roadmap` (`text` TEXT, `extra` TEXT, `extra_text` TEXT, `question_pub_id` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `order` INTEGER NOT NULL, `gravity` INTEGER NOT NULL, `type` INTEGER NOT NULL, `owner` INTEGER NOT NULL)");
        // Non-unique index on owner; its name, column and unique flag must match the Index object
        // that validateMigration builds for roadmap.
        _db.execSQL("CREATE  INDEX `index_roadmap_owner` ON `roadmap` (`owner`)");
        // Sixteen columns; only id, owner and future are NOT NULL, and the id is assigned by
        // AUTOINCREMENT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `questions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `SectionTitle` TEXT, `SectionBrief` TEXT, `QuestionId` INTEGER, `QuestionPubId` INTEGER, `SurveyId` INTEGER, `SurveyPubId` INTEGER, `QuestionNumber` INTEGER, `QuestionType` TEXT, `MatrixType` TEXT, `MatrixRow` INTEGER, `Question` TEXT, `QuestionMultimedia` TEXT, `Data` TEXT, `owner` INTEGER NOT NULL, `future` INTEGER NOT NULL)");
        _db.execSQL("CREATE  INDEX `index_questions_owner` ON `questions` (`owner`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `evaluation` (`id` INTEGER, `title` TEXT, `date` TEXT, `time` TEXT, `score` REAL, `iconUrl` TEXT, `categoryTitle` TEXT, `isFinish` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `evaluation_child` (`id` INTEGER, `surveyId` INTEGER, `date` TEXT, `time` TEXT, `score` TEXT, `pdfUrl` TEXT, `feedbackUrl` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `place` (`accId` TEXT NOT NULL, `title` TEXT, `expertiseField` TEXT, `categoryTitle` TEXT, `cityTitle` TEXT, `address` TEXT, `supervisor` TEXT, `tell` TEXT, `pics` TEXT, `lat` TEXT, `lng` TEXT, `description` TEXT, PRIMARY KEY(`accId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bookmark` (`accId` TEXT NOT NULL, `title` TEXT, `ownerLName` TEXT, `ownerFName` TEXT, `address` TEXT, `supervisor` TEXT, `tell` TEXT, `logo` TEXT, `lat` TEXT, `lng` TEXT, `description` TEXT, PRIMARY KEY(`accId`))");
        // Every column except pendingIntentByteArray is NOT NULL, so an insert with a null name,
        // description, image or thumbnail fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `alarms` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `image` TEXT NOT NULL, `thumbnail` TEXT NOT NULL, `alarmTime` INTEGER NOT NULL, `intervalTime` INTEGER NOT NULL, `requestCode` INTEGER NOT NULL, `pendingIntentByteArray` BLOB, `isInterval` INTEGER NOT NULL, `showOnCalendar` INTEGER NOT NULL, `isTriggered` INTEGER NOT NULL, `isActive` INTEGER NOT NULL)");
        // Unique index: two alarms may not share a requestCode, and an insert or update that
        // repeats one violates this constraint.
        _db.execSQL("CREATE UNIQUE INDEX `index_alarms_requestCode` ON `alarms` (`requestCode`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `courses` (`id` INTEGER NOT NULL, `name` TEXT, `center` TEXT, `photoURL` TEXT, `courseType` INTEGER, `subjectCode` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `learnContent` (`id` INTEGER NOT NULL, `parentId` INTEGER NOT NULL, `courseId` INTEGER NOT NULL, `ordering` INTEGER NOT NULL, `imgPath` TEXT, `videoPath` TEXT, `title` TEXT, `text` TEXT, `goals` TEXT, `read` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Bookkeeping table that RoomOpenHelper reads on open; it is not one of the app tables and
        // is not dropped, tracked or cleared.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema identity under the fixed row id 42. On later opens RoomOpenHelper
        // compares the stored value with the first hash string passed to its constructor, and a
        // mismatch makes opening fail.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"8d2ddee4677d913409b487cae118563c\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `timeline`");
        _db.execSQL("DROP TABLE IF EXISTS `adviser`");
        _db.execSQL("DROP TABLE IF EXISTS `roadmap`");
        _db.execSQL("DROP TABLE IF EXISTS `questions`");
        _db.execSQL("DROP TABLE IF EXISTS `evaluation`");
        _db.execSQL("DROP TABLE IF EXISTS `evaluation_child`");
        _db.execSQL("DROP TABLE IF EXISTS `place`");
        _db.execSQL("DROP TABLE IF EXISTS `bookmark`");
        _db.execSQL("DROP TABLE IF EXISTS `alarms`");
        _db.execSQL("DROP TABLE IF EXISTS `courses`");
        _db.execSQL("DROP TABLE IF EXISTS `learnContent`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Capacity 7 matches the seven columns. A migration that adds, drops or retypes a timeline
        // column makes the later equals call return false.
        final HashMap<String, TableInfo.Column> _columnsTimeline = new HashMap<String, TableInfo.Column>(7);
        _columnsTimeline.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsTimeline.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsTimeline.put("category", new TableInfo.Column("category", "TEXT", false, 0));
        _columnsTimeline.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsTimeline.put("date", new TableInfo.Column("date", "TEXT", false, 0));
        _columnsTimeline.put("time", new TableInfo.Column("time", "TEXT", false, 0));
        _columnsTimeline.put("isDate", new TableInfo.Column("isDate", "INTEGER", true, 0));
        // Empty sets still take part in the comparison, so an extra foreign key or index on the
        // live table also counts as a mismatch.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTimeline = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTimeline = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTimeline = new TableInfo("timeline", _columnsTimeline, _foreignKeysTimeline, _indicesTimeline);
        // TableInfo.read inspects the live table's columns, foreign keys and indices, so the check
        // reflects what migrations actually left behind.
        final TableInfo _existingTimeline = TableInfo.read(_db, "timeline");
        if (! _infoTimeline.equals(_existingTimeline)) {
          throw new IllegalStateException("Migration didn't properly handle timeline(com.ixrafen.basemodules.data.model.TimeLine).\n"
                  + " Expected:\n" + _infoTimeline + "\n"
                  + " Found:\n" + _existingTimeline);
        }
        // Unlike timeline, adviser's id is NOT NULL, so its Column has notNull true to match the
        // CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsAdviser = new HashMap<String, TableInfo.Column>(10);
        _columnsAdviser.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAdviser.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsAdviser.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0));
        _columnsAdviser.put("sex", new TableInfo.Column("sex", "TEXT", false, 0));
        _columnsAdviser.put("expertise", new TableInfo.Column("expertise", "TEXT", false, 0));
        _columnsAdviser.put("categoryParent", new TableInfo.Column("categoryParent", "TEXT", false, 0));
        _columnsAdviser.put("categoryChild", new TableInfo.Column("categoryChild", "TEXT", false, 0));
        _columnsAdviser.put("score", new TableInfo.Column("score", "TEXT", false, 0));
        _columnsAdviser.put("categoryCode", new TableInfo.Column("categoryCode", "TEXT", false, 0));
        _columnsAdviser.put("moreAdviserUrl", new TableInfo.Column("moreAdviserUrl", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAdviser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAdviser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAdviser = new TableInfo("adviser", _columnsAdviser, _foreignKeysAdviser, _indicesAdviser);
        final TableInfo _existingAdviser = TableInfo.read(_db, "adviser");
        if (! _infoAdviser.equals(_existingAdviser)) {
          throw new IllegalStateException("Migration didn't properly handle adviser(com.ixrafen.basemodules.data.model.Adviser).\n"
                  + " Expected:\n" + _infoAdviser + "\n"
                  + " Found:\n" + _existingAdviser);
        }
        // Nine columns. id is notNull with primary key position 1, matching `INTEGER PRIMARY KEY
        // AUTOINCREMENT NOT NULL`, and the four INTEGER columns after it are NOT NULL as well.
        final HashMap<String, TableInfo.Column> _columnsRoadmap = new HashMap<String, TableInfo.Column>(9);
        _columnsRoadmap.put("text", new TableInfo.Column("text", "TEXT", false, 0));
        _columnsRoadmap.put("extra", new TableInfo.Column("extra", "TEXT", false, 0));
        _columnsRoadmap.put("extra_text", new TableInfo.Column("extra_text", "TEXT", false, 0));
        _columnsRoadmap.put("question_pub_id", new TableInfo.Column("question_pub_id", "TEXT", false, 0));
        _columnsRoadmap.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsRoadmap.put("order", new TableInfo.Column("order", "INTEGER", true, 0));
        _columnsRoadmap.put("gravity", new TableInfo.Column("gravity", "INTEGER", true, 0));
        _columnsRoadmap.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsRoadmap.put("owner", new TableInfo.Column("owner", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRoadmap = new HashSet<TableInfo.ForeignKey>(0);
        // Capacity 1 for the single owner index. The Index name, unique flag false and the column
        // list ["owner"] must match the CREATE INDEX statement for roadmap.
        final HashSet<TableInfo.Index> _indicesRoadmap = new HashSet<TableInfo.Index>(1);
        _indicesRoadmap.add(new TableInfo.Index("index_roadmap_owner", false, Arrays.asList("owner")));
        final TableInfo _infoRoadmap = new TableInfo("roadmap", _columnsRoadmap, _foreignKeysRoadmap, _indicesRoadmap);
        final TableInfo _existingRoadmap = TableInfo.read(_db, "roadmap");
        if (! _infoRoadmap.equals(_existingRoadmap)) {
          throw new IllegalStateException("Migration didn't properly handle roadmap(com.ixrafen.basemodules.roadmap.model.Message).\n"
                  + " Expected:\n" + _infoRoadmap + "\n"
                  + " Found:\n" + _existingRoadmap);
        }
        // Sixteen columns. owner and future are the only NOT NULL columns besides id, and the
        // owner index is checked in the same way as roadmap's.
        final HashMap<String, TableInfo.Column> _columnsQuestions = new HashMap<String, TableInfo.Column>(16);
        _columnsQuestions.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsQuestions.put("SectionTitle", new TableInfo.Column("SectionTitle", "TEXT", false, 0));
        _columnsQuestions.put("SectionBrief", new TableInfo.Column("SectionBrief", "TEXT", false, 0));
        _columnsQuestions.put("QuestionId", new TableInfo.Column("QuestionId", "INTEGER", false, 0));
        _columnsQuestions.put("QuestionPubId", new TableInfo.Column("QuestionPubId", "INTEGER", false, 0));
        _columnsQuestions.put("SurveyId", new TableInfo.Column("SurveyId", "INTEGER", false, 0));
        _columnsQuestions.put("SurveyPubId", new TableInfo.Column("SurveyPubId", "INTEGER", false, 0));
        _columnsQuestions.put("QuestionNumber", new TableInfo.Column("QuestionNumber", "INTEGER", false, 0));
        _columnsQuestions.put("QuestionType", new TableInfo.Column("QuestionType", "TEXT", false, 0));
        _columnsQuestions.put("MatrixType", new TableInfo.Column("MatrixType", "TEXT", false, 0));
        _columnsQuestions.put("MatrixRow", new TableInfo.Column("MatrixRow", "INTEGER", false, 0));
        _columnsQuestions.put("Question", new TableInfo.Column("Question", "TEXT", false, 0));
        _columnsQuestions.put("QuestionMultimedia", new TableInfo.Column("QuestionMultimedia", "TEXT", false, 0));
        _columnsQuestions.put("Data", new TableInfo.Column("Data", "TEXT", false, 0));
        _columnsQuestions.put("owner", new TableInfo.Column("owner", "INTEGER", true, 0));
        _columnsQuestions.put("future", new TableInfo.Column("future", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQuestions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQuestions = new HashSet<TableInfo.Index>(1);
        _indicesQuestions.add(new TableInfo.Index("index_questions_owner", false, Arrays.asList("owner")));
        final TableInfo _infoQuestions = new TableInfo("questions", _columnsQuestions, _foreignKeysQuestions, _indicesQuestions);
        final TableInfo _existingQuestions = TableInfo.read(_db, "questions");
        if (! _infoQuestions.equals(_existingQuestions)) {
          throw new IllegalStateException("Migration didn't properly handle questions(com.ixrafen.basemodules.data.model.SurveyQuestion).\n"
                  + " Expected:\n" + _infoQuestions + "\n"
                  + " Found:\n" + _existingQuestions);
        }
        // Here score is REAL, while evaluation_child's score is TEXT. A migration that gives
        // either table the other's type fails this check.
        final HashMap<String, TableInfo.Column> _columnsEvaluation = new HashMap<String, TableInfo.Column>(8);
        _columnsEvaluation.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsEvaluation.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsEvaluation.put("date", new TableInfo.Column("date", "TEXT", false, 0));
        _columnsEvaluation.put("time", new TableInfo.Column("time", "TEXT", false, 0));
        _columnsEvaluation.put("score", new TableInfo.Column("score", "REAL", false, 0));
        _columnsEvaluation.put("iconUrl", new TableInfo.Column("iconUrl", "TEXT", false, 0));
        _columnsEvaluation.put("categoryTitle", new TableInfo.Column("categoryTitle", "TEXT", false, 0));
        _columnsEvaluation.put("isFinish", new TableInfo.Column("isFinish", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEvaluation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEvaluation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEvaluation = new TableInfo("evaluation", _columnsEvaluation, _foreignKeysEvaluation, _indicesEvaluation);
        final TableInfo _existingEvaluation = TableInfo.read(_db, "evaluation");
        if (! _infoEvaluation.equals(_existingEvaluation)) {
          throw new IllegalStateException("Migration didn't properly handle evaluation(com.ixrafen.basemodules.evaluation.model.EvaluationSurveyParent).\n"
                  + " Expected:\n" + _infoEvaluation + "\n"
                  + " Found:\n" + _existingEvaluation);
        }
        // id is the nullable primary key, as in evaluation; surveyId is a plain INTEGER column
        // with no foreign key declared.
        final HashMap<String, TableInfo.Column> _columnsEvaluationChild = new HashMap<String, TableInfo.Column>(7);
        _columnsEvaluationChild.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsEvaluationChild.put("surveyId", new TableInfo.Column("surveyId", "INTEGER", false, 0));
        _columnsEvaluationChild.put("date", new TableInfo.Column("date", "TEXT", false, 0));
        _columnsEvaluationChild.put("time", new TableInfo.Column("time", "TEXT", false, 0));
        _columnsEvaluationChild.put("score", new TableInfo.Column("score", "TEXT", false, 0));
        _columnsEvaluationChild.put("pdfUrl", new TableInfo.Column("pdfUrl", "TEXT", false, 0));
        _columnsEvaluationChild.put("feedbackUrl", new TableInfo.Column("feedbackUrl", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEvaluationChild = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEvaluationChild = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEvaluationChild = new TableInfo("evaluation_child", _columnsEvaluationChild, _foreignKeysEvaluationChild, _indicesEvaluationChild);
        final TableInfo _existingEvaluationChild = TableInfo.read(_db, "evaluation_child");
        if (! _infoEvaluationChild.equals(_existingEvaluationChild)) {
          throw new IllegalStateException("Migration didn't properly handle evaluation_child(com.ixrafen.basemodules.evaluation.model.EvaluationSurveyChild).\n"
                  + " Expected:\n" + _infoEvaluationChild + "\n"
                  + " Found:\n" + _existingEvaluationChild);
        }
        // The key is the TEXT column accId, NOT NULL with primary key position 1; the other eleven
        // columns are nullable TEXT.
        final HashMap<String, TableInfo.Column> _columnsPlace = new HashMap<String, TableInfo.Column>(12);
        _columnsPlace.put("accId", new TableInfo.Column("accId", "TEXT", true, 1));
        _columnsPlace.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsPlace.put("expertiseField", new TableInfo.Column("expertiseField", "TEXT", false, 0));
        _columnsPlace.put("categoryTitle", new TableInfo.Column("categoryTitle", "TEXT", false, 0));
        _columnsPlace.put("cityTitle", new TableInfo.Column("cityTitle", "TEXT", false, 0));
        _columnsPlace.put("address", new TableInfo.Column("address", "TEXT", false, 0));
        _columnsPlace.put("supervisor", new TableInfo.Column("supervisor", "TEXT", false, 0));
        _columnsPlace.put("tell", new TableInfo.Column("tell", "TEXT", false, 0));
        _columnsPlace.put("pics", new TableInfo.Column("pics", "TEXT", false, 0));
        _columnsPlace.put("lat", new TableInfo.Column("lat", "TEXT", false, 0));
        _columnsPlace.put("lng", new TableInfo.Column("lng", "TEXT", false, 0));
        _columnsPlace.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlace = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlace = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlace = new TableInfo("place", _columnsPlace, _foreignKeysPlace, _indicesPlace);
        final TableInfo _existingPlace = TableInfo.read(_db, "place");
        if (! _infoPlace.equals(_existingPlace)) {
          throw new IllegalStateException("Migration didn't properly handle place(com.ixrafen.basemodules.data.model.Place).\n"
                  + " Expected:\n" + _infoPlace + "\n"
                  + " Found:\n" + _existingPlace);
        }
        // Shares accId, address, supervisor, tell, lat, lng and description with place but has its
        // own column set, so each table is checked on its own.
        final HashMap<String, TableInfo.Column> _columnsBookmark = new HashMap<String, TableInfo.Column>(11);
        _columnsBookmark.put("accId", new TableInfo.Column("accId", "TEXT", true, 1));
        _columnsBookmark.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsBookmark.put("ownerLName", new TableInfo.Column("ownerLName", "TEXT", false, 0));
        _columnsBookmark.put("ownerFName", new TableInfo.Column("ownerFName", "TEXT", false, 0));
        _columnsBookmark.put("address", new TableInfo.Column("address", "TEXT", false, 0));
        _columnsBookmark.put("supervisor", new TableInfo.Column("supervisor", "TEXT", false, 0));
        _columnsBookmark.put("tell", new TableInfo.Column("tell", "TEXT", false, 0));
        _columnsBookmark.put("logo", new TableInfo.Column("logo", "TEXT", false, 0));
        _columnsBookmark.put("lat", new TableInfo.Column("lat", "TEXT", false, 0));
        _columnsBookmark.put("lng", new TableInfo.Column("lng", "TEXT", false, 0));
        _columnsBookmark.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookmark = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookmark = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookmark = new TableInfo("bookmark", _columnsBookmark, _foreignKeysBookmark, _indicesBookmark);
        final TableInfo _existingBookmark = TableInfo.read(_db, "bookmark");
        if (! _infoBookmark.equals(_existingBookmark)) {
          throw new IllegalStateException("Migration didn't properly handle bookmark(com.ixrafen.basemodules.data.model.Bookmarks).\n"
                  + " Expected:\n" + _infoBookmark + "\n"
                  + " Found:\n" + _existingBookmark);
        }
        // Thirteen columns. The expected notNull flags must mirror the CREATE statement, where
        // pendingIntentByteArray (BLOB) is the only nullable one.
        final HashMap<String, TableInfo.Column> _columnsAlarms = new HashMap<String, TableInfo.Column>(13);
        _columnsAlarms.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAlarms.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsAlarms.put("description", new TableInfo.Column("description", "TEXT", true, 0));
        _columnsAlarms.put("image", new TableInfo.Column("image", "TEXT", true, 0));
        _columnsAlarms.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", true, 0));
        _columnsAlarms.put("alarmTime", new TableInfo.Column("alarmTime", "INTEGER", true, 0));
        _columnsAlarms.put("intervalTime", new TableInfo.Column("intervalTime", "INTEGER", true, 0));
        _columnsAlarms.put("requestCode", new TableInfo.Column("requestCode", "INTEGER", true, 0));
        _columnsAlarms.put("pendingIntentByteArray", new TableInfo.Column("pendingIntentByteArray", "BLOB", false, 0));
        _columnsAlarms.put("isInterval", new TableInfo.Column("isInterval", "INTEGER", true, 0));
        _columnsAlarms.put("showOnCalendar", new TableInfo.Column("showOnCalendar", "INTEGER", true, 0));
        _columnsAlarms.put("isTriggered", new TableInfo.Column("isTriggered", "INTEGER", true, 0));
        _columnsAlarms.put("isActive", new TableInfo.Column("isActive", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAlarms = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAlarms = new HashSet<TableInfo.Index>(1);
        // The unique flag is true here, matching CREATE UNIQUE INDEX. A migration that rebuilds
        // the index as non-unique fails validation.
        _indicesAlarms.add(new TableInfo.Index("index_alarms_requestCode", true, Arrays.asList("requestCode")));
        final TableInfo _infoAlarms = new TableInfo("alarms", _columnsAlarms, _foreignKeysAlarms, _indicesAlarms);
        final TableInfo _existingAlarms = TableInfo.read(_db, "alarms");
        if (! _infoAlarms.equals(_existingAlarms)) {
          throw new IllegalStateException("Migration didn't properly handle alarms(com.ixrafen.basemodules.data.model.AlarmModel).\n"
                  + " Expected:\n" + _infoAlarms + "\n"
                  + " Found:\n" + _existingAlarms);
        }
        // Six columns with a NOT NULL integer id as the primary key; courseType is a nullable
        // INTEGER.
        final HashMap<String, TableInfo.Column> _columnsCourses = new HashMap<String, TableInfo.Column>(6);
        _columnsCourses.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCourses.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsCourses.put("center", new TableInfo.Column("center", "TEXT", false, 0));
        _columnsCourses.put("photoURL", new TableInfo.Column("photoURL", "TEXT", false, 0));
        _columnsCourses.put("courseType", new TableInfo.Column("courseType", "INTEGER", false, 0));
        _columnsCourses.put("subjectCode", new TableInfo.Column("subjectCode", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCourses = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCourses = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCourses = new TableInfo("courses", _columnsCourses, _foreignKeysCourses, _indicesCourses);
        final TableInfo _existingCourses = TableInfo.read(_db, "courses");
        if (! _infoCourses.equals(_existingCourses)) {
          throw new IllegalStateException("Migration didn't properly handle courses(com.ixrafen.basemodules.data.model.Course).\n"
                  + " Expected:\n" + _infoCourses + "\n"
                  + " Found:\n" + _existingCourses);
        }
        // Ten columns. id, parentId, courseId, ordering and read are NOT NULL integers, while the
        // rest are nullable TEXT.
        final HashMap<String, TableInfo.Column> _columnsLearnContent = new HashMap<String, TableInfo.Column>(10);
        _columnsLearnContent.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLearnContent.put("parentId", new TableInfo.Column("parentId", "INTEGER", true, 0));
        _columnsLearnContent.put("courseId", new TableInfo.Column("courseId", "INTEGER", true, 0));
        _columnsLearnContent.put("ordering", new TableInfo.Column("ordering", "INTEGER", true, 0));
        _columnsLearnContent.put("imgPath", new TableInfo.Column("imgPath", "TEXT", false, 0));
        _columnsLearnContent.put("videoPath", new TableInfo.Column("videoPath", "TEXT", false, 0));
        _columnsLearnContent.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsLearnContent.put("text", new TableInfo.Column("text", "TEXT", false, 0));
        _columnsLearnContent.put("goals", new TableInfo.Column("goals", "TEXT", false, 0));
        _columnsLearnContent.put("read", new TableInfo.Column("read", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLearnContent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLearnContent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLearnContent = new TableInfo("learnContent", _columnsLearnContent, _foreignKeysLearnContent, _indicesLearnContent);
        final TableInfo _existingLearnContent = TableInfo.read(_db, "learnContent");
        if (! _infoLearnContent.equals(_existingLearnContent)) {
          throw new IllegalStateException("Migration didn't properly handle learnContent(com.ixrafen.basemodules.data.model.LearnContent).\n"
                  + " Expected:\n" + _infoLearnContent + "\n"
                  + " Found:\n" + _existingLearnContent);
        }
      }
    }, "8d2ddee4677d913409b487cae118563c", "997789a4dab7f45718126c85ef450c76");
    // configuration.name is the database file name; Room passes null for an in-memory database,
    // and the helper then opens without a file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder's configuration. It decides which SQLite implementation
    // backs the helper, while _openCallback supplies the create, migrate and open behavior.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "timeline","adviser","roadmap","questions","evaluation","evaluation_child","place","bookmark","alarms","courses","learnContent");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `timeline`");
      _db.execSQL("DELETE FROM `adviser`");
      _db.execSQL("DELETE FROM `roadmap`");
      _db.execSQL("DELETE FROM `questions`");
      _db.execSQL("DELETE FROM `evaluation`");
      _db.execSQL("DELETE FROM `evaluation_child`");
      _db.execSQL("DELETE FROM `place`");
      _db.execSQL("DELETE FROM `bookmark`");
      _db.execSQL("DELETE FROM `alarms`");
      _db.execSQL("DELETE FROM `courses`");
      _db.execSQL("DELETE FROM `learnContent`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A FULL checkpoint moves write-ahead log pages into the main file; the returned cursor is
      // closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. When clearAllTables is called within an outer
      // transaction, endTransaction only closes the inner level, inTransaction() stays true and
      // the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public TimeLineDao timeLineDao() {
    if (_timeLineDao != null) {
      return _timeLineDao;
    } else {
      synchronized(this) {
        if(_timeLineDao == null) {
          _timeLineDao = new TimeLineDao_Impl(this);
        }
        return _timeLineDao;
      }
    }
  }

  @Override
  public AdviserDao adviserDao() {
    if (_adviserDao != null) {
      return _adviserDao;
    } else {
      synchronized(this) {
        if(_adviserDao == null) {
          _adviserDao = new AdviserDao_Impl(this);
        }
        return _adviserDao;
      }
    }
  }

  @Override
  public RoadMapDAO roadMapDao() {
    if (_roadMapDAO != null) {
      return _roadMapDAO;
    } else {
      synchronized(this) {
        if(_roadMapDAO == null) {
          _roadMapDAO = new RoadMapDAO_Impl(this);
        }
        return _roadMapDAO;
      }
    }
  }

  @Override
  public SurveyQuestionDAO surveyQuestionDAO() {
    if (_surveyQuestionDAO != null) {
      return _surveyQuestionDAO;
    } else {
      synchronized(this) {
        if(_surveyQuestionDAO == null) {
          _surveyQuestionDAO = new SurveyQuestionDAO_Impl(this);
        }
        return _surveyQuestionDAO;
      }
    }
  }

  @Override
  public EvaluationDao evaluationDao() {
    if (_evaluationDao != null) {
      return _evaluationDao;
    } else {
      synchronized(this) {
        if(_evaluationDao == null) {
          _evaluationDao = new EvaluationDao_Impl(this);
        }
        return _evaluationDao;
      }
    }
  }

  @Override
  public AlarmDao alarmDao() {
    if (_alarmDao != null) {
      return _alarmDao;
    } else {
      synchronized(this) {
        if(_alarmDao == null) {
          _alarmDao = new AlarmDao_Impl(this);
        }
        return _alarmDao;
      }
    }
  }

  @Override
  public LocationFinderDao locationfinderDao() {
    if (_locationFinderDao != null) {
      return _locationFinderDao;
    } else {
      synchronized(this) {
        if(_locationFinderDao == null) {
          _locationFinderDao = new LocationFinderDao_Impl(this);
        }
        return _locationFinderDao;
      }
    }
  }

  @Override
  public LearnDao learnDao() {
    if (_learnDao != null) {
      return _learnDao;
    } else {
      synchronized(this) {
        if(_learnDao == null) {
          _learnDao = new LearnDao_Impl(this);
        }
        return _learnDao;
      }
    }
  }
}
