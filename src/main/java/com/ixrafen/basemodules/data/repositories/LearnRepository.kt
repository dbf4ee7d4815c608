package com.ixrafen.basemodules.data.repositories

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ixrafen.basemodules.data.ApiClient
import com.ixrafen.basemodules.data.ApiInterface
import com.ixrafen.basemodules.data.db.NinisaDatabase
import com.ixrafen.basemodules.data.db.dao.LearnDao
import com.ixrafen.basemodules.data.model.FarasaBaseResponse
import com.ixrafen.basemodules.data.model.FarasaLoginResult
import io.reactivex.schedulers.Schedulers
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Talks to the learning system (Farasa): logs the user in there and caches courses and their
 * content trees in Room, where the learn screens read them.
 */
class LearnRepository(val context: Context) {

    private val dao: LearnDao = NinisaDatabase.getNinisaDb(context).learnDao()
    private val learnApi = ApiClient.getFarasaRetrofit().create(ApiInterface.Learn::class.java)

    private val tg = "learn"
    private val secretToken = "YOUR_SECRET_TOKEN"
    private val centerCode = "cc173"

    /**
     * Read at each call, because the token is saved after login while this repository may already
     * exist.
     */
    private fun farasaToken() = context.getSharedPreferences("user", Context.MODE_PRIVATE)
        .getString("FarasaToken", "")

    /**
     * Logs the saved user into the learning system and keeps its token as "user"/FarasaToken.
     */
    fun getFarasaToken() {
        val preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE)
        // Missing preferences are sent as 0 and empty strings instead of stopping the login.
        val call = learnApi.getFarasaToken(secretToken, preferences.getInt("Oauth", 0),
            preferences.getString("FName", ""), preferences.getString("LName", ""), centerCode,
            preferences.getString("Mobile", ""))
        call.enqueue(object : Callback<FarasaBaseResponse<FarasaLoginResult>> {
            override fun onResponse(call: Call<FarasaBaseResponse<FarasaLoginResult>>,
                                    response: Response<FarasaBaseResponse<FarasaLoginResult>>) {
                // A body or result that is missing gives a null token.
                val token = response.body()?.result?.token
                if (token != null) {
                    // apply writes to disk later, but the in-memory value is updated at once, so
                    // farasaToken sees it right away.
                    preferences.edit().putString("FarasaToken", token).apply()
                } else {
                    // The token saved before, if any, is left as it was.
                    Log.e(tg, "no farasa token")
                }
            }

            // Failures are only logged; there is no retry, and the saved token is unchanged.
            override fun onFailure(call: Call<FarasaBaseResponse<FarasaLoginResult>>, t: Throwable) {
                t.printStackTrace()
            }
        })
    }

    /**
     * Stores the asked courses under subject code sc, the key LearnDao.getAllCourse reads them by.
     */
    @SuppressLint("CheckResult")
    fun getCourseFromApi(courseIds: String, sc: String?) {
        // farasaToken is empty until a login has succeeded, and then the request goes out with an
        // empty token.
        learnApi.getCourse(secretToken, farasaToken(), courseIds)
            .flatMapCompletable { response ->
                response.result.forEach { it.subjectCode = sc }
                // The tag is set before insert so rows can be found by sc; a null sc stores null.
                dao.insertCourse(response.result)
            }
            .subscribeOn(Schedulers.io())
            .subscribe({ Log.v(tg, "courses saved") }, { e -> e.printStackTrace() })
    }

    /**
     * Stores the content tree of one course, each item tagged with its courseId; posts true when
     * stored, false on any failure.
     */
    @SuppressLint("CheckResult")
    fun getCourseContentFromApi(courseId: Int): LiveData<Boolean> {
        val result = MutableLiveData<Boolean>()
        // The id is sent as text.
        learnApi.getCourseContent(secretToken, farasaToken(), "$courseId")
            .flatMapCompletable { response ->
                val contents = response.result.contentList.orEmpty()
                // orEmpty means a missing contentList stores nothing and still posts true.
                contents.forEach { it.courseId = courseId }
                dao.insertContent(contents)
            }
            .subscribeOn(Schedulers.io())
            .subscribe({ result.postValue(true) }, { e ->
                e.printStackTrace()
                // postValue, because this runs on an io thread, where setValue would throw.
                result.postValue(false)
            })
        return result
    }
}
