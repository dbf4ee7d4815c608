/*
 * ViewModel that asks AdviserRepository for one adviser's details; each call starts a new request
 * and returns fresh LiveData that later holds the detail or null.
 */
package com.ixrafen.basemodules.data.repositories

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import com.ixrafen.basemodules.data.model.AdviserDetail

class AdviserDetailsViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Built from the application context, so the repository holds no Activity.
     */
    private val adviserCoachRepository = AdviserRepository(getApplication<Application>())

    fun getAdviserDetailsFromApi(id: Int): LiveData<AdviserDetail> =
        adviserCoachRepository.getAdvisersDetails(id, getApplication<Application>())

}
