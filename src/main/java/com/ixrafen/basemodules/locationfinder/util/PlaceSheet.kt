/*
 * Builds and drives a bottom sheet listing nearby places in a horizontal RecyclerView, which can
 * switch from a titled list to transparent snapping detail cards. showBottomSheet must run first:
 * it inflates the content, binds the views and creates the adapter, and the list, adapter and
 * scroll methods depend on those lateinit fields. Sheet state changes are forwarded to
 * onStateChange. In detail mode, the last fully visible card's index goes to onItemVisibledChanged
 * once scrolling stops. New data replaces the adapter's list in place through
 * addItemToRecyclerView.
 */
package com.ixrafen.basemodules.locationfinder.util

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.ixrafen.basemodules.R
import com.ixrafen.basemodules.data.model.Place
import com.ixrafen.basemodules.locationfinder.LocationFinderInterface
import com.ixrafen.basemodules.locationfinder.adapter.PlaceAdapter
import com.ixrafen.basemodules.util.ConverterUtlis
import com.google.android.material.bottomsheet.BottomSheetBehavior

class PlaceSheet(
    val context: Context,
    val view: LinearLayout,
    val coordinatorLayout:CoordinatorLayout,
    val onItemVisibledChanged: LocationFinderInterface.OnItemVisibledChanged,
    private val onItemClickListener: LocationFinderInterface.OnItemClick,
    private val onTouchListener: LocationFinderInterface.OnTouchListener,
    private val bookmarksIds:ArrayList<String>,
    private val onStateChange:LocationFinderInterface.OnStateChange,
) {


    /**
     * Resolved at construction, so view must already sit in a CoordinatorLayout with a
     * BottomSheetBehavior attached, otherwise BottomSheetBehavior.from throws.
     */
    var bottomSheetBehavior = BottomSheetBehavior.from(view)
    private lateinit var placeAdapter: PlaceAdapter
    private lateinit var rcvNearPlace:RecyclerView
    private lateinit var colSheetParent:ConstraintLayout
    private lateinit var txvSheetTitle: TextView
    private lateinit var imvSheetDrawer: ImageView

    /**
     * A single instance is reused; attaching it again to the same RecyclerView does nothing.
     */
    private val snapHelper = LinearSnapHelper()
    private lateinit var contentView:View

    fun showBottomSheet() {
        // Collapsed height is 56 dp, and the sheet cannot be hidden, so it stays at least peeked.
        // The views are inflated before they are looked up, and looked up before the adapter is
        // set.
        bottomSheetBehavior.peekHeight = ConverterUtlis.dpToPx(56f).toInt()
        bottomSheetBehavior.isHideable = false
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        addContent()
        initView()
        generateAdapter()
    }

    private fun addContent(){
        // With a null root, the layout params of the inflated XML root are dropped, and addView
        // then applies LinearLayout defaults.
        contentView = LayoutInflater.from(view.context).inflate(R.layout.sheet_locationfinder_nearplace, null, false)
        view.addView(contentView)
    }

    private fun initView(){
        rcvNearPlace = contentView.findViewById(R.id.rcv_nearPlace)
        colSheetParent = contentView.findViewById(R.id.col_sheetParent)
        txvSheetTitle = contentView.findViewById(R.id.txv_sheetTitle)
        imvSheetDrawer = contentView.findViewById(R.id.imv_sheetDrawer)
        rcvNearPlace.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rcvNearPlace.setItemViewCacheSize(10);
        (rcvNearPlace.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false;
        rcvNearPlace.isNestedScrollingEnabled = false


        setBehaviorStateChangeListener()
    }

    private fun setBehaviorStateChangeListener(){
        // This replaces any callback set before. Only the expanded and collapsed states are acted
        // on, so dragging and settling are ignored.
        bottomSheetBehavior.setBottomSheetCallback(object :BottomSheetBehavior.BottomSheetCallback(){
            override fun onStateChanged(bottomSheet: View, state: Int) {
                when(state){
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        onStateChange.hideListLayout()
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        onStateChange.showListLayout()
                    }
                }
            }

            override fun onSlide(bottomSheet: View, offset: Float) {

            }
        })
    }

    private fun generateAdapter(){
        // Type 0 is the list layout, and the list starts empty.
        placeAdapter = PlaceAdapter(context,ArrayList(),onItemClickListener,onTouchListener,0,bookmarksIds)
        rcvNearPlace.adapter = placeAdapter

    }


    /**
     * Replaces the whole list. With 3 old items and 5 new ones, positions 0 to 2 are reported
     * removed and then 0 to 4 inserted. The adapter's dataList is changed directly, so it must be
     * mutable.
     */
    fun addItemToRecyclerView(dataList:List<Place>){
        val befSize = placeAdapter.dataList.size
        placeAdapter.dataList.clear()
        placeAdapter.dataList.addAll(dataList)
        Log.w("map",dataList.size.toString() + " item added to recycler view ")
        placeAdapter.notifyItemRangeRemoved(0,befSize)
        placeAdapter.notifyItemRangeInserted(0,dataList.size)
    }

     /**
      * Reading this before showBottomSheet throws UninitializedPropertyAccessException.
      */
     val adapter: PlaceAdapter
         get() = placeAdapter
    fun getRecyclerView(): RecyclerView {
        return rcvNearPlace
    }

    /**
     * A pos of -1 skips the jump, and any other value jumps to that card without animation.
     * showBookmark calls this only when the adapter is not yet in type 1.
     */
    fun changeAdapterToDetails(pos:Int){
        colSheetParent.setBackgroundColor(ContextCompat.getColor(context,android.R.color.transparent))
        imvSheetDrawer.visibility = View.GONE
        txvSheetTitle.visibility = View.GONE
        placeAdapter.itemViewType = 1
        // the bound boxes are rebound as detail cards
        placeAdapter.notifyDataSetChanged()
        rcvNearPlace.requestLayout()

        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED

        snapHelper.attachToRecyclerView(rcvNearPlace)
        if (pos!=-1){
            Log.e("scrlll","place pos is $pos")
            rcvNearPlace.scrollToPosition(pos)
        }


        rcvNearPlace.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    // once scrolling settles, report the last fully visible item
                    rcvNearPlace.postDelayed({
                        Log.e("map","recycler state $newState")
                        val lm = rcvNearPlace.layoutManager as LinearLayoutManager
                        val visibleItemIndex = lm.findLastCompletelyVisibleItemPosition()
                        if (visibleItemIndex>=0) {
                            onItemVisibledChanged.onChange(visibleItemIndex)
                            Log.e("map", "recyclerid is $visibleItemIndex")
                        }
                    },100)
                }
            }


        })
    }

    /**
     * Detail mode is entered at most once here, and the list is then replaced with just this
     * place.
     */
    fun showBookmark(place:Place){
        if (placeAdapter.itemViewType!=1)
            changeAdapterToDetails(-1)
        expand()
        addItemToRecyclerView(listOf(place))
    }

    fun expand(){
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Unlike the jump in changeAdapterToDetails, this scroll is animated, and it also expands the
     * sheet.
     */
    fun scrollTo(pos:Int) {
        Log.e("scrll","scrollTo is $pos")
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        rcvNearPlace.smoothScrollToPosition(pos)
    }

}
