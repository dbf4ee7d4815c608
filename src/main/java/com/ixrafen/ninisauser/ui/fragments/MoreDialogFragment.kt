/*
 * Shows a bottom-sheet menu with the user's profile summary, the app version, links to other
 * screens, a store rating page, a share chooser and HTML info dialogs. onAttach stores the context
 * that every later step uses. onViewCreated paints the drawn background, wires the click handlers
 * and shows the version. onResume expands the sheet and refills the photo, full name and baby name
 * from the "user" shared preferences each time the sheet resumes. The roadmap item hands control
 * back through menuItemListener, which must be assigned before that item is tapped.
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
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

class MoreDialogFragment : BottomSheetDialogFragment() {
    /**
     * Assigned in onAttach; reading it before the fragment is attached throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context
    /**
     * Never assigned in this class, so the owner must set it before the roadmap item is clicked,
     * or the click throws UninitializedPropertyAccessException.
     */
    lateinit var menuItemListener: MainInterafce.MenuItemListener
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The generated background is wrapped with the context's resources so the drawable is
        // scaled for the screen density.
        val moreBg = MoreBackground(mContext)
        view.findViewById<LinearLayout>(R.id.lil_more).background =
            BitmapDrawable(mContext.resources, moreBg.createBackground())
        setListener(view)
        // The version string resource is formatted with the build's version name.
        view.findViewById<TextView>(R.id.txv_version)
            .text = getString(R.string.version, BuildConfig.VERSION_NAME)
    }


    /**
     * Registers one click handler per menu row; it needs the inflated fragment_bottom_sheet view,
     * because each lookup expects its id to be present.
     */
    fun setListener(view: View) {
        view.findViewById<ConstraintLayout>(R.id.col_more).setOnClickListener {
            startActivity(Intent(mContext, ProfileActivity::class.java))
        }
        view.findViewById<AppCompatTextView>(R.id.txv_evaluation).setOnClickListener {
            startActivity(Intent(mContext, EvaluationActivity::class.java))
        }
        view.findViewById<AppCompatTextView>(R.id.txv_my_advices).setOnClickListener {
            val intent = Intent(mContext, MainActivity::class.java)
            intent.putExtra("origin", "myAdvices")
            startActivity(intent)
        }
        view.findViewById<AppCompatTextView>(R.id.txv_circumstance_show).setOnClickListener {
            showCircumstanceDialog(
                getString(R.string.circumstances_htm),
                getString(R.string.circumstances)
            )
        }
        view.findViewById<AppCompatTextView>(R.id.txv_roadmap).setOnClickListener {
            // The sheet is dismissed before the listener is called, so whatever the listener opens
            // is not covered by the sheet.
            dismiss()
            menuItemListener.onRoadmapItemClick()
        }
        view.findViewById<AppCompatTextView>(R.id.txv_about).setOnClickListener {
            showCircumstanceDialog(getString(R.string.about_ninisa_message), getString(R.string.about_ninisa))
        }
        view.findViewById<AppCompatTextView>(R.id.txv_about_us).setOnClickListener {
            showCircumstanceDialog(getString(R.string.about_us_message), getString(R.string.about_us))
        }
        view.findViewById<LinearLayout>(R.id.lil_scoreBazaar).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                try {
                    // The intent is pinned to the store's package with setPackage, so no other app
                    // can take it; if that package is missing, startActivity throws.
                    val url = "bazaar://details?id=com.ixrafen.ninisa"
                    val intent = Intent(Intent.ACTION_EDIT)
                    intent.data = Uri.parse(url)
                    intent.setPackage("com.farsitel.bazaar")
                    startActivity(intent)
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                    // Only ActivityNotFoundException shows the not-installed toast; any other
                    // failure is just printed.
                    if (throwable is ActivityNotFoundException) {
                        CustomToast.Companion.MessageBuilder(mContext)
                            .setMessage(getString(R.string.bazaar_not_installed))
                            .build().show()
                    }
                }
            }
        })
        view.findViewById<AppCompatTextView>(R.id.txv_invite).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                // Plain-text share whose subject is the app name and whose body is the invite
                // message; the user picks the target from a chooser.
                val sharingIntent = Intent(Intent.ACTION_SEND)
                sharingIntent.type = "text/plain"
                val shareBody = getString(R.string.app_name)
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody)
                sharingIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    getString(R.string.invite_friend_message)
                )
                try {
                    startActivity(
                        Intent.createChooser(
                            sharingIntent,
                            getString(R.string.shareapp)
                        )
                    )
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
        })
    }

    @Suppress("DEPRECATION")
    fun showCircumstanceDialog(html: String, title: String) {
        val view: View =
            LayoutInflater.from(mContext).inflate(R.layout.dialog_webview, null, false)
        val alert = AlertDialog.Builder(mContext).create()
        // The dialog is shown before setContentView, so the inflated layout replaces the content
        // the AlertDialog builds when it is first shown.
        alert.show()
        alert.setContentView(view)
        alert.window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
        )
        // A transparent window background lets only the inflated layout's own drawing show.
        alert.window?.setBackgroundDrawable(
            ContextCompat.getDrawable(
                mContext,
                R.drawable.transparent
            )
        )
        view.findViewById<Button>(R.id.btn_dialog_close).setOnClickListener { alert.dismiss() }
        // The title and body views use ids from the basemodules resources, which the
        // dialog_webview layout must contain.
        view.findViewById<AppCompatTextView>(com.ixrafen.basemodules.R.id.txv_dialog_title).text = title
        // On API 24 and up, fromHtml takes a flag that separates list items with a single line
        // break; older versions fall back to the deprecated one-argument form, which is why the
        // method suppresses deprecation warnings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            view.findViewById<AppCompatTextView>(com.ixrafen.basemodules.R.id.txv_circumstance).text =
                Html.fromHtml(html, Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM)
        else view.findViewById<AppCompatTextView>(com.ixrafen.basemodules.R.id.txv_circumstance).text =
            Html.fromHtml(html)

    }

    override fun onResume() {
        super.onResume()
        // The fragment's view sits inside the sheet container, so its parent carries the
        // BottomSheetBehavior; opening fully and skipping the collapsed state means a downward
        // drag hides the sheet instead of stopping at the peek height.
        val bottomSheetBehavior = BottomSheetBehavior.from(view?.parent as View)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetBehavior.skipCollapsed = true
        // Profile data is reloaded on every resume, so edits made in ProfileActivity show when the
        // sheet comes back; any failure is only printed and leaves the old values in place.
        try {
            initViews(view!!)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun initViews(view: View) {
        // Each read uses an empty-string default, so a missing key never yields null. If FName is
        // "X" and LName is missing, the name line reads "X " with a trailing space; with both
        // missing it is a single space.
        val preferences = mContext.getSharedPreferences("user", Context.MODE_PRIVATE)
        val photoUrl = preferences.getString("PhotoUrl", "")!!
        loadGlide(
            photoUrl,
            view.findViewById(R.id.imv_user),
            ContextCompat.getDrawable(mContext, R.drawable.profile)
        )
        view.findViewById<AppCompatTextView>(R.id.txv_fname).text =
            "${preferences.getString("FName", "")} ${
                preferences.getString("LName", "")
            }"
        view.findViewById<AppCompatTextView>(R.id.txv_babyname).text =
            preferences.getString("BabyName", "")

    }

    /**
     * Requests the photo as a bitmap resized to 96 by 96 dp, cached on disk, with the placeholder
     * showing until the load finishes.
     */
    private fun loadGlide(
        photoUrl: String,
        imv: AppCompatImageView,
        placeHolder: Drawable?,
    ) {

        Glide
            .with(imv.context)
            .load(photoUrl)
            .asBitmap()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .override(
                ConverterUtlis.dpToPx(96f).toInt(),
                ConverterUtlis.dpToPx(96f).toInt()
            )
            .placeholder(placeHolder)
            // show the loaded photo cropped to a circle
            .into(object : BitmapImageViewTarget(imv) {
                // Replaces the default bitmap display with a drawable that draws the same bitmap
                // clipped to a circle.
                override fun setResource(resource: Bitmap) {
                    val circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(mContext.resources, resource)
                    circularBitmapDrawable.isCircular = true
                    imv.setImageDrawable(circularBitmapDrawable)
                }
            })
    }


    override fun onPause() {
        super.onPause()
        // Runs on every pause, including when the sheet is dismissed, passing false to
        // MainActivity's static setShow.
        com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity.setShow(false)
    }
}
