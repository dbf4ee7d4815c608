/*
 * Keeps a local timeline table in step with a timeline list fetched from the server.
 * getTimeLineDataFromApi sends the stored token through Retrofit. On a success code it wipes the
 * table and re-inserts the fetched rows, with each write on its own AsyncTask, and reports the
 * outcome through a fresh LiveData. Before storing, InsertTimeLine trims times, stamps one
 * category, passes dates through TimeUtil.editDate and interleaves date header rows with the event
 * rows. The stored rows are read back through getTimeLineFromDb, which hands out the dao's
 * LiveData.
 */
package com.ixrafen.basemodules.data.repositories

import android.content.Context
import android.os.AsyncTask
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.ixrafen.basemodules.R
import com.ixrafen.basemodules.data.ApiClient
import com.ixrafen.basemodules.data.ApiInterface
import com.ixrafen.basemodules.data.db.NinisaDatabase
import com.ixrafen.basemodules.data.db.dao.TimeLineDao
import com.ixrafen.basemodules.data.model.ApiCall
import com.ixrafen.basemodules.data.model.BaseResponse
import com.ixrafen.basemodules.data.model.TimeLine
import com.ixrafen.basemodules.util.TimeUtil

import retrofit2.Call
import retrofit2.Response

/**
 * Each instance gets the database from NinisaDatabase.getNinisaDb with the given context and uses
 * its timeline dao for every read and write below.
 */
class TimeLineRepository(val context: Context) {

    val db = NinisaDatabase.getNinisaDb(context)
    val timeLineDao = db.timeLineDao()

    companion object {
        // Runs dao.clearTable off the calling thread; the list type parameter is never read, so
        // the task is executed with no arguments.
        class ClearTimeLineDb internal constructor(private val dao: TimeLineDao) :
            AsyncTask<List<TimeLine>, Void, Void>() {
            override fun doInBackground(vararg params: List<TimeLine>): Void? {
                dao.clearTable()
                return null
            }
        }

        // Only params[0] is read, and its elements are changed in place by the first pass, so the
        // caller's objects end up with trimmed times, the fixed category and edited dates.
        class InsertTimeLine internal constructor(
            private val dao: TimeLineDao,
            private val categoryName: String
        )
            : AsyncTask<List<TimeLine>, Void, Void>() {
            override fun doInBackground(vararg params: List<TimeLine>): Void? {

                val tm = TimeUtil()
                // First pass cuts each time down to its first two colon-separated parts, so
                // "08:30:15" becomes "08:30"; a time with no colon is kept as it is, and a null
                // time or date stays null and fails the try below.
                for (i in params[0].indices) {
                    params[0][i].time = params[0][i].time?.split(":")?.take(2)?.joinToString(":")
                    // Every row gets the same category, whatever value it carried before.
                    params[0][i].category = categoryName
                    params[0][i].date = params[0][i].date?.let { tm.editDate(it) }
                }

                // item ids are id * 10, date header ids are id * 10 + 1
                try {
                    // Rows are built into a fresh list and written in one dao call at the end, so
                    // a null field anywhere makes a !! throw and no row of the batch is stored.
                    // Headers follow the events of their date and take the id of that date's last
                    // event. Example: A(id 1, d1), B(id 2, d1), C(id 3, d2) gives 10, 20, 30, 31
                    // for d2, then 21 for d1.
                    val items = ArrayList<TimeLine>()
                    // An empty list skips the loop, and dao.insert receives an empty list.
                    for (i in params[0].indices) {
                        // a one-event list takes the last-item branch below, which adds its date row
                        if (i == 0 && params[0].size > 1) {
                            items.add(
                                TimeLine(
                                    id = params[0][i].id!! * 10,
                                    type = params[0][i].type!!,
                                    category = params[0][i].category!!,
                                    title = params[0][i].title!!,
                                    date = params[0][i].date!!,
                                    time = params[0][i].time!!,
                                    isDate = false
                                )
                            )
                        } else if (i == params[0].size - 1) {
                            items.add(
                                TimeLine(
                                    id = params[0][i].id!! * 10,
                                    type = params[0][i].type!!,
                                    category = params[0][i].category!!,
                                    title = params[0][i].title!!,
                                    date = params[0][i].date!!,
                                    time = params[0][i].time!!,
                                    isDate = false
                                )
                            )
                            items.add(
                                TimeLine(
                                    id = params[0][i].id!! * 10 + 1,
                                    type = "",
                                    category = "",
                                    title = "",
                                    date = params[0][i].date!!,
                                    time = "",
                                    isDate = true
                                )
                            )

                            // The last item's header is added before this check, so when the last
                            // date differs from the previous one the previous date's header lands
                            // after it in the list; a single-element list has no previous date.
                            if (i > 0 && params[0][i].date!! != params[0][i - 1].date!!) {
                                items.add(
                                    TimeLine(
                                        id = params[0][i - 1].id!! * 10 + 1,
                                        type = "",
                                        category = "",
                                        title = "",
                                        date = params[0][i - 1].date!!,
                                        time = "",
                                        isDate = true
                                    )
                                )
                            }
                        } else if (params[0][i].date!! != params[0][i - 1].date!!) {
                            // header for the previous date
                            items.add(
                                TimeLine(
                                    id = params[0][i - 1].id!! * 10 + 1,
                                    type = "",
                                    category = "",
                                    title = "",
                                    date = params[0][i - 1].date!!,
                                    time = "",
                                    isDate = true
                                )
                            )

                            // items
                            items.add(
                                TimeLine(
                                    id = params[0][i].id!! * 10,
                                    type = params[0][i].type!!,
                                    category = params[0][i].category!!,
                                    title = params[0][i].title!!,
                                    date = params[0][i].date!!,
                                    time = params[0][i].time!!,
                                    isDate = false
                                )
                            )
                        } else {
                            // Same date as the previous event, so no header is added yet; it comes
                            // when the date changes or at the last event.
                            items.add(
                                TimeLine(
                                    id = params[0][i].id!! * 10,
                                    type = params[0][i].type!!,
                                    category = params[0][i].category!!,
                                    title = params[0][i].title!!,
                                    date = params[0][i].date!!,
                                    time = params[0][i].time!!,
                                    isDate = false
                                )
                            )
                        }
                    }
                    dao.insert(items)
                } catch (e: Throwable) {
                    // Any failure, whether a null field or a dao error, is only printed; the task
                    // still returns normally and nothing reaches the caller.
                    e.printStackTrace()
                }
                return null
            }
        }
    }

