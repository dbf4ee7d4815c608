/*
 * Collects the second page of sign-up data (parent first and last name, baby name, birth date and
 * gender) and then registers and logs in the user. The layout is inflated in onCreateView, and
 * onViewCreated styles the fields, reads the Authentication argument and wires the listeners. A
 * click on the register button runs conditions(), splits the picked date, and calls register(),
 * which observes the view model's register LiveData. On success it stores the baby name and chains
 * into callLoginApi(), which finishes the host activity and opens MainActivity when login
 * succeeds. canRequest and the loading dialog are shared across both calls so that only one
 * request runs at a time.
 */
package com.ixrafen.ninisauser.ui.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.ixrafen.basemodules.data.Const
import com.ixrafen.basemodules.data.model.Authentication
import com.ixrafen.basemodules.data.viewmodel.AuthenticationViewModel
import com.ixrafen.ninisauser.R
import com.ixrafen.ninisauser.data.authInterface.AuthenticationInterface
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity
import com.ixrafen.ninisauser.ui.customview.CustomToast
import com.ixrafen.ninisauser.ui.customview.Loading
import com.ixrafen.ninisauser.ui.customview.ViewEditor
import com.ixrafen.ninisauser.ui.customview.datepicker.DatePickerDialog
import com.ixrafen.ninisauser.ui.customview.datepicker.DatePickerInterface
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class SecondRegisterFragment : Fragment() {

    /**
     * Set in onAttach, before onCreateView runs. callLoginApi casts it to Activity, so the host
     * must be an Activity.
     */
    lateinit var mContext: Context
    /**
     * Supplied by the previous step through the fragment arguments. Its mobileNumber and password
     * are forwarded with !!, so both must be non-null by the time the button is clicked.
     */
    lateinit var authentication: Authentication
    lateinit var authenticationViewModel: AuthenticationViewModel
    /**
     * Acts as an in-flight guard. It is cleared when a register or login call starts and set again
     * when that call's observer fires.
     */
    private var canRequest = true
    /**
     * A single dialog instance is kept so that register() can show it and the observer can dismiss
     * the same one.
     */
    lateinit var loading: Loading.Companion.BaseLoading
    /**
     * Starts as "m", so a user who checks neither box registers with that value. Only the checkbox
     * listeners in setImeOptionListener change it.
     */
    var babyGender: String = "m"

    //----------------------------------------------------------------------------------------------
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    //----------------------------------------------------------------------------------------------
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_second_register, container, false)
    }

    //----------------------------------------------------------------------------------------------
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Built before any listener is attached, so register() never finds it uninitialized.
        loading = Loading.Companion.BaseLoading(mContext)
        initViews()
        // The !! throws at view creation if the caller did not put the Authentication parcelable
        // under Const.BUNDLE_AUTHENTICATION.
        authentication = arguments?.getParcelable(Const.BUNDLE_AUTHENTICATION)!!
        authenticationViewModel = ViewModelProviders.of(this)[AuthenticationViewModel::class.java]
        setListener()
        setImeOptionListener()
    }

    //----------------------------------------------------------------------------------------------
    fun initViews() {
        val viewEditor = ViewEditor()
        viewEditor.changeInputTextLayoutBoxStroke(
            mContext,
            requireView().findViewById<TextInputLayout>(R.id.til_register_babyFname)
        )
        viewEditor.changeInputTextLayoutBoxStroke(
            mContext,
            requireView().findViewById<TextInputLayout>(R.id.til_register_fname)
        )
        viewEditor.changeInputTextLayoutBoxStroke(
            mContext,
            requireView().findViewById<TextInputLayout>(R.id.til_register_lname)
        )
        viewEditor.changeInputTextLayoutBoxStroke(
            mContext,
            requireView().findViewById<TextInputLayout>(R.id.til_register_bdate)
        )
        // Each call moves focus, so after these four the last one requested (the parent first-name
        // layout) ends up holding it.
        requireView().findViewById<TextInputLayout>(R.id.til_register_babyFname).requestFocus()
        requireView().findViewById<TextInputLayout>(R.id.til_register_lname).requestFocus()
        requireView().findViewById<TextInputLayout>(R.id.til_register_bdate).requestFocus()
        requireView().findViewById<TextInputLayout>(R.id.til_register_fname).requestFocus()
        requireView().findViewById<AppCompatButton>(R.id.btn_register)
            .typeface = Typeface.DEFAULT
        requireView().findViewById<TextInputEditText>(R.id.tie_fname).gravity = Gravity.CENTER
        requireView().findViewById<TextInputEditText>(R.id.tie_fname).setMaxLines(1)
        requireView().findViewById<TextInputEditText>(R.id.tie_fname).setInputType(InputType.TYPE_CLASS_TEXT)
        requireView().findViewById<TextInputEditText>(R.id.tie_fname).imeOptions = EditorInfo.IME_ACTION_NEXT
        requireView().findViewById<TextInputEditText>(R.id.tie_lname).gravity = Gravity.CENTER
        requireView().findViewById<TextInputEditText>(R.id.tie_lname).setMaxLines(1)
        requireView().findViewById<TextInputEditText>(R.id.tie_lname).setInputType(InputType.TYPE_CLASS_TEXT)
        requireView().findViewById<TextInputEditText>(R.id.tie_lname).imeOptions = EditorInfo.IME_ACTION_NEXT
        requireView().findViewById<TextInputEditText>(R.id.tie_babyFname).gravity = Gravity.CENTER
        requireView().findViewById<TextInputEditText>(R.id.tie_babyFname).setMaxLines(1)
        requireView().findViewById<TextInputEditText>(R.id.tie_babyFname).setInputType(InputType.TYPE_CLASS_TEXT)
        requireView().findViewById<TextInputEditText>(R.id.tie_babyFname).imeOptions = EditorInfo.IME_ACTION_DONE
        // Disabled so the date cannot be typed. The only way to fill it is the picker callback set
        // up in setListener.
        requireView().findViewById<TextInputEditText>(R.id.tie_bdate).isEnabled = false
        requireView().findViewById<TextInputEditText>(R.id.tie_bdate).setInputType(InputType.TYPE_CLASS_TEXT)
        requireView().findViewById<TextInputEditText>(R.id.tie_bdate).gravity = Gravity.CENTER
        requireView().findViewById<TextInputEditText>(R.id.tie_bdate).imeOptions = EditorInfo.IME_ACTION_NEXT
        // Both gender options are CheckBoxes with a shared drawable. The mutual exclusion is done
        // in code by their listeners, not by a RadioGroup.
        requireView().findViewById<CheckBox>(R.id.rbBabyGenderBoy).setButtonDrawable(R.drawable.ic_checkbox)
        requireView().findViewById<CheckBox>(R.id.rbBabyGenderGirl).setButtonDrawable(R.drawable.ic_checkbox)
    }

    //----------------------------------------------------------------------------------------------
    fun setListener() {
        requireView().findViewById<AppCompatButton>(R.id.btn_register).setOnClickListener {
            // Nothing is sent unless every field check passes. conditions() shows the error for
            // the first failing field.
            if (conditions()) {
                val bDate: String =
                    requireView().findViewById<TextInputEditText>(R.id.tie_bdate).text.toString()
                        .trim()
                // The date text is expected as three slash-separated numbers in year/month/day
                // order, e.g. "12/3/4" gives year 12, month 3, day 4. This is the format the
                // picker writes into tie_bdate.
                val dateArr = bDate.split("/")
                val year = Integer.parseInt(dateArr[0])
                val month = Integer.parseInt(dateArr[1])
                val day = Integer.parseInt(dateArr[2])
                register(
                    authentication.mobileNumber!!,
                    requireView().findViewById<TextInputEditText>(R.id.tie_fname).text.toString()
                        .trim(),
                    requireView().findViewById<TextInputEditText>(R.id.tie_lname).text.toString()
                        .trim(),
                    year,
                    month,
                    day,
                    babyGender,
                    authentication.password!!
                )
            }
        }
        // The tap is taken on the surrounding FrameLayout because the edit text inside it is
        // disabled.
        requireView().findViewById<FrameLayout>(R.id.frl_bdate).setOnClickListener {
            DatePickerDialog(mContext, object : DatePickerInterface.OnOkClickListener {
                override fun OnOkClickDatePicker(date: String) {
                    requireView().findViewById<TextInputEditText>(R.id.tie_bdate).setText(date)
                }
            }).apply {
                // The dialog is set up with a fixed starting value before it is shown. The chosen
                // date is passed back as a string to OnOkClickDatePicker.
                initForBDate("1360/1/8")
            }.show()
        }
    }

    //----------------------------------------------------------------------------------------------
    fun register(
        mobileNumber: String,
        fname: String,
        lname: String,
        year: Int,
        month: Int,
        day: Int,
        gender: String,
        password: String
    ) {
        // The dialog is shown before the canRequest check, so it appears even when a request is
        // already running.
        loading.dialogShow(mContext)
        if (canRequest) {
            // Cleared before observing so that a second click arriving before the response is
            // ignored.
            canRequest = false
            authenticationViewModel.register(
                mobileNumber,
                fname,
                lname,
                year,
                month,
                day,
                gender,
                password
            ).observe(
                this,
                Observer {
                    // Runs on every emission, whatever the outcome, so the dialog closes and the
                    // button becomes usable again.
                    loading.dismiss()
                    canRequest = true
                    // status is unwrapped with !!, so a response whose status is null throws here.
                    if (it.status!!) {
                        // The baby name is saved locally in the private "user" preferences under
                        // "BabyName", read straight from the field rather than from the trimmed
                        // value that was validated.
                        val sp = mContext.getSharedPreferences("user", Context.MODE_PRIVATE)
                        val editor = sp.edit()
                        editor.putString(
                            "BabyName",
                            requireView().findViewById<TextInputEditText>(R.id.tie_babyFname).text?.toString()
                        )
                        editor.apply()
                        // Registration alone does not sign the user in, so a login follows with
                        // the same phone and password.
                        callLoginApi(mobileNumber, password)
                    } else {
                        Log.e("Api Request", "register failed")
                        CustomToast.Companion.MessageBuilder(mContext).setMessage(it.message).build()
                            .show()
                    }
                }
            )
        }
    }

    private fun callLoginApi(phone: String, password: String) {
        // Keeps the guard closed across the gap between the register response and the login
        // response.
        canRequest = false
        authenticationViewModel.login(phone, password)
            .observe(
                this,
                Observer {
                    canRequest = true
                    // On success the current activity is finished with no transition animation,
                    // and MainActivity is started from the application context.
                    if (it.status!!) {
                        (mContext as Activity).finish()
                        (mContext as Activity).overridePendingTransition(0, 0)
                        mContext.startActivity(
                            Intent(
                                mContext.applicationContext,
                                MainActivity::class.java
                            )
                        )
                    } else {
                        Log.e("Api Request", "login failed")
                    }
                    // The server message is shown on both success and failure, after any
                    // navigation has been started.
                    CustomToast.Companion.MessageBuilder(mContext).setMessage(it.message).build()
                        .show()

                }
            )
    }

    //----------------------------------------------------------------------------------------------
    private fun conditions(): Boolean {

        // The length is measured on untrimmed text, so "ab" fails but " ab" (three characters)
        // passes. This check does not clear the errors of the other fields.
        if (requireView().findViewById<TextInputEditText>(R.id.tie_fname).text.toString().length < 3) {
            //first name too short
            requireView().findViewById<TextInputLayout>(R.id.til_register_fname)
                .error = (this.getString(R.string.required_field_fname))
            requireView().findViewById<TextInputLayout>(R.id.til_register_fname).isErrorEnabled =
                true

            return false
        }

        // Reaching this check means the first name passed, so its error is switched off before the
        // last-name error is set.
        if (requireView().findViewById<TextInputEditText>(R.id.tie_lname).text.toString().length < 3) {
            //last name too short
            requireView().findViewById<TextInputLayout>(R.id.til_register_fname).isErrorEnabled =
                false
            requireView().findViewById<TextInputLayout>(R.id.til_register_lname)
                .error = (this.getString(R.string.required_field_lname))
            requireView().findViewById<TextInputLayout>(R.id.til_register_lname).isErrorEnabled =
                true

            return false
        }

        // Trimmed, so a name made only of spaces counts as missing. Only a blank value fails;
        // there is no length limit as for the parent names.
        if (requireView().findViewById<TextInputEditText>(R.id.tie_babyFname).text?.trim()
                .isNullOrEmpty()
        ) {
            //baby first name missing
            requireView().findViewById<TextInputLayout>(R.id.til_register_lname).isErrorEnabled =
                false
            requireView().findViewById<TextInputLayout>(R.id.til_register_babyFname)
                .error = (this.getString(R.string.required_field_babyfname))
            requireView().findViewById<TextInputLayout>(R.id.til_register_babyFname).isErrorEnabled =
                true

            return false
        }

        // Turns the date error on and clears only the baby-name error. The date error itself is
        // never cleared inside conditions().
        if (requireView().findViewById<TextInputEditText>(R.id.tie_bdate).text?.trim()
                .isNullOrEmpty()
        ) {
            //birth date missing
            requireView().findViewById<TextInputLayout>(R.id.til_register_bdate).isErrorEnabled =
                true
            requireView().findViewById<TextInputLayout>(R.id.til_register_bdate)
                .error = (this.getString(R.string.required_field_date))
            requireView().findViewById<TextInputLayout>(R.id.til_register_babyFname).isErrorEnabled =
                false

            return false
        }
        // Every check passed. Any errors still enabled on the layouts are left as they are.
        return true

    }

    private fun setImeOptionListener() {
        requireView().findViewById<TextInputEditText>(R.id.tie_babyFname)
            .setOnEditorActionListener { v, action, event ->
                if (action == EditorInfo.IME_ACTION_DONE) {
                    // Reuses the button's click handler, so the keyboard's done action goes
                    // through the same validation and request guard.
                    requireView().findViewById<AppCompatButton>(R.id.btn_register).performClick()
                    true
                } else {
                    false
                }
            }
        requireView().findViewById<CheckBox>(R.id.rbBabyGenderBoy)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    // Only a check event changes the gender. Unchecking a box leaves babyGender at
                    // its previous value.
                    babyGender = "m"
                    requireView().findViewById<CheckBox>(R.id.rbBabyGenderGirl).isChecked = false
                }
            }
        requireView().findViewById<CheckBox>(R.id.rbBabyGenderGirl)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    // Unchecking the boy box triggers its listener with isChecked false, which
                    // does nothing. This prevents the two listeners from calling each other in a
                    // loop.
                    babyGender = "f"
                    requireView().findViewById<CheckBox>(R.id.rbBabyGenderBoy).isChecked = false
                }
            }
    }

    //----------------------------------------------------------------------------------------------
    var fragmentManagerInterface: AuthenticationInterface.FragmentManager? = null
}
