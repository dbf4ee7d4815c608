/*
 * Hands adviser data to the UI through one repository: a list read from the database and an API
 * fetch that reports its status as ApiCall.
 */
package com.ixrafen.basemodules.data.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.ixrafen.basemodules.data.model.Adviser
import com.ixrafen.basemodules.data.model.ApiCall
import com.ixrafen.basemodules.data.repositories.AdviserRepository

class AdviserViewModel(application: Application) : AndroidViewModel(application) {

    private val adviserCoachRepository = AdviserRepository(application)

    /**
     * Each call yields a function, and the repository query runs only when that function is
     * invoked.
     */
    fun getAdvisersFromDb(): () -> LiveData<List<Adviser>> = { adviserCoachRepository.getAdviserFromDb() }


    fun getAdviserFromApi(): () -> LiveData<ApiCall> = { adviserCoachRepository.getAdvisersFromApi(getApplication()) }
}
