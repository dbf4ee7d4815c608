/*
 * Stores courses and their learning content, returning RxJava types for inserts and reads and
 * using a plain blocking call to mark content read.
 */
package com.ixrafen.basemodules.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ixrafen.basemodules.data.model.Course
import com.ixrafen.basemodules.data.model.LearnContent
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

@Dao
interface LearnDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertContent(contents: List<LearnContent>): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCourse(courses: List<Course>): Completable

    @Query("SELECT * FROM learnContent WHERE id = :id ")
    fun getContentById(id: Int): Single<LearnContent>

    @Query("SELECT * FROM learnContent WHERE courseId = :courseId ORDER BY ordering ASC")
    fun getContentByCourseId(courseId: Int): Single<List<LearnContent>>

    /**
     * Groups by parentId first, so a row with parentId 1 and ordering 5 comes before a row with
     * parentId 2 and ordering 1.
     */
    @Query("SELECT * FROM learnContent WHERE courseId = :courseId ORDER BY parentId, ordering")
    fun getContentByCourseIdSort(courseId: Int): Single<List<LearnContent>>

    /**
     * Emits only the first matching row when several share the parent, and fails when none does.
     */
    @Query("SELECT * FROM learnContent WHERE parentId = :parentId")
    fun getContentByParentId(parentId: Int): Single<LearnContent>

    @Query("SELECT * FROM learnContent")
    fun getAllContent(): Single<List<LearnContent>>

    /**
     * A null sc matches no row, because = NULL is never true in SQL, so the list is empty; the
     * Flowable emits again on each change to courses.
     */
    @Query("SELECT * FROM courses WHERE subjectCode = :sc")
    fun getAllCourse(sc: String?): Flowable<List<Course>>

    /**
     * Runs synchronously, so it must be called off the main thread.
     */
    @Query("UPDATE learnContent SET read=:read WHERE id = :id")
    fun updateContent(read: Boolean, id: Int)
}
