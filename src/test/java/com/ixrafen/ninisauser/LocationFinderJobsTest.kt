/*
 * Drives the location finder tab of MainActivity against a local StandInServer. Before each test,
 * the user is logged in, a fixed position is given through the "ninisa.location" system property,
 * and fine-location permission is granted. The tab is opened from the bottom navigation, the
 * GoogleMap is captured, and the setup waits until the markers match the four nearby places.
 * Assertions compare the map's marker titles with the rows of the place and search lists, which
 * rows() lays out by hand. After each test, the fragment's static flags and the process-wide
 * view-model factory are reset, and the server is stopped.
 */
package com.ixrafen.ninisauser

import android.Manifest
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixrafen.basemodules.data.db.NinisaDatabase
import com.ixrafen.basemodules.locationfinder.adapter.PlaceAdapter
import com.ixrafen.basemodules.locationfinder.adapter.SearchAndBookmarksAdapter
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity
import com.ixrafen.ninisauser.ui.fragments.LocationFinderFragment
import com.ixrafen.standin.StandInServer
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** Location finder tab: nearby places, place details, bookmarks, search. */
@RunWith(RobolectricTestRunner::class)
class LocationFinderJobsTest {

    // Nearest first from the user at Enghelab square, within 10 km
    private val near = listOf("مهدکودک گلبرگ", "کلینیک کودک آوا", "مرکز گفتاردرمانی نوا", "کاردرمانی بازی")
    /**
     * Robolectric's Application, shared by the permission shadow, login, preferences and database
     * lookups.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var server: StandInServer
    private lateinit var screen: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    private lateinit var fragment: LocationFinderFragment
    /**
     * Assigned by the getMapAsync callback in setUp. The tests read it only after waiting for
     * markers.
     */
    private lateinit var map: GoogleMap

    @Before
    fun openLocationTab() {
        // The returned server is stopped in tearDown. Tests also drive it directly, as closePlace
        // does.
        server = Jobs.startServer()
        // Given as "latitude,longitude". The first test expects the camera target to equal exactly
        // these coordinates.
        System.setProperty("ninisa.location", "35.7219,51.3890")
        // Granted before the activity is built, so the permission is already held when the
        // fragment starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        Jobs.login(app)
        // setup() takes the activity through create, start and resume.
        screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = screen.get()
        activity.findViewById<BottomNavigationView>(R.id.bnv_main).selectedItemId = R.id.menu_locationfinder
        // Commits the fragment swap queued by the tab selection, so findFragmentById returns the
        // location fragment.
        activity.supportFragmentManager.executePendingTransactions()
        fragment = activity.supportFragmentManager.findFragmentById(R.id.main_fragment_container) as LocationFinderFragment
        (fragment.childFragmentManager.findFragmentById(R.id.locationFinderMap) as SupportMapFragment).getMapAsync { map = it }
        // Compares ordered lists, so the markers must appear in nearest-first order and not merely
        // be present.
        Jobs.waitUntil { titles() == near }
        // the startup fetches (map ready, first fix, availability) all land before the user acts
        val settle = System.currentTimeMillis() + 1500
        Jobs.waitUntil { System.currentTimeMillis() > settle }
    }

    @After
    fun tearDown() {
        // The activity is paused before the process-wide state below is reset.
        screen.pause()
        System.clearProperty("ninisa.location")
        // These static flags survive between tests in one process. Both go back to true so the
        // next test starts with them set.
        LocationFinderFragment.canFindNearPlace = true
        LocationFinderFragment.canChangePositionOnScroll = true
        // The view-model factory is a process-wide singleton holding the first test's Application
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        Jobs.stop(server)
    }

    /**
     * Titles are taken in the map's own order, so callers compare sequences.
     */
    private fun titles() = map.markers.map { it.title }

    private fun view(id: Int) = fragment.requireView().findViewById<View>(id)

