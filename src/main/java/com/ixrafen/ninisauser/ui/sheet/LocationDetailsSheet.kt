/*
 * Drives a bottom sheet that shows the details of one place. The sheet starts hidden, and
 * assigning place does all the display work: it fills the text views, sets the call and bookmark
 * click handlers, rebuilds the image list and expands the sheet. Bookmark state comes from the
 * shared bookmarkListIds list, which this class only reads. After an add or delete finishes on the
 * main thread, the star is redrawn from that list and onBookmarkChanged receives the account id.
 * Distance shows only while currentLatLng is set.
 */
package com.ixrafen.ninisauser.ui.sheet

import android.content.Context
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.ContextCompat.startActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixrafen.basemodules.data.model.Bookmarks
import com.ixrafen.basemodules.data.model.Place
import com.ixrafen.basemodules.data.viewmodel.LocationFinderViewModel
import com.ixrafen.basemodules.locationfinder.LocationFinderInterface
import com.ixrafen.basemodules.locationfinder.adapter.LocationImageAdapter
import com.ixrafen.ninisauser.R
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.schedulers.Schedulers
import java.text.DecimalFormat

/**
 * bookmarkListIds is held by reference, so changes its owner makes show up the next time
 * checkBookmark runs; a new currentLatLng takes effect at the next place assignment.
 */
