/*
 * Shows a list of Awards in a RecyclerView, either as icon-only grid cells or as linear rows with
 * an icon, name and descriptions. One adapter-wide listType sets the view type for every position,
 * so onCreateViewHolder and onBindViewHolder choose the holder class and the binding from that
 * same value. Icons go through loadGlide, which fetches a 56x56 bitmap and shows it as a circle. A
 * click on an item only forwards to the listener, without passing the item or its position.
 */
package com.ixrafen.basemodules.awards.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.ixrafen.basemodules.R
import com.ixrafen.basemodules.awards.AwardsInterface
import com.ixrafen.basemodules.awards.model.Awards

class AwardsAdapter(
    val context: Context,
    private val dataList: ArrayList<Awards>,
    private val onItemClickListener: AwardsInterface.onItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set in onAttachedToRecyclerView, so reading it before the adapter is attached throws
     * UninitializedPropertyAccessException.
     */
    lateinit var recyclerView: RecyclerView

    /**
     * Shared by all rows and starts as grid.
     */
    private var listType = Awards.TYPE_GRID

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        lateinit var viewHolder: RecyclerView.ViewHolder
        // Any viewType other than TYPE_GRID, including TYPE_LINEAR, inflates the linear layout.
        when (viewType) {
            Awards.TYPE_GRID -> {
                val itemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_awards_grid, parent, false)
                viewHolder = AwardsGridViewHolder(itemView)
            }
            else -> {
                val itemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_awards_linear, parent, false)
                viewHolder = AwardsLinearViewHolder(itemView)
            }
        }
        return viewHolder
    }

    /**
     * Every position reports the same type, so grid and linear rows never mix.
     */
    override fun getItemViewType(position: Int): Int {
        return listType
    }

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Uses the holder's adapter position instead of the position argument.
        val adapterPos = viewHolder.adapterPosition
        val itemData = dataList[adapterPos]
        viewHolder.itemView.setOnClickListener {
            onItemClickListener.onClick()
        }
        // A listType that is neither TYPE_GRID nor TYPE_LINEAR matches no branch, so the linear
        // holder created for it is left unbound.
        when (getItemViewType(viewHolder.adapterPosition)) {
            Awards.TYPE_GRID -> {
                viewHolder as AwardsGridViewHolder
                // A null iconUrl throws a NullPointerException here and in the linear branch.
                loadGlide(
                    itemData.iconUrl!!,
                    viewHolder.imvAwardsIco,
                    null,
                    56, 56
                )
            }
            Awards.TYPE_LINEAR -> {
                viewHolder as AwardsLinearViewHolder
                loadGlide(
                    itemData.iconUrl!!,
                    viewHolder.imvAwardsIco,
                    null,
                    56, 56
                )
                viewHolder.txvAwardsName.text = dataList[viewHolder.adapterPosition].name
                viewHolder.txvAwardsDescriptions.text =
                    dataList[viewHolder.adapterPosition].descriptions
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        super.onAttachedToRecyclerView(recyclerView)
    }

    private fun loadGlide(
        photoUrl: String,
        imv: AppCompatImageView,
        placeHolder: Drawable?,
        width: Int,
        height: Int
    ) {
        // The override call asks Glide for a 56x56 pixel bitmap.
        Glide
            .with(imv.context).load(photoUrl).asBitmap().diskCacheStrategy(
                DiskCacheStrategy.ALL
            )
            .override(width, height)
            .into(object : BitmapImageViewTarget(imv) {
                // Replaces the default bitmap handling so the loaded image is wrapped in a
                // circular drawable built with the adapter context's resources.
                override fun setResource(resource: Bitmap?) {
                    val circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.resources, resource)
                    circularBitmapDrawable.isCircular = true
                    imv.setImageDrawable(circularBitmapDrawable)
                }
            })
    }

    /**
     * Only stores the type and sends no change notification, so rows that are already bound keep
     * their old layout until they are bound again.
     */
    fun convertListType(type: Int) {
        listType = type
    }

    /**
     * Both layouts must contain imv_awards_ico, and each holder looks its views up only once, when
     * it is created.
     */
    class AwardsGridViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imvAwardsIco: AppCompatImageView = itemView.findViewById(R.id.imv_awards_ico)
    }

    class AwardsLinearViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imvAwardsIco: AppCompatImageView = itemView.findViewById(R.id.imv_awards_ico)
        val txvAwardsName: AppCompatTextView = itemView.findViewById(R.id.txv_awards_name)
        val txvAwardsDescriptions: AppCompatTextView =
            itemView.findViewById(R.id.txv_awards_descriptions)
    }
}
