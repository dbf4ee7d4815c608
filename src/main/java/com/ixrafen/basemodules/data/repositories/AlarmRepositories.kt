/*
 * Thin layer over AlarmDao that hands back RxJava Single and Completable streams, leaving
 * scheduling to the subscriber. Most methods call the DAO at once to obtain the stream, while
 * getAllActiveAlarms, deleteAlarmById and changeActivation wrap the call in defer, so the DAO is
 * reached only on subscription and again on each resubscription. Alarms are keyed two ways: by id
 * for lookup, deletion and the reminder flag, and by request code for activation and deletion.
 */
package com.ixrafen.basemodules.data.repositories

import android.content.Context

import com.ixrafen.basemodules.data.db.NinisaDatabase
import com.ixrafen.basemodules.data.db.dao.AlarmDao
import com.ixrafen.basemodules.data.model.AlarmModel

import io.reactivex.Completable
import io.reactivex.Single

class AlarmRepositories(val context: Context) {
    val db: NinisaDatabase = NinisaDatabase.getNinisaDb(context)
    val dao: AlarmDao = db.alarmDao()

    fun insertAlarmToDb(alarmModel: AlarmModel): Completable {
        return dao.insert(alarmModel)
    }

    fun insertAlarmToDb(alarmModels: List<AlarmModel>): Completable {
        return dao.insert(alarmModels)
    }

    fun getAllActiveAlarms(): Single<List<AlarmModel>> {

        // defer makes every subscriber get a fresh DAO query instead of one stream built when this
        // method ran.
        return Single.defer {
            dao.getAllActiveAlarms()
        }
    }

    fun getAllAlarms(): Single<List<AlarmModel>> {
        return dao.getAllAlarms()
    }

    fun getAlarmById(id: Int): Single<AlarmModel> {
        return dao.getAlarmById(id)
    }

    /**
     * Both bounds are passed through unchanged, so the range rules come from the DAO query.
     */
    fun getCalendarAlarm(alarmTime1: Long, alarmTime2: Long): Single<List<AlarmModel>> {
        return dao.getCalendarAlarms(alarmTime1, alarmTime2)
    }

    fun getAlarmTimes(alarmTime1: Long, alarmTime2: Long): Single<List<Long>> {
        return dao.getAlarmTimes(alarmTime1, alarmTime2)
    }

    fun deleteAlarmById(id: Int): Completable {
        // Deletion is deferred, so nothing is removed until the Completable is subscribed.
        return Completable.defer {
            dao.deleteById(id)
        }
    }

    fun deleteAlarmByReqCode(code: Int): Completable {
        return dao.deleteByReqCode(code)
    }

    fun updateAlarm(alarmModel: AlarmModel): Completable {
        return dao.update(alarmModel)
    }

    /**
     * Keyed by request code, unlike changeReminderActivate, which is keyed by id.
     */
    fun changeActivation(requestCode: Int, isActive: Boolean): Completable {
        return Completable.defer {
            dao.changeActivation(requestCode, isActive)
        }
    }

    fun changeReminderActivate(id:Int,isActive:Boolean):Completable{
        return dao.changeReminderActivate(id, isActive)
    }

    fun getMaxRequestCode(): Single<Int> {
        return dao.getMaxRequestCode()
    }
}
