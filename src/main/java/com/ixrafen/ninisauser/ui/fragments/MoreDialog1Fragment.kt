/*
 * Shows a bottom-sheet menu whose rows open other activities, show HTML text in a dialog, share an
 * invite text, open the app's Bazaar page, or pass a roadmap tap to a listener. The sheet also
 * shows the user's name, baby name and a round photo, all read from the "user" SharedPreferences.
 * These are reloaded on each resume, so changes made in other screens show up when the user comes
 * back. mContext is set in onAttach and every later step depends on it. menuItemListener must be
 * set from outside before the roadmap row is tapped. onPause clears a static flag on MainActivity.
 */
package com.ixrafen.ninisauser.ui.fragments

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.ixrafen.basemodules.util.ConverterUtlis
import com.ixrafen.ninisauser.BuildConfig
import com.ixrafen.ninisauser.R
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity
import com.ixrafen.ninisauser.ui.activities.EvaluationActivity
import com.ixrafen.ninisauser.ui.activities.ProfileActivity
import com.ixrafen.ninisauser.ui.customview.CustomToast
import com.ixrafen.ninisauser.ui.customview.MoreBackground
import com.ixrafen.ninisauser.ui.interfaces.MainInterafce
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Silences deprecation warnings, such as the one for the one-argument Html.fromHtml used below
 * Android N.
 */
