/*
 * Shows a list of Bookmarks entries in a RecyclerView, inflating one item_search_bookmark row per
 * entry and filling in its title, address and optional distance text. One type flag, set through
 * setType, picks the icon for every row: a location pin for search results or a star for
 * bookmarks. A tap on a row goes to the SearchInterface with that item and its current adapter
 * position.
 */
package com.ixrafen.basemodules.locationfinder.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.ixrafen.basemodules.R
import com.ixrafen.basemodules.data.model.Bookmarks
import com.ixrafen.basemodules.locationfinder.LocationFinderInterface

import java.util.ArrayList

class SearchAndBookmarksAdapter(private val context: Context, val dataList: ArrayList<Bookmarks>, private val searchInterface: LocationFinderInterface.SearchInterface) : RecyclerView.Adapter<SearchAndBookmarksAdapter.SearchAndBookmarksViewHolder>() {
    companion object {
        const val LIST_TYPE_SEARCH = 1
        const val LIST_TYPE_BOOKMARKS = 2
    }

    /**
     * Defaults to bookmarks. setType does not notify the adapter, so rows already bound keep their
     * old icon until they are bound again.
     */
    private var type = LIST_TYPE_BOOKMARKS

    fun getContext(): Context {
        return context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchAndBookmarksViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_search_bookmark, parent, false)
        return SearchAndBookmarksViewHolder(view)
    }

    class SearchAndBookmarksViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txvTitle: TextView? = itemView.findViewById(R.id.txv_title)
        val txvAddress: TextView? = itemView.findViewById(R.id.txv_address)
        /**
         * Unlike its siblings this view is typed non-null, and onBindViewHolder writes to it
         * without a null check, so the layout must contain txv_distance.
         */
        val txvDistance = itemView.findViewById<TextView>(R.id.txv_distance)
        val imvIcon: ImageView? = itemView.findViewById(R.id.imv_ico)
        val lilParent: LinearLayout? = itemView.findViewById(R.id.lil_parent)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    fun setType(type: Int) {
        this.type = type
    }

    override fun onBindViewHolder(holder: SearchAndBookmarksViewHolder, position: Int) {
        val bookmarks = dataList[position]
        holder.txvTitle?.text = bookmarks.title
        holder.txvAddress?.text = bookmarks.address
        if (dataList[position].distance != null)
            // The string resource formats the number's text form; without a distance a recycled
            // row's text is cleared.
            holder.txvDistance.text = context.getString(R.string.distanceFormatter, dataList[position].distance.toString())
        else
            holder.txvDistance.text = ""

        holder.lilParent?.setOnClickListener {
            // Reads holder.adapterPosition when the click happens rather than the position it was
            // bound at, so the item stays right if the list shifted after binding.
            searchInterface.onItemClick(dataList[holder.adapterPosition], holder.adapterPosition)
        }

        // Any other type value leaves the icon showing whatever the recycled view last had.
        when (type) {
            LIST_TYPE_SEARCH -> holder.imvIcon?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_location_on_white_24dp))
            LIST_TYPE_BOOKMARKS -> holder.imvIcon?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_star))
        }
    }

}
