/*
 * Renders a LinkedList of learning content entries, each as an item_learn_content card with a
 * title, text and an optional image. The adapter keeps the RecyclerView it is attached to.
 * onBindViewHolder passes the entry at the position, the list size and that RecyclerView into the
 * holder's bind.
 */
package com.ixrafen.basemodules.learn

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ixrafen.basemodules.R
import com.ixrafen.basemodules.data.model.LearnContent

import java.util.LinkedList

class LearnContentAdapter(
    val courseContentList: LinkedList<LearnContent>
) : RecyclerView.Adapter<LearnContentAdapter.LearnContentViewHolder>() {


    /**
     * Set in onAttachedToRecyclerView. RecyclerView attaches the adapter before it binds any row,
     * so onBindViewHolder can read this field without an uninitialized-property error.
     */
    private lateinit var recyclerView: RecyclerView


    class LearnContentViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val txvTitle: TextView = view.findViewById(R.id.txv_title)
        val txvContent: TextView = view.findViewById(R.id.txv_content)
        val imvLogo: ImageView = view.findViewById(R.id.imv_logo)
        val frlHeaderBg: FrameLayout = view.findViewById(R.id.frl_header_bg)


        fun bind(
            courseContent: LearnContent,
            size: Int,
            rcv: RecyclerView
        ) {

            txvTitle.text = courseContent.title
            txvContent.text = courseContent.text
            // A null or empty imgPath hides the image with GONE, so it takes no space. Otherwise
            // the image is made visible again, because a recycled holder may have hidden it on an
            // earlier bind.
            if (courseContent.imgPath.isNullOrEmpty())
                imvLogo.visibility = View.GONE
            else {
                imvLogo.visibility = View.VISIBLE
                // The load uses the application context, so it is not tied to the activity
                // lifecycle. RESULT caches only the transformed image on disk.
                Glide.with(imvLogo.context.applicationContext)
                    .load(courseContent.imgPath)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(imvLogo)
            }


        }

    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LearnContentViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_learn_content, parent, false)

        return LearnContentViewHolder(view)
    }

    override fun getItemCount(): Int {
        return courseContentList.size
    }

    override fun onBindViewHolder(holder: LearnContentViewHolder, position: Int) {

        val courseContent = courseContentList.get(position)


        holder.bind(
            courseContent,
            courseContentList.size,
            recyclerView
        )

    }


}
