/*
 * Runs a hideable bottom sheet that lists bookmarks or search results and tints a background frame
 * as the sheet opens. showSheet expands the sheet and loads bookmarks from the view model on an IO
 * thread, then builds the RecyclerView adapter on the main thread. addItemToAdapter later swaps
 * the adapter's list and list type, so it needs one successful load first, because sbAdapter is
 * lateinit. A BottomSheetCallback reports hiding and showing to the visibility listener and hides
 * the keyboard when the sheet is dragged or collapses. The onDragging flag keeps a drag that
 * settles back to expanded from announcing the sheet again.
 */
package com.ixrafen.ninisauser.ui.sheet

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixrafen.basemodules.data.model.Bookmarks
import com.ixrafen.basemodules.data.viewmodel.LocationFinderViewModel
import com.ixrafen.basemodules.locationfinder.LocationFinderInterface
import com.ixrafen.basemodules.locationfinder.adapter.SearchAndBookmarksAdapter
import com.ixrafen.ninisauser.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class SearchSheet(
    val context: Context,
    val view: LinearLayout?,
    val onSearchSheetChangeVisiblity: LocationFinderInterface.OnSearchSheetChangeVisiblity,
    val locationFinderViewModel: LocationFinderViewModel
)  {
    private val tag: String = "SearchSheet"
    /**
     * The non-null assertion throws at construction if view is null, even though later code treats
     * view as nullable.
     */
    private val behavior: BottomSheetBehavior<LinearLayout> = BottomSheetBehavior.from(view!!)
    private var frlSearchBoxParent: FrameLayout? = null

    private var rcvSB: RecyclerView? = null
    private lateinit var sbAdapter : SearchAndBookmarksAdapter

    private var onDragging = false

    init {

        // The lookup starts from the root view, so the frame can sit outside the sheet's own
        // layout.
        frlSearchBoxParent = view?.rootView?.findViewById(R.id.frl_searchBackGround)

        behavior.apply {
            isHideable = true
            // Together with isHideable, this means a downward move from expanded goes straight to
            // hidden instead of stopping at collapsed.
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_HIDDEN
            setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, offset: Float) {
                    Log.i(tag,"offset is: $offset")
                    // The offset is 1 when expanded and 0 when collapsed, and it is negative while
                    // moving toward hidden. For example, 0.7 paints the background colour and 0.5
                    // makes it transparent.
                    if (offset > 0.6) {
                        showParentBackGround(true)
                        Log.i(tag,"show bg")
                    } else {
                        showParentBackGround(false)
                        Log.i(tag,"hide bg")
                    }
                }

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when(newState){
                        BottomSheetBehavior.STATE_HIDDEN->{
                            onSearchSheetChangeVisiblity.onHideSearchSheet()
                            // Resets the flag so the next expansion starts from a clean state.
                            onDragging = false
                        }
                        BottomSheetBehavior.STATE_COLLAPSED->{
                            val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                            inputMethodManager?.hideSoftInputFromWindow(view?.getWindowToken(), 0)
                        }
                        BottomSheetBehavior.STATE_EXPANDED->{
                            // After showSheet, onDragging is false, so the listener is notified.
                            // If a drag snaps back to expanded, onDragging is still true, so the
                            // notification is skipped.
                            if (!onDragging){
                                onSearchSheetChangeVisiblity.onShowSearchSheet()
                            }
                            onDragging = false
                        }
                        BottomSheetBehavior.STATE_HALF_EXPANDED->{
                            // The half-expanded state is never kept; the sheet is sent on to
                            // hidden, which then notifies the listener.
                            behavior.state = BottomSheetBehavior.STATE_HIDDEN
                        }
                        BottomSheetBehavior.STATE_DRAGGING->{
                            val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            inputMethodManager.hideSoftInputFromWindow(bottomSheet.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                            // Marks the sheet as dragged so that a return to expanded does not
                            // call onShowSearchSheet.
                            onDragging = true

                        }
                        BottomSheetBehavior.STATE_SETTLING->{
                        }
                        else->{
                        }
                    }


                }
            })
        }
    }
    fun showSheet(searchInterface: LocationFinderInterface.SearchInterface){
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        // Clearing the flag here lets the EXPANDED state that follows notify the listener.
        onDragging = false
        getBookmarks(searchInterface)
    }



    fun hideSheet(){
        behavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * Reading this before a successful bookmark load throws, because sbAdapter is not yet
     * assigned.
     */
    val adapter: SearchAndBookmarksAdapter
        get() = sbAdapter

    @SuppressLint("CheckResult")
    private fun getBookmarks(searchInterface: LocationFinderInterface.SearchInterface){
        // The map copies the list into an ArrayList so the adapter can clear and refill it in
        // addItemToAdapter. The returned Disposable is not stored, which is why CheckResult is
        // suppressed.
        locationFinderViewModel.getBookmarks()
            .subscribeOn(Schedulers.io())
            .map { t: List<Bookmarks> ->
                ArrayList(t)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<ArrayList<Bookmarks>>() {
                override fun onSuccess(t: ArrayList<Bookmarks>) {
                    generateSBAdapter(t, searchInterface)
                    Log.i(tag,"onComplete called from #getBookmarks "+t.size)
                }

                // On failure no adapter is built, so sbAdapter stays unassigned if this was the
                // first load.
                override fun onError(e: Throwable) {
                    Log.e(tag, "onError called from #getBookmarks")
                }
            })
    }
    /**
     * Every successful load creates a new adapter and attaches it, replacing any earlier adapter
     * along with its list and type.
     */
    private fun generateSBAdapter(sbList: ArrayList<Bookmarks>, onItemClick: LocationFinderInterface.SearchInterface){
        rcvSB = view?.findViewById(R.id.rcv_searchResult)
        rcvSB?.layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
        rcvSB?.setItemViewCacheSize(30)
        sbAdapter = SearchAndBookmarksAdapter(context, sbList, onItemClick)
        sbAdapter.setType(SearchAndBookmarksAdapter.LIST_TYPE_BOOKMARKS)
        rcvSB?.adapter=sbAdapter
    }



    @SuppressLint("CheckResult")
    fun addItemToAdapter(sbList: ArrayList<Bookmarks>, type:Int){
        val dataSet = sbAdapter.dataList
        val dataSetSize = dataSet.size
        // The list is cleared and refilled in place, so the adapter keeps the same list object.
        sbAdapter.dataList.clear()
        sbAdapter.setType(type)
        sbAdapter.dataList.addAll(sbList)
        Log.w("map", "${sbList.size} item added to recycler view ")

        // A full refresh, because the old and new lists can differ in both size and type.
        sbAdapter.notifyDataSetChanged()
    }
    private fun showParentBackGround(show: Boolean){
        if (show)
            frlSearchBoxParent?.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBackground))
        else
            frlSearchBoxParent?.setBackgroundColor(Color.TRANSPARENT)
    }
    private fun search(word: String){

    }
}
