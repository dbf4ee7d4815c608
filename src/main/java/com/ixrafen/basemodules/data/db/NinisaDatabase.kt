/*
 * Builds and hands out one process-wide Room database over eleven entity tables, and the DAO
 * accessors below are how callers read and write those tables. getNinisaDb creates the database on
 * first use and registers the single 1-to-2 migration plus a destructive fallback. Later calls
 * return the stored instance while the field is set. Entity fields whose types SQLite cannot hold
 * directly pass through the three registered converters.
 */
package com.ixrafen.basemodules.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.ixrafen.basemodules.data.db.converter.DataConverter
import com.ixrafen.basemodules.data.db.converter.MultimediumConverter
import com.ixrafen.basemodules.data.db.converter.StringListConverter
import com.ixrafen.basemodules.data.db.dao.AdviserDao
import com.ixrafen.basemodules.data.db.dao.AlarmDao
import com.ixrafen.basemodules.data.db.dao.EvaluationDao
import com.ixrafen.basemodules.data.db.dao.LearnDao
import com.ixrafen.basemodules.data.db.dao.LocationFinderDao
import com.ixrafen.basemodules.data.db.dao.RoadMapDAO
import com.ixrafen.basemodules.data.db.dao.SurveyQuestionDAO
import com.ixrafen.basemodules.data.db.dao.TimeLineDao
import com.ixrafen.basemodules.data.model.Adviser
import com.ixrafen.basemodules.data.model.AlarmModel
import com.ixrafen.basemodules.data.model.Bookmarks
import com.ixrafen.basemodules.data.model.Course
import com.ixrafen.basemodules.data.model.LearnContent
import com.ixrafen.basemodules.data.model.Place
import com.ixrafen.basemodules.data.model.SurveyQuestion
import com.ixrafen.basemodules.data.model.TimeLine
import com.ixrafen.basemodules.evaluation.model.EvaluationSurveyChild
import com.ixrafen.basemodules.evaluation.model.EvaluationSurveyParent
import com.ixrafen.basemodules.roadmap.model.Message

/**
 * Bumping version requires a Migration covering every step from each shipped version; only 1 to 2
 * is registered, so a file with no path to this version (such as version 2) is rebuilt empty.
 */
@Database(
    entities = [TimeLine::class, Adviser::class, Message::class, SurveyQuestion::class,
        EvaluationSurveyParent::class, EvaluationSurveyChild::class, Place::class, Bookmarks::class,
        AlarmModel::class, Course::class, LearnContent::class],
    version = 3
)
@TypeConverters(DataConverter::class, MultimediumConverter::class, StringListConverter::class)
abstract class NinisaDatabase : RoomDatabase() {
    companion object {
        /**
         * Holds the built database after getNinisaDb has run and stays null until then, so reach
         * it through getNinisaDb rather than directly.
         */
        var INSTANCE: NinisaDatabase? = null

        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                if (database.isOpen) {
                    // Adds a nullable TEXT column to adviser, so rows already stored get NULL
                    // there and keep the rest of their data.
                    database.execSQL("ALTER TABLE adviser ADD COLUMN moreAdviserUrl TEXT")
                }
            }
        }

        // Lazily creates the shared database instance (double-checked locking).
        @JvmStatic
        fun getNinisaDb(context: Context): NinisaDatabase {
            if (INSTANCE == null) {
                synchronized(NinisaDatabase::class.java) {
                    if (INSTANCE == null) {
                        // The application context is used because the result lives in a static
                        // field for the whole process, so it must not keep an Activity alive.
                        INSTANCE = Room.databaseBuilder(
                            context.applicationContext,
                            NinisaDatabase::class.java,
                            "ninisa_database"
                        )
                            .addMigrations(MIGRATION_1_2)
                            .fallbackToDestructiveMigration()
                            .build()
                    }
                }
            }
            // The locked block has set the field by this point; the assertion is needed only
            // because a mutable property cannot be smart-cast.
            return INSTANCE!!
        }
    }

    /**
     * Room generates the implementations of these accessors from the annotated DAO interfaces.
     */
    abstract fun timeLineDao(): TimeLineDao
    abstract fun adviserDao(): AdviserDao
    abstract fun roadMapDao(): RoadMapDAO
    abstract fun surveyQuestionDAO(): SurveyQuestionDAO
    abstract fun evaluationDao(): EvaluationDao
    abstract fun locationfinderDao(): LocationFinderDao
    abstract fun alarmDao(): AlarmDao
    abstract fun learnDao(): LearnDao
}
