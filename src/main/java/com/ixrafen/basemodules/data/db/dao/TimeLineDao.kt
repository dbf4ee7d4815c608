/*
 * Holds timeline entries as LiveData with the newest id first. insert replaces rows that have the
 * same key, and insert and clearTable block, so they must run off the main thread.
 */
package com.ixrafen.basemodules.data.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ixrafen.basemodules.data.model.TimeLine

@Dao
interface TimeLineDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(timeLine: List<TimeLine>)

    @Query("SELECT * FROM timeline ORDER BY id DESC")
    fun getData(): LiveData<List<TimeLine>>

    @Query("DELETE FROM timeline")
    fun clearTable()
}
