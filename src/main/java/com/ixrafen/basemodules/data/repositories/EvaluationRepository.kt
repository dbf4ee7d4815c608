/*
 * Synchronises evaluation surveys between the remote API and the local database and exposes them
 * as LiveData. Each fetch method reads the API token from the "user" preferences and enqueues a
 * Retrofit call. On a success code it hands the result list to an AsyncTask that writes it through
 * the shared evaluationDao. It returns a LiveData<ApiCall> whose status tells callers whether the
 * fetch worked. getSurveyListFromDb and getSurveyChild read straight from the DAO, and clearTables
 * empties both the parent and the child tables.
 */
package com.ixrafen.basemodules.data.repositories

import android.content.Context
import android.os.AsyncTask
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ixrafen.basemodules.data.ApiClient
import com.ixrafen.basemodules.data.ApiInterface
import com.ixrafen.basemodules.data.db.NinisaDatabase
import com.ixrafen.basemodules.data.db.dao.EvaluationDao
import com.ixrafen.basemodules.data.model.ApiCall
import com.ixrafen.basemodules.data.model.BaseResponse
import com.ixrafen.basemodules.evaluation.model.EvaluationSurveyChild
import com.ixrafen.basemodules.evaluation.model.EvaluationSurveyParent
import retrofit2.Call
import retrofit2.Callback

class EvaluationRepository(val context: Context) {

    /**
     * Both fields are built once per repository, and every database step in this class goes
     * through this single evaluationDao.
     */
    private val db: NinisaDatabase = NinisaDatabase.getNinisaDb(context)
    private val evaluationDao: EvaluationDao = db.evaluationDao()

    /**
     * Returns at once with an empty LiveData, and the Retrofit callback posts a value to it later.
     * If no token is stored, no request is made and the LiveData never receives a value.
     */
    fun getSurveyListFromApi(): LiveData<ApiCall> {
        val result = MutableLiveData<ApiCall>()
        val apiCall = ApiCall()
        val sharedPref = context.getSharedPreferences("user", Context.MODE_PRIVATE)
        val token = sharedPref.getString("ApiToken", "")
        val centralCode = "cc173"
        val specialCode = "sc4"
        if (!token.isNullOrEmpty()) {
            val apiInterface: ApiInterface.Evaluation =
                ApiClient.getBaseRetrofit().create(ApiInterface.Evaluation::class.java)
            val call: Call<BaseResponse<List<EvaluationSurveyParent>>> =
                apiInterface.getSurveyList(token,centralCode,specialCode)
            call.enqueue(object : Callback<BaseResponse<List<EvaluationSurveyParent>>> {
                override fun onResponse(
                    call: Call<BaseResponse<List<EvaluationSurveyParent>>>,
                    response: retrofit2.Response<BaseResponse<List<EvaluationSurveyParent>>>
                ) {
                    try {
                        // A null body throws here and is caught below, so it ends as status false.
                        // A body whose code differs from RESPONSE_CODE_SUCCESS takes the else
                        // branch instead.
                        if ((response.body()?.code ?: throw NullPointerException()) == ApiClient.RESPONSE_CODE_SUCCESS) {
                            val evaluationList: List<EvaluationSurveyParent> =
                                response.body()?.result
                                    ?: throw NullPointerException()
                            // The insert runs as a background task, so status true can be posted
                            // before the rows have been written.
                            insertToDb(evaluationList)
                            apiCall.status = true
                            // postValue accepts the update from whichever thread delivers the
                            // callback and hands it to observers on the main thread.
                            result.postValue(apiCall)
                        } else {
                            apiCall.status = false
                            result.postValue(apiCall)

                        }
                    } catch (e: NullPointerException) {
                        e.printStackTrace()
                        apiCall.status = false
                        result.postValue(apiCall)
                    }
                }

                // Network or conversion errors land here and report status false, the same as a
                // rejected response.
                override fun onFailure(call: Call<BaseResponse<List<EvaluationSurveyParent>>>, t: Throwable) {
                    t.printStackTrace()
                    apiCall.status = false
                    result.postValue(apiCall)
                }
            })
        }
        return result
    }
    /**
     * Hands the list to an AsyncTask, whose doInBackground performs the DAO insert off the calling
     * thread.
     */
    fun insertToDb(evaluationList: List<EvaluationSurveyParent>) {
        InsertEvaluationToDb(evaluationDao).execute(evaluationList)
    }
    fun insertChildToDb(evaluationChildList: List<EvaluationSurveyChild>) {
        InsertEvaluationChildToDb(evaluationDao).execute(evaluationChildList)
    }

