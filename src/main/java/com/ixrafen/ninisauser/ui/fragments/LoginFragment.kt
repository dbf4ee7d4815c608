/*
 * Shows a login form with mobile-number and password fields, checks the input, and sends the
 * credentials through AuthenticationViewModel. On success it finishes the host activity and opens
 * MainActivity. onAttach stores the context, and onViewCreated builds the view model and the
 * loading dialog, then configures the fields and wires the listeners. A login click runs
 * conditions(), and only a false result reaches callLoginApi. The canRequest flag is shared by
 * callLoginApi and its observer, and it blocks a second request until a response arrives.
 */
package com.ixrafen.ninisauser.ui.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.ixrafen.basemodules.data.model.ApiCall
import com.ixrafen.basemodules.data.viewmodel.AuthenticationViewModel
import com.ixrafen.ninisauser.R
import com.ixrafen.ninisauser.com.mizbanit.adviser.view.MainActivity
import com.ixrafen.ninisauser.data.authInterface.AuthenticationInterface
import com.ixrafen.ninisauser.ui.customview.CustomToast
import com.ixrafen.ninisauser.ui.customview.Loading
import com.ixrafen.ninisauser.ui.customview.ViewEditor
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class LoginFragment : Fragment(){

    /**
     * Set in onAttach and used for the loading dialog and toasts. The success path casts it to
     * Activity, so the host must be an Activity.
     */
    lateinit var mContext: Context
    lateinit var loading : Loading.Companion.BaseLoading
    /**
     * True while no login is in flight. callLoginApi sets it false before requesting, and the
     * observer sets it back to true on each response.
     */
    private var canRequest: Boolean = true

    lateinit var authenticationViewModel :AuthenticationViewModel
    /**
     * Assigned from outside this class. The register link calls it with ?., so clicks do nothing
     * while it is null.
     */
    var fragmentManagerInterface : AuthenticationInterface.FragmentManager? = null


    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model is scoped to this fragment, so it lasts as long as the fragment does, not
        // the activity.
        authenticationViewModel = ViewModelProviders.of(this).get(AuthenticationViewModel::class.java)
        // Built here, after onAttach, because it needs mContext.
        loading = Loading.Companion.BaseLoading(mContext)

        // All three helpers call requireView(), so they can only run once the view exists, as it
        // does here.
        initViews()
        setListener()
        setImeOptionListener()
    }

    fun initViews() {
        // Hide In ste end box to
        requireView().findViewById<TextInputLayout>(R.id.til_register_password).setPasswordVisibilityToggleEnabled(false)
        // Puts the initial focus on the mobile-number field.
        requireView().findViewById<TextInputLayout>(R.id.til_register_mobileNumber).requestFocus()
        requireView().findViewById<TextInputEditText>(R.id.tie_mobileNumber).setGravity(Gravity.CENTER)
        requireView().findViewById<TextInputEditText>(R.id.tie_password).setGravity(Gravity.CENTER_VERTICAL  or   Gravity.LEFT)
        //maxLine
        requireView().findViewById<TextInputEditText>(R.id.tie_password).setMaxLines(1)
        //singleLine
        requireView().findViewById<TextInputEditText>(R.id.tie_password).setInputType(InputType.TYPE_CLASS_TEXT)
        //convert to passwordDots
        requireView().findViewById<TextInputEditText>(R.id.tie_password).setTransformationMethod(PasswordTransformationMethod())
        // Show In ste end box to
        requireView().findViewById<TextInputLayout>(R.id.til_register_password).setPasswordVisibilityToggleEnabled(true)
    }

    override fun onResume() {
        super.onResume()
        // Change TextInputLayout box stroke
        val viewEditor = ViewEditor()
        // Runs on every resume, so the box stroke style is applied again each time the fragment
        // comes back to the foreground.
        viewEditor.changeInputTextLayoutBoxStroke(mContext, requireView().findViewById(R.id.til_register_mobileNumber))
        viewEditor.changeInputTextLayoutBoxStroke(mContext, requireView().findViewById(R.id.til_register_password))
    }

    private fun setImeOptionListener() {
        // The "done" action on the password field triggers the login button
        requireView().findViewById<TextInputEditText>(R.id.tie_password).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                var bool: Boolean = false
                // Only IME_ACTION_DONE is consumed by returning true. Any other action returns
                // false and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Goes through the login button's click listener, so the keyboard path gets
                    // the same validation and request guard as a tap.
                    requireView().findViewById<AppCompatButton>(R.id.btn_login).performClick()
                    bool = true
                }
                return bool
            }

        })
    }

    private fun setListener() {
        requireView().findViewById<AppCompatButton>(R.id.btn_login).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                Log.e("ButtonClick", "Login called")
                // conditions() returns true when the input is invalid, so the request is skipped
                // and the field errors stay visible.
                if (conditions()) return
                callLoginApi()
            }

        })
        requireView().findViewById<AppCompatTextView>(R.id.txv_login_register).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                fragmentManagerInterface?.openFirstRegisterFragment()
            }
        })
        requireView().findViewById<AppCompatTextView>(R.id.txv_login_forgotPass).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                // startActivity throws if no app can handle ACTION_VIEW. The exception is caught
                // and printed, so the fragment keeps running.
                try {
                    val mIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://accounts.sample-host.example/accounts/forgetpassword/?next=/"))
                    startActivity(mIntent)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        })

    }

    private fun callLoginApi() {
        loading.dialogShow(mContext)
        // If a request is already pending, no second login call or observer is created.
        if (canRequest) {
            canRequest = false
            // The mobile number is trimmed here and the password is trimmed in the call below.
            // This matches the trimmed lengths that conditions() checked. editText!! throws if the
            // layout has no edit text child.
            val mobile: String = requireView().findViewById<TextInputLayout>(R.id.til_register_mobileNumber).editText!!.text.toString().trim()
            val password: String = requireView().findViewById<TextInputLayout>(R.id.til_register_password).editText!!.text.toString()
            authenticationViewModel.login(mobile, password.trim())
                    .observe(this, object : Observer<ApiCall> {
                        // The fragment is the lifecycle owner, so the observer only gets updates
                        // while the fragment is active. Each update hides the loading dialog and
                        // allows a new request.
                        override fun onChanged(apiCall: ApiCall) {
                            loading.dismiss()
                            canRequest = true

                            // The server message is shown as a toast for both success and failure.
                            CustomToast.Companion.MessageBuilder(mContext)
                                    .setMessage(apiCall.message)
                                    .build().show()


                            // status!! throws if the response has no status. On true, the host
                            // activity is finished with no exit animation, then MainActivity is
                            // started.
                            if (apiCall.status!!) {

                                // finish the host activity
                                (mContext as Activity).finish()
                                (mContext as Activity).overridePendingTransition(0, 0)

                                // goto main activity
                                mContext.startActivity(Intent(mContext.applicationContext, MainActivity::class.java))

                            } else {

                                // On failure the form stays as it is and canRequest is already
                                // true again, so the user can retry straight away.
                                Log.e("Api Request", "login failed")
                            }
                        }
                    })
        }
    }

    /**
     * Returns true when the input is invalid and login must not proceed. Both fields must be
     * non-blank after trimming, the mobile number at least 10 characters and the password at least
     * 8. Example: a 10-character mobile and a 7-character password pass the outer check but fail
     * the inner one. The mobile error is cleared, the password length error is shown, and the
     * result is true.
     */
    private fun conditions(): Boolean {
        return if ((requireView().findViewById<TextInputEditText>(R.id.tie_mobileNumber).text?.trim()?.isNotEmpty() == true)
                && (requireView().findViewById<TextInputEditText>(R.id.tie_password).text?.trim()?.isNotEmpty() == true)) {
            // Clears any errors from an earlier attempt before the length checks.
            requireView().findViewById<TextInputLayout>(R.id.til_register_mobileNumber).isErrorEnabled = false
            requireView().findViewById<TextInputLayout>(R.id.til_register_password).isErrorEnabled = false
            if ((requireView().findViewById<TextInputEditText>(R.id.tie_password).text!!.trim().length >= 8)
                    && (requireView().findViewById<TextInputEditText>(R.id.tie_mobileNumber).text!!.trim().length >= 10)) {
                requireView().findViewById<TextInputLayout>(R.id.til_register_mobileNumber).isErrorEnabled = false
                requireView().findViewById<TextInputLayout>(R.id.til_register_password).isErrorEnabled = false
                false
            } else {
                // Each field is judged separately, so both length errors can appear at once.
                if (requireView().findViewById<TextInputEditText>(R.id.tie_mobileNumber).text!!.trim().length < 10) {
                    requireView().findViewById<TextInputLayout>(R.id.til_register_mobileNumber).error = getString(R.string.required_field_mobile_min_lenght)
                    requireView().findViewById<TextInputLayout>(R.id.til_register_mobileNumber).isErrorEnabled = true
                } else {
                    requireView().findViewById<TextInputLayout>(R.id.til_register_mobileNumber).isErrorEnabled = false
                }
                if (requireView().findViewById<TextInputEditText>(R.id.tie_password).text!!.trim().length < 8) {
                    requireView().findViewById<TextInputLayout>(R.id.til_register_password).error = getString(R.string.required_field_password_min_lenght)
                    requireView().findViewById<TextInputLayout>(R.id.til_register_password).isErrorEnabled = true
                } else {
                    requireView().findViewById<TextInputLayout>(R.id.til_register_password).isErrorEnabled = false
                }
                true
            }
        } else {
            // Blank-input branch: shows the "required" messages, not the length messages. Example:
            // blank mobile and password "x" gives the mobile required error, clears the password
            // error without checking its length, and returns true.
            if (requireView().findViewById<TextInputEditText>(R.id.tie_mobileNumber).text?.trim().isNullOrEmpty()) {
                requireView().findViewById<TextInputLayout>(R.id.til_register_mobileNumber).error = getString(R.string.required_field_mobile)
                requireView().findViewById<TextInputLayout>(R.id.til_register_mobileNumber).isErrorEnabled = true
            } else {
                requireView().findViewById<TextInputLayout>(R.id.til_register_mobileNumber).isErrorEnabled = false
            }
            // text!! is not null here, because the outer check already called trim() on the same
            // text.
            if (requireView().findViewById<TextInputEditText>(R.id.tie_password).text!!.trim().isEmpty()) {
                requireView().findViewById<TextInputLayout>(R.id.til_register_password).error = getString(R.string.required_field_password)
                requireView().findViewById<TextInputLayout>(R.id.til_register_password).isErrorEnabled = true
            } else {
                requireView().findViewById<TextInputLayout>(R.id.til_register_password).isErrorEnabled = false
            }
            true
        }
    }

}
