/*
 * Passes timeline data from one repository to the UI: stored entries as LiveData from the
 * database, and an API fetch whose progress is observed as ApiCall.
 */
package com.ixrafen.basemodules.data.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.ixrafen.basemodules.data.model.ApiCall
import com.ixrafen.basemodules.data.model.TimeLine
import com.ixrafen.basemodules.data.repositories.TimeLineRepository

class TimeLineViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * This field is public, so callers can reach the repository directly.
     */
    val timeLineRepository: TimeLineRepository = TimeLineRepository(application)


    fun getTimeLineData(): LiveData<List<TimeLine>> {
        return timeLineRepository.getTimeLineFromDb()
    }


    fun getDataFromApi(): LiveData<ApiCall> {
        return timeLineRepository.getTimeLineDataFromApi()
    }
}
