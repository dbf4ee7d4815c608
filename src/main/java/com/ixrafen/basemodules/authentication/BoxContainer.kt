/*
 * A compound LinearLayout that inflates empty_container into itself and holds caller-supplied
 * content inside an inner box, next to an optional icon. Each add method appends the given view to
 * lil_box. It then hides the icon when the drawable is null or shows that drawable otherwise.
 * toString gives the text of editText if it is set, else of textView, else an empty string.
 */
package com.ixrafen.basemodules.authentication

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView

import com.ixrafen.basemodules.R

class BoxContainer : LinearLayout {
    /**
     * Every constructor ends in the three-argument one, so inflation and lookups run the same way
     * whether the view is built in code or from XML.
     */
    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LinearLayout.inflate(context, R.layout.empty_container, this)

        // These lookups only work after the inflate above has added the layout to this view.
        img_ico = findViewById(R.id.img_ico_box)
        crv_parent= findViewById(R.id.crv_parent_box)
        lil_box = findViewById(R.id.lil_container_box)
    }


    /**
     * Only toString reads editText and textView; the add methods do not set them.
     */
    var editText: AppCompatEditText? =null
    var textView: AppCompatTextView? =null
    var drawable: Drawable? = null
    var view: View? =null

    var img_ico: AppCompatImageView? =null
    var crv_parent: CardView? =null
    var lil_box: LinearLayout? =null

    fun addTextView(textView: AppCompatTextView?, drawable: Drawable?) {
        lil_box?.addView(textView)

        // A null drawable sets the icon to GONE, so it takes no space in the layout.
        if(drawable==null){
            img_ico?.visibility = View.GONE
        }else
            img_ico?.setImageDrawable(drawable)
    }

    fun addEditText(editText: AppCompatEditText,drawable: Drawable?) {
        lil_box?.addView(editText)

        if(drawable==null){
            img_ico?.visibility = View.GONE
        }else
            img_ico?.setImageDrawable(drawable)
    }

    fun addView(view: View,drawable: Drawable?) {
        lil_box?.addView(view)
        if(drawable==null){
            img_ico?.visibility = View.GONE
        }else
            img_ico?.setImageDrawable(drawable)
    }

    /**
     * editText is checked first, so it wins when both fields are set.
     */
    override fun toString(): String=
            if(editText!=null){
                (editText?.text).toString()
            }else{
                if(textView!=null){
                    (textView?.text).toString()
                }else{
                    ""
                }
            }

}
