/*
 * Shows each Adviser in the list as a card with its parent category, a button for more, and a list
 * of child advisers built by hand inside the card's LinearLayout. onBindViewHolder sets the
 * category text and wires the button. It then empties the child container and calls addChild once
 * per child. addChild inflates a row, sets its name and click handler, and starts the photo load
 * through loadGlide. Holders are recycled, so the container is cleared on every bind; without
 * that, rows from an earlier item would stay in the card. A tap on a child row goes to
 * onItemClickListener, and with no listener the tap does nothing.
 */
package com.ixrafen.basemodules.adviser.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.ixrafen.basemodules.R
import com.ixrafen.basemodules.adviser.AdviserInterface
import com.ixrafen.basemodules.data.model.Adviser
import com.ixrafen.basemodules.util.ConverterUtlis

class AdviserAdapter(val context: Context, private val adviserList: kotlin.collections.ArrayList<Adviser>,
                     private val onItemClickListener: AdviserInterface.OnItemClickListener?, private val onMoreClickListener: AdviserInterface.OnMoreClickListener?)
    : RecyclerView.Adapter<AdviserAdapter.AdviserViewHolder>() {

    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdviserViewHolder {
        val layoutView = LayoutInflater.from(context).inflate(R.layout.item_adviser, parent, false)
        return AdviserViewHolder(layoutView)
    }

    override fun getItemCount(): Int {
        return adviserList.size
    }

    override fun onBindViewHolder(holder: AdviserViewHolder, position: Int) {

        adviserList[position]

        holder.txvAdviserCategory.text = adviserList[position].categoryParent

        holder.imbMoreAdviser.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A given listener takes the tap; without one the category's page is opened
                if (onMoreClickListener != null)
                    // holder.adapterPosition is read at tap time rather than capturing position,
                    // so the item matches where the holder sits when it is tapped.
                    onMoreClickListener.onMoreClick(holder.itemView, adviserList[holder.adapterPosition])
                else try {
                    // Any failure here, such as no app able to open the link, is caught and
                    // printed instead of crashing.
                    context.startActivity(Intent(Intent.ACTION_VIEW,
                            Uri.parse(adviserList[holder.adapterPosition].moreAdviserUrl)))
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        })

        // Both branches clear the container, so a recycled card never keeps the rows of the item
        // it showed before.
        if (adviserList[position].childList!!.size>0)
        {
            holder.lilAdviserItemChildContainer.removeAllViews()
            // With three children, i runs 0, 1, 2 and only i = 2 hides its divider.
            for (i in 0..adviserList[position].childList!!.size-1){
                // The divider separates children, so the last child has none
                val hideDivider = i == adviserList[position].childList!!.size - 1
                addChild(holder.lilAdviserItemChildContainer,adviserList[position].childList!![i],hideDivider)
            }
        } else
        {
            holder.lilAdviserItemChildContainer.removeAllViews()
        }

    }


    /**
     * Requests photoUrl as a bitmap scaled to width by height, and Glide caches it on disk.
     * placeHolder shows until the load finishes.
     */
    private fun loadGlide(photoUrl: String, imv: AppCompatImageView, placeHolder: Drawable, width: Int, height: Int) {
            Glide.with(imv.context)
                    .load(photoUrl)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(placeHolder)
                    .override(width, height)
                    .into(object : BitmapImageViewTarget(imv) {
                        // Shows the loaded bitmap cropped to a circle
                        override fun setResource(resource: Bitmap?) {
                            // The drawable uses the context's resources so it matches the screen
                            // density.
                            val circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.resources, resource)
                            circularBitmapDrawable.isCircular = true
                            imv.setImageDrawable(circularBitmapDrawable)
                        }
                    })
        }

    /**
     * Looks up the three views once per holder, so each bind only sets values and does not search
     * the view tree.
     */
    class AdviserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txvAdviserCategory: AppCompatTextView = itemView.findViewById(R.id.txv_adviserCategory)
        val lilAdviserItemChildContainer: LinearLayout = itemView.findViewById(R.id.lil_adviser_ItemChildContainer)
        val imbMoreAdviser: ImageButton = itemView.findViewById(R.id.imb_moreAdviser)

    }

    /**
     * Builds one child row; each row is appended at the end, so rows appear in the order addChild
     * is called.
     */
    fun addChild(container: ViewGroup, adviser: Adviser, hideDivider: Boolean) {
        val childView = LayoutInflater.from(context).inflate(R.layout.item_adviser_child, container, false)
        val imvAdviserPhoto = childView.findViewById<View>(R.id.imv_adviserPhoto1)!! as AppCompatImageView
        val dividerAdviserItem = childView.findViewById<View>(R.id.divider_adviserItem)!!
        if (hideDivider)
            dividerAdviserItem.visibility = View.GONE
        else
            dividerAdviserItem.visibility = View.VISIBLE

        (childView.findViewById<View>(R.id.txv_adviserName1)!! as AppCompatTextView).text = adviser.name

        (childView.findViewById<View>(R.id.lil_adviserItem1)!! as LinearLayout).setOnClickListener {
            // The click reports the row's view and the adviser captured for that row.
            onItemClickListener?.onItemClick(it, adviser)
        }

        // The photo is requested as a 56 dp square converted to pixels, with the person drawable
        // as the placeholder.
        loadGlide(
                "${adviser.imageUrl}",
                imvAdviserPhoto,
                ContextCompat.getDrawable(context, R.drawable.person)!!,
                ConverterUtlis.dpToPx(56F).toInt(),
                ConverterUtlis.dpToPx(56F).toInt()
        )

        container.addView(childView)

    }


}
