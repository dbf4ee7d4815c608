/*
 * Wraps each alarm repository operation in a deferred RxJava Single or Completable. No repository
 * method runs until the caller subscribes, and each subscription calls it afresh. Writes come back
 * as Completable and reads as Single, and threading is left to the subscriber.
 */
package com.ixrafen.basemodules.data.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.ixrafen.basemodules.data.model.AlarmModel
import com.ixrafen.basemodules.data.repositories.AlarmRepositories
import io.reactivex.Completable
import io.reactivex.Single

class AlarmViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * This field is public, so callers can reach the repository directly and skip the deferral
     * that the methods below add.
     */
    val repo = AlarmRepositories(application)

    fun insertAlarmToDb(alarmModel: AlarmModel) = Completable.defer { repo.insertAlarmToDb(alarmModel) }

    fun getAllAlarms() = Single.defer { repo.getAllAlarms() }

    fun getAlarmById(id: Int) = Single.defer { repo.getAlarmById(id) }

    fun getCalendarAlarm(alarmTime1: Long, alarmTime2: Long) = Single.defer { repo.getCalendarAlarm(alarmTime1, alarmTime2) }

    fun getAlarmTimes(alarmTime1: Long, alarmTime2: Long) = Single.defer { repo.getAlarmTimes(alarmTime1, alarmTime2) }

    fun deleteAlarmById(id: Int) = Completable.defer { repo.deleteAlarmById(id) }

    fun deleteAlarmByReqCode(code: Int) = Completable.defer { repo.deleteAlarmByReqCode(code) }

    fun updateAlarm(alarmModel: AlarmModel) = Completable.defer { repo.updateAlarm(alarmModel) }

    fun changeReminderActivate(id: Int, isActive: Boolean) = Completable.defer { repo.changeReminderActivate(id, isActive) }

    fun getMaxRequestCode() = Single.defer { repo.getMaxRequestCode() }

}