    /**
     * Returns before the rows are deleted; the deletion happens later on the task's thread.
     */
    fun clearTable(){
        // delete all data from table
        ClearTimeLineDb(timeLineDao).execute()
    }

    /**
     * Returns before the insert finishes, and every row is stored with the growth_baby_title
     * string as its category.
     */
    fun insertToDb(timeLine: List<TimeLine>) {
        InsertTimeLine(
            timeLineDao,
            context.getString(R.string.growth_baby_title)
        ).execute(timeLine)
    }

    /**
     * Hands out the dao's LiveData directly, with no mapping done here.
     */
    fun getTimeLineFromDb(): LiveData<List<TimeLine>> {
        return timeLineDao.getData()
    }

    /**
     * Returns at once; the value is posted later from a Retrofit callback, exactly once, in every
     * path; a successful response whose result is null counts as an empty list.
     */
    fun getTimeLineDataFromApi(): LiveData<ApiCall> {
        val res = MutableLiveData<ApiCall>()
        val data = ApiCall()

        // A missing token is read as an empty string, so the request is still sent.
        val sharedPref = context.getSharedPreferences("user", Context.MODE_PRIVATE)
        val apiToken = sharedPref.getString("ApiToken", "")

        val apiService = ApiClient.getBaseRetrofit().create(ApiInterface.TimeLineApi::class.java)
        val call = apiService.getFitasaData(apiToken, ApiClient.GROWTH_BABY_SEQUENCE_ID)
        call.enqueue(object : retrofit2.Callback<BaseResponse<List<TimeLine>>> {
            override fun onFailure(call: Call<BaseResponse<List<TimeLine>>>, t: Throwable) {
                t.printStackTrace()
                Log.e("TIMELINE", "failed to get timeline data")
                // Network or conversion failure gives status false with an empty message, which
                // keeps it apart from the expire_token case below.
                data.message = ""
                data.status = false
                res.postValue(data)
            }

            override fun onResponse(
                call: Call<BaseResponse<List<TimeLine>>>,
                response: Response<BaseResponse<List<TimeLine>>>
            ) {
                // The branch is chosen by the code field in the body, not by the HTTP status; a
                // missing body gives a null code and falls to the last branch.
                if(response.body()?.code == ApiClient.RESPONSE_CODE_SUCCESS){
                    val timeLine = response.body()?.result.orEmpty()

                    // Both tasks use AsyncTask.execute, which runs tasks one at a time in
                    // submission order, so the clear finishes before the insert starts. A success
                    // with an empty result therefore leaves the table empty.
                    clearTable()
                    insertToDb(timeLine)

                    if(timeLine.isNotEmpty()){
                        // The first apply is Kotlin's scope function on the editor, and the
                        // trailing apply is the editor's asynchronous write. This method only sets
                        // the flag to true and only when rows came back, so an empty result leaves
                        // any earlier value.
                        context.getSharedPreferences("main", Context.MODE_PRIVATE)!!.edit().apply {
                            putBoolean("hideTimeline", true)
                        }.apply()
                    }

                    data.message = ""
                    data.status = true
                    res.postValue(data)
                }
                else if (response.body()?.code == 403){
                    // A body code of 403 is reported as expire_token. The stored token is blanked
                    // after posting, so the next call sends an empty token.
                    data.message = "expire_token"
                    data.status = false

                    res.postValue(data)

                    val sharedPref = context.getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                    sharedPref.putString("ApiToken", "")
                    sharedPref.apply()
                }
                else {
                    // unknown reason
                    data.message = ""
                    data.status = false
                    res.postValue(data)
                }

            }
        })

        // Each call makes its own LiveData, so observers of one call see only that call's outcome.
        return res
    }
}
