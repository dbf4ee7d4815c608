/*
 * Builds a form screen in code on top of a CoordinatorLayout that inflates R.layout.form into
 * itself. Text views, edit texts and buttons are created with a default text size, color, center
 * gravity and match-parent LinearLayout params, and each caller argument left null keeps that
 * default. Each view is then added to the list container or the bottom container, either bare or
 * wrapped in a BoxContainer or ButtonContainer. Guideline setters move percent-based guidelines,
 * and the logo methods also toggle the logo image. The constructor must inflate the layout and
 * look up both containers before any add call, or the adds are silently dropped.
 */
package com.ixrafen.basemodules.authentication

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.InputType
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Guideline
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat

import com.ixrafen.basemodules.R
import com.google.android.material.textfield.TextInputEditText

class FormMaker : CoordinatorLayout {

    /**
     * Stays null until the constructor's lookup runs. Every add that targets the list goes through
     * this field, so reassigning it redirects all later adds.
     */
    var lil_listContainer: LinearLayout? = null
    var lil_bottomContainer: LinearLayout? = null


    // Children added directly to the form go into the list container
    override fun addView(child: View?) {
        // Only the single-argument overload is redirected; other addView overloads keep
        // CoordinatorLayout behaviour. When the container is still null, the child is discarded
        // without an error.
        lil_listContainer?.addView(child)
    }


    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Attaches the inflated layout to this view, so it has to run before the findViewById
        // lookups below.
        inflate(context, R.layout.form, this)
        lil_listContainer = findViewById(R.id.lil_container)
        lil_bottomContainer = findViewById(R.id.lil_bottomContainer)


    }

    /**
     * Delegates with a defStyleAttr of 0, so all construction runs through the three-argument
     * constructor.
     */
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    /**
     * The percent is a fraction of the parent, so 0.3f places the centre guideline at 30%. Because
     * findViewById returns a platform type here, a layout without these ids throws a
     * NullPointerException.
     */
    fun hideLogo(percent: Float) {
        findViewById<AppCompatImageView>(R.id.img_logo).visibility = View.GONE
        findViewById<Guideline>(R.id.gul_center_vertically).setGuidelinePercent(percent)
    }

    fun showLogo(percent: Float) {
        findViewById<AppCompatImageView>(R.id.img_logo).visibility = View.VISIBLE
        findViewById<Guideline>(R.id.gul_center_vertically).setGuidelinePercent(percent)
    }

    /**
     * Moves only the centre guideline and leaves the logo's visibility as it is.
     */
    fun setCenterVerticallyPercent(percent: Float) {
        findViewById<Guideline>(R.id.gul_center_vertically).setGuidelinePercent(percent)
    }

    fun setEndGulPercent(percent: Float) {
        findViewById<Guideline>(R.id.gul_end).setGuidelinePercent(percent)
    }

    fun setBottomGulContainerHorizontally(percent: Float) {
        findViewById<Guideline>(R.id.gul_bottomContainer_horizontally).setGuidelinePercent(percent)
    }

    fun setBottomContainerVerticallyGul(percent: Float) {
        findViewById<Guideline>(R.id.gul_bottomContainer_vertically).setGuidelinePercent(percent)
    }

    fun setStartGulPercent(percent: Float) {
        findViewById<Guideline>(R.id.gul_start).setGuidelinePercent(percent)
    }

    /**
     * Same effect as passing inList = false to the other add methods, but without any wrapper.
     */
    fun addViewToBottom(view: View?) {
        lil_bottomContainer?.addView(view)
    }

    /**
     * With hideBox set to true, the button goes in bare; otherwise it is wrapped in a
     * ButtonContainer. Either way the inner button is returned, not the wrapper, so callers can
     * attach listeners to it. A null background keeps the default button background.
     */
    fun addButton(
        text: String,
        backGroung: Drawable?,
        inList: Boolean,
        hideBox: Boolean
    ): AppCompatButton {
        val btn = AppCompatButton(context)
        btn.text = text
        if (backGroung != null)
            btn.background = backGroung

        if (hideBox)
            if (inList)
                lil_listContainer?.addView(btn)
            else
                lil_bottomContainer?.addView(btn)
        else {
            // A new wrapper is made for each call, so each boxed button gets its own container.
            val buttonContainer = ButtonContainer(context)
            buttonContainer.addButton(btn)
            if (inList)
                lil_listContainer?.addView(buttonContainer)
            else
                lil_bottomContainer?.addView(buttonContainer)
        }
        return btn
    }

    /**
     * Adds a box the caller has already built, as opposed to the add methods that create one.
     */
    fun addBoxContainer(boxContainer: BoxContainer, inList: Boolean) {
        if (inList)
            lil_listContainer?.addView(boxContainer)
        else
            lil_bottomContainer?.addView(boxContainer)
    }

    fun addButtonBoxContainer(buttonContainer: ButtonContainer, inList: Boolean) {
        if (inList)
            lil_listContainer?.addView(buttonContainer)
        else
            lil_bottomContainer?.addView(buttonContainer)
    }

    /**
     * Places the text in the frl_start frame instead of either container. Because of the safe
     * call, a layout without that frame still returns the text view, unattached.
     */
    fun addTextStartPage(
        text: String?,
        textColor: Int?,
        gravity: Int?,
        layoutParams: LinearLayout.LayoutParams?,
        icon: Drawable?,
        backGroung: Drawable?
    ): AppCompatTextView {
        val txv = AppCompatTextView(context)

        // getDimension gives pixels, so the size is set in pixels.
        txv.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_default_f))
        if (text != null)
            txv.text = text
        if (textColor != null)
            txv.setTextColor(textColor)
        else
            txv.setTextColor(ContextCompat.getColor(context, R.color.color_text_dark_primary))
        if (gravity != null) {
            txv.gravity = gravity
        } else {
            txv.gravity = Gravity.CENTER
        }
        if (layoutParams != null) {
            txv.layoutParams = layoutParams
        } else {
            txv.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        }

        if (backGroung != null) {
            txv.background = backGroung
        }
        // A null icon clears the end drawable.
        txv.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null)
        findViewById<FrameLayout>(R.id.frl_start)?.addView(txv)
        return txv

    }

    /**
     * Same defaults and steps as addTextStartPage, but the text goes into the frl_end frame.
     */
    fun addTextEndPage(
        text: String?,
        textColor: Int?,
        gravity: Int?,
        layoutParams: LinearLayout.LayoutParams?,
        icon: Drawable?,
        backGroung: Drawable?
    ): AppCompatTextView {
        val txv = AppCompatTextView(context)

        txv.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_default_f))
        if (text != null)
            txv.text = text
        if (textColor != null)
            txv.setTextColor(textColor)
        else
            txv.setTextColor(ContextCompat.getColor(context, R.color.color_text_dark_primary))
        if (gravity != null) {
            txv.gravity = gravity
        } else {
            txv.gravity = Gravity.CENTER
        }
        if (layoutParams != null) {
            txv.layoutParams = layoutParams
        } else {
            txv.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        }

        if (backGroung != null) {
            txv.background = backGroung
        }
        txv.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null)
        findViewById<FrameLayout>(R.id.frl_end)?.addView(txv)
        return txv

    }

    /**
     * With hideBox set, the icon becomes the text view's end drawable. Otherwise the icon is
     * handed to BoxContainer.addTextView and no compound drawable is set here. The text view
     * itself is returned in both cases.
     */
    fun addTextView(
        text: String?,
        textColor: Int?,
        gravity: Int?,
        layoutParams: LinearLayout.LayoutParams?,
        icon: Drawable?,
        hideBox: Boolean,
        backGroung: Drawable?,
        inList: Boolean
    ): AppCompatTextView {
        val txv = AppCompatTextView(context)
        txv.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_default_f)
        )
        if (text != null)
            txv.text = text
        if (textColor != null)
            txv.setTextColor(textColor)
        else
            txv.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_text_dark_primary
                )
            )
        if (gravity != null) {
            txv.gravity = gravity
        } else {
            txv.gravity = Gravity.CENTER
        }
        if (layoutParams != null) {
            txv.layoutParams = layoutParams
        } else {
            txv.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        }
        if (backGroung != null) {
            txv.background = backGroung
        }
        if (hideBox) {
            txv.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null)
            if (inList)
                lil_listContainer?.addView(txv)
            else
                lil_bottomContainer?.addView(txv)
        } else {
            // The box is what gets added to the container, so the returned text view's parent is
            // the box, not the container.
            val boxContainer = BoxContainer(context)
            boxContainer.addTextView(txv, icon)
            if (inList)
                lil_listContainer?.addView(boxContainer)
            else
                lil_bottomContainer?.addView(boxContainer)
        }
        return txv
    }

    /**
     * Follows addTextView but also sets the hint, hint color and input type. The icon is handled
     * the same way depending on hideBox.
     */
    fun addEditText(
        hint: String?,
        text: String?,
        textColor: Int?,
        hintColor: Int?,
        gravity: Int?,
        layoutParams: LinearLayout.LayoutParams?,
        icon: Drawable?,
        hideBox: Boolean,
        inputType: Int?,
        backGroung: Drawable?,
        inList: Boolean
    ): TextInputEditText {

        val edt = TextInputEditText(context)

        edt.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_default_f)
        )
        if (inputType != null)
            // The text class bit is always set. For example, TYPE_TEXT_VARIATION_PASSWORD (0x80)
            // becomes 0x81, a text password field. A null input type leaves the edit text's
            // default.
            edt.inputType = inputType or InputType.TYPE_CLASS_TEXT

        if (text != null)
            edt.setText(text)
        if (hint != null)
            edt.hint = hint
        if (textColor != null)
            edt.setTextColor(textColor)
        else
            edt.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_text_dark_primary
                )
            )

        // If the caller gives no hint color, color_hint is used, kept apart from the default text
        // color.
        if (hintColor != null)
            edt.setHintTextColor(hintColor)
        else
            edt.setHintTextColor(ContextCompat.getColor(context, R.color.color_hint))

        if (gravity != null) {
            edt.gravity = gravity
        } else {
            edt.gravity = Gravity.CENTER
        }
        if (layoutParams != null) {
            edt.layoutParams = layoutParams
        } else {
            edt.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        }
        if (backGroung != null) {
            edt.background = backGroung
        }
        if (hideBox) {
            edt.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null)
            if (inList)
                lil_listContainer?.addView(edt)
            else
                lil_bottomContainer?.addView(edt)
        } else {
            // Each boxed edit text gets a new BoxContainer, which receives the icon in place of a
            // compound drawable.
            val boxContainer = BoxContainer(context)
            boxContainer.addEditText(edt, icon)
            if (inList)
                lil_listContainer?.addView(boxContainer)
            else
                lil_bottomContainer?.addView(boxContainer)
        }
        return edt
    }

    /**
     * A null drawable clears the image, and the logo's visibility is not changed here.
     */
    fun setLogo(drawable: Drawable?) {
        findViewById<AppCompatImageView>(R.id.img_logo).setImageDrawable(drawable)
    }


}
