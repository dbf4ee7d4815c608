/*
 * Stores adviser rows, overwriting any row whose key already exists on insert, and exposes them as
 * observable data.
 */
package com.ixrafen.basemodules.data.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ixrafen.basemodules.data.model.Adviser

@Dao
interface AdviserDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(adviserList: List<Adviser>)

    @Query("DELETE FROM adviser")
    fun clearTable()

    /**
     * Rows with a null or empty name are dropped, and observers get a fresh list whenever adviser
     * changes.
     */
    @Query("SELECT * FROM adviser WHERE name != '' and name is not null")
    fun getAdvisers(): LiveData<List<Adviser>>
}
