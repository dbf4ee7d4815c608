/*
 * Shows an adviser's profile page. It inflates adviser_details into itself, and callers then fill
 * it in piece by piece through the public setters. Construction sets the week-day labels and puts
 * a dash in each of the seven day times, and these stay until setTimes is called again.
 * setAdviserBaseDetails sets the name, loads the same image URL twice through Glide (a small
 * circular avatar and a large photo) and wires up the back button. The other setters each touch
 * only their own views and can be called in any order after construction.
 */
package com.ixrafen.basemodules.adviser

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.widget.ImageButton

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.ixrafen.basemodules.R
import com.ixrafen.basemodules.data.model.Adviser

class AdviserDetailsView : ConstraintLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Every constructor ends here. The layout must be inflated before setDays runs, because
     * setDays looks up its views by id among the inflated children.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        inflate(context, R.layout.adviser_details, this)
        setDays()
    }

    private fun setDays() {
        findViewById<AppCompatTextView>(R.id.txv_adviserDetails_days).text =
            context.getString(R.string.week_days)
        setTimes("-","-","-","-","-","-","-")
    }


    fun setAdviserBaseDetails(
       adviser : Adviser
    ) {
        findViewById<AppCompatTextView>(R.id.txv_adviserName).text = adviser.name
        loadGlide(
            adviser.imageUrl!!,
            findViewById(R.id.imv_adviserPhoto),
            ContextCompat.getDrawable(context, R.drawable.person)!!,
            96, 96,
        )
        // The large photo gets no size override and no circle crop, and primary_background is
        // shown until the image arrives.
        Glide.with(findViewById<AppCompatImageView>(R.id.imv_userPhoto_large).context)
            .load(adviser.imageUrl!!)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(
                R.drawable.primary_background)

            .into(findViewById<AppCompatImageView>(R.id.imv_userPhoto_large))

        // The back button finishes the hosting Activity, so this view is expected to sit in an
        // Activity context.
        findViewById<ImageButton>(R.id.imb_back).setOnClickListener {
            (context as Activity).finish()
        }



    }

    fun setReserveUrl(url : String){
        // Each call replaces the previous listener. The URL is parsed only when the button is
        // tapped, and it is opened by whichever app handles ACTION_VIEW for it.
        findViewById<ImageButton>(R.id.imb_call).setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(url)
            }
            context.startActivity(intent)
        }
    }

    fun setTimes(
        d1: String,
        d2: String,
        d3: String,
        d4: String,
        d5: String,
        d6: String,
        d7: String
    ){
        // week_times is formatted with d1 to d7 as its arguments, in that order. For example,
        // setTimes("9-17", …) puts "9-17" at the first placeholder.
        findViewById<AppCompatTextView>(R.id.txv_adviserDetails_times).text =
            context.getString(
                R.string.week_times,
                d1,
                d2,
                d3,
                d4,
                d5,
                d6,
                d7
            )
    }


    /**
     * A null argument leaves the matching TextView empty, because setText(null) shows no text.
     */
    fun setDetails(title:String?,experiences:String?,services:String?,descriptions:String?){
        findViewById<AppCompatTextView>(R.id.txv_adviserTitle).text = title
        findViewById<AppCompatTextView>(R.id.txv_babyName).text = experiences

        findViewById<AppCompatTextView>(R.id.txv_mobilerNumber).text = services

        findViewById<AppCompatTextView>(R.id.txv_adviserOtherDescriptions_content).text = descriptions
    }

    fun setColorTitles(color: Int){
        // These are the section heading labels. color is a resolved ARGB int, not a resource id.
        findViewById<AppCompatTextView>(R.id.txv_periorityTime).setTextColor(color)
        findViewById<AppCompatTextView>(R.id.txv_adviserExperiences).setTextColor(color)
        findViewById<AppCompatTextView>(R.id.txv_adviserServices).setTextColor(color)
        findViewById<AppCompatTextView>(R.id.txv_adviserOtherDescriptions).setTextColor(color)

    }


    private fun loadGlide(
        photoUrl: String,
        imv: AppCompatImageView,
        placeHolder: Drawable,
        width: Int,
        height: Int,
    ) {
        // width and height are passed to override, so the bitmap is decoded at that pixel size (96
        // by 96 for the avatar) before setResource makes it circular.
        Glide
            .with(imv.context)
            .load(photoUrl)
            .asBitmap()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(placeHolder)
            .override(width, height)
            .into(object : BitmapImageViewTarget(imv) {
                // shows the loaded bitmap cropped to a circle
                override fun setResource(resource: Bitmap?) {
                    val mResource =
                        RoundedBitmapDrawableFactory.create(context.resources, resource)
                    mResource.isCircular = true
                    imv.setImageDrawable(mResource)
                }
            })
    }


}
