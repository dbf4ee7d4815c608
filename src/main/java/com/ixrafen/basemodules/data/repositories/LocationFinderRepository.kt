/*
 * Fetches places from a remote API and keeps them cached in a local database, alongside bookmarks.
 * Network calls subscribe on Schedulers.io() and report back through
 * LocationFinderInterface.OnApiCallFinish callbacks or a LiveData. Nothing moves results back to
 * the main thread, so those callbacks run on a background thread. getPlacesFromApi replaces the
 * whole cached place table, which getPlacesFromDb then reads. Methods that return a Single,
 * Observable or Completable do no work until the caller subscribes.
 */
package com.ixrafen.basemodules.data.repositories

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ixrafen.basemodules.data.ApiClient
import com.ixrafen.basemodules.data.ApiInterface
import com.ixrafen.basemodules.data.db.NinisaDatabase
import com.ixrafen.basemodules.data.db.dao.LocationFinderDao
import com.ixrafen.basemodules.data.model.Bookmarks
import com.ixrafen.basemodules.data.model.MapBaseResponse
import com.ixrafen.basemodules.data.model.Place
import com.ixrafen.basemodules.locationfinder.LocationFinderInterface
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class LocationFinderRepository(val context: Context) {

    private val db: NinisaDatabase = NinisaDatabase.getNinisaDb(context)
    private val dao: LocationFinderDao = db.locationfinderDao()

    private val tg = "map"
    /**
     * The token is read once, when the repository is built, and is an empty string if none is
     * stored. A token saved later is not seen by an existing instance.
     */
    private val token = context.getSharedPreferences("user", Context.MODE_PRIVATE)
        .getString("ApiToken", "")

    /**
     * The write runs on an io thread and its outcome is only logged, so callers cannot wait for it
     * or react to a failure.
     */
    @SuppressLint("CheckResult")
    private fun insertToDb(places: List<Place>) {

        dao.insert(places)
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableCompletableObserver() {
                override fun onComplete() {

                    Log.e(tg, "onCompleted called from #insertToDb")
                }

                override fun onError(e: Throwable) {

                    Log.e(tg, "onError called from #insertToDb")
                    e.printStackTrace()
                }
            })
    }

    /**
     * Nothing is returned, so callers cannot order a later write after this delete.
     * getPlacesFromApi chains dao.clearTable() directly for that reason.
     */
    private fun clearTable() {
        dao.clearTable()
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    /**
     * The query runs only when the caller subscribes, on whatever scheduler the caller chooses.
     */
    fun getPlacesFromDb(): Single<List<Place>> {

        return dao.getPlaces()
    }

    @SuppressLint("CheckResult")
    fun getPlacesFromApi(lat: Double, lng: Double, onApiCallFinish: LocationFinderInterface.OnApiCallFinish) {

        val objectFilter = JSONObject()
        val userLocation = JSONObject()
        userLocation.put("lat", lat)
        userLocation.put("long", lng)
        objectFilter.put("userLocation", userLocation)
        Log.e(tg, "objectFilter is $objectFilter")
        val hoomaRetrofit = ApiClient.getHoomaRetrofit().create(ApiInterface.LocationFinder::class.java)

        // Coordinates are sent as their Double.toString form, so 35.7 becomes "35.7".
        hoomaRetrofit.getNearPlace(token, lat.toString(), lng.toString(), "10")
            .subscribeOn(Schedulers.io())
            .subscribe(object : SingleObserver<MapBaseResponse> {
                override fun onSuccess(t: MapBaseResponse) {

                    Log.e(tg, "onSuccess called from #getPlacesFromApi")

                    // Only IllegalStateException is caught here. It is logged, and onCallFinish is
                    // not called.
                    try {
                        for (i in 0 until t.data.size)
                            Log.v(tg, "sorted list item $i des is ${t.data[i].description}")
                        // The old places are deleted before the new ones are written, and the
                        // caller hears "finished" only once both are done.
                        dao.clearTable()
                            .andThen(dao.insert(t.data))
                            .subscribeOn(Schedulers.io())
                            .subscribe({ onApiCallFinish.onCallFinish() }, { e -> e.printStackTrace() })
                    } catch (e: IllegalStateException) {

                        Log.e(tg, "t.result is null")
                    }
                }

                // The Disposable is not kept, so the request cannot be cancelled and runs to the
                // end even if the caller goes away.
                override fun onSubscribe(d: Disposable) {

                    Log.e(tg, "onSubscribe called from #getPlacesFromApi")
                }

                // The callback is not invoked on failure, so the caller gets no signal that the
                // refresh failed and the old cache stays in place.
                override fun onError(e: Throwable) {

                    e.printStackTrace()
                    Log.e(tg, "onError called from #getPlacesFromApi")
                }
            })
    }

    /**
     * Returns at once with a LiveData that has no value. Exactly one value is posted later: the
     * place, or null.
     */
    fun getPlaceDetails(id: String): LiveData<Place?> {

        val hoomaRetrofit = ApiClient.getHoomaRetrofit().create(ApiInterface.LocationFinder::class.java)

        val mutableLiveData = MutableLiveData<Place?>()

        hoomaRetrofit.getPlaceDetail(token, id)
            .subscribeOn(Schedulers.io())
            .subscribe(object : SingleObserver<MapBaseResponse> {
                // postValue is used because this runs on the io thread, and setValue may only be
                // called on the main thread.
                override fun onSuccess(t: MapBaseResponse) {

                    Log.e(tg, "onSuccess called from #getPlaceDetails")
                    // Only the first entry of data is used; an empty list posts null, as a failure
                    // does.
                    t.data.firstOrNull()?.accId = id
                    // The id the caller passed is copied onto the result, so a request for "42"
                    // yields a Place whose accId is "42".
                    mutableLiveData.postValue(t.data.firstOrNull())
                }

                override fun onSubscribe(d: Disposable) {

                    Log.e(tg, "onSubscribe called from #getPlaceDetails")
                }

                override fun onError(e: Throwable) {

                    e.printStackTrace()
                    Log.e(tg, "onError called from #getPlaceDetails")
                    mutableLiveData.postValue(null)
                }
            })

        return mutableLiveData
    }

    /**
     * Unlike getPlacesFromApi, the results go straight to searchResult and are not written to the
     * database. On a network error the callback is never called.
     */
    @SuppressLint("CheckResult")
    fun searchPlacesFromApi(name: String, onApiCallFinish: LocationFinderInterface.OnApiCallFinish) {

        val hoomaRetrofit = ApiClient.getHoomaRetrofit().create(ApiInterface.LocationFinder::class.java)

        hoomaRetrofit.searchPlace(token, name)
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : SingleObserver<MapBaseResponse> {
                override fun onSuccess(t: MapBaseResponse) {

                    Log.e(tg, "onSuccess called from #getPlacesFromApi")

                    try {
                        onApiCallFinish.searchResult(t.data)
                    } catch (e: IllegalStateException) {

                        Log.e(tg, "t.result is null")
                    }
                }

                override fun onSubscribe(d: Disposable) {

                    Log.e(tg, "onSubscribe called from #getPlacesFromApi")
                }

                override fun onError(e: Throwable) {

                    e.printStackTrace()
                    Log.e(tg, "onError called from #getPlacesFromApi")
                }
            })
    }

    /**
     * Reads only the local cache, which getPlacesFromApi fills. It makes no network call.
     */
    fun getPlaceWithId(accId: Int): Single<Place> = dao.getPlaces(accId)

    /**
     * The bookmark methods return the DAO stream as is, with no scheduler set. The caller must
     * subscribe and choose a thread for anything to happen.
     */
    fun addBookmark(bookmarks: Bookmarks): Completable = dao.insert(bookmarks)

    fun getBookmarks(): Single<List<Bookmarks>> = dao.getBookmarks()

    fun getBookmarksIds(): Observable<List<String>> = dao.getBookmarksIds()

    fun deleteBookmark(bookmarks: Bookmarks): Completable = dao.delete(bookmarks)

}
