/*
 * Supplies evaluation surveys from one repository: parent surveys read from the database, an API
 * refresh reported as ApiCall, and child items and details for each survey id.
 */
package com.ixrafen.basemodules.data.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.ixrafen.basemodules.data.model.ApiCall
import com.ixrafen.basemodules.data.repositories.EvaluationRepository
import com.ixrafen.basemodules.evaluation.model.EvaluationSurveyChild
import com.ixrafen.basemodules.evaluation.model.EvaluationSurveyParent

class EvaluationViewModel(application: Application) : AndroidViewModel(application) {
    val repo = EvaluationRepository(application)

    fun getSurveyList(): LiveData<List<EvaluationSurveyParent>> =
        repo.getSurveyListFromDb()


    fun getSurveyListFromApi(): LiveData<ApiCall> =
        repo.getSurveyListFromApi()

    fun getSurveyChild(canRequest: Boolean, surveyId: Int): LiveData<List<EvaluationSurveyChild>> =
        repo.getSurveyChild(canRequest, surveyId)

    /**
     * The return type is inferred from the repository, so changing the repository's signature
     * changes this one too.
     */
    fun getSurveyDetailsFromId(surveyId: Int) = repo.getSurveyDetailsFromAPi(surveyId)
}
