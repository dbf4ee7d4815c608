/*
 * Reads and writes the alarms table through RxJava. Writes return Completable and reads return
 * Single, and nothing touches the database until the result is subscribed.
 */
package com.ixrafen.basemodules.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.ixrafen.basemodules.data.model.AlarmModel
import io.reactivex.Completable
import io.reactivex.Single

@Dao
abstract interface AlarmDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(alarmModels: List<AlarmModel>): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(alarmModel: AlarmModel): Completable

    /**
     * Matches the row by primary key; if no row matches, nothing is written and the Completable
     * still completes.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun update(alarmModel: AlarmModel): Completable

    @Query("DELETE FROM alarms WHERE requestCode = :requestCode")
    fun deleteByReqCode(requestCode: Int): Completable

    @Query("DELETE FROM alarms WHERE id = :id")
    fun deleteById(id: Int): Completable

    @Query("SELECT * FROM alarms WHERE isActive = 1")
    abstract fun getAllActiveAlarms(): Single<List<AlarmModel>>

    /**
     * Both bounds are exclusive: with 100 and 200, an alarm at 150 is returned, while alarms at
     * exactly 100 or 200 are not.
     */
    @Query("SELECT * FROM alarms WHERE showOnCalendar = 1 AND alarmTime > :alarmTime1 AND alarmTime < :alarmTime2 ORDER BY id DESC")
    fun getCalendarAlarms(alarmTime1: Long, alarmTime2: Long): Single<List<AlarmModel>>

    /**
     * Returns only rows with showOnCalendar = 0.
     */
    @Query("SELECT * FROM alarms WHERE showOnCalendar = 0")
    fun getAllAlarms(): Single<List<AlarmModel>>

    @Query("SELECT alarmTime FROM alarms WHERE showOnCalendar = 1 AND alarmTime > :alarmTime1 AND alarmTime < :alarmTime2 ORDER BY id DESC")
    fun getAlarmTimes(alarmTime1: Long, alarmTime2: Long): Single<List<Long>>

    /**
     * Takes the requestCode of the row with the highest id, not the largest requestCode; on an
     * empty table the Single fails instead of emitting.
     */
    @Query("SELECT requestCode FROM alarms ORDER BY id DESC LIMIT 0,1")
    fun getMaxRequestCode(): Single<Int>

    @Query("SELECT * FROM alarms WHERE id = :id")
    fun getAlarmById(id: Int): Single<AlarmModel>

    /**
     * Changes every row that shares this requestCode, but rows with isInterval set are left as
     * they are; the Boolean is stored as 1 or 0.
     */
    @Query("UPDATE alarms SET isActive = :isActive WHERE requestCode = :requestCode AND isInterval = 0")
    fun changeActivation(requestCode: Int, isActive: Boolean): Completable

    @Query("UPDATE alarms SET isActive = :isActive WHERE id = :id")
    fun changeReminderActivate(id: Int, isActive: Boolean): Completable
}
