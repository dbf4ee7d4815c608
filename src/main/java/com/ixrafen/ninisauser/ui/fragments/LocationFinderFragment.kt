/*
 * Shows a Google map of nearby places with a bottom-sheet list, keeps the user's position in
 * shared preferences, and refreshes the places through a view model's API and database calls. The
 * fragment view is set up first and the map arrives later in onMapReady, which shows the buttons,
 * loads the cached places and starts the permission, settings-check and fused-location chain.
 * Every fix is written to the "location" preferences, and both the distance calculation and the
 * API lookup read that stored point rather than the live fix. A finished API call lands in
 * onCallFinish, which reloads the database list, sorts it by distance and redraws markers tagged
 * "place<index>", so marker clicks and list scrolling find each other by list position. The
 * companion flags canFindNearPlace and canChangePositionOnScroll gate API lookups and camera moves
 * for every instance.
 */
package com.ixrafen.ninisauser.ui.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.RequiresPermission
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.ixrafen.basemodules.data.model.Bookmarks
import com.ixrafen.basemodules.data.model.Place
import com.ixrafen.basemodules.data.viewmodel.LocationFinderViewModel
import com.ixrafen.basemodules.locationfinder.LocationFinderInterface
import com.ixrafen.basemodules.locationfinder.util.PlaceSheet
import com.ixrafen.ninisauser.R
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity
import com.ixrafen.ninisauser.ui.interfaces.MainInterafce
import com.ixrafen.ninisauser.ui.sheet.LocationDetailsSheet
import com.ixrafen.ninisauser.ui.sheet.SearchSheet
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.material.floatingactionbutton.FloatingActionButton

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.rxkotlin.blockingSubscribeBy
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.toObservable
import io.reactivex.schedulers.Schedulers

import java.util.Locale
import java.util.Timer

import kotlin.math.roundToInt

/**
 * Acts as map-ready, marker-click, camera-idle, list-visibility, API-finished and search-sheet
 * listener at once, so this one instance is handed to the map, both sheets and the view model.
 * mContext comes from onAttach, and the sheets, the location chain and the preferences all depend
 * on it being set.
 */
