/*
 * Loads advisers from a Retrofit API into the local Room database and fetches one adviser's
 * details straight into LiveData. The list call reports only success or failure through
 * LiveData<ApiCall>; callers read the advisers themselves through getAdviserFromDb. Each
 * successful list response queues two AsyncTasks, a table clear and then an insert. The details
 * call never touches the database.
 */
package com.ixrafen.basemodules.data.repositories

import android.content.Context
import android.os.AsyncTask
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.ixrafen.basemodules.data.ApiClient
import com.ixrafen.basemodules.data.ApiInterface
import com.ixrafen.basemodules.data.db.NinisaDatabase
import com.ixrafen.basemodules.data.db.dao.AdviserDao
import com.ixrafen.basemodules.data.model.Adviser
import com.ixrafen.basemodules.data.model.AdviserDetail
import com.ixrafen.basemodules.data.model.AdviserDetailResponse
import com.ixrafen.basemodules.data.model.AdviserResponse
import com.ixrafen.basemodules.data.model.ApiCall

import retrofit2.Call
import retrofit2.Callback

class AdviserRepository(context: Context) {

    /**
     * The database and DAO are fetched once per repository and shared by all of its methods and
     * tasks.
     */
    private val ninisaDatabase: NinisaDatabase = NinisaDatabase.getNinisaDb(context)
    private val adviserDao: AdviserDao = ninisaDatabase.adviserDao()

    //region get advisers

    fun getAdvisersFromApi(context: Context): LiveData<ApiCall> {
        // One ApiCall is shared by both callbacks; only its status is set before it is posted.
        val apiCall = ApiCall()
        // Returned at once and empty until a callback posts; postValue can be called from any
        // thread.
        val apiCallLive = MutableLiveData<ApiCall>()

        val action = "get-advisers-top-new"
        val ci = "CLIENT_ID_PLACEHOLDER"
        val cs = "CLIENT_SECRET_PLACEHOLDER"
        val accessToken = "1"
        val tcc = "1025"
        val noa = 10

        val apiService = ApiClient.getFaramaRetrofit().create(ApiInterface.AdviserAndCoachApi::class.java)
        // enqueue returns immediately, and exactly one of onResponse or onFailure runs later.
        apiService.getAdvisers(action, ci, cs, tcc, noa, "json", accessToken)
            .enqueue(object : Callback<AdviserResponse> {
                override fun onResponse(
                    call: Call<AdviserResponse>,
                    response: retrofit2.Response<AdviserResponse>
                ) {

                    try {
                        // body() is null for a non-2xx response, so the !! throws and the catch
                        // below posts status false.
                        var adviserArrayList = response.body()!!.adviserCoaches
                        // AsyncTask.execute runs tasks serially on one background executor, so
                        // this clear finishes before the insert queued next.
                        clearTable()
                        // If adviserCoaches is null, the clear is already queued, so the table
                        // ends up empty and status false is posted.
                        insertToDb(adviserArrayList!!)
                        // True means both tasks are queued, not that the rows are written yet.
                        apiCall.status = true
                        apiCallLive.postValue(apiCall)
                    } catch (e: NullPointerException) {
                        e.printStackTrace()
                        apiCall.status = false
                        apiCallLive.postValue(apiCall)
                    }
                }

                // Called for network or conversion errors, so no database change happens on this
                // path.
                override fun onFailure(call: Call<AdviserResponse>, t: Throwable) {
                    Log.e("adviserfail", t.toString())
                    apiCall.status = false
                    apiCallLive.postValue(apiCall)
                    apiCallLive.postValue(apiCall)
                }
            })
        return apiCallLive
    }

    /**
     * Returns the DAO's LiveData, which is a separate read from the network call above.
     */
    fun getAdviserFromDb(): LiveData<List<Adviser>> {
        return adviserDao.getAdvisers()
    }


    /**
     * Runs the insert off the calling thread; the whole list goes in as the task's first
     * parameter.
     */
    fun insertToDb(adviserList: ArrayList<Adviser>) {
        InsertAdvisers(adviserDao).execute(adviserList)
    }

    //endregion

    //region get adviser details
    fun getAdvisersDetails(id: Int, context: Context): LiveData<AdviserDetail> {
        // Returned at once; it later receives the detail, or null on failure or an empty body.
        val adviserDetailMutableLiveData = MutableLiveData<AdviserDetail>()

        val action = "get-adviser-details"
        val ci = "CLIENT_ID_PLACEHOLDER"
        val cs = "CLIENT_SECRET_PLACEHOLDER"
        val apiServiceDetail =
            ApiClient.getFaramaRetrofit().create(ApiInterface.AdviserAndCoachApi::class.java)
        val call = apiServiceDetail.getAdviserDetails(
            action,
            ci,
            cs,
            id
        )
        // Guards only exceptions thrown by enqueue itself; errors inside the callbacks are not
        // caught here.
        try {
            call.enqueue(object : Callback<AdviserDetailResponse> {
                override fun onResponse(
                    call: Call<AdviserDetailResponse>,
                    response: retrofit2.Response<AdviserDetailResponse>
                ) {
                    // Safe calls turn a missing body or field into null instead of throwing, so
                    // observers must handle null.
                    var adviserDetail: AdviserDetail? = response.body()?.adviserCoachDetail
                    Log.e("servis", response.body()?.adviserCoachDetail?.services.toString())
                    Log.e("time", response.body()?.adviserCoachDetail?.time.toString())
                    adviserDetailMutableLiveData.postValue(adviserDetail)
                }

                override fun onFailure(call: Call<AdviserDetailResponse>, t: Throwable) {
                    Log.e("adviser detail fail", t.toString())
                    // Failure is signalled as null, the same as an empty reply.
                    adviserDetailMutableLiveData.postValue(null)
                }

            })
        } catch (e: Throwable  ) {
            e.printStackTrace()
        }
        return adviserDetailMutableLiveData
    }
    //endregion

    //region database insert

    /**
     * AsyncTasks for inserting advisers into and clearing the local database
     */
    companion object {
        /**
         * Writes only params[0]; any further lists passed to execute are ignored.
         */
        class InsertAdvisers(private val dao: AdviserDao) :
            AsyncTask<List<Adviser>, Void, Void>() {
            override fun doInBackground(vararg params: List<Adviser>): Void? {
                dao.insert(params[0])
                Log.e("TIMELINE", "item inserted")
                return null
            }
        }

        /**
         * Ignores its parameters, so it is executed with none.
         */
        class ClearAdviserTable(private val dao: AdviserDao) :
            AsyncTask<List<Adviser>, Void, Void>() {
            override fun doInBackground(vararg params: List<Adviser>): Void? {
                dao.clearTable()
                return null
            }
        }

    }

    /**
     * Queues the clear on the same serial executor, which orders it before any insert queued after
     * it.
     */
    fun clearTable() {
        ClearAdviserTable(adviserDao).execute()
    }

    //endregion
}
