/*
 * Caches places and bookmarks, replacing rows whose key already exists and returning RxJava types
 * that run only when subscribed.
 */
package com.ixrafen.basemodules.data.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ixrafen.basemodules.data.model.Bookmarks
import com.ixrafen.basemodules.data.model.Place
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

@Dao
interface LocationFinderDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(places: List<Place>): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(bookmarks: Bookmarks): Completable

    @Query("DELETE FROM place")
    fun clearTable(): Completable

    /**
     * Fails rather than emitting when no place has this accId.
     */
    @Query("SELECT * FROM place WHERE accId = :accId")
    fun getPlaces(accId: Int): Single<Place>

    @Query("SELECT * FROM place")
    fun getPlaces(): Single<List<Place>>

    @Query("SELECT * FROM bookmark")
    fun getBookmarks(): Single<List<Bookmarks>>

    /**
     * Unlike the Single reads, this keeps emitting the id list each time bookmark changes.
     */
    @Query("SELECT accId FROM bookmark")
    fun getBookmarksIds(): Observable<List<String>>

    /**
     * Deletes by the entity's primary key; other field values are not compared.
     */
    @Delete
    fun delete(bookmarks: Bookmarks): Completable
}
