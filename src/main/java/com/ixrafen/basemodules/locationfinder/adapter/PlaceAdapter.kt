/*
 * Binds a list of Place items into a RecyclerView using one of two layouts, chosen once for the
 * whole adapter: compact near-place boxes with a title and logo, or fixed-height detail cards with
 * contact data, a bookmark star, a dial action and a horizontal image strip. getItemViewType
 * returns itemViewType for every position, so onCreateViewHolder creates one holder class for the
 * whole list. onBindViewHolder casts each holder to the class that itemViewType selects. Clicks,
 * bookmark taps and touches go to the listeners passed in, and bookmarksIds decides which star
 * icon each detail row shows.
 */
package com.ixrafen.basemodules.locationfinder.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ixrafen.basemodules.R
import com.ixrafen.basemodules.data.model.Bookmarks
import com.ixrafen.basemodules.data.model.Place
import com.ixrafen.basemodules.locationfinder.LocationFinderInterface
import com.ixrafen.basemodules.util.ConverterUtlis

class PlaceAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemCount and onBindViewHolder read this list directly, so a caller that replaces it must
     * notify the adapter.
     */
    var dataList: ArrayList<Place>
    /**
     * Mutable, but holders already built came from its earlier value, so changing it on a
     * populated list can send a holder of the other class to the cast in onBindViewHolder.
     */
    var itemViewType: Int
    private val onItemClick: LocationFinderInterface.OnItemClick
    /**
     * Matched against Place.accId with a contains check on each detail bind, so the cost of that
     * check grows with the number of bookmarks.
     */
    private val bookmarksIds: ArrayList<String>
    private val onTouchListener: LocationFinderInterface.OnTouchListener
    val context: Context

    /**
     * [bookmarksIds] show which item is bookmarked
     * [itemViewType] 0 shows near place boxes, any other value shows place details
     */
    constructor(
        context: Context, dataList: ArrayList<Place>,
        onItemClick: LocationFinderInterface.OnItemClick, onTouchListener: LocationFinderInterface.OnTouchListener,
        itemViewType: Int, bookmarksIds: ArrayList<String>
    ) {
        this.context = context
        this.dataList = dataList
        this.onItemClick = onItemClick
        this.itemViewType = itemViewType
        this.bookmarksIds = bookmarksIds
        this.onTouchListener = onTouchListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // viewType is always itemViewType here: 0 inflates the box layout, and any other value,
        // such as 1 or -1, inflates the detail layout.
        if (viewType == 0) {
            holder = NearPlaceViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.item_locationfinder_near_place_box, parent, false)
            )
        } else {
            holder = PlaceDetailsViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.item_locationfinder_place_details, parent, false)
            )
        }
        return holder
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun getItemViewType(position: Int): Int {
        return itemViewType
    }

    override fun onBindViewHolder(rvHolder: RecyclerView.ViewHolder, position: Int) {
        // Branches on the field rather than on rvHolder's class, so this cast depends on
        // itemViewType being unchanged since the holder was created.
        if (itemViewType == 0) {
            val holder = rvHolder as NearPlaceViewHolder
            val place = dataList.get(position)
            // These holder views are nullable, so a layout without the id is skipped instead of
            // failing.
            holder.txvTitle?.let {
                it.text = place.title
            }
            if (place.pics != null && place.pics!!.size > 0) {
                if (place.pics != null && place.pics!!.size > 0) {
                    Log.e("pics", place.pics!!.get(0))
                    loadGlide(place.pics!![0], holder.imvLogo)
                }
            } else
                // A recycled box would still show another place's logo
                Glide.clear(holder.imvLogo)
            holder.lilNearPlaceItemParent?.let {
                // Reports the position captured at this bind, which stays fixed until the row is
                // bound again.
                it.setOnClickListener {
                    onItemClick.onClick(position)
                }
            }
        } else {
            val holder = rvHolder as PlaceDetailsViewHolder
            // 250 dp is converted by ConverterUtlis.dpToPx and truncated to Int, then used below
            // for the card and both inner layouts, so every detail row gets the same height.
            val dp250 = ConverterUtlis.dpToPx(250f).toInt()
            // Returning false leaves the event unconsumed after onTouch is notified, so the row's
            // click handling can still receive it.
            holder.itemView.setOnTouchListener { view, motionEvent ->
                onTouchListener.onTouch()
                false
            }
            holder.colItemLocationFinder.layoutParams.height = dp250
            holder.crdLocationFinder.layoutParams.height = dp250
            holder.lilItemLocationFinder.layoutParams.height = dp250
            // Changing layoutParams.height in place does not start a new layout pass, so each
            // resized view asks for one.
            holder.crdLocationFinder.requestLayout()
            holder.colItemLocationFinder.requestLayout()
            holder.lilItemLocationFinder.requestLayout()
            holder.lilItemLocationFinder.setOnClickListener {
                onItemClick.onClick(position)
            }

            val place = dataList.get(position);

            // A place without a distance clears what a recycled row showed
            if (place.distance != null)
                holder.txvDistance.setText(context.getString(R.string.distanceFormatter, place.distance.toString()))
            else
                holder.txvDistance.setText("")

            holder.txvAdmin.setText(place.supervisor)
            holder.txvTell.setText(place.tell)
            holder.txvAddress.setText(place.address)
            holder.txvTitle.setText(place.title)

            holder.txvBookmark.setOnClickListener {
                // adapterPosition is read at click time, so it reflects moves made since binding,
                // and it can be RecyclerView.NO_POSITION (-1) if the row has been removed.
                onItemClick.onBookmarkClick(Bookmarks(place), holder.adapterPosition)
            }

            holder.txvCall.setOnClickListener {
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call. Any failure to start it, such as no app handling the intent, is caught
                // and printed.
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + place.tell))
                try {
                    ContextCompat.startActivity(context, intent, null)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }

            // A filled star marks a bookmarked place, and a white star marks any other place. Both
            // branches set the icon, so a recycled row never keeps the previous place's star.
            if (bookmarksIds.contains(place.accId))
                holder.txvBookmark.setCompoundDrawablesWithIntrinsicBounds(
                    null, null,
                    ContextCompat.getDrawable(context, R.drawable.ic_star), null
                )
            else
                holder.txvBookmark.setCompoundDrawablesWithIntrinsicBounds(
                    null, null,
                    ContextCompat.getDrawable(context, R.drawable.ic_star_white), null
                )

            // Without pictures a recycled row's images and their click handler are cleared.
            if (place.pics != null && place.pics!!.size > 0) {
                // A new image adapter is built on every bind from this place's pictures and the
                // bound position. It receives the same click listener as the row.
                val adapter = LocationImageAdapter(context, place.pics!!, position)
                adapter.setListener(onItemClick)

                // Disabling nested scrolling keeps the horizontal strip out of the parent's nested
                // scroll handling.
                holder.rcvImages.isNestedScrollingEnabled = false
                holder.rcvImages.isClickable = true
                holder.rcvImages.setOnClickListener {
                    onItemClick.onClick(holder.adapterPosition)
                }
                holder.rcvImages.adapter = adapter
                // With reverseLayout set to true, the horizontal strip lays out its first picture
                // at the end side.
                holder.rcvImages.layoutManager = LinearLayoutManager(
                    context, LinearLayoutManager.HORIZONTAL, true
                )
            } else {
                holder.rcvImages.adapter = null
                holder.rcvImages.setOnClickListener(null)
            }
        }
    }


    /**
     * imv is nullable because NearPlaceViewHolder's fields are. Any Throwable raised while
     * building or starting the request is caught and printed, so binding continues.
     * DiskCacheStrategy.ALL caches both the source image and the decoded result on disk.
     */
    private fun loadGlide(photoUrl: String, imv: ImageView?) {
        try {
            Glide.with(imv?.context)
                .load(photoUrl)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imv)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Fields are nullable because findViewById returns null when the inflated layout lacks the id,
     * and the bind code accepts that.
     */
    class NearPlaceViewHolder : RecyclerView.ViewHolder {
        val txvTitle: TextView?
        val imvLogo: ImageView?
        val lilNearPlaceItemParent: LinearLayout?

        constructor(itemView: View) : super(itemView) {
            txvTitle = itemView.findViewById(R.id.txv_title)
            imvLogo = itemView.findViewById(R.id.imv_placeLogo)
            lilNearPlaceItemParent = itemView.findViewById(R.id.lil_nearPlace_itemParent)
        }
    }

    /**
     * Declared non-null, unlike NearPlaceViewHolder, so the detail layout is expected to contain
     * each of these ids.
     */
    class PlaceDetailsViewHolder : RecyclerView.ViewHolder {
        val crdLocationFinder: CardView
        val lilItemLocationFinder: LinearLayout
        val colItemLocationFinder: ConstraintLayout
        val rcvImages: RecyclerView
        val txvDistance: TextView
        val txvCall: TextView
        val txvBookmark: TextView
        val txvTitle: TextView
        val txvAdmin: TextView
        val txvTell: TextView
        val txvAddress: TextView

        constructor(itemView: View) : super(itemView) {
            crdLocationFinder = itemView.findViewById(R.id.crd_locationFinder)
            lilItemLocationFinder = itemView.findViewById(R.id.lil_itemLocationFinder)
            colItemLocationFinder = itemView.findViewById(R.id.col_itemLocationFinder)
            rcvImages = itemView.findViewById(R.id.rcv_placesImages)

            txvDistance = itemView.findViewById(R.id.txv_distance)
            txvCall = itemView.findViewById(R.id.txv_call)
            txvBookmark = itemView.findViewById(R.id.txv_bookmark)
            txvTitle = itemView.findViewById(R.id.txv_title)
            txvAdmin = itemView.findViewById(R.id.txv_adminName)
            txvTell = itemView.findViewById(R.id.txv_tell)
            txvAddress = itemView.findViewById(R.id.txv_address)
        }
    }
}