    fun getSurveyListFromDb(): LiveData<List<EvaluationSurveyParent>> {
        return  evaluationDao.getEvaluation(true)
    }

    /**
     * Reads only the stored child rows for surveyId from the DAO; no network request is made here.
     */
    fun getSurveyChild(canRequest: Boolean,surveyId: Int): LiveData<List<EvaluationSurveyChild>> {
        return  evaluationDao.getChild(surveyId)
    }

    /**
     * The token is passed to the request as read, without the empty check that
     * getSurveyListFromApi applies.
     */
    fun getSurveyDetailsFromAPi(surveyId: Int): LiveData<ApiCall> {
        val result = MutableLiveData<ApiCall>()
        val apiCall = ApiCall()
        val sharedPref = context.getSharedPreferences("user", Context.MODE_PRIVATE)
        val token = sharedPref.getString("ApiToken", "")

        val apiInterface: ApiInterface.Evaluation =
            ApiClient.getBaseRetrofit().create(ApiInterface.Evaluation::class.java)
        val call: Call<BaseResponse<List<EvaluationSurveyChild>>> = apiInterface.getDetailsSurvey(token,surveyId)
        call.enqueue(object : Callback<BaseResponse<List<EvaluationSurveyChild>>> {
            override fun onResponse(
                call: Call<BaseResponse<List<EvaluationSurveyChild>>>,
                response: retrofit2.Response<BaseResponse<List<EvaluationSurveyChild>>>
            ) {
                try {
                    // A null body makes code null, which fails the comparison and posts status
                    // false through the else branch. Only a null result list throws.
                    if (response.body()?.code == ApiClient.RESPONSE_CODE_SUCCESS) {
                        val evaluationList: List<EvaluationSurveyChild> =
                            response.body()?.result
                                ?: throw NullPointerException()
                        insertChildToDb(evaluationList)
                        apiCall.status = true
                        result.postValue(apiCall)
                    } else {
                        apiCall.status = false
                        result.postValue(apiCall)
                    }
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                    apiCall.status = false
                    result.postValue(apiCall)
                }
            }

            override fun onFailure(call: Call<BaseResponse<List<EvaluationSurveyChild>>>, t: Throwable) {
                t.printStackTrace()
                apiCall.status = false
                result.postValue(apiCall)
            }
        })

        return result
    }

    companion object {

        class InsertEvaluationToDb(val evaluationDao: EvaluationDao) :
            AsyncTask<List<EvaluationSurveyParent>, Void, Void>() {

            /**
             * Only the first vararg list is written; insertToDb always starts this task with
             * exactly one list.
             */
            override fun doInBackground(vararg params: List<EvaluationSurveyParent>): Void? {
                evaluationDao.insert(params[0])
                return null
            }
        }

        class InsertEvaluationChildToDb(val evaluationDao: EvaluationDao) :
            AsyncTask<List<EvaluationSurveyChild>, Void, Void>() {

            override fun doInBackground(vararg params: List<EvaluationSurveyChild>): Void? {
                // As with the parent insert, only params[0] is written, and insertChildToDb passes
                // a single list.
                evaluationDao.insertChild(params[0])
                return null
            }
        }


        /**
         * clearTables starts this task with no arguments. doInBackground empties the parent table
         * first, then the child table.
         */
        class ClearEvaluationTable(val evaluationDao: EvaluationDao) :
            AsyncTask<List<EvaluationSurveyChild>, Void, Void>() {
            override fun doInBackground(vararg params: List<EvaluationSurveyChild>): Void? {
                evaluationDao.clearTable()
                evaluationDao.clearTableChild()
                return null
            }
        }
    }

    fun clearTables(){
        ClearEvaluationTable(evaluationDao).execute()
    }
}
