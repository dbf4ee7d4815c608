/*
 * Backs the location finder screens, with places and bookmarks coming from one repository.
 * Database reads come back as RxJava Single or Observable. API lookups report back through an
 * OnApiCallFinish callback rather than a return value.
 */
package com.ixrafen.basemodules.data.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.ixrafen.basemodules.data.model.Bookmarks
import com.ixrafen.basemodules.data.model.Place
import com.ixrafen.basemodules.data.repositories.LocationFinderRepository
import com.ixrafen.basemodules.locationfinder.LocationFinderInterface
import io.reactivex.Observable
import io.reactivex.Single

class LocationFinderViewModel(application: Application) : AndroidViewModel(application) {

    private val repo = LocationFinderRepository(application)


    fun getDataFromDb(): Single<List<Place>> = repo.getPlacesFromDb()


    /**
     * Returns nothing, and the outcome goes to onApiCallFinish.
     */
    fun getDataFromApi(lat: Double, lng: Double, onApiCallFinish: LocationFinderInterface.OnApiCallFinish) {
        repo.getPlacesFromApi(lat, lng, onApiCallFinish)
    }

    /**
     * Fails rather than emitting when no place has this id.
     */
    fun getPlaceWithId(accId: Int): Single<Place> = repo.getPlaceWithId(accId)


    fun addBookmark(bookmarks: Bookmarks) = repo.addBookmark(bookmarks)


    fun getBookmarks(): Single<List<Bookmarks>> = repo.getBookmarks()


    fun deleteBookmark(bookmarks: Bookmarks) = repo.deleteBookmark(bookmarks)


    /**
     * This is an Observable rather than a Single, so it can emit more than one list.
     */
    fun getBookmarksIds(): Observable<List<String>> = repo.getBookmarksIds()


    fun searchPlaces(word: String, onApiCallFinish: LocationFinderInterface.OnApiCallFinish) {
        repo.searchPlacesFromApi(word, onApiCallFinish)
    }

   /**
    * Takes a String id, unlike the Int of getPlaceWithId, and its return type follows the
    * repository.
    */
   fun getPlaceDetails(id: String) = repo.getPlaceDetails(id)
}