class LocationDetailsSheet(
    val context: Context,
    val view: View,
    val locationFinderViewModel: LocationFinderViewModel,
    val bookmarkListIds: ArrayList<String>,
    var currentLatLng: LatLng?,
    val onBookmarkChanged: LocationFinderInterface.OnBookmarkChanged
    ) {

    /**
     * BottomSheetBehavior.from throws if view is not a CoordinatorLayout child carrying a
     * BottomSheetBehavior, so construction fails for any other view.
     */
    private val behavior = BottomSheetBehavior.from(view)
    private lateinit var txvTitle: TextView
    private lateinit var txvDescription: TextView
    private lateinit var txvSupervisor: TextView
    private lateinit var txvTell: TextView
    private lateinit var txvCall: TextView
    private lateinit var txvBookmark: TextView
    private lateinit var rcvImages: RecyclerView
    private lateinit var txvAddress: TextView
    private lateinit var txvCategory: TextView
    private lateinit var txvDistance: TextView
    private lateinit var lilDistance: LinearLayout
    private val tg = javaClass.name

    /**
     * Every assignment, including the same place or null, refills the views, replaces the click
     * handlers and expands the sheet; null leaves the texts empty and removes the image adapter.
     */
    var place: Place? = null
        set(value) {
            field = value
            setValues(value)
            setListener()
            setImagesAdapter()
            behavior.state = STATE_EXPANDED

        }

    /**
     * skipCollapsed and isHideable are set before STATE_HIDDEN so the sheet starts off-screen and
     * moves straight between hidden and expanded with no peek state; initView runs here because
     * the place setter needs the lateinit views.
     */
    init {
        behavior.skipCollapsed = true
        behavior.isHideable = true
        behavior.state = STATE_HIDDEN
        initView()
    }

    private fun initView() {
        txvTitle = view.findViewById(R.id.txv_title)
        txvDescription = view.findViewById(R.id.txv_description)
        txvSupervisor = view.findViewById(R.id.txv_supervisor)
        txvTell = view.findViewById(R.id.txv_tell)
        txvCall = view.findViewById(R.id.txv_call)
        txvBookmark = view.findViewById(R.id.txv_bookmark)
        rcvImages = view.findViewById(R.id.rcv_placesImages)
        txvAddress = view.findViewById(R.id.txv_address)
        txvCategory = view.findViewById(R.id.txv_category)
        txvDistance = view.findViewById(R.id.txv_distance)
        lilDistance = view.findViewById(R.id.lil_distance)
    }

    private fun setValues(place: Place?) {
        Log.v(tg, "description is ${place?.description}")
        txvTitle.text = place?.title
        txvDescription.text = place?.description
        txvSupervisor.text = place?.supervisor
        txvTell.text = place?.tell
        txvAddress.text = place?.address
        txvCategory.text = place?.categoryTitle

      // calculateDistance uses !! on place, lat and lng, so a null place or coordinate throws; the
      // catch keeps the sheet usable, and the distance text keeps whatever it held before.
      try {
          txvDistance.text = calculateDistance()

      }catch (e:Throwable){
          e.printStackTrace()
      }

        rcvImages.isNestedScrollingEnabled = false

        // checkBookmark reads the place property, which the setter assigned before calling
        // setValues, so it matches the parameter here.
        checkBookmark()


    }

    /**
     * distanceBetween writes metres into distance[0], which is divided by 1000 and formatted:
     * 1234.5 m gives 1.2345, shown as "1.23 km", and 2000 m gives "2 km" because "#.##" drops
     * trailing zeros.
     */
    private fun calculateDistance(): String {
        var distanceText = ""
        if(currentLatLng!=null){
            lilDistance.visibility = View.VISIBLE
            val distance = FloatArray(1)
            Location.distanceBetween(
                currentLatLng!!.latitude,
                currentLatLng!!.longitude,
                place!!.lat!!.toDouble(),
                place!!.lng!!.toDouble(),
                distance
            )
            // DecimalFormat follows the default locale, so the decimal separator can be a comma.
            val decmalFormat = DecimalFormat("#.##")
            distanceText = decmalFormat.format(distance[0] / 1000) + " km"
        }else{
            lilDistance.visibility = View.GONE
        }

        return distanceText
    }

    /**
     * This is internal so other code in the module can refresh the star after bookmarkListIds
     * changes; with a null place the lookup is false and the white star shows.
     */
    internal fun checkBookmark() {
        if (bookmarkListIds.contains(place?.accId)) {
            txvBookmark.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(context, R.drawable.ic_star),
                null
            )
        } else {
            txvBookmark.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(context, R.drawable.ic_star_white),
                null
            )
        }

    }

    private fun setListener() {
        // ACTION_DIAL only opens the dialer with the number filled in, without placing the call;
        // the catch covers devices with no app that handles the intent.
        txvCall.setOnClickListener {
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${place?.tell}"))
            try {
                startActivity(context, intent, null)
            } catch (t: Throwable) {
                t.printStackTrace()
            }

        }

        // place is read at click time, so the current place is toggled; whether accId is in
        // bookmarkListIds decides between delete and add.
        txvBookmark.setOnClickListener {

            if (place != null) {
                val bookmarks = Bookmarks(place!!)
                if (bookmarkListIds.contains(bookmarks.accId)) {

                    // The database work runs on the io scheduler and the result is delivered on
                    // the main thread, because checkBookmark changes views.
                    locationFinderViewModel.deleteBookmark(bookmarks)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : DisposableCompletableObserver() {
                            override fun onComplete() {
                                checkBookmark()
                                onBookmarkChanged.onChange(bookmarks.accId)
                                Log.e(tg, "onComplete called from #initNearPlace.onItemClick.deleteBookmark")
                            }

                            // A failure is only logged; the icon stays as it was and
                            // onBookmarkChanged is not called.
                            override fun onError(e: Throwable) {
                                Log.e(tg, "onError called from #initNearPlace.onItemClick.deleteBookmark ${e.message}")
                            }

                        })
                } else {
                    locationFinderViewModel.addBookmark(bookmarks)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(object : DisposableCompletableObserver() {
                            override fun onComplete() {
                                checkBookmark()
                                onBookmarkChanged.onChange(bookmarks.accId)
                                Log.e(tg, "onComplete called from #initNearPlace.onItemClick.addBookmark")

                            }

                            override fun onError(e: Throwable) {
                                Log.e(tg, "onError called from #initNearPlace.onItemClick.addBookmark ${e.message}")
                            }

                        })
                }

            }
        }

    }

    fun setImagesAdapter() {
        // With no pictures the adapter is taken away, so no images of the previous place stay
        // visible.
        if (place?.pics!= null && place!!.pics!!.size>0){
            val adapter = LocationImageAdapter(context, place?.pics, -1)
            rcvImages.adapter = adapter
            // reverseLayout true lays out from the end, so in a left-to-right layout the first
            // picture sits at the right edge; a new layout manager is made for each place.
            rcvImages.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, true)
        } else rcvImages.adapter = null

    }

    /**
     * showSheet and hideSheet change only the state, so showing again after hiding shows the last
     * assigned place unchanged.
     */
    fun showSheet() {
        behavior.state = STATE_EXPANDED
    }

    fun hideSheet() {
        behavior.state = STATE_HIDDEN
    }
}