@Suppress("EXPERIMENTAL_API_USAGE")
class LocationFinderFragment : Fragment(),
        OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener,
        LocationFinderInterface.OnItemVisibledChanged,
        GoogleMap.OnCameraIdleListener,
        LocationFinderInterface.OnApiCallFinish,
        LocationFinderInterface.OnSearchSheetChangeVisiblity {

    /**
     * Assigned in onMapReady; every map call below depends on the map having been delivered first.
     */
    internal lateinit var mMap: GoogleMap

    internal lateinit var mContext: Context
    /**
     * Saved and restored across recreation; onResume starts updates only while it is true, and it
     * stays true when no saved state carries the key.
     */
    private var requestingLocationUpdates = true
    /**
     * Markers for the current place list, tagged "place<i>" where i is the place's position in the
     * sorted list; cleared and rebuilt on each database reload.
     */
    internal var placeMarkers = arrayListOf<Marker?>()
    /**
     * Camera targets recorded on every camera idle; checkLocationDistanceAndUpdateData compares
     * the first with the last and clears the list after a refresh.
     */
    private var myLatLngs = arrayListOf<LatLng>()
    /**
     * Every fix from the update callback is appended here.
     */
    private var myShortLatLngs = arrayListOf<LatLng>()

    /**
     * Mirrors the latest LocationAvailability; together with mLocation it decides whether the
     * my-location button only recentres.
     */
    private var isLocationAvailable = false

    /**
     * Set in onMapReady; initFusedLocationClient fetches places and moves the camera only once it
     * is true.
     */
    private var isMapReady = false

    /**
     * When true, the next location result recentres the camera once and resets it.
     */
    private var movingOnChange = false

    /**
     * Set once the database list has been shown with at least one place; until then, location
     * becoming available triggers an API lookup.
     */
    private var isRequestedOnCreate = false
    /**
     * Null until initFusedLocationClient runs; startLocationUpdates treats null as not yet set up.
     */
    private var mFusedLocationClient: FusedLocationProviderClient? = null
    /**
     * One list instance shared with the details and place sheets; getBookmarksIds refills it in
     * place, so the sheets see new ids without being handed a new list.
     */
    internal var bookmarkListIds = arrayListOf<String>()

    /**
     * Latest fix from the last-known lookup or the update callback; null makes showMyLocation fall
     * back to the stored location.
     */
    private var mLocation: Location? = null

    internal lateinit var locationFinderViewModel: LocationFinderViewModel

    /**
     * Built in initDetailsSheet; stays unset if building it throws.
     */
    internal lateinit var detailsSheet: LocationDetailsSheet
    /**
     * Created by initLocationUpdateCallback; the same instance goes to requestLocationUpdates and
     * removeLocationUpdates, so removal matches the registration.
     */
    private lateinit var locationCallback: LocationCallback
    internal lateinit var searchSheet: SearchSheet
    /**
     * Built in initNearPlace from onMapReady, so the place list and its callbacks exist only after
     * the map is ready.
     */
    internal lateinit var placeSheet: PlaceSheet
    /**
     * Fallback marker drawn at the stored location while no live fix exists; removed when a fix
     * arrives.
     */
    private var myMarker: Marker? = null

    /**
     * Set through setHideToolbarInterFace, which must run before onViewCreated when the host is
     * MainActivity, since onViewCreated and onDestroy use it unchecked.
     */
    private lateinit var hideToolbar: MainInterafce.HideToolbar

    /**
     * Hidden in onViewCreated and shown in initMyLocationButton, so both fabs appear only once the
     * map is ready.
     */
    private var fabMyLocation: FloatingActionButton? = null
    private var fabTargetLocation: FloatingActionButton? = null
    private var lilTagetPlace: LinearLayout? = null
    internal var txvShowList: TextView? = null

    internal var edtSearch: EditText? = null
    private var imbSearch: ImageButton? = null
    internal var imbCancelSearch: ImageButton? = null
    private var locationRequest: LocationRequest? = null
    /**
     * True once the place sheet has switched to its details adapter; marker clicks then scroll
     * instead of switching again.
     */
    internal var isDetailsShowing = false
    internal var onSearch = false
    internal var textWatcher: TextWatcher? = null

    internal var timer = Timer()
    internal val delay: Long = 500L


    /**
     * Keeps the context for preferences, permission checks, icons and the sheets; everything below
     * assumes it is set.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_locationfinder, container, false)
    }

    /**
     * Order matters: the view model must exist before the sheets that receive it, and the views
     * must be looked up before the fabs are hidden and listeners set. The map is only requested
     * here and arrives later in onMapReady.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        locationFinderViewModel = ViewModelProviders.of(this)[LocationFinderViewModel::class.java]
        // Paired with hide(false) in onDestroy.
        if (activity is MainActivity) {
            hideToolbar.hide(true)
        }
        initViews()
        updateValueFromBundleState(savedInstanceState)
        (childFragmentManager.findFragmentById(R.id.locationFinderMap) as SupportMapFragment?)?.getMapAsync(this)
        fabMyLocation?.hide()
        fabTargetLocation?.hide()
        initSearchView()
        initDetailsSheet()
        // Runs after initDetailsSheet, and the list is refilled in place, so the details sheet
        // already holds the list that receives the ids.
        getBookmarksIds()
        initTextWatcher()
    }

    /**
     * Only builds and stores the watcher; createTextWatcher receives this fragment.
     */
    private fun initTextWatcher() {
        textWatcher = createTextWatcher(this)
    }

    private fun initDetailsSheet() {
        try {
            // The !! throws if the layout lacks the details container; the catch then leaves
            // detailsSheet uninitialised.
            detailsSheet = LocationDetailsSheet(mContext, view?.findViewById(R.id.lil_locationDetails)!!, locationFinderViewModel, bookmarkListIds,
                    getLastLocationFromPref(), object : LocationFinderInterface.OnBookmarkChanged {
                // Redraws the place-list row whose accId matches the changed bookmark. If no place
                // has that accId, firstOrNull gives null and indexOf returns -1.
                override fun onChange(accId: String) {
                    val place = placeSheet.adapter.dataList.firstOrNull { it.accId == accId }
                    val pos = placeSheet.adapter.dataList.indexOf(place)
                    placeSheet.adapter.notifyItemChanged(pos)
                }
            })
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun initSearchView() {
        // The search sheet gets this fragment as its OnSearchSheetChangeVisiblity listener, plus
        // the shared view model.
        searchSheet = SearchSheet(mContext, view?.findViewById(R.id.lil_search_bottom_sheet),
                this, locationFinderViewModel)
        setSearchViewListener()
    }

    private fun setSearchViewListener() {
        edtSearch?.setOnClickListener(createEdtSearchClickListener(this))
        // Cancelling clears the search and then asks the API for places around the stored
        // location; cancelSearch reopens the canFindNearPlace gate first, so the lookup is not
        // skipped.
        imbCancelSearch?.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                cancelSearch()
                getNearPlaceFromApiWithCurrentLocation()
            }
        })
        imbSearch?.setOnClickListener(searchButtonClickListener)
    }

    /**
     * Reopens API lookups, hides the cancel button and empties the field; performClick then runs
     * the field's click listener as if the user tapped it.
     */
    private fun cancelSearch() {
        canFindNearPlace = true
        onSearch = false
        imbCancelSearch?.visibility = View.GONE
        edtSearch?.setText("")
        edtSearch?.performClick()
        Log.e(logTag, "search canceled")
    }

    @SuppressLint("CheckResult")
    private fun initNearPlace() {
        // Builds the place sheet with the item and touch listeners, then shows the cached database
        // places at once, before any API call has finished.
        placeSheet = PlaceSheet(mContext, view!!.findViewById<LinearLayout>(R.id.lil_locationFinderSheet)
                , view!!.findViewById<CoordinatorLayout>(R.id.coordinatorBottomSheet)
                , this, createItemClickListener(this), createTouchListener(), bookmarkListIds, object : LocationFinderInterface.OnStateChange {
            override fun hideListLayout() {
                txvShowList?.visibility = View.GONE
            }

            override fun showListLayout() {
                // The show-list text appears only when the adapter's itemViewType is non-zero.
                if (placeSheet.adapter.itemViewType != 0) {
                    txvShowList?.visibility = View.VISIBLE
                }
            }
        })
        placeSheet.showBottomSheet()
        getNearPlacesFromDb()
    }

    internal val logTag = "NINISA_MAP"

    @SuppressLint("CheckResult")
    private fun getBookmarksIds() {
        // There is no observeOn, so onNext runs on an io thread and refills the shared list there;
        // clear followed by addAll keeps the same list object.
        locationFinderViewModel.getBookmarksIds().subscribeOn(Schedulers.io())
                .subscribeBy(onError = {
                    Log.w(logTag, "onError called from #getBookmarksIds")
                }, onNext = {
                    Log.w(logTag, "onNext called from #getBookmarksIds " + it.size)
                    bookmarkListIds.run {
                        clear()
                        addAll(it)
                    }
                }, onComplete = {
                    Log.w(logTag, "onComplete called from #getBookmarksIds")
                })
    }

    /**
     * Skipped while canFindNearPlace is false. The view model receives this fragment as its
     * OnApiCallFinish.
     */
    private fun getNearPlacesFromApi(lat: Double, lng: Double) {
        if (canFindNearPlace) {
            locationFinderViewModel.getDataFromApi(lat, lng, this)
        }
    }

    /**
     * Reloads the list after the API call, so fresh results reach the sheet and the map only
     * through the database.
     */
    override fun onCallFinish() {
        getNearPlacesFromDb()
    }

    @SuppressLint("CheckResult")
    private fun calculateDistance(it: List<Place>) {
        // With nothing stored, latlng is null and the !! below throws for each place; the catch
        // then leaves that place's distance as it was.
        val latlng = getLastLocationFromPref()
        // One single-slot buffer is reused for all places; distanceBetween overwrites slot 0 each
        // time.
        val distances = FloatArray(1)
        // Runs once per place on the io scheduler and mutates each Place in place; the caller
        // waits for all of them, so getNearPlacesFromDb sorts by the distances written here.
        it.toObservable().subscribeOn(Schedulers.io()).map { place ->
            try {
                Location.distanceBetween(
                        latlng!!.latitude,
                        latlng.longitude,
                        place.lat!!.toDouble(),
                        place.lng!!.toDouble(), distances)
                // distanceBetween gives metres, so 1234.5 m becomes 1.2345 km, is formatted as
                // "1.23" and stored as 1.23. Locale.US keeps a dot as the decimal separator so
                // toFloat can parse the text back.
                val distance = String.format(Locale.US, "%.2f", (distances[0] / 1000))
                place.distance = distance.toFloat()
            } catch (e: Throwable) {
                Log.e(logTag, "onMap Operator ${place.accId} lat lng is null")
            }
            return@map place
        }.blockingSubscribeBy(onNext = createCalculateDistanceOnNext(this), onError = {
            Log.e(logTag, "onError called from #calculateDistance")
            it.printStackTrace()
        }, onComplete = {
            Log.w(logTag, "onComplete called from #calculateDistance")
        })
    }

    @SuppressLint("CheckResult")
    internal fun calculateBookmarkDistance(it: List<Bookmarks>) {
        Log.e(logTag, "in calculateBookmarkDistance")
        val latlng = getLastLocationFromPref()
        val distances = FloatArray(1)
        it.toObservable().subscribeOn(Schedulers.io()).map { place ->
            try {
                Location.distanceBetween(
                        latlng!!.latitude,
                        latlng.longitude,
                        place.lat!!.toDouble(),
                        place.lng!!.toDouble(), distances)
                val distance = String.format(Locale.US, "%.2f", (distances[0] / 1000))
                place.distance = distance.toFloat()
            } catch (e: Throwable) {
                Log.e(logTag, "onMap Operator ${place.accId} lat lng is null")
            }
            return@map place
        }.subscribeBy(onNext = createCalculateBookmarkDistanceOnNext(this), onError = {
            Log.e(logTag, "onError called from #calculateDistance")
            it.printStackTrace()
        }, onComplete = {
            Log.w(logTag, "onComplete called from #calculateDistance")
        })
    }

    @SuppressLint("CheckResult")
    private fun getNearPlacesFromDb() {
        // Loads the cached places on io and fills in distances there, with calculateDistance
        // holding that thread until done; then on the main thread it sorts, fills the list and
        // redraws markers. An empty list leaves the list, the markers and isRequestedOnCreate
        // untouched.
        locationFinderViewModel.getDataFromDb().subscribeOn(Schedulers.io())
                .map {
                    if (it.isNotEmpty()) {
                        calculateDistance(it)
                        Log.wtf(logTag, "sort list, list sorted")
                    }
                    return@map it
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<List<Place>>() {
                    override fun onSuccess(t: List<Place>) {
                        if (t.isNotEmpty()) {
                            // Ascending, so the nearest place is position 0 and gets the tag
                            // "place0".
                            val places = t.sortedBy { it.distance }
                            Log.w(logTag, "onSuccess called from #getNearPlacesFromDb and item size is: ${places.size}")
                            placeSheet.addItemToRecyclerView(places)
                            if (placeMarkers.size > 0) {
                                // Old markers are removed from the map and from placeMarkers, so
                                // a tag lookup finds only the markers added below.
                                placeMarkers.forEach { it?.remove() }
                                placeMarkers.clear()
                            }
                            for (i in 0 until places.size) {
                                try {
                                    // Markers are built from the adapter's list at index i, so tag
                                    // i matches the row that markerClicked and onChange use. The
                                    // try is per item, so a place without coordinates only loses
                                    // its own marker and later tags still match their positions.
                                    val place = placeSheet.adapter.dataList[i]
                                    Log.w(logTag, "is sort? ${place.accId}  ${place.distance}")
                                    addNewMarkers(place, i)
                                } catch (t: Throwable) {
                                    Log.w(logTag, "#getNearPlacesFromDb.onNext KotlinNullPointerException")
                                    t.printStackTrace()
                                }
                            }
                            // Stops onLocationAvailability from triggering another API lookup.
                            isRequestedOnCreate = true
                        } else {
                            Log.e(logTag, "#getNearPlacesFromDb.onNext Place list is empty")
                        }
                    }

                    override fun onError(e: Throwable) {
                        Log.e(logTag, "onError called from #getNearPlacesFromDb")
                        e.printStackTrace()
                    }
                })
    }

    /**
     * Throws if the place has no lat or lng; the caller's per-item catch handles it. The tag
     * "place$i" is the only link between this marker and list row i.
     */
    internal fun addNewMarkers(place: Place, i: Int) {
        val markerOptions = MarkerOptions()
        markerOptions.position(LatLng(place.lat!!.toDouble(), place.lng!!.toDouble()))
        markerOptions.icon(getBitmapFromVector(mContext, R.drawable.ic_location_on_black_24dp, ContextCompat.getColor(mContext, R.color.colorSecondary)))
        markerOptions.title(place.title)
        mMap.addMarker(markerOptions).apply {
            tag = "place$i"
            placeMarkers.add(this)
        }
    }

    /**
     * Only the updates flag is saved here; the last location is already kept in preferences.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(REQUESTING_LOCATION_UPDATES_KEY, requestingLocationUpdates)

        super.onSaveInstanceState(outState)
    }

    /**
     * Without saved state, or without the key, the default true stays.
     */
    private fun updateValueFromBundleState(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            Log.w(logTag, "onSaveInstanceState")
            if (savedInstanceState.keySet().contains(REQUESTING_LOCATION_UPDATES_KEY)) {
                requestingLocationUpdates =
                        savedInstanceState.getBoolean(REQUESTING_LOCATION_UPDATES_KEY)
                Log.w(logTag, "onSaveInstanceState " + requestingLocationUpdates)
            }
        }
    }

    @RequiresPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    fun initFusedLocationClient() {
        Log.w(logTag, "initFusedLocationClient called")
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext.applicationContext)
        val lastLocation = mFusedLocationClient?.lastLocation
        lastLocation?.addOnSuccessListener(object : OnSuccessListener<Location> {
            override fun onSuccess(location: Location?) {
                mLocation = location
                if (mLocation != null) {
                    // A real fix is stored before the lookup below because
                    // getNearPlaceFromApiWithCurrentLocation reads the point back from
                    // preferences.
                    saveAndUpdateLastLocationToPref(mLocation!!)
                    if (isMapReady) {
                        getNearPlaceFromApiWithCurrentLocation()
                        changeUiForLocationOnOrOff(false)
                        Log.w(logTag, "initFusedLocationClient -> map is ready")
                        showMyLocation()
                    } else {
                        Log.w(logTag, "initFusedLocationClient -> map is not ready")
                    }
                    Log.w(logTag,
                            "get location successfully " + "lat:${mLocation?.latitude} lng:${mLocation?.longitude}")
                } else {
                    Log.e(logTag, "initFusedLocationClient -> location is null")
                    val latLngFromPref = getLastLocationFromPref()
                    // Without a fix, the stored latitude is compared with
                    // CURRENT_LOCATION_ERROR_VALUE: a match only shows the off icon, and anything
                    // else, including nothing stored, goes to showMyLocation with the stored
                    // point.
                    if (latLngFromPref != null && latLngFromPref.latitude == CURRENT_LOCATION_ERROR_VALUE) {
                        Log.w(logTag, "initFusedLocationClient -> location from pref is $CURRENT_LOCATION_ERROR_VALUE")
                        changeUiForLocationOnOrOff(true)
                    } else {
                        showMyLocation()
                        changeUiForLocationOnOrOff(false)
                        Log.w(logTag, "initFusedLocationClient -> pref has location")
                    }
                }
            }
        })
        // A failed lookup only switches the button to its off icon.
        lastLocation?.addOnFailureListener(object : OnFailureListener {
            override fun onFailure(e: Exception) {
                changeUiForLocationOnOrOff(true)
                Log.e(logTag, "failed to get location ${e.message}")
            }

        })
    }

    @SuppressLint("MissingPermission")
    private fun changeUiForLocationOnOrOff(locationIsOff: Boolean) {
        if (locationIsOff) {
            fabMyLocation?.setImageResource(R.drawable.ic_mylocation_button_off)
        } else {
            fabMyLocation?.setImageResource(R.drawable.ic_mylocation_button_on)
            showMyLocation()
        }
    }


    @SuppressLint("MissingPermission")
    private fun showMyLocation() {
        try {
            mMap.uiSettings.isMyLocationButtonEnabled = false
            val latLng: LatLng = if (mLocation != null) {
                Log.w(logTag, "remove my location icon ${myMarker?.tag}")
                myMarker?.remove()
                mMap.isMyLocationEnabled = true
                LatLng(mLocation!!.latitude, mLocation!!.longitude)
            } else {
                val lastLocationFromPref = getLastLocationFromPref()
                mMap.isMyLocationEnabled = false
                myMarker?.remove()
                myMarker = mMap.addMarker(MarkerOptions()
                        .icon(getBitmapFromVector(mContext, R.drawable.ic_mylocation_off, Color.DKGRAY))
                        .position(lastLocationFromPref!!))
                // This tag carries no "place" number, so markerClicked's toInt fails on it and a
                // click on this marker is only logged.
                myMarker?.tag = "myLocation"
                Log.w(logTag, "init myMarker ${myMarker?.tag}")
                lastLocationFromPref
            }
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,
                    if (mMap.cameraPosition.zoom < DEFAULT_MAP_ZOOM) DEFAULT_MAP_ZOOM else mMap.cameraPosition.zoom))
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Draws the vector at its intrinsic size into an ARGB_8888 bitmap, tinted with tintColor, for
     * use as a marker icon; a missing resource yields the default marker instead.
     */
    fun getBitmapFromVector(context: Context, @DrawableRes vectorResourceId: Int,
                            @ColorInt tintColor: Int): BitmapDescriptor {
        val vectorDrawable = ResourcesCompat.getDrawable(context.resources, vectorResourceId, null)
        vectorDrawable?.let {
            val bitmap = Bitmap.createBitmap(vectorDrawable.intrinsicWidth,
                    vectorDrawable.intrinsicHeight,
                    Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            vectorDrawable.setBounds(0, 0, canvas.width, canvas.height)
            DrawableCompat.setTint(vectorDrawable, tintColor)
            vectorDrawable.draw(canvas)
            return BitmapDescriptorFactory.fromBitmap(bitmap)
        }
        Log.e(logTag, "Requested vector resource was not found")
        return BitmapDescriptorFactory.defaultMarker()
    }

    /**
     * Stores the fix as strings under "lat" and "lng" in the "location" file; apply writes to disk
     * later but updates the in-memory values at once, so an immediate getLastLocationFromPref sees
     * them. The details sheet gets the same point.
     */
    private fun saveAndUpdateLastLocationToPref(mLocation: Location) {
        Log.w(logTag, "saved to pref ${mLocation.latitude} ${mLocation.longitude}")
        mContext.getSharedPreferences(
                "location", MODE_PRIVATE
        ).edit().putString("lat", "${mLocation.latitude}")
                .putString("lng", "${mLocation.longitude}")
                .apply()
        detailsSheet.currentLatLng = LatLng(mLocation.latitude, mLocation.longitude)
    }

    private fun getLastLocationFromPref(): LatLng? {
        var latLng: LatLng? = null
        val sharedPref = mContext.getSharedPreferences("location", MODE_PRIVATE)
        try {
            // If nothing is stored yet, or parsing throws, null is returned.
            val lat = sharedPref.getString("lat", null)?.toDouble()
            val lng = sharedPref.getString("lng", null)?.toDouble()
            latLng = LatLng(lat!!, lng!!)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return latLng
    }

    /**
     * Builds the request once and reuses it: updates every 10 s, never faster than every 5 s, high
     * accuracy. Then it checks the device settings against it, and nothing starts until that check
     * succeeds.
     */
    private fun createLocationRequest() {
        try {
            locationRequest = locationRequest ?: LocationRequest.create()?.apply {
                interval = 10000
                fastestInterval = 5000
                priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            }
            val builder = LocationSettingsRequest.Builder()
            builder.addLocationRequest(locationRequest!!)
            checkLocationSettingSatisfied(builder)
        } catch (t: Throwable) {
            t.printStackTrace()
            Log.e(logTag, "failed to create Location request")
        }
    }

    @SuppressLint("MissingPermission")
    fun checkLocationSettingSatisfied(builder: LocationSettingsRequest.Builder) {
        val client: SettingsClient = LocationServices.getSettingsClient(mContext.applicationContext)
        val task: Task<LocationSettingsResponse> = client.checkLocationSettings(builder.build())
        task.addOnSuccessListener(object : OnSuccessListener<LocationSettingsResponse> {
            override fun onSuccess(response: LocationSettingsResponse?) {
                initLocationUpdateCallback()
                initFusedLocationClient()
                startLocationUpdates()
                Log.w(logTag, "location request is successfully")
            }
        })
        task.addOnFailureListener(object : OnFailureListener {
            override fun onFailure(e: Exception) {
                if (e is ResolvableApiException) {
                    showMyLocation()
                    try {
                        // The attach context is cast to Activity because the dialog needs one to
                        // report its result.
                        e.startResolutionForResult(mContext as Activity, REQUEST_CHECK_SETTING_CODE)
                    } catch (sendEx: IntentSender.SendIntentException) {
                        sendEx.printStackTrace()
                    }
                    Log.w(logTag, "createLocation onFailure called")
                }

            }
        })
    }

    /**
     * Refreshes places around the camera centre once the first and last recorded camera targets
     * are about 2 km apart. roundToInt means anything from 1.5 km up counts: 1600 m gives 1.6,
     * rounded to 2, so it refreshes; 1400 m rounds to 1 and does not.
     */
    fun checkLocationDistanceAndUpdateData() {
        if (myLatLngs.size > 0) {
            val floats = FloatArray(1)
            Location.distanceBetween(myLatLngs.first().latitude, myLatLngs.first().longitude,
                    myLatLngs.last().latitude, myLatLngs.last().longitude, floats
            )
            val kilo = (floats[0] / 1000).roundToInt()
            if (kilo >= 2) {
                val lastLocation = mMap.cameraPosition.target
                Log.w(logTag, "location changed upper than 2km")
                lastLocation?.let {
                    getNearPlacesFromApi(lastLocation.latitude, lastLocation.longitude)
                    // Cleared even when canFindNearPlace makes the lookup skip; below 2 km, points
                    // keep accumulating against the same first target.
                    myLatLngs.clear()
                }
            }
        }
    }

    /**
     * Adds the new centre each time the camera settles; the list only shrinks in
     * checkLocationDistanceAndUpdateData.
     */
    override fun onCameraIdle() {
        myLatLngs.add(mMap.cameraPosition.target)
    }

    private fun initLocationUpdateCallback() {
        // A callback the client already has is taken back before it is replaced.
        if (::locationCallback.isInitialized) stopLocationUpdates()
        // onLocationAvailability flips the button icon and, until the database list has been
        // shown, fetches places once location becomes available; onLocationResult keeps the newest
        // fix.
        locationCallback = object : LocationCallback() {
            override fun onLocationAvailability(locationAvailability: LocationAvailability?) {
                super.onLocationAvailability(locationAvailability)
                if (locationAvailability == null) {
                    Log.e(logTag, "locationAvailability = null")
                    return
                }
                isLocationAvailable = locationAvailability.isLocationAvailable
                changeUiForLocationOnOrOff(!isLocationAvailable)
                if (isLocationAvailable && !isRequestedOnCreate) {
                    getNearPlaceFromApiWithCurrentLocation()
                }
                Log.w(logTag, "Location availability is ${locationAvailability.isLocationAvailable} ")
            }

            override fun onLocationResult(locationResult: LocationResult?) {
                super.onLocationResult(locationResult)
                // A null result is ignored; a null lastLocation skips storing but still checks
                // movingOnChange.
                locationResult ?: return
                mLocation = locationResult.lastLocation
                mLocation?.let {
                    myShortLatLngs.add(LatLng(mLocation!!.latitude, mLocation!!.longitude))
                    // Storing each fix keeps preferences, the details sheet and later API lookups
                    // on the newest point.
                    saveAndUpdateLastLocationToPref(it)
                }
                if (movingOnChange) {
                    showMyLocation()
                    movingOnChange = false
                }

                Log.i(logTag, "Location updated $mLocation")
            }
        }
    }

    private fun getNearPlaceFromApiWithCurrentLocation() {
        // Always uses the stored location, which the last fix and each live update write.
        getLastLocationFromPref()?.let { getNearPlacesFromApi(it.latitude, it.longitude) }
    }

    /**
     * Looks views up from the fragment view, so it must run after onCreateView.
     */
    fun initViews() {
        lilTagetPlace = view?.findViewById(R.id.lil_tagetPlace)
        fabMyLocation = view?.findViewById(R.id.fab_myLocation)
        fabTargetLocation = view?.findViewById(R.id.fab_targetLocation)
        edtSearch = view?.findViewById(R.id.edt_search)
        imbSearch = view?.findViewById(R.id.imb_search)
        imbCancelSearch = view?.findViewById(R.id.imb_cancelSearch)
        txvShowList = view?.findViewById(R.id.txv_showList)
        txvShowList?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // placeSheet exists only after onMapReady.
                placeSheet.expand()
            }

        })
    }

    /**
     * The target fab toggles the target panel; tapping the panel asks for places around the
     * current camera centre, reopening the canFindNearPlace gate first if it was closed.
     */
    private fun initTargetPlaceButton() {
        fabTargetLocation?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                if (lilTagetPlace?.visibility == View.VISIBLE
                ) {
                    lilTagetPlace?.visibility = View.INVISIBLE
                } else {
                    lilTagetPlace?.visibility = View.VISIBLE
                }
            }

        })
        lilTagetPlace?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                val cameraPosition = mMap.cameraPosition
                val target = cameraPosition.target
                if (!canFindNearPlace) {
                    cancelSearch()
                }
                getNearPlacesFromApi(target.latitude, target.longitude)
            }

        })
    }

    /**
     * With a live fix and availability the fab only recentres. Otherwise it opens the permission
     * prompt if the permission is missing, and if it is already granted it reruns the settings
     * check and looks up places around the stored point.
     */
    private fun initMyLocationButton() {
        fabMyLocation?.show()
        fabTargetLocation?.show()
        fabMyLocation?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                Log.w(logTag, "$isLocationAvailable")
                if (mLocation != null && isLocationAvailable) {
                    showMyLocation()
                } else {
                    if (checkPermission(true)) {
                        createLocationRequest()
                        getNearPlaceFromApiWithCurrentLocation()
                    }
                }
            }

        })
    }

    /**
     * Uses checkPermission(false), so resuming never shows a prompt. With no client yet it only
     * builds the callback and the client and returns, so continuous updates begin on a later call.
     * A null Looper makes the callback run on the calling thread's looper.
     */
    private fun startLocationUpdates() {
        Log.w(logTag, "start location update called")
        if (mFusedLocationClient == null) {
            Log.e(logTag, "mFusedLocationClient = null")
            if (checkPermission(false)) {
                initLocationUpdateCallback()
                initFusedLocationClient()
            }
            return
        }
        if (checkPermission(false)) {
            Log.w(logTag, "request location update started")
            mFusedLocationClient?.requestLocationUpdates(locationRequest,
                    locationCallback,
                    null /* Looper */)
        }
    }

    /**
     * The safe call skips the whole call, argument included, while the client is null, so the
     * lateinit callback is not read before it is built.
     */
    private fun stopLocationUpdates() {
        Log.w(logTag, "stop location update called")
        mFusedLocationClient?.removeLocationUpdates(locationCallback)
    }

    /**
     * Runs once the map is delivered: listeners and buttons first, then the cached list, then the
     * permission and settings chain. A missing permission opens the prompt, and its answer
     * continues in onRequestPermissionsResult.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        mMap.setOnMarkerClickListener(this)
        mMap.setOnCameraIdleListener(this)
        isMapReady = true
        Log.w(logTag, "map is ready to show")
        initMyLocationButton()
        initTargetPlaceButton()
        initNearPlace()
        if (checkPermission(true)) {
            createLocationRequest()
        }
    }

    private fun scrollDetailsTo(pos: Int) {
        Log.e("scrllll", "place pos is $pos")
        placeSheet.scrollTo(pos)
    }


    /**
     * Switches the place sheet to its details view at pos and records that, so later marker clicks
     * only scroll.
     */
    private fun changeBottomSheet(pos: Int) {
        placeSheet.changeAdapterToDetails(pos)
        isDetailsShowing = true
    }

    @SuppressLint("CheckResult")
    override fun onMarkerClick(marker: Marker?): Boolean {
        canChangePositionOnScroll = false
        markerClicked(marker)
        return true
    }

    /**
     * Reads the list position from the marker tag, so "place3" gives 3. Any other tag, or a null
     * marker, throws inside the try and is only logged.
     */
    fun markerClicked(marker: Marker?) {
        try {
            val pos: Int = marker?.tag?.toString()?.replace("place", "")?.toInt()!!
            marker.showInfoWindow()
            if (isDetailsShowing) {
                scrollDetailsTo(pos)
            } else {
                changeBottomSheet(pos)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            Log.e(logTag, "marker's tag format is incorrect ${marker?.tag}")
        }
    }

    @SuppressLint("CheckResult")
    private fun getPlaceWithAccId(accId: Int?) {
        try {
            locationFinderViewModel.getPlaceWithId(accId!!).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableSingleObserver<Place>() {
                        override fun onSuccess(t: Place) {
                            Log.w(logTag, "onSuccess called from #onMarkerClick.getDataFromDb.getPlaceWithId ${t.accId} ")
                        }

                        override fun onError(e: Throwable) {
                            Log.e(logTag, "onError called from #onMarkerClick.getDataFromDb.getPlaceWithId")
                            e.printStackTrace()
                        }
                    })
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Only the location permission request is handled: a grant continues with the settings check,
     * while a denial or a cancelled prompt only logs.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            REQUEST_PERMISSION_CODE -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createLocationRequest()
                    Log.w(logTag, "Permission granted")
                } else {
                    Log.e(logTag, "Permission denided")
                }
                return
            }
        }
    }

    /**
     * Returns true only when fine location is already granted. With request true it also opens the
     * prompt but still returns false, and the answer arrives later in onRequestPermissionsResult.
     */
    fun checkPermission(request: Boolean): Boolean {
        return if (ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {
            true
        } else {
            if (request) {
                requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        REQUEST_PERMISSION_CODE)
            }
            false
        }
    }

    @SuppressLint("MissingPermission")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.w(logTag, "$requestCode $resultCode $data")
        when (requestCode) {
            REQUEST_CHECK_SETTING_CODE -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        Log.w(logTag, "startResolutionForResult accepted")
                        initLocationUpdateCallback()
                        initFusedLocationClient()
                        startLocationUpdates()
                    }
                    Activity.RESULT_CANCELED -> {
                        Log.w(logTag, "startResolutionForResult canceled")
                    }
                }
            }
        }
    }

    /**
     * Receives a list position, moves the camera to that place unless canChangePositionOnScroll is
     * off, and opens the info window of the marker tagged with the same position.
     */
    override fun onChange(pos: Int) {
        val place = placeSheet.adapter.dataList[pos]
        try {
            if (canChangePositionOnScroll) {
                val zoomLatLng = LatLng(place.lat!!.toDouble(), place.lng!!.toDouble())
                mMap.animateCamera(CameraUpdateFactory.newLatLng(zoomLatLng))
            }
            val marker = getMarkerByPosition(pos)
            Log.w(logTag, "marker #onChange ${marker?.tag} ${placeMarkers.size}")
            marker?.showInfoWindow()

        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Linear scan by tag; null when no marker carries "place$pos".
     */
    fun getMarkerByPosition(pos: Int): Marker? {
        placeMarkers.forEach {
            if (it?.tag == "place$pos") {
                return it
            }
        }
        return null
    }

    /**
     * Maps a place id to its list position and then to the marker with that tag. An unknown id
     * gives position -1, so the tag "place-1" matches no marker and null is returned.
     */
    fun findMarkerByPlaceId(accId: String): Marker? {
        try {
            val place = placeSheet.adapter.dataList.firstOrNull { it.accId == accId }
            val pos = placeSheet.adapter.dataList.indexOf(place)
            placeMarkers.forEach {
                if (it?.tag == "place$pos") {
                    return it
                }
            }
        } catch (t: Throwable) {
            Log.e(logTag, t.message)
        }

        return null
    }


    /**
     * Focus is turned off while the search sheet is hidden, so the field takes typing only while
     * the sheet is open.
     */
    override fun onHideSearchSheet() {
        edtSearch?.isFocusable = false
        edtSearch?.isFocusableInTouchMode = false

    }

    @Suppress("RedundantLambdaArrow")
    override fun onShowSearchSheet() {
        lilTagetPlace?.visibility = View.INVISIBLE
        edtSearch?.isFocusable = true
        edtSearch?.isFocusableInTouchMode = true
        edtSearch?.requestFocus()
        (mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT)
    }

    override fun searchResult(places: ArrayList<Place>) {

    }

    fun setHideToolbarInterFace(hideToolbar: MainInterafce.HideToolbar) {
        this.hideToolbar = hideToolbar
    }

    /**
     * Separate request codes keep the permission answer and the settings-dialog answer apart.
     */
    companion object {
        const val REQUEST_PERMISSION_CODE = 1920
        const val REQUEST_CHECK_SETTING_CODE = 1921
        const val DEFAULT_MAP_ZOOM = 15.0f
        const val REQUESTING_LOCATION_UPDATES_KEY = "location_update_key"
        /**
         * Compared with the stored latitude in initFusedLocationClient; a match leaves the button
         * on its off icon.
         */
        const val CURRENT_LOCATION_ERROR_VALUE = 1.0

        /**
         * Companion vars, so one value is shared by every instance of this fragment in the
         * process. canFindNearPlace gates every API lookup, and cancelSearch sets it back to true.
         */
        var canFindNearPlace = true
        /**
         * Read in onChange; onMarkerClick sets it false.
         */
        var canChangePositionOnScroll = true

    }


    /**
     * Restarts updates after a pause if the saved flag allows; paired with stopLocationUpdates in
     * onPause, so no updates arrive while paused.
     */
    override fun onResume() {
        super.onResume()
        if (requestingLocationUpdates) {
            startLocationUpdates()
        }
    }

    override fun onPause() {
        super.onPause()
        stopLocationUpdates()
    }

    /**
     * Makes the col_timeline_ActionBar view found through the root view visible and restores the
     * toolbar, undoing the hide from onViewCreated.
     */
    override fun onDestroy() {
        super.onDestroy()
        view?.rootView?.findViewById<ConstraintLayout>(R.id.col_timeline_ActionBar)?.visibility = View.VISIBLE
        if (activity is MainActivity) {
            hideToolbar.hide(false)
        }
    }
}