@Suppress("DEPRECATION")
class MoreDialog1Fragment :BottomSheetDialogFragment(){
    /**
     * Assigned in onAttach, so any use before attach throws UninitializedPropertyAccessException.
     */
    lateinit var mContext:Context
    /**
     * Nothing here assigns it, so the host must set it before the roadmap row is tapped, or the
     * click throws UninitializedPropertyAccessException.
     */
    lateinit var menuItemListener: MainInterafce.MenuItemListener
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?{
        return inflater.inflate(R.layout.fragment_bottom_sheet, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // MoreBackground draws a bitmap, which is wrapped with the context's resources so it
        // scales for the screen density and then set as the container background.
        val moreBg = MoreBackground(mContext)
        view.findViewById<LinearLayout>(R.id.lil_more).background=
            BitmapDrawable(mContext.resources, moreBg.createBackground())
        setListener(view)
        // Fills the version placeholder in R.string.version with BuildConfig.VERSION_NAME.
        view.findViewById<TextView>(R.id.txv_version).text= getString(R.string.version,BuildConfig.VERSION_NAME)
    }
    fun setListener(view:View){
        view.findViewById<ConstraintLayout>(R.id.col_more).setOnClickListener (object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity(Intent(mContext,ProfileActivity::class.java))
            }
        })
        view.findViewById<AppCompatTextView>(R.id.txv_evaluation).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                startActivity(Intent(mContext,EvaluationActivity::class.java))
            }
        })
        view.findViewById<AppCompatTextView>(R.id.txv_my_advices).setOnClickListener (object : View.OnClickListener {
            override fun onClick(view: View) {
                // The "origin" extra with value "myAdvices" goes to MainActivity so it can tell
                // how it was opened.
                startActivity(Intent(mContext,MainActivity::class.java).apply {
                    putExtra("origin","myAdvices")
                })
            }
        })
        view.findViewById<AppCompatTextView>(R.id.txv_circumstance_show).setOnClickListener (object : View.OnClickListener {
            override fun onClick(view: View) {
                showCircumstanceDialog(getString(R.string.circumstances_htm),getString(R.string.circumstances))
            }
        })
        view.findViewById<AppCompatTextView>(R.id.txv_roadmap).setOnClickListener (object : View.OnClickListener {
            override fun onClick(view: View) {
                // The sheet is dismissed before the listener runs, so whatever the host does next
                // is not covered by the open sheet.
                dismiss()
                menuItemListener.onRoadmapItemClick()
            }
        })
        view.findViewById<AppCompatTextView>(R.id.txv_about).setOnClickListener (object : View.OnClickListener {
            override fun onClick(view: View) {
                showCircumstanceDialog(getString(R.string.about_ninisa_message),getString(R.string.about_ninisa))
            }
        })
        view.findViewById<AppCompatTextView>(R.id.txv_about_us).setOnClickListener (object : View.OnClickListener {
            override fun onClick(view: View) {
                showCircumstanceDialog(getString(R.string.about_us_message),getString(R.string.about_us))
            }
        })
        view.findViewById<LinearLayout>(R.id.lil_scoreBazaar).setOnClickListener (object : View.OnClickListener {
            override fun onClick(view: View) {
                try {
                    val marketIntent = Intent(Intent.ACTION_EDIT).apply {
                        data = Uri.parse("bazaar://details?id=com.ixrafen.ninisa")
                        setPackage("com.farsitel.bazaar")//call bazaar package to prevent asking for to choose app
                    }
                    startActivity(marketIntent)
                } catch (t: Throwable) {
                    t.printStackTrace()
                    // Only a missing-app failure shows a toast to the user; any other Throwable is
                    // only printed.
                    if (t is ActivityNotFoundException) {
                        CustomToast.Companion.MessageBuilder(mContext)
                            .setMessage(getString(R.string.bazaar_not_installed)).build()
                            .show()
                    }
                }
            }
        })
        view.findViewById<AppCompatTextView>(R.id.txv_invite).setOnClickListener (object : View.OnClickListener {
            override fun onClick(view: View) {
                // A plain-text share with the app name as subject. It goes through a chooser
                // titled with R.string.shareapp, so the user can pick any app that handles
                // ACTION_SEND.
                var shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type="text/plain"
                shareIntent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.app_name))
                shareIntent.putExtra(Intent.EXTRA_TEXT,getString(R.string.invite_friend_message))
                try {
                    startActivity(Intent.createChooser(shareIntent,getString(R.string.shareapp)))
                }catch (t:Throwable){
                    t.printStackTrace()
                }
            }
        })
    }
    /**
     * Opens a dialog that shows the given HTML string as styled text under the given title, with a
     * close button that dismisses it.
     */
    fun showCircumstanceDialog(html:String,title:String){
        // Inflated with no parent, so the root view's layout_ attributes are not applied from a
        // parent.
        val v = LayoutInflater.from(mContext).inflate(R.layout.dialog_webview, null, false)
        val dialog=AlertDialog.Builder(mContext).create()
        // The dialog is shown first, and only then is its content replaced with v.
        dialog.show()
        dialog.setContentView(v)
        dialog.window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
        )
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog.window?.setBackgroundDrawable(ContextCompat.getDrawable(mContext,R.drawable.transparent))
        v.findViewById<Button>(R.id.btn_dialog_close).setOnClickListener (object : View.OnClickListener {
            override fun onClick(view: View) {
                dialog.dismiss()
            }
        })
        // These ids come from the basemodules R class because the views sit inside dialog_webview.
        v.findViewById<AppCompatTextView>(com.ixrafen.basemodules.R.id.txv_dialog_title).text = title
        v.findViewById<AppCompatTextView>(com.ixrafen.basemodules.R.id.txv_circumstance).text =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(html,Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM)
            }
            else {
                Html.fromHtml(html)
            }
    }
    override fun onResume() {
        super.onResume()
        try {
            // view!! throws if the view is gone. The catch below only prints the error, so resume
            // goes on with the old values.
            initViews(view!!)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        
    }
    private fun initViews(view: View){
        val userPrefs=mContext.getSharedPreferences("user",Context.MODE_PRIVATE)
        // A missing key, or a null prefs value, becomes an empty string before it reaches Glide.
        val photoUrl=  userPrefs!!.getString("PhotoUrl","") ?: ""
        val iconPlaceHolder=ContextCompat.getDrawable(mContext,R.drawable.profile)
        loadGlide(photoUrl,
            view.findViewById<AppCompatImageView>(R.id.imv_user),
            iconPlaceHolder)
        // Joins first and last name with one space. For example, FName "X" with no LName gives "X
        // " with a trailing space.
        view.findViewById<AppCompatTextView>(R.id.txv_fname).text=StringBuilder().append(userPrefs.getString("FName","")).append(" ").append(userPrefs.getString("LName",""))
        // A missing BabyName leaves the text view empty.
        view.findViewById<AppCompatTextView>(R.id.txv_babyname).text=userPrefs.getString("BabyName","")
    }
    private fun loadGlide(photoUrl:String,imv:AppCompatImageView,placeHolder: Drawable?){
        // Decodes the image as a bitmap sized to 96dp square in pixels, caches it on disk with
        // DiskCacheStrategy.ALL, and shows the placeholder until the bitmap arrives.
        Glide.with(imv.context)
            .load(photoUrl)
            .asBitmap()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .override( ConverterUtlis.dpToPx(96f).toInt() ,
                ConverterUtlis.dpToPx(96f).toInt() )
            .placeholder(placeHolder)
            .into(object : BitmapImageViewTarget(imv) {
                // Replaces the target's default of setting the raw bitmap. The bitmap is wrapped
                // in a circular RoundedBitmapDrawable first, so the photo shows as a circle.
                override fun setResource(resource: Bitmap) {
                    val circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    imv.setImageDrawable(circularBitmapDrawable);
                }
            })
    }
    override fun onPause() {
        super.onPause()
        // Clears the static show flag on MainActivity every time this sheet pauses, whether or not
        // it was dismissed.
        com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity.show = false
    }
}