    /** Lays a list out as the screen would and returns its row views in order. */
    private fun rows(id: Int): List<View> {
        // The list gets 4000 px of width and up to 2000 px of height. Only the rows that fit in
        // that height are bound and returned.
        val list = view(id) as RecyclerView
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        // Laid out at its measured height, so childCount counts only the rows actually laid out.
        list.layout(0, 0, 4000, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    /**
     * Compares the right-hand drawable's constant state with that of ic_star. Drawables loaded
     * from the same resource share it, so a match means the star is on.
     */
    private fun starOn(star: TextView) = star.compoundDrawables[2].constantState ==
            ContextCompat.getDrawable(activity, R.drawable.ic_star)!!.constantState

    /**
     * The rows are laid out again on every call, so the card reflects the latest binding. first
     * throws if no row has this title.
     */
    private fun card(title: String) = rows(R.id.rcv_nearPlace).first { text(it, R.id.txv_title) == title }

    @Test
    fun nearbyPlacesAreMarkedAndListedByDistanceAndSearchHereUsesTheCameraCentre() {
        // The camera starts at the position from the system property.
        assertEquals(LatLng(35.7219, 51.3890), map.cameraPosition.target)
        assertEquals(near, rows(R.id.rcv_nearPlace).map { text(it, R.id.txv_title) })
        // The nearby fetch also stored the four places locally. The query runs on the io scheduler
        // and the test blocks for its result.
        assertEquals(4, NinisaDatabase.getNinisaDb(app).locationfinderDao().getPlaces().subscribeOn(Schedulers.io()).blockingGet().size)

        // The user pans to Karaj and searches there
        map.moveCamera(CameraUpdateFactory.newLatLng(LatLng(35.8300, 50.9500)))
        // The target-location button reveals lil_tagetPlace. Tapping that searches around the
        // camera centre, not the user's position.
        view(R.id.fab_targetLocation).performClick()
        assertEquals(View.VISIBLE, view(R.id.lil_tagetPlace).visibility)
        view(R.id.lil_tagetPlace).performClick()
        Jobs.waitUntil { titles() == listOf("کلینیک کودک مهرگان") }
        assertEquals(listOf("کلینیک کودک مهرگان"), rows(R.id.rcv_nearPlace).map { text(it, R.id.txv_title) })
        // its card shows the info window of its own marker
        card("کلینیک کودک مهرگان").findViewById<View>(R.id.lil_nearPlace_itemParent).performClick()
        // single() also asserts that the search left exactly one marker on the map.
        assertTrue(map.markers.single().isInfoWindowShown)
    }

    @Test
    fun withNoPositionYetNothingIsPlacedOrFetchedAtZeroZero() {
        // Rebuilds the screen without any position: the setUp activity is paused, the property is
        // cleared, and the "location" preferences are emptied so no saved fix remains.
        screen.pause()
        System.clearProperty("ninisa.location")
        app.getSharedPreferences("location", 0).edit().clear().commit()
        screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        screen.get().findViewById<BottomNavigationView>(R.id.bnv_main).selectedItemId = R.id.menu_locationfinder
        screen.get().supportFragmentManager.executePendingTransactions()
        fragment = screen.get().supportFragmentManager.findFragmentById(R.id.main_fragment_container) as LocationFinderFragment
        (fragment.childFragmentManager.findFragmentById(R.id.locationFinderMap) as SupportMapFragment).getMapAsync { map = it }
        // containsAll rather than equality: only presence of the four places is required here.
        Jobs.waitUntil { titles().containsAll(near) }
        fragment.requireView().findViewById<View>(R.id.fab_myLocation).performClick()
        val settle = System.currentTimeMillis() + 1500
        Jobs.waitUntil { System.currentTimeMillis() > settle }
        // After the my-location tap and a settle time, no marker may sit at 0,0, and the database
        // still holds just the four places, so nothing was fetched around zero.
        assertTrue(map.markers.none { it.position == LatLng(0.0, 0.0) })
        assertEquals(4, NinisaDatabase.getNinisaDb(app).locationfinderDao().getPlaces().subscribeOn(Schedulers.io()).blockingGet().size)
    }

    @Test
    fun markerAndCardTapsShowDetailsAndCallDials() {
        // A marker tap alone; the card it corresponds to is then looked up in the list by title.
        map.performMarkerClick(map.markers.first { it.title == "کلینیک کودک آوا" })
        val card = card("کلینیک کودک آوا")
        // The distance allows 4.3 to 4.4 with an optional extra digit, absorbing rounding. The
        // card uses a Persian unit, while the sheet below uses "km".
        assertTrue(text(card, R.id.txv_distance), text(card, R.id.txv_distance).matches(Regex("4\\.[34]\\d? کیلومتر")))
        assertEquals("دکتر شیرازی", text(card, R.id.txv_adminName))
        assertEquals("02188001122", text(card, R.id.txv_tell))
        assertEquals("تهران، میدان ونک، خیابان ملاصدرا", text(card, R.id.txv_address))
        assertEquals(1, card.findViewById<RecyclerView>(R.id.rcv_placesImages).adapter!!.itemCount)

        // A tap on the card fills the details sheet from the server
        card.findViewById<View>(R.id.lil_itemLocationFinder).performClick()
        val sheet = view(R.id.lil_locationDetails)
        Jobs.waitUntil { text(sheet, R.id.txv_title) == "کلینیک کودک آوا" }
        assertEquals("پایش رشد و واکسیناسیون کودکان", text(sheet, R.id.txv_description))
        assertEquals("کلینیک کودک", text(sheet, R.id.txv_category))
        assertTrue(text(sheet, R.id.txv_distance), text(sheet, R.id.txv_distance).matches(Regex("4\\.[34]\\d? km")))
        sheet.findViewById<View>(R.id.txv_call).performClick()
        // nextStartedActivity returns the latest started intent, here a dial intent carrying the
        // card's phone number as a tel: URI.
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:02188001122", dial.dataString)

        // a place without pictures shows none of the one before
        val images = sheet.findViewById<RecyclerView>(R.id.rcv_placesImages)
        assertEquals(1, images.adapter!!.itemCount)
        card("مهدکودک گلبرگ").findViewById<View>(R.id.lil_itemLocationFinder).performClick()
        Jobs.waitUntil { text(sheet, R.id.txv_title) == "مهدکودک گلبرگ" }
        // A null adapter counts as zero images, so both an emptied list and a removed adapter
        // pass.
        assertEquals(0, images.adapter?.itemCount ?: 0)

        // the clinic leaves the directory while its card is still shown
        server.closePlace("301")
        // "301" is this clinic's id, as the held card's binding below also shows. After
        // closePlace, the details fetch for the still-visible card is expected to end in the
        // no_details toast.
        card("کلینیک کودک آوا").findViewById<View>(R.id.lil_itemLocationFinder).performClick()
        // The toast uses a custom view, so its text is read from toast_message inside it.
        Jobs.waitUntil { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_message)?.text ==
            activity.getString(R.string.no_details) }
    }

    @Test
    fun starTogglesBookmarksAndSearchBoxListsThem() {
        val dao = NinisaDatabase.getNinisaDb(app).locationfinderDao()
        map.performMarkerClick(map.markers.first { it.title == "مهدکودک گلبرگ" })
        // a card held for reuse, last bound to the place with a distance and a picture
        val cards = (view(R.id.rcv_nearPlace) as RecyclerView).adapter as PlaceAdapter
        // A holder created outside the list and bound to the clinic, which has a distance and a
        // picture. It is rebound later to check that nothing carries over.
        val recycled = cards.onCreateViewHolder(view(R.id.rcv_nearPlace) as RecyclerView, 1)
        cards.onBindViewHolder(recycled, cards.dataList.indexOfFirst { it.accId == "301" })
        // The clinic is toggled twice and ends unstarred. Each pass expects the opposite star
        // state and waits for it, re-finding the card because rows may be rebound.
        for (title in listOf("مهدکودک گلبرگ", "کلینیک کودک آوا", "کلینیک کودک آوا")) {
            val on = !starOn(card(title).findViewById(R.id.txv_bookmark))
            card(title).findViewById<View>(R.id.txv_bookmark).performClick()
            Jobs.waitUntil { starOn(card(title).findViewById(R.id.txv_bookmark)) == on }
        }
        // Only "302", the kindergarten's id, remains among the stored bookmarks.
        assertEquals(listOf("302"), dao.getBookmarks().subscribeOn(Schedulers.io()).blockingGet().map { it.accId })

        // Tapping the empty search box lists the stored bookmarks, here one row.
        view(R.id.edt_search).performClick()
        Jobs.waitUntil { rows(R.id.rcv_searchResult).size == 1 }
        assertEquals("مهدکودک گلبرگ", text(rows(R.id.rcv_searchResult)[0], R.id.txv_title))

        // a search row held for reuse shows a found distance, then the stored bookmark has none
        val results = view(R.id.rcv_searchResult) as RecyclerView
        val search = view(R.id.edt_search) as EditText
        // A typed query lists server results. The wait ends once a row shows a distance.
        search.setText("گلبرگ")
        Jobs.waitUntil { rows(R.id.rcv_searchResult).any { text(it, R.id.txv_distance).isNotEmpty() } }
        val found = results.adapter as SearchAndBookmarksAdapter
        // A detached holder bound to the first found row, so it carries a non-empty distance.
        val row = found.onCreateViewHolder(results, 0).also { found.onBindViewHolder(it, 0) }
        search.setText("")
        // Clearing the query swaps in a new adapter for the bookmarks. Both the identity check and
        // the one-row count must hold.
        Jobs.waitUntil { results.adapter !== found && rows(R.id.rcv_searchResult).size == 1 }
        (results.adapter as SearchAndBookmarksAdapter).onBindViewHolder(row, 0)
        // Rebinding the held row to the bookmark clears the old distance, since the stored
        // bookmark has none.
        assertEquals("", text(row.itemView, R.id.txv_distance))
        // picking the bookmark shows it on the held card without the other place's distance or picture
        rows(R.id.rcv_searchResult)[0].findViewById<View>(R.id.lil_parent).performClick()
        // Position 0 is now the picked bookmark. The held card must show its title with an empty
        // distance and no image adapter, keeping nothing from place 301.
        cards.onBindViewHolder(recycled, 0)
        assertEquals("مهدکودک گلبرگ", text(recycled.itemView, R.id.txv_title))
        assertEquals("", text(recycled.itemView, R.id.txv_distance))
        assertNull(recycled.itemView.findViewById<RecyclerView>(R.id.rcv_placesImages).adapter)
    }

    @Test
    fun typingListsFoundPlacesPickingShowsOneAndCancelRestores() {
        val search = view(R.id.edt_search) as EditText
        // The click opens the search mode before typing.
        search.performClick()
        search.setText("گفتاردرمانی")
        // Waits until both results have distances, so the order and text asserted below are final.
        Jobs.waitUntil { rows(R.id.rcv_searchResult).count { text(it, R.id.txv_distance).isNotEmpty() } == 2 }
        val found = rows(R.id.rcv_searchResult)
        assertEquals(listOf("مرکز گفتاردرمانی نوا", "مرکز گفتاردرمانی آوای مهر"), found.map { text(it, R.id.txv_title) })
        // The second result lies in the 340s of kilometres from the user, with optional decimals.
        assertTrue(text(found[1], R.id.txv_distance), text(found[1], R.id.txv_distance).matches(Regex("34\\d(\\.\\d+)? کیلومتر")))

        found[1].findViewById<View>(R.id.lil_parent).performClick()
        // Picking a result narrows both the map and the list to that one place and moves the
        // camera onto it.
        assertEquals(listOf("مرکز گفتاردرمانی آوای مهر"), titles())
        assertEquals(listOf("مرکز گفتاردرمانی آوای مهر"), rows(R.id.rcv_nearPlace).map { text(it, R.id.txv_title) })
        assertEquals(LatLng(32.6546, 51.6680), map.cameraPosition.target)

        // Cancelling restores the four nearby places, hides the cancel button and empties the
        // search text.
        view(R.id.imb_cancelSearch).performClick()
        Jobs.waitUntil { titles() == near }
        assertEquals(View.GONE, view(R.id.imb_cancelSearch).visibility)
        assertEquals("", search.text.toString())

        // once the user has moved to Karaj, cancelling a search looks around the new position
        System.setProperty("ninisa.location", "35.8300,50.9500")
        // The activity is paused and resumed after the property changes. The cancel below is then
        // expected to list only the place near the new position.
        screen.pause().resume()
        search.performClick()
        search.setText("گفتاردرمانی")
        Jobs.waitUntil { rows(R.id.rcv_searchResult).size == 2 }
        rows(R.id.rcv_searchResult)[1].findViewById<View>(R.id.lil_parent).performClick()
        view(R.id.imb_cancelSearch).performClick()
        Jobs.waitUntil { titles() == listOf("کلینیک کودک مهرگان") }
    }
}
