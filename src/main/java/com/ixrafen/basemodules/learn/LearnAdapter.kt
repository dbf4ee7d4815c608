/*
 * Shows a list of courses in a RecyclerView, one item_course row each. onCreateViewHolder inflates
 * the row and gives the holder the adapter's click callback. onBindViewHolder takes the course at
 * the position, and the holder's bind fills in the name, center and photo and routes the row click
 * to that callback. The adapter reads courseList directly, so changes to the list appear only
 * after the adapter is notified.
 */
package com.ixrafen.basemodules.learn

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ixrafen.basemodules.R
import com.ixrafen.basemodules.data.model.Course

import java.util.ArrayList

class LearnAdapter(

    var courseList: ArrayList<Course>,
    var onItemClick: LearnInterface.OnItemClick

) : RecyclerView.Adapter<LearnAdapter.LearnViewHolder>() {


    class LearnViewHolder(
        val view: View,
        val onItemClick: LearnInterface.OnItemClick
    ) : RecyclerView.ViewHolder(view) {

        val lilParent: LinearLayout = view.findViewById(R.id.lil_parent)
        val txvName: TextView = view.findViewById(R.id.txv_name)
        val txvCenter: TextView = view.findViewById(R.id.txv_center)
        val imvCoursePhoto: ImageView = view.findViewById(R.id.imv_coursePhoto)

        fun bind(course: Course) {


            if (course.name != null)
                txvName.setText(course.name)

            if (course.center != null)
                txvCenter.setText(course.center)

            // The photo is decoded as a bitmap, and Glide caches both the source and the resized
            // result on disk.
            if (course.photoURL != null) {
                Glide.with(imvCoursePhoto.context)
                    .load(course.photoURL)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imvCoursePhoto)
            }


            // A new listener is set on every bind, so a recycled row reports the course it
            // currently shows rather than an earlier one.
            lilParent.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    Log.v("course", "course type " + course.courseType)
                    // A null courseType becomes -1 and a null name becomes an empty string. For
                    // example, a course with id 4, no type and the name Algebra reports (4, -1,
                    // "Algebra").
                    onItemClick.onClick(
                        course.id,
                        course.courseType ?: -1,
                        course.name ?: ""
                    )
                }
            })


        }


    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LearnViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_course, parent, false)
        return LearnViewHolder(view, onItemClick)
    }

    override fun getItemCount(): Int {
        return courseList.size
    }

    override fun onBindViewHolder(holder: LearnViewHolder, position: Int) {

        val course = courseList.get(position)
        holder.bind(course)
    }


}
