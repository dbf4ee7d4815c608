/*
 * Runs SMS verification of a mobile number. On attach it requires an Authentication parcelable in
 * its arguments. Once the view exists it asks AuthenticationViewModel to send a code and stores
 * the code that comes back in the API message. The submit button, or the keyboard's Done action,
 * compares the typed text with that stored code. On a match it passes the Authentication to the
 * host's fragmentManagerInterface to open the next registration screen; otherwise it shows a
 * toast.
 */
package com.ixrafen.ninisauser.ui.fragments

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.ixrafen.basemodules.data.Const
import com.ixrafen.basemodules.data.model.Authentication
import com.ixrafen.basemodules.data.viewmodel.AuthenticationViewModel
import com.ixrafen.ninisauser.R
import com.ixrafen.ninisauser.data.authInterface.AuthenticationInterface
import com.ixrafen.ninisauser.ui.customview.CustomToast
import com.ixrafen.ninisauser.ui.customview.ViewEditor
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class SmsVerificationFragment : Fragment() {

    /**
     * Set in onAttach and used later for toasts, string lookup and styling the input box.
     */
    lateinit var mContext: Context
    private lateinit var authenticationViewModel: AuthenticationViewModel
    private var authentication: Authentication? = null
    /**
     * Stays null until the send call reports success, and while it is null the submit button
     * rejects every input.
     */
    var verificationCode: String? = null
    /**
     * Assigned from outside this class; while it is null, a correct code produces no navigation at
     * all.
     */
    var fragmentManagerInterface: AuthenticationInterface.FragmentManager? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        // Missing arguments or a missing key both leave authentication null, so the throw below
        // stops the fragment from attaching without one.
        authentication = arguments?.getParcelable<Authentication>(Const.BUNDLE_AUTHENTICATION)
        if (authentication == null) {
            throw NullPointerException()
        }
        Log.e("auth", authentication?.mobileNumber)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sms_verification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to this fragment and must be assigned here, before
        // sendVerificationCode reads the lateinit field.
        authenticationViewModel = ViewModelProviders.of(this).get(
            AuthenticationViewModel::class.java
        )
        initViews()
        sendVerificationCode()
        setListener()
        setImeOptionListener()
    }

    override fun onResume() {
        super.onResume()
        val viewEditor = ViewEditor()
        // Runs on every resume, so the box stroke is restyled and focus returns to the code field
        // each time the screen comes back.
        viewEditor.changeInputTextLayoutBoxStroke(mContext, requireView().findViewById(R.id.til_smsVerification))
        requireView().findViewById<TextInputLayout>(R.id.til_smsVerification).requestFocus()
    }


    fun initViews() {
        // These settings give a centred, single-line, numeric field whose keyboard shows Done,
        // which setImeOptionListener turns into a submit.
        requireView().findViewById<TextInputEditText>(R.id.tie_smsCode).gravity = Gravity.CENTER
        requireView().findViewById<TextInputEditText>(R.id.tie_smsCode).typeface = Typeface.DEFAULT
        requireView().findViewById<TextInputEditText>(R.id.tie_smsCode).maxLines = 1
        requireView().findViewById<TextInputEditText>(R.id.tie_smsCode).inputType = InputType.TYPE_CLASS_NUMBER
        requireView().findViewById<TextInputEditText>(R.id.tie_smsCode).imeOptions = EditorInfo.IME_ACTION_DONE
    }

    fun sendVerificationCode() {
        try {
            // A null mobile number throws here, and the catch below swallows it, so no code is
            // sent and the user sees nothing.
            authenticationViewModel.sendVerificationCode(
                authentication?.mobileNumber ?: throw NullPointerException(),
                getString(R.string.app_name)
            ).observe(this, Observer { apiCall ->
                apiCall.status?.let {
                    // A true status means the message field carries the expected code; a false
                    // status only shows the connection toast and leaves verificationCode
                    // unchanged.
                    if (it) {
                        verificationCode = apiCall.message
                    } else {
                        CustomToast.Companion.MessageBuilder(mContext).setMessage(
                            getString(R.string.check_internet_message)
                        ).build().show()
                    }
                } ?: throw NullPointerException()
            })
        } catch (e: NullPointerException) {
            // This catch covers only the synchronous call; the observer body runs later, outside
            // this try.
            e.printStackTrace()
        }
    }

    fun setListener() {
        requireView().findViewById<AppCompatButton>(R.id.btn_smsVerification_submit).setOnClickListener {
            // Empty input sets an error on the layout; any other input first clears that error and
            // then goes on to the comparison.
            if (requireView().findViewById<TextInputEditText>(R.id.tie_smsCode).text.isNullOrEmpty()) {
                requireView().findViewById<TextInputLayout>(R.id.til_smsVerification).error = getString(R.string.required_field_code)
                requireView().findViewById<TextInputLayout>(R.id.til_smsVerification).isErrorEnabled = true
            } else {
                requireView().findViewById<TextInputLayout>(R.id.til_smsVerification).isErrorEnabled = false
                // For example, a stored "48213" with typed "48213" opens the next screen, while
                // typed "4821", or any input before a code has arrived, shows the incorrect-code
                // toast.
                if (verificationCode != null
                    && requireView().findViewById<TextInputEditText>(R.id.tie_smsCode).text?.toString() == verificationCode
                ) {
                    fragmentManagerInterface?.openSecondRegisterFragment(authentication ?: throw NullPointerException())
                } else {
                    CustomToast.Companion.MessageBuilder(mContext).setMessage(
                        mContext.getString(R.string.verificationCode_incorrect)
                    ).build().show()
                }
            }
        }
    }

    private fun setImeOptionListener() {
        requireView().findViewById<TextInputEditText>(R.id.tie_smsCode).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                var handled = false
                // Done goes through the same click path as the button, and returning true consumes
                // it; other actions return false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    requireView().findViewById<AppCompatButton>(R.id.btn_smsVerification_submit).performClick()
                    handled = true
                }
                return handled
            }

        })
    }


}
